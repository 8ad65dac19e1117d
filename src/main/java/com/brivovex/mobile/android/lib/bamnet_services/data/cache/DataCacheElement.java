package com.brivovex.mobile.android.lib.bamnet_services.data.cache;

import java.util.Calendar;

/**
 * The Class DataCacheElement Holds all the data related to a call to the dataprovider.
 * 
 * 
 */
public class DataCacheElement
{

	/** holder for the data returned by the provider. */
	public final Object data;
	
	/** useful for debugging. */
	boolean expired = false;

	/** The time in milliseconds at which the data can be later cleared from the cache, -1 for never, or 0 for not cached. */
	long expiryTimeInMillis;

	long cachedTime;
	/**
	 * Instantiates a new data cache element. The default expiraton time is never. 
	 * 
	 * @param data
	 *            the data
	 */
	public DataCacheElement(Object data)
	{
		this.data = data;
		expiryTimeInMillis = DataCacher.CACHE_CLEAR_DATA_NEVER;
		cachedTime = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Instantiates a new data cache element.
	 * @param data The data to cache
	 * @param expiryTimeInSeconds time in seconds after which the data expires.
	 */
	public DataCacheElement(Object data, long expiryTimeInSeconds)
	{
		this.data = data;
		cachedTime = Calendar.getInstance().getTimeInMillis();
		// -1 and 0 are kept as is instead of being scaled, because isExpired treats exactly -1 as
		// "never expires" and the cache map treats 0 as "don't cache".
		if ((expiryTimeInSeconds) == -1 || expiryTimeInSeconds == 0)
		{
			expiryTimeInMillis = expiryTimeInSeconds;
		}
		else
		{
			// The expiry is an absolute time: the cached time plus the given seconds in
			// milliseconds. For example, data cached at 1,000,000 ms with 300 seconds expires
			// after 1,300,000 ms.
			expiryTimeInMillis = cachedTime + (1000 * expiryTimeInSeconds);
		}
		expired = false;
	}

	/**
	 * Gets the data.
	 * 
	 * @return the data
	 */
	public Object getData()
	{
		return data;
	}

	/**
	 * Checks if is expired.
	 * 
	 * @return true, if is expired
	 */
	public boolean isExpired()
	{
		// A manually set flag wins over the time check, so an element can be marked expired before
		// its time runs out.
		if (expired)
		{
			return true;
		}
		// Do not worry about the data that is set to clear never
		if ((expiryTimeInMillis) == -1)
		{
			return false;
		}
		// The comparison is strict, so data is still valid during the exact expiry millisecond.
		return Calendar.getInstance().getTimeInMillis() > expiryTimeInMillis;
	}

	/**
	 * sets the expired flag.
	 * 
	 * @param expired
	 *            the new expired
	 */
	public void setExpired(boolean expired)
	{
		this.expired = expired;
	}

	/**
	 * Gets the expiry time.
	 * 
	 * @return the expiry time
	 */
	public long getExpiryTime()
	{
		return expiryTimeInMillis;
	}

	/**
	 * Useful for debugging
	 */
	public String toString()
	{
		return " expired=" + expired;
	}
}
