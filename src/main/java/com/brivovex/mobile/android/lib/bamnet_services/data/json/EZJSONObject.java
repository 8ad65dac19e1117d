package com.brivovex.mobile.android.lib.bamnet_services.data.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the regular JSONObject to allow for a little more improved traversal. Specifically I use
 * dot operator notation to allow for better traversal of longer graphs.
 * 
 */
public class EZJSONObject extends JSONObject
{

    /**
     * Instantiates a new eZJSONObject.
     * 
     */
    public EZJSONObject()
    {
        super();
    }

    /**
     * Instantiates a new eZJSONObject based on the provided
     * 
     * @param string
     *            the string
     * @throws JSONException
     *             the jSON exception
     */
    public EZJSONObject(String string) throws JSONException
    {
        super(string);
    }

    /**
     * Returns an object based on the path provided.
     * 
     * @param path
     *            the object path
     * @return the object
     */
    public JSONObject pathObject(String path)
    {
        // Returns null when the path is missing. Throws ClassCastException when the value is not a
        // JSONObject.
        return (JSONObject) getFromPath(path);
    }

    /**
     * Returns an JSONArray based on the path provided. If the value encountered at the path isn't
     * an array, but an object, a Array is created and the object is added to it and returned. This
     * method is to facilitate certain parsing situations where if the array is supplied with only
     * one object, the service will automatically convert it to an object.
     * 
     * @param path
     *            the object path
     * @return the object
     */
    public JSONArray pathArray(String path)
    {
        Object o = getFromPath(path);
        JSONArray a;
        // A missing value gives an empty array. Any other single value is wrapped, so
        // {"b":{"x":1}} with path "b" gives [{"x":1}].
        if (!(o instanceof JSONArray))
        {
            a = new JSONArray();
            if (o != null)
            {
                a.put(o);
            }
        }
        else
        {
            a = (JSONArray) o;
        }

        return a;
    }

    /**
     * Returns a String based on the path provided.
     * 
     * @param path
     *            the object path
     * @return the object
     */
    public String pathString(String path)
    {
        // Throws ClassCastException when the value is not a String, such as a number.
        return (String) getFromPath(path);
    }

    /**
     * Returns an Object based on the path provided.
     * 
     * @param path
     *            the path
     * @return the object
     */
    public Object getFromPath(String path)
    {
        JSONObject o = this;

        // The dot is escaped because split takes a regex. "game.home.team" walks "game", then
        // "home", then reads "team".
        String[] paths = path.split("\\.");

        int numberOfpaths = paths.length;

        // Every segment except the last must be a JSONObject. A missing segment makes o null, and
        // the next call throws NullPointerException, which ends the loop with a null result.
        for (int i = 0; i < (numberOfpaths - 1); i++)
        {
            try
            {
                String s = paths[i];
                o = o.optJSONObject(s);
            }
            catch (Exception e)
            {
                break;
            }
        }
        // The last segment may hold any value type, including arrays and primitives.
        return (o != null) ? o.opt(paths[paths.length - 1]) : null;
    }

    /**
     * Returns an JSONArray from the object. If the object with the name provided is actually an
     * object and not an array, then said object is added to an array and the array is returned.
     * Otherwise null is returned because the objec is null.
     * 
     * @param name
     *            the name
     * @return the jSON array
     */
    public JSONArray optJSONArray(String name)
    {
        JSONArray a = super.optJSONArray(name);
        if (a == null)
        {
            // Only a single object is wrapped. Other non-array values, such as strings, still give
            // null.
            JSONObject o = optJSONObject(name);
            if (o != null)
            {
                a = new JSONArray();
                a.put(o);
            }
        }
        return a;
    }
    
    /**
     * Returns an JSONArray from the object. If the object with the name provided is actually an
     * object and not an array, then said object is added to an array and the array is returned.
     * Otherwise a JSONException is thrown.
     * 
     * @param name
     *            the name
     * @return the jSON array
     * @throws JSONException 
     */
    public JSONArray getJSONArray(String name) throws JSONException
    {
        JSONArray a;
        try {
        	a = super.getJSONArray(name);
        } catch(JSONException e)
        {
        	// The failure is swallowed so the single-object fallback can be tried.
        	a = null;
        }
        if (a == null)
        {
            // This throws JSONException when the name is missing or holds neither an array nor an
            // object.
            JSONObject o = getJSONObject(name);
            a = new JSONArray();
            a.put(o);
        }
        return a;
    }
}
