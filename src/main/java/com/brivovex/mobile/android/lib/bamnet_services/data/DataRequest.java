package com.brivovex.mobile.android.lib.bamnet_services.data;

import android.content.Context;

import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DataRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType PLAIN = MediaType.parse("text/plain; charset=utf-8");
    public static final String CONN_REQUEST_PROP_USER_AGENT_AT_BAT	=	"At Bat";
    public static final String CONN_REQUEST_PROP_CONTENT_TYPE		=	"Content-Type";
    public static final String CONN_REQUEST_PROP_REFERER			=	"referer";
    public static final String CONN_REQUEST_PROP_USER_AGENT			=	"User-Agent";
    public static final String CONN_REQUEST_PROP_SOAP_ACTION		= 	"SOAPAction";
    public static final String CONN_REQUEST_PROP_REFERER_MLB		=	"mlb.com";

	public static final String PERSIST_TYPE_EXTERNAL = "external";
	public static final String PERSIST_TYPE_INTERNAL = "internal";
	public static final String PERSIST_TYPE_NONE = "none";
	
	private static final String TAG = "DataRequest";
	
	// variable which will identify which request is executed or being executed
	// this will help to identify which all request are active or in queue.
	private String name;
    //This is required URL which will connect to service
    private String url;
    //Optional HTTP Method
    private String method;

    // Required - the return type, e.g. gson
    private String type;
    /**
     * Static, so one setting switches the fetcher for every DataRequest in the process.
     */
    private static boolean useOkhttp = false;
	//This is optional parameter only required for Gson
    
    public static final String QUERY_STRING_APPENDED = "queryStringAppended";
    
    private Class returnClass;
    //Adding content of your Post
    private String content;
    private HashMap<String, String> contentParams;
    private HashMap<String, String> urlParams;
    //Filters if any need to be applied
    private ArrayList<String> filters; //optional params
	private String persist = PERSIST_TYPE_NONE;

    //cookies those need to be populated if any
    private ArrayList<String> cookieNames;//optional

    private int priority;

    //Optional Connect timeout
    private int connectTimeout;
    private int connectRetries;
    //Optional Read timeout
    private int readTimeout;
    //Optional if results of this request to be cached
    private int cacheMaxElements;
    // optional param. set this param to request reading from the HTTP cache
    private long cacheExpireTime;
    //Optional  but needed when we need to do local fetch
    //to fetch the data.
    private String fileName;
    //Optional but needed when we need to do local fetch
    //to fetch the data.
    private String rawName;
    // key under which the context is stored in params
    public static final String KEY_PARAM_CONTEXT = "context";
    private HashMap<String, Object> params;
    //Use this boolean if you want to forceRefresh from
    //source and not from CACHE
    private boolean forceRefresh = false;
    
    private OnResponse callback;
    private String cacheKey = null;
    private boolean fetchNow = false;
	private boolean ignoreExpired = false;
    
    /**
	* optional parameter for any request header property.
	* in case request have to be provided more info in header
	*/
	private Map<String, String> connRequestPropertyParamsMap;
	private String tag;

    public static void setUseOkhttp(boolean useOkhttp) {
        DataRequest.useOkhttp = useOkhttp;
    }

    public DataRequest setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

	public DataRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

	/**
	 * Replaces every "$[key]" in baseUrl with the map's value for that key, and a null value
	 * becomes an empty string. For example, "a/$[id]/b" with {id: "42"} gives "a/42/b". Keys and
	 * values must be Strings or the casts throw. A null baseUrl comes back as null, and a null map
	 * returns baseUrl unchanged.
	 */
	public String parseUrl(String baseUrl, Map parsedVariablesMap) {
		
		String url = baseUrl;
		
		if(baseUrl !=null && parsedVariablesMap!=null)
		{
			String toReplace;
			Iterator it = parsedVariablesMap.keySet().iterator();
			while (it.hasNext())
			{
				String key = (String)it.next();
				toReplace = "";
				if(parsedVariablesMap.get(key)!=null)
				{
					toReplace= (String)parsedVariablesMap.get(key);
				}
				String fieldName = PARAM_START+key+PARAM_END;
				url = url.replace(fieldName,toReplace);				
			}
			
			// Any "$[" left after substitution means a placeholder had no entry in the map. It is
			// only logged and stays in the returned string.
			if(url != null && url.contains(PARAM_START))
			{
				LogHelper.d(TAG,"X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*");
				LogHelper.d(TAG,"*********************************");
				LogHelper.d(TAG,"ARE YOU MISSING ANY VARIABLE TO SUBSTITUTE??:"+baseUrl);
				LogHelper.d(TAG,"*********************************");
				LogHelper.d(TAG,"X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*");
			}
		}
		else
		{
			if(baseUrl!=null && baseUrl.contains(PARAM_START))
			{
				LogHelper.d(TAG,"X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*");
				LogHelper.d(TAG,"*********************************");
				LogHelper.d(TAG,"ARE YOU MISSING ANY VARIABLE TO SUBSTITUTE url??:"+baseUrl);
				LogHelper.d(TAG,"*********************************");
				LogHelper.d(TAG,"X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*X*");
			}
			
		}
		
		return url;
	}

    public DataRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public DataRequest setReturnType(String type) {
        this.type = type;
        return this;
    }

    public String getReturnType() {
        return type;
    }

    public Class getReturnClass()
    {
    	return returnClass;
    }
    
    /**
     * Also forces the return type to "gson", so a request with a return class passes
     * checkMandatoryParams.
     */
    public DataRequest setReturnClass(Class returnClass) {
        this.returnClass = returnClass;
        this.type = "gson";
        return this;
    }

	public DataRequest setPostContent(String content) {
        this.content = content;
        return this;
    }

    public String getPostContent() {
        // Never returns null, so callers can send an empty body without checking.
        return content == null ? "" : content;
    }

    public ArrayList<String> getFilters() {
        return filters;
    }

    public DataRequest addFilter(String filter) {
        if (this.filters == null) {
            this.filters = new ArrayList<>();
        }
        this.filters.add(filter);
        return this;
    }

    /**
     * When no list exists yet, the caller's list is kept by reference, so later addFilter calls
     * also change it. A null argument throws once a list already exists.
     */
    public DataRequest addFilters(ArrayList<String> filters) {
        if (this.filters == null) {
            this.filters = filters;
        } else {
            this.filters.addAll(filters);
        }
        return this;
    }

    public ArrayList<String> getCookieNames() {
        return cookieNames;
    }

    /**
     * cookies those need to be populated if any
     */
    public DataRequest setCookieNeeded(String ck)
    {
        if(cookieNames==null)
        {
            cookieNames=new ArrayList<>();
        }
        cookieNames.add(ck);
        return this;
    }

    /**
     * Same sharing rule as addFilters: the first list passed in becomes the stored list itself.
     */
    public DataRequest setCookiesNeeded(ArrayList<String> cks)
    {
        if(cookieNames==null)
        {
            cookieNames=cks;
        }
        else{
            cookieNames.addAll(cks);
        }
        return this;
    }

    public DataRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    //Optional Connect timeout
    public DataRequest setConnectTimeout(int connTimeout)
    {
        this.connectTimeout=connTimeout;
        return this;
    }
    public int getConnectTimeout()
    {
        return this.connectTimeout;
    }

    public DataRequest setConnectRetries(int conR)
    {
        this.connectRetries=conR;
        return this;
    }
    public int getConnectRetries()
    {
        return this.connectRetries;
    }

    public DataRequest setReadTimeout(int r)
    {
        this.readTimeout=r;
        return this;
    }
    public int getReadTimeout()
    {
        return this.readTimeout;
    }

    public DataRequest setCacheMaxElements(int mE)
    {
        this.cacheMaxElements=mE;
        return this;
    }
    public int getCacheMaxElements()
    {
        return this.cacheMaxElements;
    }

    public DataRequest setCacheExpireTime(long cET)
    {
        this.cacheExpireTime=cET;
        return this;
    }
    public long getCacheExpireTime()
    {
        return this.cacheExpireTime;
    }

	/**
	 * Any non-zero expire time counts, including negative values. dontCache() resets it to 0.
	 */
	public boolean isCachingRequested() {
		return this.cacheExpireTime != 0;
	}

	//optional content parameter, if url needs to be
    //built from different params
    public DataRequest withUrlParam(String key, String param)
    {
    	if(this.urlParams == null)
    		this.urlParams = new HashMap<>();
    
    	this.urlParams.put(key, param);

        return this;
    }
    public Map getUrlParams()
    {
    	return this.urlParams;
    }

    //optional parameter, if variable needs to be
    // parsed in posted content
    public DataRequest withContentParams(String key, String param)
    {
    	if(this.contentParams == null)
    		this.contentParams = new HashMap<>();
    
    	this.contentParams.put(key, param);

        return this;
    }

    /**
     * Copies the incoming map, then merges it into any existing params. On duplicate keys the new
     * value replaces the old one.
     */
    public DataRequest setContentParams(Map<String,String> newParams)
    {
    	HashMap<String, String> newContentParams = new HashMap<>();
    	newContentParams.putAll(newParams);
    	
    	if(this.contentParams!=null)
    	{
    		this.contentParams.putAll(newContentParams);
    	}
    	else
    	{
    		this.contentParams=newContentParams;
    	}
        return this;
    }
    
    public Map getContentParams()
    {
    	return this.contentParams;
    }
    
	//optional content parameter, if object needs to be
    //built from different params
    public DataRequest withParams(String key, Object param)
    {
    	if(this.params == null)
    		this.params = new HashMap<>();
    
    	this.params.put(key, param);
        return this;
    }

    public Map getParams()
    {
    	return this.params;
    }

    // Optional: set this param if you want results to be fetched from
    // actual source not from Cache.
    public DataRequest forceRefresh()
    {
    	this.forceRefresh = true;
    	return this;
    }

	/**
	 * optional parameter. always fetch from URL
	 */
	public DataRequest dontCache() {
		this.cacheExpireTime = 0;
		return this;
	}


	public boolean isForceRefresh()
    {
    	return this.forceRefresh;
    }

    /**
         * Use this method to store result in Local source if required
         *
         * @return Data Request Builder
         */
	public DataRequest setPersist(String persistType) {
	        this.persist = persistType;
	        return this;
	    }

	    /**
	     * The Context is stored in params under KEY_PARAM_CONTEXT, so the persisting code can find
	     * it.
	     */
	    public DataRequest setPersistInternal(Context context) {
	        this.persist = PERSIST_TYPE_INTERNAL;
	        this.withParams(KEY_PARAM_CONTEXT, context);
	        return this;
	    }

	    public DataRequest setPersistExternal(Context context, String downloadFolder) {
	        this.persist = PERSIST_TYPE_EXTERNAL;
	        this.withParams(KEY_PARAM_CONTEXT, context);
	        return this;
	    }

	    public String getPersist() {
	        return this.persist;
	    }
    
    //Skip this if you don't need this for persisting locally
    //This would be required for making fetchLocal() service calls
    public DataRequest setFileName(String fName)
    {
    	this.fileName = fName;
        return this;
    }

	@Deprecated
	public String getFileName() {
		return this.fileName == null ? "" : this.fileName;
	}

    public DataRequest setRawName(String rawName)
    {
    	this.rawName = rawName;
        return this;
    }
    public String getRawName()
    {
    	return (this.rawName==null)?"":this.rawName;
    }

    public DataRequest setCallback(OnResponse callback)
    {
    	this.callback = callback;
        return this;
    }

    public OnResponse getCallback()
    {
    	return this.callback;
    }
    
    //use this to make custom cache key
    public String getCacheKey()
    {
    	return this.cacheKey;
    }

    public DataRequest setCacheKey(String cacheKey)
    {
    	this.cacheKey = cacheKey;
    	return this;
    }
    
	
	/**
	 * Overwrites url and content with their substituted forms, so a second call parses text that
	 * already has no placeholders. The static useOkhttp flag picks the fetcher.
	 */
	public Object fetchSync() throws Exception {
		// build the url
		this.url = parseUrl(this.url, this.urlParams);

		// build posted data
		this.content = parseUrl(this.content, this.contentParams);
		this.fetchNow = true;
		checkMandatoryParams();

        if(useOkhttp) {
            return DataFetcherOkHttp.fetchDataSync(this);
        }
        else{
            LogHelper.d(TAG,"fetch Sync for Url :"+this.getUrl());
            return DataFetcherX.fetchDataSync(this);
        }
	}

	/**
	 * Errors from the mandatory check go to the callback and return null instead of a Future, so a
	 * callback must be set before calling. The OkHttp path wraps the call in a LegacyFuture so
	 * callers still get a Future.
	 */
	public Future fetchAsync() {
		// build the url
		this.url = parseUrl(this.url, this.urlParams);

		// build posted data
		this.content = parseUrl(this.content, this.contentParams);
		this.fetchNow = false;
		try {
			checkMandatoryParams();
		} catch (AtBatException e) {
			this.getCallback().failure(e, this.getContentParams());
			return null;
		}

        if(useOkhttp) {
            LegacyFuture future = new LegacyFuture();
            future.setCall(DataFetcherOkHttp.fetchDataAsync(this, new LegacyBamnetCallback(this, future, this.getCallback())));
            return future;
        }
        else{
            LogHelper.d(TAG,"fetch ASync for Url :"+this.getUrl());
            return DataFetcherX.fetchDataAsync(this);
        }
	}



    /**
	 * Method to check if all the mandate parameters are provided while building DataRequest 
	 * @return true if all mandatory parameters are present
	 */
	public boolean checkMandatoryParams() throws AtBatException{

		if(this.getReturnType() ==  null || "".equals(this.getReturnType()))
		{
			AtBatException atBatException = new AtBatException(AtBatException.ERROR_CODE.DATA_REQUEST_RETURN_TYPE_MISSING,"type is missing from the request with URL:"+this.getUrl()+"and Name:"+this.getName()+ ". Please provide a type");
			throw atBatException;
		}

		return true;
	}

    /**
     * checks whether the data of this request is available locally
     *
     * @throws AtBatException
     */

    public boolean checkIsLocal(Context context) throws Exception {
        this.url = parseUrl(this.url, this.urlParams);

        // local fetching needs a file name
        if (this.fileName == null) {
            AtBatException atBatException = new AtBatException(AtBatException.ERROR_CODE.INVALID_DATASOURCE_CONFIG, "Missing parameters for local fetching, invalid source");

            throw atBatException;
        }

        checkMandatoryParams();
        return DataFetcherX.checkIsLocal(this, context);

    }

	public void deleteUnusedBundles(Context context) throws Exception
	{
		DataFetcherX.deleteUnusedBundles(this, context);
	}

    /**
     * gives cached local memory object
     *
     * @return object if found in cache other wise null
     * @throws AtBatException ;
     */

    public Object fetchLocal(Context context, boolean forceFetch) throws Exception {
        this.url = parseUrl(this.url, this.urlParams);
        this.content = parseUrl(this.content, this.contentParams);

        // local fetching needs file and raw names
        if (this.fileName == null || this.rawName == null) {
            LogHelper.e(TAG, "Missing required parameters for this data source to use this method");
            throw new AtBatException(AtBatException.ERROR_CODE.INVALID_DATASOURCE_CONFIG,
                    "Missing parameters for local fetching, invalid source");
        } else {
            checkMandatoryParams();
            LogHelper.d(TAG,"fetch Local for Url :"+this.getUrl()+" with checkCache:"+forceFetch);
            if(useOkhttp) {
                return DataFetcherOkHttp.fetchDataLocal(this, context, forceFetch);
            }
            else{
                return DataFetcherX.fetchDataLocal(this, context, forceFetch);
            }
        }
    }

	public Object fetchLocal(Context context) throws Exception
	{
		return fetchLocal(context, false);
	}

    public Object fetchRaw(Context context) throws Exception {
        this.url = parseUrl(this.url, this.urlParams);
        this.content = parseUrl(this.content, this.contentParams);
        // local fetching needs file and raw names
        if (this.fileName == null || this.rawName == null) {
            LogHelper.e(TAG, "Missing required parameters for this data source to use this method");
            throw new AtBatException(AtBatException.ERROR_CODE.INVALID_DATASOURCE_CONFIG,
                    "Missing parameters for local fetching, invalid source");
        } else {
            checkMandatoryParams();
            LogHelper.d(TAG,"fetchRaw for Url :"+this.getUrl());
            return DataFetcherX.loadFromRAW(this, context);
        }
    }

    /**
     * Does no mandatory-parameter check before asking the fetcher.
     */
    public Object peek () throws Exception {
        this.url = parseUrl(this.url, this.urlParams);
        this.content = parseUrl(this.content, this.contentParams);

        LogHelper.d(TAG,"peek for Url :"+this.getUrl());
        Object peekValue = DataFetcherX.peek(this);
        if(peekValue != null)
            LogHelper.d(TAG,"Peek value is:"+peekValue.toString());
        else
            LogHelper.d(TAG,"Peek value is NULL");
        return peekValue;
    }



	public boolean isIgnoreExpired() {
		return ignoreExpired;
	}

	public void setIgnoreExpired(boolean ignoreExpired) {
		this.ignoreExpired = ignoreExpired;
	}
	 public Map<String, String> getConnRequestPropertyParamsMap() {
			return connRequestPropertyParamsMap;
		}
	/**
	 * optional parameter for any request header property.
	 * in case request have to be provided more info in header
	 * @param connRequestPropertyParamsMap
	 */
	public DataRequest setConnRequestPropertyParamsMap(
			Map<String, String> connRequestPropertyParamsMap) {
		this.connRequestPropertyParamsMap = connRequestPropertyParamsMap;
		return this;
	}
	/*optional parameter for any request header property.
	 * in case request have to be provided more info in header
	 * @param name
	 * @param property
	 */
	public DataRequest addConnRequestPropertyParam(String name, String property) {
		if (connRequestPropertyParamsMap == null) {
			this.connRequestPropertyParamsMap = new HashMap<>();
		}
		this.connRequestPropertyParamsMap.put(name, property);
		return this;
	}

	public String getTag() {
		return tag;
	}

	public DataRequest setTag(String tag) {
		this.tag = tag;
		return this;
	}

    /**
     * Unlike fetchAsync(), this always uses OkHttp, ignoring useOkhttp. A missing type throws here
     * instead of reaching the callback.
     */
    public void fetchAsync (Callback callback) throws Exception {
        this.url = parseUrl(this.url, this.urlParams);
        this.content = parseUrl(this.content, this.contentParams);
        this.fetchNow = true;
        checkMandatoryParams();
        LogHelper.d(TAG,"fetch async for Url :"+this.getUrl());
        DataFetcherOkHttp.fetchDataAsync(this, callback);
    }

    public static final String PARAM_START	= 	"$[";
	public static final String PARAM_END	=	"]";

    /**
     * Headers are added, not set, so they join any header the builder already holds under the same
     * name.
     */
    private void addHeaders(Request.Builder request) {
        Map<String, String> connRequestPropertyParamsMap = this.getConnRequestPropertyParamsMap();
        if (connRequestPropertyParamsMap != null && !connRequestPropertyParamsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : connRequestPropertyParamsMap.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    private RequestBody getRequestBody() {
        String postContent = this.getPostContent();
        if (postContent == null) {
            postContent = "";
        }
        MediaType mediaType = null;
        Map<String, String> connRequestPropertyParamsMap = this.getConnRequestPropertyParamsMap();
        // The key lookup is case-sensitive: only the exact key "content-type" with the exact value
        // "application/json" selects JSON. Anything else sends a body with a null media type.
        if (connRequestPropertyParamsMap != null && "application/json".equals(connRequestPropertyParamsMap.get("content-type"))) {
            mediaType = JSON;
        }
        return RequestBody.create(mediaType, postContent);
    }

    // build okhttp request
    public Request.Builder toOkHttpRequestBuilder() {
        String url = this.getUrl();
        LogHelper.d(TAG, "url is :" + url);
        Request.Builder request = new Request.Builder().url(url);
        // Cache control is set before the headers are added.
        request.cacheControl(getCacheControl());
        addHeaders(request);
        final String method = getMethod();
        if (METHOD_GET.equalsIgnoreCase(method)) {
            request.get();
        } else if (METHOD_POST.equalsIgnoreCase(method)) {
            request.post(getRequestBody());
        } else if (METHOD_PUT.equalsIgnoreCase(method)) {
            request.put(getRequestBody());
        } else if (METHOD_DELETE.equalsIgnoreCase(method)) {
            request.delete();
        }
        return request;
    }

    /**
     * forceRefresh wins over caching. Caching means cache-only with no age limit, so OkHttp
     * answers from the cache however old the entry is, and with a 504 when nothing is cached. With
     * neither set, the directives are empty.
     */
    private CacheControl getCacheControl() {
        CacheControl.Builder builder = new CacheControl.Builder();
        if (isForceRefresh()) {
            builder.noCache();
        } else if (isCachingRequested()) {
            builder.onlyIfCached().maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS);
        }
        return builder.build();
    }

    public Request toOkHttpRequest() {
        Request.Builder builder = toOkHttpRequestBuilder();
        Request request2;
        // The builder is always a Request.Builder, so the request is always built through the
        // OkHttp2Instrumentation wrapper.
        if (builder instanceof Request.Builder)
            request2 = OkHttp2Instrumentation.build((Request.Builder)builder);
        else
            request2 = builder.build();
        return request2;
    }

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Only the internal and external persist types save. "none" or any other string does not.
     */
    public boolean shouldSaveToCache() {
        return PERSIST_TYPE_EXTERNAL.equals(persist) || PERSIST_TYPE_INTERNAL.equals(persist);
    }

    /**
     * Reads only through DataFetcherOkHttp, whatever useOkhttp is set to.
     */
    public Object fetchCache() throws Exception {
        this.url = parseUrl(this.url, this.urlParams);
        this.content = parseUrl(this.content, this.contentParams);
        checkMandatoryParams();

        return DataFetcherOkHttp.fetchCache(this);
    }
}
