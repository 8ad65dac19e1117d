/*
 * Runs the GroupUpdate request off the main thread and reports to the OnResponse on the main
 * thread. onPreExecute signals the start, doInBackground URL-encodes the group's fields and
 * fetches synchronously, and onPostExecute calls failure or success depending on whether the
 * background step stored an exception.
 */
package com.brivovex.mobile.android.fantasy.bts.task;

import android.os.AsyncTask;

import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

import java.net.URLEncoder;

/**
 * Saves a group: [GroupModel] with its id, name, description and password (null makes it public)
 * (request GroupUpdate, XML group_update_response).
 */
public class GroupUpdateTask extends AsyncTask<Object, Void, Object> {

    private final OnResponse response;
    /**
     * Set only in doInBackground and read in onPostExecute, which AsyncTask runs afterwards;
     * non-null means the fetch failed and the result is null.
     */
    private Exception exception;

    public GroupUpdateTask(OnResponse response) {
        this.response = response;
    }

    @Override
    protected void onPreExecute() {
        response.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            GroupModel group = (GroupModel) params[0];
            // A null password is sent as null rather than encoded, because URLEncoder.encode needs
            // a non-null string; a null id, name or description throws and ends in failure.
            return DataRequestFactory.getDataRequest("GroupUpdate").withContentParams("groupId", URLEncoder.encode(group.getGroupId(), "UTF-8"))
                    .withContentParams("name", URLEncoder.encode(group.getGroupName(), "UTF-8"))
                    .withContentParams("description", URLEncoder.encode(group.getGroupDescription(), "UTF-8"))
                    .withContentParams("password", group.getPassword() == null ? null : URLEncoder.encode(group.getPassword(), "UTF-8")).fetchSync();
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
