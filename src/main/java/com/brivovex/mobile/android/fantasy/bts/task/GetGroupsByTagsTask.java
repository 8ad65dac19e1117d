package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

import java.net.URLEncoder;

/**
 * Finds the groups tagged with the words of [query] (request GroupFindByTags, XML
 * group_findByTags_response).
 */
public class GetGroupsByTagsTask extends AsyncTask<String, Void, Object> {

    private final OnResponse response;
    private Exception exception;

    public GetGroupsByTagsTask(OnResponse response) {
        this.response = response;
    }

    @Override
    protected void onPreExecute() {
        response.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            return DataRequestFactory.getDataRequest("GroupFindByTags").withUrlParam("tags", URLEncoder.encode(params[0], "UTF-8")).fetchSync();
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (exception != null) {
            response.failure(exception, null);
        } else {
            response.success(result, null);
        }
    }
}
