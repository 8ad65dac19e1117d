package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivovex.mobile.android.fantasy.bts.contest.activity.ContestsActivity;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;
import com.brivovex.mobile.android.fantasy.bts.fragment.BTSFragment;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.pushservice.util.PushServiceUtil;

/**
 * Base of every contest fragment: the hosting ContestsActivity, a main-thread handler for the
 * response callbacks, the user's ipid and device id, and the state hooks the screens implement.
 */
public abstract class ContestsBaseFragment extends BTSFragment {
    protected String TAG = this.getClass().getSimpleName();
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected ContestsActivity mContestsActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContestsActivity = (ContestsActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContestsActivity = null;
    }

    /** The signed-in player's ipid, or null when nobody is signed in. */
    protected String getUserId() {
        UserIdentity userIdentity = (UserIdentity) IdentityManager.getInstance().getPrimaryIdentity();
        return userIdentity != null ? userIdentity.getId() : null;
    }

    /** The push device id, created the same way DC2NotificationService creates it when missing. */
    protected String getDeviceId() {
        String deviceId = PushServiceUtil.getDeviceId(getActivity());
        return deviceId != null ? deviceId : PushServiceUtil.createDeviceId(getActivity());
    }

    /** Callers run on fetcher threads, so the toast is posted to the main thread. */
    protected void showToastMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    protected boolean checkForErrors(String json) {
        return ContestsHelper.checkForErrors(json);
    }

    protected void invalidateOptionsMenu() {
        if (mContestsActivity != null) {
            mContestsActivity.supportInvalidateOptionsMenu();
        }
    }

    protected abstract void showLoadingProgress();

    protected abstract void hideLoadingProgress();

    protected abstract void showNoDataView();

    protected abstract void showErrorView();

    protected abstract void setUpActionBar();

    protected abstract int getLayoutId();

    protected abstract void fetchData();
}
