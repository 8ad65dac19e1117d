/*
 * Base class for request callbacks with success and failure hooks and an optional onPreExecute. It
 * keeps a softly referenced Handler and a run-on-UI flag.
 */
package com.brivovex.mobile.android.lib.bamnet_services.data;

import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.Map;

public abstract class OnResponse {

	/**
	 * A soft reference can be cleared, in which case getHandler returns null.
	 */
	private SoftReference<Handler> _handlerRef;
    private boolean runOnUI = false;

    public Handler getHandler () {
        return _handlerRef == null? null : _handlerRef.get();
    }

    /**
     * Setting a handler also switches runOnUI on.
     */
    public void setHandler (Handler handler) {
        _handlerRef = new SoftReference<Handler>(handler);
        setRunOnUI(true);
    }

    public void setRunOnUI(boolean value) {
    	runOnUI = value;
    }
    
    public boolean isRunONUI() {
    	return runOnUI;
    }
    

	public void onPreExecute() {
	}

	public abstract void failure(Exception e, Map<?, ?> params);

	public abstract void success(Object result, Map<?, ?> params);
}
