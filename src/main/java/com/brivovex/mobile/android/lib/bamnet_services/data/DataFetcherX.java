/*
 * Fetches remote data over HttpURLConnection for DataRequest objects and turns each response into
 * text, a JSON object or array, a Gson-mapped object, XML converted to JSON, or a bitmap. It
 * consults the shared DataCacher first and can also write results to app-private files.
 * Synchronous callers run getData directly. Asynchronous callers get a FutureWrapper whose Fetcher
 * first runs on a single peek thread that answers from cache; on a miss, it resubmits itself to a
 * three-thread pool ordered by request priority. One static instance holds the executors and the
 * CookieManager installed as the default cookie handler, and tags put in a shared set by
 * expireDataFetcher suppress requests until prepareDataFetcher clears them.
 */
package com.brivovex.mobile.android.lib.bamnet_services.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.brivovex.mobile.android.lib.bamnet_services.data.cache.DataCacheElement;
import com.brivovex.mobile.android.lib.bamnet_services.data.cache.DataCacher;
import com.brivovex.mobile.android.lib.bamnet_services.data.gson.GsonFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.XMLToJSON;
import com.brivovex.mobile.android.lib.bamnet_services.exception.service.DataFetcherException;
import com.brivovex.mobile.android.lib.bamnet_services.util.ContextProvider;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.PersistentCookieStore;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * Every public entry point is static and delegates to the single instance. The constructor runs at
 * class initialization, so touching any static member replaces the default CookieHandler.
 */
public class DataFetcherX {

	private static final String TAG = "DataFetcherX";

	// response type strings
	public static final String TYPE_IMAGE = "image";
	/**
	 * Return-type names are compared with DataRequest.getReturnType(). The network path tests most
	 * of them with contains, and "jsonArray" also contains "json", so the array case has to be
	 * tested before the plain JSON case.
	 */
	public static final String TYPE_JSON = "json";
	public static final String TYPE_JSON_ARRAY = "jsonArray";
	public static final String TYPE_STRING = "string";
	public static final String TYPE_XML = "xml";
	public static final String TYPE_GSON = "gson";

	/**
	 * A Fetcher in PEEK state answers from the cache on the peek thread. In FETCH state it
	 * performs the network fetch on the priority pool.
	 */
	static final int STATE_PEEK = 0;
	static final int STATE_FETCH = 1;

	/**
	 * This value is both the core and the maximum pool size, so the fetch pool keeps exactly three
	 * threads. With an unbounded priority queue, extra work waits in the queue rather than
	 * creating threads.
	 */
	private static final int NUM_THREADS = 3;

	private static final int KEEP_ALIVE = 60; // seconds to keep a thread alive

	/**
	 * This is only the starting capacity of the PriorityBlockingQueue; the queue grows past it as
	 * needed.
	 */
	private static final int INIT_QUEUE_SIZE = 100; // initial queue size

	/**
	 * Created eagerly when the class initializes; every static method works on this one object.
	 */
	static DataFetcherX instance = new DataFetcherX();

	/**
	 * Holds the tags of requests that callers no longer want. It is shared by all threads, hence
	 * the synchronized wrapper. It is checked before fetching and again before delivering a
	 * callback.
	 */
	private static final Set expiredRequestSet = Collections.synchronizedSet(new HashSet());

	/**
	 * When true, getData returns null without network access, and a Fetcher returns without
	 * calling back.
	 */
	public static boolean paused = false;

	/**
	 * The same queue is handed to fetcherExecutor, and its PriorityComparator orders the queued
	 * PriorityFutureTask objects by priority.
	 */
	PriorityBlockingQueue workQueue;
	PriorityTPE fetcherExecutor;

	/**
	 * A single thread runs each Fetcher's cache check, so peeks happen one at a time in submission
	 * order.
	 */
	ExecutorService peekerExecutor;

	Map cache;

	/**
	 * usePersistentCookieStore can replace this manager. getData reads the field on every attempt,
	 * so a replacement affects later fetches.
	 */
	private CookieManager cookieManager;

