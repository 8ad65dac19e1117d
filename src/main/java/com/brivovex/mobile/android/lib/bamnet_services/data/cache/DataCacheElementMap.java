package com.brivovex.mobile.android.lib.bamnet_services.data.cache;

import com.brivovex.mobile.android.lib.bamnet_services.data.AtBatException;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Class DataCacheElementMap.
 */
public class DataCacheElementMap extends LinkedHashMap<String, DataCacheElement>
{
    private static final long serialVersionUID = 7883199464569577561L;

    private static final float hashTableLoadFactor = 0.75f;

    private static final String TAG = "DataCacheElementMap";

    private int maxSixe = 0;

    /**
     * Instantiates a new data cache element map.
     * 
     * @param maxCapacity
     *            the max capacity
     */
    public DataCacheElementMap(int maxCapacity)
    {
        // The access-order flag is true, so get() moves an entry to the end. The eldest entry is
        // then the least recently used one, and removeEldestEntry evicts it.
        super(maxCapacity, hashTableLoadFactor, true);
        maxSixe = maxCapacity;
    }

    /**
     * Adds the to cache.
     * 
     * @param key
     *            the key
     * @param cacheElement
     *            the cache element
     * @param maxSizeArg
     *            the max size of the map
     * @return true, if successfully added
     */
    public boolean addDataCacheElement(String key, DataCacheElement cacheElement, int maxSizeArg)
    {
        // The limit from the latest call replaces the one given to the constructor, and it applies
        // to the whole map.
        maxSixe = maxSizeArg;
        // An expiry time of 0 means "don't cache". The element is not stored and false is
        // returned.
        if (cacheElement.getExpiryTime() == 0)
        {
            return false;
        }
        else
        {
            synchronized (this)
            {
                int diff = 0;
                // Trimming happens only when the map is already larger than the new limit, for
                // example after the limit was lowered. A size of 10 with a new limit of 6 gives
                // diff 4.
                if (size() > maxSixe)
                {
                    diff = size() - maxSixe;
                    removeMaxedElement(diff);
                }
                // The put itself can evict the eldest entry through removeEldestEntry once the
                // size goes over the limit.
                put(key, cacheElement);
                return true;
            }
        }
    }
    
    /**
     * Gets the data.
     *
     * @param key the key
     * @param ignoreExpired when set to false throws exception when data has expired.
     * @return Object
     * @throws AtBatException the At bat exception
     */
    public DataCacheElement getData(String key, boolean ignoreExpired) throws AtBatException{

        DataCacheElement data = null;
        if (!containsKey(key))
        {
            data = null;
        }
        else
        {
            synchronized (this)
            {
                // The lock is needed even for a read, because with access order a get moves the
                // entry and so changes the map's structure.
                data = get(key);
            }
        }
        if (data == null)
        {
            throw new AtBatException(AtBatException.ERROR_CODE.CACHE_DATA_UNAVAILABLE_IN_CACHE,
                    "data not available in cache");
        }
        // A missing entry and an expired entry fail with different error codes. Expired data is
        // returned only when ignoreExpired is true.
        if (data.isExpired() && (ignoreExpired == false))
        {
            throw new AtBatException(AtBatException.ERROR_CODE.CACHE_DATA_EXPIRED,
                    "data in cache expired, to use the expired data, set the ignore expired flag");
        }
        return data;
    }
    /**
     * Removes the element which had been enabled to max the size of the map
     */
    private synchronized void removeMaxedElement(int diff)
    {
        try
        {
            // adding placeholder entries evicts the eldest entries, then the placeholders are removed
            for (int i = 0; i < diff; ++i)
            {
                // Each placeholder put calls removeEldestEntry, which evicts the eldest real entry
                // while the size is over the limit. The placeholders "key0" up to "key(diff-1)"
                // are then removed in the second loop.
                put("key" + i, null);
            }
            for (int i = 0; i < diff; ++i)
            {
                remove("key" + i);
            }
        }
        catch (java.lang.NullPointerException npe)
        {
            //just end the exception , since we are trying to add empty nodes.
        }
        catch (Exception e)
        {
            //eat it if there is something we couldnt resolve it. We wld have tried our
            // best
        }
    }

    /**
     * Removes the eldest entry.
     * 
     * @param arg0
     *            the eldest entry
     * @return true, if removes the eldest entry
     */
    protected boolean removeEldestEntry(Map.Entry<String, DataCacheElement> arg0)
    {
        // LinkedHashMap calls this after every insertion, so each put evicts at most one entry.
        return size() > maxSixe;
    }

    /**
     * Removes expired entries. The access to map is synchronized
     */
    public void removeExpired()
    {
        if (size() == 0)
        {
            return;
        }
        synchronized (this)
        {
            // Only the iterator's own remove is used while walking the entries. The lock on this
            // map is the same one used by addDataCacheElement and getData.
            Iterator<Map.Entry<String,DataCacheElement>> it = this.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry <String,DataCacheElement>element = it.next();
                DataCacheElement cacheElement = element.getValue();
                if (cacheElement.isExpired())
                {
                    LogHelper.d(TAG, "going to remove element with key:" + element.getKey());
                    try
                    {
                        it.remove();
                    }
                    catch (Exception e)
                    {
                        LogHelper.e(TAG, "Error while removing from cache:", e);
                    }
                }
            }
        }
    }

}
