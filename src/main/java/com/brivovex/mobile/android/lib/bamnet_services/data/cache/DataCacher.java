package com.brivovex.mobile.android.lib.bamnet_services.data.cache;

import com.brivovex.mobile.android.lib.bamnet_services.data.AtBatException;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequest;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The Class DataCacher should be used to cache and fetch data. The class is
 * responsible for creating a thread that runs infinitely to remove the the
 * expired data.
 * 
 * 
 */
public class DataCacher
{

    public static final String TAG = "DataCacher";
    static Future<?>  reaperFuture = null;
    //Map that will hold our entire universe
    static Map<String, DataCacheElementMap> cache = new HashMap<String, DataCacheElementMap>();

    /**
     * These constants are in milliseconds: one minute is 60000, five minutes is 300000 and ten
     * minutes is 600000. -1 means never clear and 0 means don't cache.
     */
    public static final Long CACHE_CLEAR_DATA_ONE_MINUTE = 60000l;
    public static final Long CACHE_CLEAR_DATA_FIVE_MINUTE = CACHE_CLEAR_DATA_ONE_MINUTE * 5;
    public static final Long CACHE_CLEAR_DATA_TEN_MINUTE = CACHE_CLEAR_DATA_ONE_MINUTE * 10;
    public static final Long CACHE_CLEAR_DATA_NEVER = -1l;
    public static final Long CACHE_DONT_CACHE = 0l;
    /**
     * With a fixed delay, the first run starts 150 s after the instance is created. Each later run
     * starts 150 s after the previous one finishes.
     */
    static int reaperRepeatTimeSeconds = 150;

    // Our faithful lonely thread which executes every reaperRepeatTimeSeconds seconds and cleans up
    // the cache.
    static ScheduledExecutorService cacheClearReaperExecutor = Executors.newScheduledThreadPool((1));

    //singleton instance for the class
    static DataCacher instance = null;

    /**
     * While this is true, each scheduled run returns at once, but the schedule itself keeps going.
     */
    private boolean pauseReaperThread = false;

    /**
     * The Reaper thread. The central and the only thread that the whole system
     * will have.
     */
    Runnable reaperThread = new Runnable()
    {

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run()
        {

            if (pauseReaperThread)
            {
                LogHelper.d(TAG, "reaper thread is paused");
                return;
            }
            else
            {
                LogHelper.d(TAG, "Scheduled reaper thread running");
                if ((cache != null) && (cache.size() != 0))
                {
                    // This locks the top-level map, the same lock cache() holds when it adds a new
                    // provider map. Each provider map also takes its own lock inside
                    // removeExpired.
                    synchronized (cache)
                    {
                        try
                        {
                            LogHelper.d(TAG, "Size of cache before removal is:::" + cache.size() + " :obj:" + cache.toString());
                            // if there was concurrent access on the map, we dont need to worry since we will get it at the next run.
                            Set<Map.Entry<String, DataCacheElementMap>> entrySet = cache.entrySet();
                            for (Map.Entry<String, DataCacheElementMap> e : entrySet)
                            {
                                LogHelper.d(TAG, "Reaper thread:Element with key:"+e.getKey());
                                e.getValue().removeExpired();
                            }

                        }
                        catch (Exception e)
                        {
                            LogHelper.e(TAG, "Exception while Scheduled reaper thread:", e);
                        }
                    }
                }
            }
        }
    };

    /**
     * Instantiates a new DataCacher class and schedules the reaper thread.
     */
    private DataCacher()
    {
        LogHelper.d(TAG, "Creating data cacher...................");
        // reaperFuture is static and outlives a dropped instance. Cancelling it first keeps only
        // one reaper scheduled on the single-thread executor.
        if (reaperFuture != null)
        {
            reaperFuture.cancel(true);
        }
        reaperFuture = cacheClearReaperExecutor.scheduleWithFixedDelay(reaperThread,
                reaperRepeatTimeSeconds, reaperRepeatTimeSeconds, TimeUnit.SECONDS);

    }

    /**
     * The static method to get the singleton object of this class There can be
     * only one cache!
     * 
     * @return the instance
     */
    synchronized public static DataCacher getInstance()
    {
        // The instance is created lazily under the class lock, so concurrent first calls get the
        // same object.
        if (instance == null)
        {
            LogHelper.d(TAG, "going to create a new object...................");
            instance = new DataCacher();
        }
        return instance;
    }

