package com.brivovex.mobile.android.lib.bamnet_services.data.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * A factory for creating Gson objects. This factory helps in creation of gson
 * objects using the GSONBuilder. You can then add you particular type adapters
 * for any additional serialization needs that you may have.
 */
public class GsonFactory
{

    /** The singleton. */
    private static Gson singleton = null;

    /** The builder. */
    private static GsonBuilder builder = new GsonBuilder();

    /**
     * Gets the single instance of GsonFactory.
     * 
     * @return single instance of GsonFactory
     */
    synchronized public static Gson getInstance()
    {

        if (singleton == null)
            singleton = builder.serializeNulls().create();
        return singleton;
    }

    /**
     * Adds the TypeAdapter objects to the factory.
     * 
     * @param type
     *            the type
     * @param typeAdapter
     *            the type adapter
     */
    synchronized public static void addTypeAdapter(Type type, Object typeAdapter)
    {
        builder.registerTypeAdapter(type, typeAdapter);
        // Dropping the built instance makes the next getInstance() include the new adapter.
        // Instances already handed out do not see it.
        singleton = null;
    }

    /**
     * Remove all the registered adapters.
     */
    public static void clearTypeAdapters()
    {
        // A fresh builder drops every registered adapter, and also drops settings added to the old
        // builder.
        builder = new GsonBuilder();
        singleton = null;
    }

}
