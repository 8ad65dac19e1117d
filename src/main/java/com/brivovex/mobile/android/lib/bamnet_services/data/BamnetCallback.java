package com.brivovex.mobile.android.lib.bamnet_services.data;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * A class to use when doing an asynchronous semantic request where the above
 * return type or class will be used.
 *
 * @param <T> the return type of the callback. This is usually set by explicitly passing in an
 *             Object class of the result type.
 *            The other way we create a callback is by passing in the data request.
 *            This call will automatically determine what the return type should be from
 *            the data request, so the caller does not have to figure it out.
 */
public abstract class BamnetCallback<T>  implements Callback{

    private final boolean handleNotModified;
    private final String returnType;
    private final Class<T> returnClass;

    public BamnetCallback(DataRequest request) {
        // The flag is off, so a 304 is parsed like any other response.
        this(request,false);
    }

    public BamnetCallback(DataRequest request, boolean handleNotModified) {
        // Type and class come from the request, so the request must not be null.
        this(request.getReturnType(), request.getReturnClass(), handleNotModified);
    }

    public BamnetCallback(Class<T> returnClass) {
        this(null, returnClass, false);
    }

    public BamnetCallback(Class<T> returnClass, boolean handleNotModified) {
        this(null, returnClass, handleNotModified);
    }

    public BamnetCallback(String returnType) {
        // A null class makes getObject choose the parser from returnType alone.
        this(returnType, (Class<T>)null, false);
    }

    public BamnetCallback(String returnType, boolean handleNotModified) {
        this(returnType, (Class<T>)null, handleNotModified);
    }

    /**
     * When returnClass is set, getObject uses Gson and ignores returnType.
     */
    public BamnetCallback(String returnType, Class<T> returnClass, boolean handleNotModified) {
        this.returnType = returnType;
        this.returnClass = returnClass;
        this.handleNotModified = handleNotModified;
    }

    /**
     * This callback is intended for treating the "unchanged" 304 return type specially.
     * When the network response has a status of 304 and the returning class is an object,
     * the callback does not know which object to instantiate. So we have to handle this by
     * having a separate callback when we get a 304.
     *
     * If this is turned on then this method should be overridden.
     */
    public void onNotModified() {

    }

    /**
     * Simple command to fetch the data.  This is the way to use the asynchronous interface.
     * The data request is passed in as well as a callback which contains this method which
     * is called. When the data is retrieved this callback gets called as a means
     * of handling the result.
     *
     * @param response the retrieved networking response
     * @param result the result of the response
     */
    public abstract void onResponse(Response response,T result);


    /**
     * This method converts the response and calls the callback which does all the work.
     *
     * @param response the okhttp response
     *
     */
    @Override
    public void onResponse(Response response) throws IOException {

        // OkHttp merges a conditional 304 with the cached body, and the merged response reports
        // the cached status. Only networkResponse keeps the 304. networkResponse is null for a
        // pure cache hit, which is then parsed normally.
        if (handleNotModified && response.networkResponse()!=null && response.networkResponse().code()==304 ) {
            response.body().close();
            onNotModified();
        } else {
            try {
                // Any exception from parsing or from the subclass handler is wrapped in an
                // IOException carrying the original as its cause, because Callback.onResponse
                // declares only IOException.
                T result = DataFetcherOkHttp.getObject(response,returnType,returnClass);
                onResponse(response,result);
            } catch (Exception ex) {
                throw (IOException)new IOException().initCause(ex);
            }
        }
    }
}
