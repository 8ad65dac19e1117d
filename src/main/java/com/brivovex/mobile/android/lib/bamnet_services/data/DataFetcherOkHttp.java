package com.brivovex.mobile.android.lib.bamnet_services.data;

import android.content.Context;
import android.content.res.Resources;

import com.brivovex.mobile.android.lib.bamnet_services.data.gson.GsonFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.XMLToJSON;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.DataFetcherException;
import com.brivovex.mobile.android.lib.bamnet_services.util.ContextProvider;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.Proxy;

/**
 * The main purpose of this class is to act as the data fetcher that uses OkHttp
 * as an internal network exchange library.  This class handles both asynchronous
 * and synchronous network operations.  This class implements none of the
 * authentication specific matters.
 *
 * There is a method to interface to the android Context.  This is mainly
 * to handle local resources stored in the apk.
 *
 */
public class DataFetcherOkHttp {
    private static final String TAG = "DataFetcherOkHttp";
    /**
     * Built when the class loads, so ContextProvider must already hold a context the first time
     * this class is used.
     */
    private static final DataFetcherOkHttp instance = new DataFetcherOkHttp();
    private final OkHttpClient client;
    private final Cache cache;

    private DataFetcherOkHttp() {
        client = new OkHttpClient();
        // 10 * 1024 * 1024 = 10,485,760 bytes of HTTP cache, kept in the app's files directory.
        cache = new Cache(ContextProvider.getContext().getFilesDir(), 10 * 1024 * 1024);
        client.setCache(cache);
        // Uses DataFetcherX's cookie manager, the same one clearCookies and getCookie go through.
        client.setCookieHandler(DataFetcherX.getCookieManager());


        // Logging only; getProxy is null unless a proxy was set on this client.
        Proxy proxy = client.getProxy();
        if (proxy == null) {
            LogHelper.i(TAG,"Proxy Address: " + "No proxy set");
        } else {
            LogHelper.i(TAG,"Proxy Address: " + proxy.address().toString());
            LogHelper.i(TAG,"Proxy Address: " + proxy.type().toString());
        }
    }

    /**
     * Performs network I/O on the calling thread, so it must not run on the Android main thread.
     */
    public static Object fetchDataSync(DataRequest request) throws Exception {
        return instance.getData(request);
    }
    
    /**
     * Returns the Call so the caller can cancel it. The callback runs on an OkHttp worker thread.
     */
    public static Call fetchDataAsync(DataRequest request, Callback callback) {
        return instance.getData(request, callback);
    }
    
    /**
     * Will return the data stored from the last data request based on
     * the cache headers returned from the original data request.
     * 
     * If you wish to re-attempt this request WITH network access, you must
     * explicitly run DataFetcherOkHttp.fetchDataSync(DataRequest)
     * 
     * @param request DataRequest
     * @return the loaded result
     */    
    public static Object fetchCache(DataRequest request) throws Exception {
        /*
         * Help ensure *only* cached data is returned by this method.
         */
        request.setCacheExpireTime(1L);
        // These settings are written into the caller's request and stay set after this call
        // returns.
        request.setForceRefresh(false);
        
        // Goes through the same path as a network fetch, so a non-2xx status throws
        // DataFetcherException.
        return instance.getData(request);
    }
    
    /**
     * Wrapper method which will either force a load of data from the
     * *local* resource cache/disk cache, or first push the request
     * through OkHttp and fall back to the local data if that fails.
     * 
     * @param request the data request
     * @param context the android context
     * @param refreshFirst whether to try the request through OkHttp first
     * @return the loaded result
     */
    public static Object fetchDataLocal(DataRequest request, Context context, boolean refreshFirst) throws Exception {
        
        // Applies the same settings as fetchCache, and they also stay on the caller's request.
        if (refreshFirst) {
            request.setCacheExpireTime(1L);
            request.setForceRefresh(false);
            
            try {
                // Any failure here, including a non-2xx status, falls through without logging to
                // the local lookup.
                return instance.getData(request);
            } catch (Exception e) { }
        } 
        
        /*
         *  data was either missing or expired ...try the local file
         */
        return instance.getLocal(request, context);
    }   
    