    /**
     * Cache the data to the URL. This method is called by the DataManager
     * layer. Hence even if there is an bad input, it might happen only when
     * there is a bug in the data managers
     * 
     * @param data
     *            the data
     * @param request
     *            the params
     */
    public void cache(Object data, DataRequest request)
    {
        LogHelper.d(TAG, "Going to cache for key:"+getCacheKey(request));
        //Grab the name of the provider
        String dataProviderName = request.getName();
        //grab url
        String url = request.getUrl();
        boolean clearFlag = false;
        synchronized (cache)
        {
            // grab the object the for this data provider name
            DataCacheElementMap cacheElementMap = cache.get(dataProviderName);
            // if there is nothing already cached, let's create a new
            if (cacheElementMap == null)
            {
                // A new provider map is filled with its first element before it is published into the
                // shared map.
                clearFlag = true;
                cacheElementMap = new DataCacheElementMap(request.getCacheMaxElements());
            }
            DataCacheElement element = new DataCacheElement(data, request.getCacheExpireTime());
            // The request's max element count is applied to the whole provider map on every call. The
            // false result for "don't cache" is ignored here.
            cacheElementMap.addDataCacheElement(getCacheKey(request), element,
                    request.getCacheMaxElements());
            if (clearFlag)
            {
                //in case there is a thread that is currently running thru the map..
                // this should happen only once..
                cache.put(dataProviderName, cacheElementMap);
            }
        }
    }

    /**
     * Gets the from cache.
     * 
     * @param request
     *            the request holding the data provider name, the cache key and the ignore expired flag
     * @return the from cache, or null when unavailable
     */
    public DataCacheElement getFromCache(DataRequest request)
    {
        LogHelper.d(TAG, "Going to get data for key:"+getCacheKey(request));
        DataCacheElement data = null;
        String dataProviderName = request.getName();
        DataCacheElementMap cacheElementMap;
        synchronized (cache)
        {
            cacheElementMap = cache.get(dataProviderName);
        }
        if (cacheElementMap == null)
        {
            return null;
        }
        else
        {
            try
            {
                // A missing or expired entry raises AtBatException in getData, and that is turned
                // into a null return below.
                data = cacheElementMap.getData(getCacheKey(request), request.isIgnoreExpired());
            }
            catch (AtBatException e)
            {
                // throw away the exception. We can do a graceful fall to a
                // null.
                // Responders should check for null.
            }
        }
        return data;
    }

    /**
     * Gets the cache key from the request object
     * @param request The Dataqequest
     * @return Cachekey when present, the url is returned
     */
    private String getCacheKey(DataRequest request){
        String cacheKey = request.getCacheKey();
        // A null or empty cache key falls back to the URL. Keys live in separate maps per provider
        // name, so the same key under two providers stays separate.
        return ((cacheKey == null) || "".equals(cacheKey) ? request.getUrl():cacheKey);
    }
    /**
     * Instructs the data cacher to stop removing the expired data. This can be
     * used during for in case you are using the data, but it has expired by
     * then.
     * 
     * @param flag
     *            the new pause reaper thread
     */
    public void pauseReaperThread(boolean flag)
    {
        // This only makes scheduled runs skip their work; the reaper stays scheduled.
        pauseReaperThread = flag;
    }

    /**
     * Clear the entire cache, cancels the reaper thread and drops the singleton instance.
     * 
     */
    public void clearCache()
    {
        LogHelper.d(TAG, "Clearing cache and reaper thread");
        // After this, the next getInstance() creates a new instance and schedules a new reaper.
        // The executor itself is kept and reused.
        synchronized (DataCacher.class)
        {
            synchronized (cache)
            {
                cache.clear();
            }
            if (reaperFuture != null)
                reaperFuture.cancel(true);
            reaperFuture = null;
            instance = null;
        }
    }
    
    /**
     * Prints the cache - for debugging purposes.
     */
    public synchronized void printCache()
    {
        LogHelper.d(TAG, "-------------------------------------------");
        LogHelper.d(TAG, "-----------CACHE START------------------");
        LogHelper.d(TAG, "-------------------------------------------");
        Set<String> keyset = cache.keySet();
        // Walking the key sets does not count as access, so printing leaves the LRU order
        // unchanged.
        for (String key:keyset)
        {
            LogHelper.d(TAG, "+++"+key);
            LogHelper.d(TAG, "   {");
            Set<String> keySet = cache.get(key).keySet();
            for (String key1:keySet)
            {
                LogHelper.d(TAG, "       "+key1);
            }
            LogHelper.d(TAG, "   }");
        }
        LogHelper.d(TAG, "-------------------------------------------");
        LogHelper.d(TAG, "-----------CACHE END------------------");
        LogHelper.d(TAG, "-------------------------------------------");
    }
}
