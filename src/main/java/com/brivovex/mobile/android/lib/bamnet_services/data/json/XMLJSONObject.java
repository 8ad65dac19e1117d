package com.brivovex.mobile.android.lib.bamnet_services.data.json;

import org.json.JSONException;

/**
 * The Class XMLJSONObject represents a xmlnode as an JSONObject with pointer to parent.
 * 
 */
public class XMLJSONObject extends EZJSONObject
{
    /**
     * Text content is stored under this key in the same object as attributes and child elements,
     * so an attribute or child with this name overwrites it.
     */
    public static final String TEXT_NODE_NAME = "__text__";

    /** The parent. */
    XMLJSONObject parent;

    /**
     * Instantiates a new xMLJSONObject.
     * 
     * @param string
     *            the string
     * @throws JSONException
     *             the jSON exception
     */
    public XMLJSONObject(String string) throws JSONException
    {
        super(string);
    }

    /**
     * Instantiates a new xMLJSONObject.
     */
    public XMLJSONObject()
    {
        super();
    }

    /**
     * Sets the parent.
     * 
     * @param parent
     *            the new parent
     */
    public void setParent(XMLJSONObject parent)
    {
        // The parent is a Java field, not a JSON key, so toString output holds no back-reference
        // loop.
        this.parent = parent;
    }

    /**
     * Gets the parent.
     * 
     * @return the parent
     */
    public XMLJSONObject getParent()
    {
        return parent;
    }

    /**
     * Sets the node value.
     * 
     * @param nodeValue
     *            the new text node
     */
    public void setTextNode(String nodeValue)
    {
        try
        {
            this.put(TEXT_NODE_NAME, nodeValue);
        }
        catch (JSONException e1)
        {
            // A failure is only printed, and the node is left without text.
            e1.printStackTrace();
        }
    }

    /**
     * Gets the node value.
     * 
     * @return the text node
     */
    public String getTextNode()
    {
        // Returns null when no text was ever set.
        return (String) this.opt(TEXT_NODE_NAME);
    }
}