    /**
     * Fetch the data from the network asynchronously.
     *
     * @param request the data request
     * @param callback the callback receiving the response
     */
    private Call getData(DataRequest request, Callback callback) {
        Request okhttpRequest = request.toOkHttpRequest();
        Call call = client instanceof OkHttpClient?
                OkHttp2Instrumentation.newCall((OkHttpClient) client,okhttpRequest) : client.newCall(okhttpRequest);
        call.enqueue(callback);
        return call;
    }

    /**
     * Fetches the data from the network synchronously.
     *
     * @param request the data request
     * @return the following objects are returned:
     *     a GSON deserialized object
     *     an EZJSONObject
     *     a converted XML object
     *     a JSON array
     *     A String object
     * @throws Exception
     *      a DataFetcherException with the status code, url and body if the
     *      response was not successful.
     */
    private Object getData(DataRequest request) throws Exception {
        Request okhttpRequest = request.toOkHttpRequest();
        Call call = client instanceof OkHttpClient?
                OkHttp2Instrumentation.newCall((OkHttpClient) client,okhttpRequest) : client.newCall(okhttpRequest);
        Response response = call.execute();

        // The error body is read fully into the exception, which consumes it.
        if (!response.isSuccessful()) {
            throw new DataFetcherException(response.code(),okhttpRequest.urlString(),response.body().string());
        } else {
            // Only 2xx responses reach here; getObject consumes the body stream.
            return getObject(response,request.getReturnType(),request.getReturnClass());
        }
    }

