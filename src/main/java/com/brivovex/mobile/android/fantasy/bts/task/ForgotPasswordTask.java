package com.brivovex.mobile.android.fantasy.bts.task;

import com.brivovex.mobile.android.lib.bamnet_services.data.BamnetRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;

/**
 * Asks the identity service to send a password reset email to [email]. Success gets the address;
 * any error goes to failure.
 */
public class ForgotPasswordTask extends DataRequestTask {

    public ForgotPasswordTask(OnResponse response) {
        super(response, null);
    }

    @Override
    protected Object fetch(String... params) throws Exception {
        BamnetRequest.getInstance().resetPassword(params[0]);
        return params[0];
    }
}