    /**
     * Wires the fetch pool to the priority queue and installs an accept-all CookieManager as the
     * process default. Other HttpURLConnection users in the process therefore share these cookies.
     */
    private DataFetcherX(){
		workQueue = new PriorityBlockingQueue(INIT_QUEUE_SIZE, new PriorityComparator());
		fetcherExecutor = new PriorityTPE(NUM_THREADS, NUM_THREADS, KEEP_ALIVE,
				TimeUnit.SECONDS, workQueue);
		peekerExecutor = Executors.newFixedThreadPool(1);
		cache = new HashMap();
		
		cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);
	}

	/**
	 * Runs getData on the caller's thread and blocks for every retry of the network exchange.
	 */
	public static Object fetchDataSync(DataRequest req) throws Exception {
		return instance.getData(req);
	}

	/**
	 * Returns at once, and the data arrives only through the request's callback. The returned
	 * wrapper is for cancelling or waiting, because the inner futures wrap Runnables and yield
	 * null.
	 */
	public static Future fetchDataAsync(DataRequest req) {
		return instance.fetchData(req);
	}

	public static Object fetchDataLocal(DataRequest req, Context context)
			throws Exception {
		return fetchDataLocal(req, context, false);
	}

	/**
	 * Returns true when the request's internal file exists, or when a raw resource named after it
	 * is found; see checkLocal.
	 */
	public static boolean checkIsLocal(DataRequest req, Context context)
			throws Exception {
		return instance.checkLocal(req, context);
	}

	/**
	 * Loads the data of the request from a local file or raw resource.
	 * 
	 * @param checkCache look in the memory cache first
	 */
	public static Object fetchDataLocal(DataRequest req, Context context,
			boolean checkCache) throws Exception {
		Object toRet = null;
		if (!checkCache) {

			toRet = instance.getLocal(req, context);
		} else {
			// peek does not test isExpired, so an expired cached element is still returned here.
			// Only a cache miss reads the file or the raw resource.
			toRet = instance.peek(req);
			if (toRet != null) {
				LogHelper.d(TAG, "Element found in cache:" + req.getName());
			} else {
				toRet = instance.getLocal(req, context);
			}
		}
		return toRet;
	}

	/**
	 * Returns the cached data whether or not it has expired, or null on a miss.
	 */
	public static Object peek(DataRequest req) throws Exception {
		Object toRet = null;
		DataCacheElement elem = instance.getFromCache(req);
		if (elem != null) {
			toRet = elem.getData();
		}
		return toRet;
	}

	/**
	 * Removes the expired mark for a tag, so requests carrying it are fetched and answered again.
	 * A null tag is ignored.
	 */
	public static synchronized void prepareDataFetcher(String tag) {
		LogHelper.w(TAG, "preparing data fetcher for tag:" + tag);
		if (tag != null) {
			expiredRequestSet.remove(tag);
		}
	}

	/**
	 * Set.add returns false when the tag is already present. That means it was expired twice
	 * without a prepare in between, and only that case logs the error lines.
	 */
	public static synchronized void expireDataFetcher(String tag) {
		LogHelper.w(TAG, "expiry set in data fetcher for tag:" + tag);
		if (tag != null && !expiredRequestSet.add(tag)) {
			// the tag was already expired
			LogHelper.e(TAG, "????????????????????????????????????????????????????????/???????????");
			LogHelper.e(TAG, "Did you call this method without calling the prepareDataFetcher??????");
			LogHelper.e(TAG, "????????????????????????????????????????????????????????/???????????");
		}
	}

	/**
	 * For an expired tag, the Fetcher is built but never submitted, so the wrapper has no inner
	 * future: isDone reports true and get throws InterruptedException. Otherwise the Fetcher
	 * starts on the peek thread, which may later replace the wrapper's future with one from the
	 * fetch pool.
	 */
	private Future fetchData(DataRequest req) {
		FutureWrapper fw = null;
		if (expiredRequestSet.contains(req.getTag())) { // if user requested to
														// expire this request
			LogHelper
					.w(TAG,
							"This request is marked as not essential, so not processing for tag:"
									+ req.getTag() + " for url:" + req.getUrl());
			fw = new FutureWrapper();
			Fetcher f = new Fetcher(req);
			f.setFutureWrapper(fw);
		} else { // else proceed with the fetch
			LogHelper.w(TAG, "the tag is :" + req.getTag());
			LogHelper.w(TAG, "The size of valid req array is:"
					+ expiredRequestSet.size());

			fw = new FutureWrapper();
			Fetcher fetcher = new Fetcher(req);
			fetcher.setFutureWrapper(fw);
			Future f = peekerExecutor.submit(fetcher);

			fw.setFuture(f);
		}
		return fw;
	}

	/**
	 * Fetch data for the provided request synchronously.
	 * Without further considerations, the code is using the cached data, but can also use data from a local cache file and so on.
	 *
	 * @param req the <code>DataRequest</code> to use while fetching data
	 *
	 * @return the cached data if found and valid for the request, else a fresh data fetched from server
	 *
	 * @throws Exception
	 *             on any error
	 */
	private Object getData(DataRequest req) throws Exception {

		// An expired tag aborts with an exception rather than null, so synchronous callers can
		// tell it apart from the paused case below.
		if (expiredRequestSet.contains(req.getTag())) { // if user requested to
														// expire this request
			LogHelper
					.w(TAG,
							"This request is marked as not essential, so not processing for tag:"
									+ req.getTag() + " for url:" + req.getUrl());
			throw new AtBatException(
					AtBatException.ERROR_CODE.DATA_REQUEST_EXPIRED,
					"this request is expired by user tag:" + req.getTag());
		}
		LogHelper.w(TAG, "the tag is :" + req.getTag());
		LogHelper.w(TAG, "The size of valid req array is:"
				+ expiredRequestSet.size());



        final String url = req.getUrl();
		LogHelper.d(TAG, "url is :" + url);
        // if we're 'paused' just return a null data set
		if(paused){
			// The paused check comes before any cache lookup, so even a valid cached element is
			// not returned while paused.
			return null;
		}

		// boolean variables to determine
		boolean dontCache, // the request specified not to cache the result
		persist, // the request wants to persist the result to a file
				usePersisted; // need to fetch persisted object


		// Caching is skipped when the request doesn't ask for it. Persistence applies only to the
		// two literal values internal and external.
		dontCache = !req.isCachingRequested();
		persist = "internal".equals(req.getPersist())
				|| "external".equals(req.getPersist());

		// The cache element is read once here, and its expiry is tested below through isExpired.
		DataCacheElement elem = getFromCache(req);
		Object result = null;
		Object persistedData = null;


		// A forced refresh bypasses the persisted file as well as the cache.
		usePersisted = persist && !req.isForceRefresh() && elem == null; // get
																			// persisted
																			// data
																			// if
																			// not
																			// found
																			// in
																			// cache
		if (usePersisted) {
			persistedData = getPersistedData(req);
		}

		// Example: caching is requested, an element is present and not expired, and there is no
		// forced refresh; every term is false. Setting forceRefresh, or the element expiring,
		// makes the result true.
		boolean fetchRequired = req.isForceRefresh() || elem == null
				|| elem.isExpired() || dontCache;

		// A persisting request also fetches whenever persistedData is still null, whether the file
		// was read and found missing or was never read.
		fetchRequired = fetchRequired || (persist && persistedData == null);

		if (fetchRequired) {

			LogHelper.d("fetcher", " url=" + url + " not cached" + ", forceRefresh="
					+ req.isForceRefresh() + " element=" + elem);

			HttpURLConnection conn = null;
			BufferedWriter writer = null;
			BufferedReader br = null;
			OutputStream os = null;
			InputStream is = null;

			// Created before the loop so the finally block always has a buffer to close.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int connectCount = 0;

			// Each pass is one attempt. The loop ends after getConnectRetries attempts, once
			// result is non-null, or at the break after a response is handled, so a handled
			// response that produced null is not retried.
			while( connectCount < req.getConnectRetries() && result == null) {
                connectCount++;
                try {

                    LogHelper.d(TAG, "connectCount:" + connectCount);

                    URL _url = new URL(url);
                    // The connection passes through the instrumentation helper before use. The
                    // cast holds for both http and https URLs.
                    conn = (HttpURLConnection) HttpInstrumentation.openConnection(_url.openConnection());


                    // ****************** add cookies into connection ***********
                    try {
                        // CookieManager.get returns the stored cookies as ready-made request
                        // headers, which are added as they are. A URL that can't be turned into a
                        // URI simply goes out without cookies.
                        URI uri = _url.toURI();
                        // Get all cookies from session and pass them
                        Map<String, List<String>> cookies = cookieManager.get(uri, Collections.<String, List<String>>emptyMap());
                        for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                            String key = entry.getKey();
                            for (String value : entry.getValue()) {
                                conn.addRequestProperty(key, value);
                            }
                        }
                    } catch (Exception e) {
                        LogHelper.e(TAG, "unable to toURI", e);
                    }
                    //************** End of adding cookie  ********************



                    conn.setReadTimeout(req.getReadTimeout());
                    conn.setConnectTimeout(req.getConnectTimeout());
                    // The request map below uses setRequestProperty, so it can replace this
                    // Connection value as well as add other headers.
                    conn.setRequestProperty("Connection", "close");
                    Map<String, String> connRequestPropertyParamsMap = req.getConnRequestPropertyParamsMap();
                    if(connRequestPropertyParamsMap != null){
                        LogHelper.d(TAG, "Going to set the connection request property");
                        for (Map.Entry<String, String> entry : connRequestPropertyParamsMap.entrySet()) {
                            LogHelper.d(TAG, "Connection Request Property:" + entry.getKey() + " = " + entry.getValue());
                            conn.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    // Only GET requests get this header. It is added rather than set, so a
                    // Cache-Control value from the request map stays alongside it.
                    if("GET".equalsIgnoreCase(req.getMethod())){
                        // this should keep data up to date
                        LogHelper.d(TAG, "adding no cache header");
                        conn.addRequestProperty("Cache-Control", "no-cache");
                    }
                    String mtype = req.getReturnType();
                    LogHelper.d(TAG, "mtype..." + mtype);
                    // The body is encoded with getBytes() in the platform default charset. It must
                    // be written before any response method is called, because reading headers or
                    // the status sends the request. A null post content throws
                    // NullPointerException here, which is not retried.
                    if ("POST".equalsIgnoreCase(req.getMethod())) {
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        os = conn.getOutputStream();

                        String s = req.getPostContent();
                        os.write(s.getBytes(), 0, s.getBytes().length);
                        os.flush();
                    }else if ("DELETE".equalsIgnoreCase(req.getMethod())){
                        conn.setRequestMethod("DELETE");
                    }else if( ("PUT".equalsIgnoreCase(req.getMethod()))){
                        // PUT opens an output stream only when there is non-empty content, so an
                        // empty PUT goes out without a body.
                        conn.setRequestMethod("PUT");
                        String s = req.getPostContent();
                        if( !TextUtils.isEmpty(s) ){
                            conn.setDoInput(true);
                            conn.setDoOutput(true);
                            os = conn.getOutputStream();
                            os.write(s.getBytes(), 0, s.getBytes().length);
                            os.flush();
                        }
                    }

                    // Reading the header map commits the request, which is why bodies are written
                    // above. The whole header map goes to CookieManager.put, which picks out the
                    // cookie headers itself. Any failure in this step is only logged, so it never
                    // blocks the status check that follows.
                    try{
                        // ********* FETCH COOKIE FROM RESPONSE and stored it in BAMNet Cookie Manager ****************
                        Map<String, List<String>> cookieMap = conn.getHeaderFields();
                        //key is "set-cookie". List contains all cookies values.
                        List<String> cookies = cookieMap.get("Set-Cookie");
                        if( cookies == null ) {
                            cookies = cookieMap.get("set-cookie");
                        }

                        try {
                            URI uri = conn.getURL().toURI();
                            cookieManager.put(uri, cookieMap);
                        } catch (Exception e) {
                            LogHelper.e(TAG, "can't toURI url", e);
                        }

                    }catch(Throwable t){
                        LogHelper.d(TAG, t.getClass().getName() + t.getMessage());
                    }


                    // A null or string type reads the body as text, and 201 is accepted like 200.
                    // Other codes raise DataFetcherException with the status, the URL and whatever
                    // body could be read.
                    if (mtype == null || TYPE_STRING.equals(mtype)) {

                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                            is = conn.getInputStream();
                            result = readFully(is);
                        } else {
                            String outVal = readFullyQuietly(conn);
                            LogHelper.d(TAG, "response code: " + responseCode);
                            throw new DataFetcherException(responseCode, url, outVal);
                        }

                    } else if (TYPE_GSON.equals(mtype) || mtype.contains(TYPE_GSON)) {

                        // Matching with both equals and contains lets longer names containing gson
                        // land here. The body text is mapped to req.getReturnClass() by the Gson
                        // that GsonFactory supplies.
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                            is = conn.getInputStream();
                            String s = readFully(is);
                            Gson gson = GsonFactory.getInstance();

                            result = GsonInstrumentation.fromJson(gson, s, req.getReturnClass());
                        } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            // A 404 reports the error stream's text without the URL. If that
                            // stream is null or unreadable, the exception is caught and the
                            // message becomes empty.
                            String responseMsg = null;
                            InputStream inputStream = null;
                            try {
                                inputStream = conn.getErrorStream();
                                responseMsg = readFully(inputStream);
                            } catch (Exception e2) {
                                LogHelper.e(TAG, "", e2);
                                responseMsg = "";
                            }
                            throw new DataFetcherException(responseCode, responseMsg);
                        } else {
                            String outVal = readFullyQuietly(conn);
                            LogHelper.d(TAG, "response code: " + responseCode);
                            throw new DataFetcherException(responseCode, url, outVal);
                        }

                    } else if (TYPE_XML.equals(mtype) || mtype.contains(TYPE_XML)) {
                        // The XML is parsed straight from the connection stream by XMLToJSON. Any
                        // non-success code gives a generic Exception that omits the status.
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                            is = conn.getInputStream();
                            XMLToJSON xtj = new XMLToJSON(is);
                            xtj.parse();
                            result = xtj.getJSON();
                        } else {
                            String str = "can't read xml from " + url;
                            throw new Exception(str);
                        }

                    } else if (mtype.contains(TYPE_JSON_ARRAY)) {
                        // The text is parsed into a JSONArray through the instrumentation wrapper.
                        // A failed status is only logged before a generic Exception is thrown.
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                            String val = readFully(conn.getInputStream());
                            result = JSONArrayInstrumentation.init(val);
                        } else {
                            String str = "response code: " + responseCode;
                            LogHelper.d(TAG, str);
                            str = "can't read json from " + url;
                            throw new Exception(str);
                        }

                    } else if (mtype.contains(TYPE_JSON)) {
                        // JSON responses treat 404 separately and carry the server's error text in
                        // it. Other failures only log the status and throw a generic Exception.
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            String responseMsg = null;
                            InputStream inputStream = null;
                            try {
                                inputStream = conn.getErrorStream();
                                responseMsg = readFully(inputStream);
                            } catch (Exception e2) {
                                LogHelper.e(TAG, "", e2);
                                responseMsg = "";
                            }
                            throw new DataFetcherException(responseCode, responseMsg);

                        } else if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                            String inputStreamStr = readFully(conn.getInputStream());
                            result = new EZJSONObject(inputStreamStr);
                        } else {
                            String str = "response code: " + responseCode;
                            LogHelper.d(TAG, str);
                            str = "can't read json from " + url;
                            throw new Exception(str);
                        }

                    } else if (mtype.contains(TYPE_IMAGE)) {
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                            is = conn.getInputStream();
                            // read it,
                            byte[] data = new byte[4096];
                            // The image is copied in 4096-byte chunks until read returns -1, and a
                            // fresh buffer replaces the one made before the loop.
                            baos = new ByteArrayOutputStream();
                            int count;
                            while ((count = is.read(data)) >= 0) {
                                baos.write(data, 0, count);
                            }
                            baos.flush();
                            byte[] imgBytes = baos.toByteArray();

                            // BitmapFactory returns null when the bytes can't be decoded. The
                            // break below still ends the loop, so that null becomes the returned
                            // result.
                            result = BitmapFactoryInstrumentation.decodeByteArray(imgBytes, 0, imgBytes.length);
                            // write out to external file
                            if (persist) {
                                // Images are persisted here as raw bytes. The persist step after
                                // the loop skips the exact type image, so they aren't written
                                // twice.
                                persistData(imgBytes, req);
                            }
                        } else {
                            String str = "can't read image from " + url;
                            throw new Exception(str);
                        }

                    } else {

                        // Any other type name falls back to reading the body as text.
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                            is = conn.getInputStream();
                            result = readFully(is);
                        } else {
                            String str = "can't read from " + url;
                            throw new Exception(str);
                        }

                    }

                    // the response was handled, no retry needed
                    break;

                }catch (IOException e) {
					// Only IOException is retried; exceptions of other types leave the loop at
					// once. Example with three retries: failures on attempts one and two are
					// logged and retried, and a failure on attempt three is rethrown.
					if(connectCount >= req.getConnectRetries())   {
						LogHelper.e(TAG, "Error while trying to fetch data:" + e);
						throw e;
					}
					LogHelper.d(TAG, "Error while trying to fetch data. Going to retry:" + e);
                } finally {
					// clean up resources used
					closeQuietly(os);
					closeQuietly(writer);
					closeQuietly(baos);
					closeQuietly(is);
					closeQuietly(br);
					closeQuietly(baos);

					// The connection is disconnected after every attempt, so each retry opens a
					// new one.
					if (conn != null) {
						try {
							conn.disconnect();
						} catch (Exception e) {
							// ignore
						}
					}
                }
            }






            // Caching depends on dontCache alone and stores whatever result the loop produced,
            // even when persistence is also on.
            if (!dontCache) {

                // cache result
                putInCache(result, req);
            }

            if (persist && !TYPE_IMAGE.equals(req.getReturnType())) {
                // persist datasource
                persistData(result, req);
            }

            return result;

        } else if (elem != null && usePersisted == false) {
            LogHelper.d("fetcher", "found in cache");
            // get it from the cache
            result = elem.data;
        } else if (persist && persistedData != null) { // already set up persisted data
			LogHelper.d(TAG, "persisted object returned");
			result = persistedData;
		}

		return result;
	}

	/**
	 * Both cache helpers go through the DataCacher singleton, so the synchronous and asynchronous
	 * paths share entries.
	 */
	private DataCacheElement getFromCache(DataRequest req){

		return DataCacher.getInstance().getFromCache(req);
	}
	
	private void putInCache(Object o, DataRequest req){
		
		DataCacher.getInstance().cache(o, req);
	}

	/**
	 * Writes only when persistence is internal and a file name is set; other settings write
	 * nothing. result is logged before those checks, so it must be non-null.
	 */
	private void persistData(final Object result, DataRequest req) {
		BufferedWriter writer = null;
		LogHelper.d(TAG, "Going to write this data to a new file:"
				+ result.toString());
		if (req.getFileName() != null
				&& ("internal".equals(req.getPersist()))) {
			FileOutputStream outputStream = null;
			try {
				outputStream = ContextProvider.getContext().openFileOutput(
						req.getFileName(), Context.MODE_PRIVATE); // overrides
																	// this
																	// file, if
																	// it
																	// exists
				if ("image".equals(req.getReturnType())) {
					// For the exact type image the caller passes the raw byte array. Returning
					// here still runs the finally block, which closes the stream.
					byte[] imgBytes = (byte[]) result;
					outputStream.write(imgBytes);
					return;
				}

				// Text is written as result.toString() in the platform default charset.
				writer = new BufferedWriter(new OutputStreamWriter(
						outputStream));

				writer.write(result.toString());
			} catch (FileNotFoundException e) {
				LogHelper.e(TAG, "Error:", e);
			} catch (IOException e) {
				LogHelper.e(TAG, "Error:", e);
			} catch (Exception e) {
				LogHelper.e(TAG, "Error:", e);
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception ex) {
						LogHelper.e(TAG, "error persisting file");
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception ex) {
						LogHelper.e(TAG, "error persisting file");
					}
				}

			}
		}
	}

	/**
	 * External persistence reads through getFromSDCard. Any other value, including a null persist
	 * setting, reads the internal file.
	 */
	private Object getPersistedData(DataRequest req) {
		Object toRet = null;
		if ("external".equals(req.getPersist())) {
			// get from external storage
			toRet = getFromSDCard(req);
		} else {
			/* get persisted data from datastore */
			toRet = getFromInternalFile(req);
		}

		return toRet;
	}

	private Object getFromInternalFile(DataRequest req) {
		BufferedReader br = null;
		FileInputStream fis = null;
		Object toRet = null;
		// Returns the file's text with each line followed by a newline, unparsed. Returns null
		// when there is no file name, the file is missing, or reading fails.
		String fileName = req.getFileName();
		if (fileName != null) {
			LogHelper.d(TAG, "fetch from internal file for Url :"
					+ req.getUrl());
			try {

				fis = ContextProvider.getContext().openFileInput(fileName);
				br = new BufferedReader(new InputStreamReader(fis));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
				toRet = sb.toString();
			} catch (FileNotFoundException e) {
				LogHelper.d(TAG, "File not found...");
			} catch (Exception e) {
				LogHelper.e(TAG, "error retrieving from internal file...."
						+ e);
			} finally {
				closeQuietly(br);
				closeQuietly(fis);
			}
		}
		return toRet;
	}

	private Object getFromSDCard(DataRequest req) {
		if (!checkSDCard()) {
			// handle SD card unavailable
			LogHelper.e(TAG, "External storage unavailable");
		} else {
			Context context = (Context) req.getParams().get("context");
			String fileName = req.getFileName();
		}
		return null;
	}

	/**
	 * Only MEDIA_MOUNTED counts as available, so a read-only mount is treated as unavailable.
	 */
	private boolean checkSDCard() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else {
			mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable;
	}

	private boolean checkLocal(DataRequest req, Context context)
			throws Exception {
		try {
			// A file in internal storage takes precedence. Otherwise the file name, with each dot
			// replaced by an underscore, is looked up as a raw resource; for example, teams.json
			// becomes teams_json. getIdentifier returns 0 when nothing matches, and any exception
			// gives false.
			if (!context.getFileStreamPath(req.getFileName()).exists()) {
				Resources res = context.getResources();
				int resId;

				resId = res.getIdentifier(
						req.getFileName().replaceAll("\\.", "_"), "raw",
						context.getPackageName());

				if (resId == 0) {
					return false;
				}

			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Loads the data from the internal file of the request, falling back to
	 * the raw resource when the file can't be read.
	 */
	private Object getLocal(DataRequest req, Context context) throws Exception {
		Object result = null;
		Closeable closeable = null, fCloseable = null;
		LogHelper.d(TAG, "fetch local data for Url :" + req.getUrl());
		try {
			// Opening throws FileNotFoundException when the file is absent. That lands in the
			// catch below, which switches to the raw resource.
			FileInputStream is = context.openFileInput(req.getFileName());
			fCloseable = is;
			BufferedReader br;
			// Image bytes are decoded into a bitmap and returned early. The finally block still
			// closes the streams, but the caching step at the end is skipped.
			if ("image".equals(req.getReturnType())) {
				ByteArrayOutputStream baos = null;
				try {
					baos = new ByteArrayOutputStream();
					closeable = baos;
					byte[] data = new byte[4096];
					int count;
					while ((count = is.read(data)) >= 0) {
						baos.write(data, 0, count);
					}
					byte[] imgBytes = baos.toByteArray();

					result = BitmapFactoryInstrumentation.decodeByteArray(imgBytes, 0,
							imgBytes.length);

				} finally {
					closeQuietly(baos);
				}
				// images read from the file are not put in the cache
				return result;
			} else {
				br = new BufferedReader(new InputStreamReader(is));
				closeable = br;
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
				// Any text type other than exactly string is parsed as a JSON object. A parse
				// failure therefore also falls back to the raw resource.
				if ("string".equals(req.getReturnType())) {
					result = sb.toString();
				} else {
					result = new EZJSONObject(sb.toString());
				}
			}

		} catch (Exception e) {
			LogHelper.e(TAG, "File not found...", e);
			LogHelper.w(TAG, "Loading the raw version of the file:"+req.getRawName());
			// loadFromRAW looks up getRawName rather than the file name, and anything it throws
			// leaves getLocal.
			result = loadFromRAW(req, context);
		} finally {
			closeQuietly(closeable);
			closeQuietly(fCloseable);
		}
		// Only non-null, non-image results reach this point, and they are cached only when the
		// request asks for caching.
		if (result != null && req.isCachingRequested()) {
			putInCache(result, req);
		}
		return result;
	}

	/**
	 * Maps exact type names to a parsed object. Any other name, jsonArray included, yields null
	 * and leaves the stream unread.
	 */
	private static Object readStreamToReturnType(DataRequest req,
			InputStream is, String returnType) throws IOException,
			JSONException, ParserConfigurationException, SAXException {
		Object toRet = null;

		if ("image".equals(returnType)) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				byte[] data = new byte[4096];
				int count;
				while ((count = is.read(data)) >= 0) {
					baos.write(data, 0, count);

				}

				byte[] imgBytes = baos.toByteArray();
				toRet = BitmapFactoryInstrumentation.decodeByteArray(imgBytes, 0,
						imgBytes.length);

			} finally {
				closeQuietly(baos);
			}

		} else if ("xml".equals(returnType)) {

			XMLToJSON xtj = new XMLToJSON(is);
			xtj.parse();
			toRet = xtj.getJSON();

		} else if ("gson".equals(returnType)) {
			String s = readFully(is);
			Gson gson = GsonFactory.getInstance();
			toRet = GsonInstrumentation.fromJson(gson, s,
					req.getReturnClass());
		} else if ("string".equals(returnType)) {
			String s = readFully(is);
			toRet = s;
		} else if ("json".equals(returnType)) {
			String s = readFully(is);
			toRet = new EZJSONObject(s);
		}

		return toRet;
	}

	public static Object loadFromRAW(DataRequest req, Context context) throws Exception {
		Object toRet = null;
		InputStream is = null;
		try {
			Resources res = context.getResources();
			// getIdentifier gives 0 for an unknown name, and openRawResource then throws
			// Resources.NotFoundException. That exception reaches the caller after the close in
			// finally.
			int resId = res.getIdentifier(req.getRawName(),
					"raw", context.getPackageName());
			is = res.openRawResource(resId);
			toRet = readStreamToReturnType(req, is, req.getReturnType());
		} finally {
			closeQuietly(is);
		}
		return toRet;
	}

	/**
	 * Used only for failed status codes. getInputStream typically throws for error statuses, so
	 * the error stream is read instead, and a further IOException leaves an empty string.
	 */
	private static String readFullyQuietly(HttpURLConnection conn) {
		String outVal = "";
		InputStream inputStream = null;
		try {
			inputStream = conn.getInputStream();
			outVal = readFully(inputStream);
		} catch (IOException e2) {
			InputStream errStream = null;
			try {
				errStream = conn.getErrorStream();
				outVal = readFully(errStream);
			} catch (IOException e3) {
				outVal = "";
			}
		}
		return outVal;
	}

	/**
	 * Each line from readLine is followed by a newline. CR LF endings therefore become LF, and a
	 * non-empty result always ends with a newline; for example, "a\r\nb" gives "a\nb\n". An empty
	 * stream gives an empty string.
	 */
	public static String readFully(InputStream inputStream) throws IOException {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			StringBuilder responseBuilder = new StringBuilder();
			while ((line = br.readLine()) != null) {
				responseBuilder.append(line).append("\n");
			}

			return responseBuilder.toString();
		} finally {

			closeQuietly(br);
			// don't close input stream, that's already taken care of by the
			// buffered reader
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public static class PriorityComparator implements Comparator {

		@Override
		public int compare(Object object1, Object object2) {
			LogHelper.d(TAG, "object1 class...." + object1.getClass().getName());
			LogHelper.d(TAG, "object2 class...." + object2.getClass().getName());

			// Both arguments must be PriorityFutureTask, which is why PriorityTPE wraps every
			// submission. Example: priorities 2 and 5 give 20 and 50, so the result is -30 and the
			// priority 2 task is taken first.
			PriorityFutureTask req1 = (PriorityFutureTask) object1;
			PriorityFutureTask req2 = (PriorityFutureTask) object2;

			int p1 = 10 * req1.priority;
			int p2 = 10 * req2.priority;

			// Equal priorities return 1 rather than 0, so two tasks with the same priority never
			// compare as equal.
			if (p1 - p2 == 0) {
				return 1;
			} else {
				return p1 - p2;
			}

		}

	}

	/**
	 * Its submit methods wrap every task in a PriorityFutureTask, so the queue's comparator can
	 * read a priority from each element.
	 */
	public class PriorityTPE extends ThreadPoolExecutor {

		public PriorityTPE(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		}

		public PriorityTPE(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
					threadFactory);
		}

		public PriorityTPE(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue,
				RejectedExecutionHandler handler) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
					handler);
		}

		public PriorityTPE(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
				RejectedExecutionHandler handler) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
					threadFactory, handler);
		}

		@Override
		public Future<?> submit(Runnable task) {
			// A task submitted this way keeps priority 0, so it sorts ahead of any task with a
			// positive priority.
			if (task == null)
				throw new NullPointerException();
			PriorityFutureTask ftask = new PriorityFutureTask(task, null);
			execute(ftask);
			return ftask;
		}

		/**
		 * Fetcher uses this method. submitTime is stored on the task, but the comparator reads
		 * only priority.
		 */
		public Future<?> submit(Runnable task, int priority, long submitTime) {
			if (task == null)
				throw new NullPointerException();
			PriorityFutureTask ftask = new PriorityFutureTask(task, null);
			ftask.priority = priority;
			ftask.submittime = submitTime;
			execute(ftask);
			return ftask;
		}
	}

	/**
	 * Gives callers one stable handle while the real future changes from the peek task to the
	 * fetch task. A cancel recorded here is applied to any future attached later.
	 */
	public class FutureWrapper implements Future {

		Future future;
		boolean cancelled = false;

		public void setFuture(Future future) {
			// If cancel came before this future was attached, the future is cancelled as soon as
			// it arrives.
			if (isCancelled()) {
				future.cancel(true);
			}
			this.future = future;
		}

		public Future getFuture() {
			return future;
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			this.cancelled = true; // set local value to cancelled
			// With no inner future there is nothing to stop, so cancel reports success.
			return future != null ? future.cancel(mayInterruptIfRunning) : true;
		}

		@Override
		public Object get() throws InterruptedException, ExecutionException {
			// A cancelled wrapper, or one without a future, throws InterruptedException rather
			// than CancellationException.
			if (isCancelled() || future == null) {
				throw new InterruptedException();
			}
			return future.get();
		}

		@Override
		public Object get(long timeout, TimeUnit unit)
				throws InterruptedException, ExecutionException,
				TimeoutException {
			if (isCancelled() || future == null) {
				throw new InterruptedException();
			}
			return future.get(timeout, unit);
		}

		@Override
		public boolean isCancelled() {
			return cancelled ? true : future != null ? future.isCancelled()
					: false;
		}

		@Override
		public boolean isDone() {
			// Having no inner future counts as done, as with an expired request whose Fetcher
			// never ran.
			return future != null ? future.isDone() : true;
		}

	}

	/**
	 * A FutureTask that carries the priority read by PriorityComparator and the submission time
	 * set by PriorityTPE.
	 */
	public class PriorityFutureTask extends FutureTask {

		public PriorityFutureTask(Callable callable) {
			super(callable);
		}

		public PriorityFutureTask(Runnable runnable, Object result) {
			super(runnable, result);
		}

		int priority;
		long submittime;
	}
	
	/**
	 * Forwards to GsonFactory, which supplies the Gson used for gson return types.
	 */
	public static void addTypeAdapter(Type type, Object typeAdapter) {
		GsonFactory.addTypeAdapter(type, typeAdapter);
	}

	public static void clearTypeAdapters() {
		GsonFactory.clearTypeAdapters();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void clearCookies() {
	    // Empties the store of whichever CookieManager is current, including one installed by
	    // usePersistentCookieStore.
	    instance.cookieManager.getCookieStore().removeAll();
	}

	/**
	 * Runs twice per request. First it runs on the peek thread in STATE_PEEK. On a cache miss, or
	 * when the cache must be bypassed, the same object is queued on the priority pool in
	 * STATE_FETCH, so fields set in one stage are seen in the next.
	 */
	class Fetcher implements Runnable {
		int state = STATE_PEEK;
		DataRequest req;
		OnResponse onResponse;
		Object response;
		boolean success = false;
		boolean dontCache = false;
		Exception exception;

		FutureWrapper futureWrapper;
		Long cacheExpiryTimeMillis;
		long submittime;

		public Fetcher(DataRequest req) {
			this.req = req;
			// sendResponse uses the callback without a null check, so asynchronous requests need
			// one.
			this.onResponse = req.getCallback();
			setDontCache(req.getCacheExpireTime());
		}

		/**
		 * An expiry time of exactly 0 means the peek stage never answers from the cache and goes
		 * straight to the fetch pool. Any other value, negative included, allows a cache answer.
		 */
		public void setDontCache(long expireTimeMillis) {
			if (expireTimeMillis == 0) {
				dontCache = true;
			} else {
				dontCache = false;
			}
		}

		public void setFutureWrapper(FutureWrapper fw) {
			this.futureWrapper = fw;
		}

		private void sendResponse() {

			// check if this set has it

			if (expiredRequestSet.contains(req.getTag())) {

				return;
			}

			if (futureWrapper.isCancelled()) {

				LogHelper.d(TAG, "future was cancelled!!!");
				return;
			}
			// For UI delivery the Handler is read at call time, and when it's null the result is
			// dropped. Otherwise success, response and exception are read later on the handler
			// thread.
			if (onResponse.isRunONUI()) {

				if (onResponse.getHandler() == null) {
					LogHelper.d(TAG,
							"looks like running low on memory...ignoring the call back for url:"
									+ req.getUrl());

					return;
				}

				onResponse.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (success) {
							onResponse.success(response, req.getParams());
						} else {
							onResponse.failure(exception, req.getParams());
						}

					}
				});

			} else {

				// Without UI delivery, the callback runs on the thread that did the work, either
				// the peek thread or a pool thread.
				if (success) {
					onResponse.success(response, req.getParams());
				} else {
					onResponse.failure(exception, req.getParams());
				}
			}

		}

		@Override
		public void run() {

			// if we're 'paused' do nothing
			if(paused){
				// Paused requests end with neither success nor failure, so listeners never hear
				// back.
				return;
			}

			if (state == STATE_PEEK) {

				// setFuture(null) clears the peek future before the fetch future is attached.
				// submittime is recorded, but ordering uses only the priority.
				if (req.isForceRefresh() || dontCache) { // if forceRefresh is
															// true, then set
															// force refresh
															// state
					futureWrapper.setFuture(null);

					state = STATE_FETCH;
					submittime = new Date().getTime();
					LogHelper
							.d(TAG, "Submitting request to queue....");

					Future f = fetcherExecutor.submit(this, req.getPriority(),
							submittime);
					futureWrapper.setFuture(f);

				} else {
					
					// A valid cached element is answered directly from the peek thread with no
					// network access.
					try {
                        String url = req.getUrl();
						DataCacheElement elem = getFromCache(req);
						if (elem != null && !elem.isExpired()) {
							LogHelper.d(TAG, " state_peek, sending response for url :"+req.getUrl());
						
							response = elem.data;
							LogHelper.d(TAG, "response:" + response);
							success = true;
						    sendResponse();
						} else { // elem does not exist, so
									// need to fetch

							futureWrapper.setFuture(null);
							state = STATE_FETCH;
							submittime = new Date().getTime();
							LogHelper
									.d(TAG, "Submitting request to queue....");
							Future f = fetcherExecutor.submit(this,
									req.getPriority(), submittime);
							futureWrapper.setFuture(f);

						}
					} catch (Exception e) {
						exception = e;
					}
				}

			} else {
				try {
					// getData repeats the cache and expiry checks, so an expired tag arrives here
					// as an exception. sendResponse then drops it because the tag is in the set.
					Object result = getData(req);
					success = true;
					response = result;
				} catch (Exception e) {
					LogHelper.e(TAG,
							"Failure while fetching for url:" + req.getUrl(),
							e);
					exception = e;
				}
				LogHelper.d(TAG,
						" state_fetch, sending response for url:" + req.getUrl());
				sendResponse();
			}

		}

	}
	
	/**
	 * Returns the current manager, which usePersistentCookieStore may later replace.
	 */
	public static CookieManager getCookieManager() {
	    return instance.cookieManager;
	}

    public static void usePersistentCookieStore(Context context) {
        // Builds the store on the application context and installs the new manager as the process
        // default, so later fetches and other HttpURLConnection users use it.
        instance.cookieManager = new CookieManager(new PersistentCookieStore(context.getApplicationContext()), CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(instance.cookieManager);
    }
    
    /**
     * Deletes sibling files that share the prefix up to and including the first underscore but
     * don't end with the rest of the name. For bundle_v3.json the prefix is bundle_ and the suffix
     * v3.json, so bundle_v2.json is deleted while bundle_v3.json stays. A name without an
     * underscore deletes nothing, and delete results are ignored.
     */
    public static void deleteUnusedBundles(DataRequest req, Context context){
        File internalFile = context.getFileStreamPath(req.getFileName());
        if (internalFile != null) {
            File dir = internalFile.getParentFile();
            if (dir != null) {
                int ndx = req.getFileName().indexOf("_");
                if (ndx >= 0) {
                    final String start = req.getFileName().substring(0, ndx + 1);
                    final String finish = req.getFileName().substring(ndx + 1);
                    File[] files = dir.listFiles(new FilenameFilter() {
                        
                        public boolean accept(File dir, String filename) {
                            return filename.startsWith(start) && !filename.endsWith(finish);
                        }
                    });
                    if (files != null && files.length > 0) {
                        for (File fileToDelete : files) {
                            fileToDelete.delete();
                        }
                    }
                }
            }
        }
    }
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getCookie(String name){
        // Returns the value of the first stored cookie with exactly this name, or null. name must
        // be non-null because equals is called on it.
        for (HttpCookie cookie : instance.cookieManager.getCookieStore().getCookies())
            if(name.equals(cookie.getName()))
                return cookie.getValue();
            
        return null;
    }
}