    /**
     * Converts an okhttp response into an internal object
     *
     * @param response the okhttp response object
     * @param returnType the return type specified
     * @param returnClass the return class specified (used for
     *                    deserializing data into a GSON object
     * @return the constructed object
     * @throws Exception basically if the content cannot be read or
     *                   if GSON deserialization does not work
     */
    public static <T> T getObject(Response response, String returnType,Class<T> returnClass)  throws Exception {
        // The body stream is closed here once parsing ends, whichever branch ran.
        InputStream in = response.body().byteStream();
        try {
            return getObject(in,returnType,returnClass);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Converts an input stream into an internal object
     *
     * @param inputStream the input stream to read
     * @param returnType the return type specified
     * @param returnClass the return class specified (used for
     *                    deserializing data into a GSON object
     * @return the constructed object
     * @throws Exception basically if the content cannot be read or
     *                   if GSON deserialization does not work
     */
    public static <T> T getObject(InputStream inputStream, String returnType,Class<T> returnClass) throws Exception {
        T result = null;
        Object resultSrc;

        // returnClass takes precedence over returnType. returnType is compared exactly and
        // case-sensitively, and a null or unknown type falls through to a plain String.
        if (returnClass != null) {
            Gson gson = GsonFactory.getInstance();
            InputStreamReader reader = new InputStreamReader(inputStream);
            if (!(gson instanceof Gson)) resultSrc = gson.fromJson(reader, returnClass);
            else resultSrc = GsonInstrumentation.fromJson((Gson) gson, reader, returnClass);
        } else if ("json".equals(returnType)) {
            // if it is json i convert it here
            String src = readFully(inputStream);
            resultSrc = new EZJSONObject(src);
        } else if ("xml".equals(returnType)) {
            // if it is xml i convert it here
            XMLToJSON xmlToJSON = new XMLToJSON(inputStream);
            xmlToJSON.parse();
            resultSrc = xmlToJSON.getJSON();
        } else if ("jsonArray".equals(returnType)) {
            resultSrc = JSONArrayInstrumentation.init(readFully(inputStream));
        } else if ("image".equals(returnType)) {
            // "image" always throws, even when a body is present.
            throw new IllegalStateException("image is not longer supported");
        } else {
            // anything else is just a string
            resultSrc = readFully(inputStream);
        }
        // Unchecked cast: if T does not match the parsed type, ClassCastException appears at the
        // caller's assignment, not here.
        result = (T)resultSrc;
        return result;
    }

    /**
     * Closes a closeable object and doesn't report any
     * possible exceptions.
     *
     * @param c the object to close, may be null
     */
    private static void closeQuietly(Closeable c) {
        // Null is allowed; close failures are swallowed.
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Gets the data from the okhttp cache, falling back to the raw
     * resources stored in the apk.
     *
     * @param request  the data request whose Url is used to find the data
     * @param context the android context
     * @return the content from the cache or the raw resource
     * @throws Exception if loading the raw resource fails
     */
    private Object getLocal(DataRequest request, Context context) throws Exception {

        LogHelper.d(TAG, "fetch local data for Url :"+request.getUrl());

        try {
            // fetchCache rewrites the request settings again. Any exception, including a non-2xx
            // status, falls back to the raw resource.
            return fetchCache(request);
        } catch (Exception e) {
            LogHelper.e(TAG,"File not found...",e);
            /*
             * last option is to go to the raw resources stored as media files for
             * last-loaded defaults.
             */
            LogHelper.w(TAG, "Loading the raw version of the file:"+request.getRawName());
            // getRawName must name a file under res/raw in this app's package.
            return loadFromRaw(request, context);
        } finally {
            closeQuietly(null);
        }
    }

    /**
     * This is so that when all else fails there is always the raw version
     * of the resources located in the apk.
     *
     * @param request fetches the data
     * @param context the android context
     * @return the data matching the raw data format
     * @throws Exception
     */
    private Object loadFromRaw(DataRequest request, Context context) throws Exception {
        Resources resources = context.getResources();
        InputStream in = null;
        try {
            in = resources.openRawResource(resources.getIdentifier(request.getRawName(), "raw", context.getPackageName()));
            // Parsed with the same return-type rules as a network body.
            Object result = getObject(in,request.getReturnType(),request.getReturnClass());
            return result;
        } finally {
            // Needed for the Gson branch, which does not close the stream itself.
            closeQuietly(in);
        }
    }

    /**
     * Reads an entire inputstream into memory. Only use this if you are certain that the data
     * you are loading is not too large for memory.
     *
     * @param fis the inputstream to be read
     * @return the string read in from the stream
     * @throws IOException
     */
    private static String readFully(InputStream fis) throws IOException {
        try {
            // Reads in 2048-char chunks, and the whole body is held in memory. InputStreamReader
            // uses the platform default charset, which is UTF-8 on Android.
            char [] data = new char[2048];
            BufferedReader r = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            int i = 0;
            while ((i = r.read(data)) !=-1) {
                sb.append(new String(data,0,i));
            }
            return sb.toString();
        } finally {
            // Closes the stream even when reading throws.
            closeQuietly(fis);
        }
    }

    /**
     * Adds a gson type adapter which is used for retrieved gson
     * requests objects which are run by gson.
     *
     * @param type the type of the object
     * @param adapter the adapter for the type
     * @see com.brivovex.mobile.android.lib.bamnet_services.data.gson.GsonFactory
     */
    public static void addTypeAdapter(Type type, Object adapter) {
        // Changes the shared GsonFactory instance, so every returnClass fetch after this call uses
        // the adapter.
        GsonFactory.addTypeAdapter(type, adapter);
    }

    /**
     * Clears all the type adapters of the data fetcher.
     *
     * @see com.brivovex.mobile.android.lib.bamnet_services.data.gson.GsonFactory
     */
    public static void clearTypeAdapters() {
        GsonFactory.clearTypeAdapters();
    }

    /**
     * Clears the internal cache of the data fetcher.
     */
    public static void clearCache() {
        try {
            // An IOException here is swallowed, and callers get no signal of it.
            instance.cache.evictAll();
        } catch (IOException ex) {
            // does nothing
        }
    }

    /**
     * Clears all the cookies of the data fetcher.
     */
    public static void clearCookies() {
        DataFetcherX.clearCookies();
    }

    /**
     * Returns a cookie value of the given named cookie.
     *
     * @param named the name of the cookie
     * @return the cookie value
     */
    public static String getCookie(String named) {
        return DataFetcherX.getCookie(named);
    }
}
