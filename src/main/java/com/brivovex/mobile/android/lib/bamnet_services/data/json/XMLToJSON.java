package com.brivovex.mobile.android.lib.bamnet_services.data.json;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class XMLToJSON.
 * 
 * 
 */
public class XMLToJSON extends DefaultHandler
{
    
    /** The jo. */
    XMLJSONObject jo = new XMLJSONObject();
    
    /** The input stream. */
    InputStream inputStream  = null;
    
    /**
     * Instantiates a new xML to json.
     * 
     * @param is
     *            the input stream to parse
     */
    public XMLToJSON(InputStream is)
    {
        inputStream = is;
    }
    /**
     * Parses the input stream.
     * 
     * @throws ParserConfigurationException
     *             the parser configuration exception
     * @throws SAXException
     *             the sAX exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public void parse() throws ParserConfigurationException, SAXException, IOException
    {
        try
        {
            
            SAXParserFactory factory = SAXParserFactory.newInstance();
            if (factory != null)
            {
                // elements are keyed by their local names, which a parser reports only when
                // namespace aware
                factory.setNamespaceAware(true);
                // keep external entities out where the parser supports it
                try
                {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch (Exception e)
                {
                    // feature not supported by this parser
                }
                // Parsing goes ahead even when the parser rejected the features above. If the
                // factory is null, nothing is parsed and the result stays empty.
                SAXParser parser = factory.newSAXParser();
                parser.parse(inputStream, this);
            }
        }
        finally
        {
            // The stream is closed whether parsing succeeds or fails, so callers must not reuse
            // it.
            if (inputStream != null)
                inputStream.close();
        }
        
    }
    
    /**
     * Gets the json.
     * 
     * @return the json
     */
    public JSONObject getJSON()
    {
        return jo;
    }
    
    /** The current node. */
    XMLJSONObject currNode;
    
    /** The parent. */
    XMLJSONObject parent;
    
    /** The node value. */
    StringBuilder nodeValue;
    
    /** The text buffers of the enclosing open elements. */
    private final ArrayDeque<StringBuilder> openValues = new ArrayDeque<StringBuilder>();
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void startDocument() throws SAXException
    {
        // The root element is stored inside jo under its own name, so jo is one level above the
        // document.
        parent = this.jo;
    }
    
    /*
     * (non-Javadoc)
     * @see
     * org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String,
     * java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName, Attributes attr)
            throws SAXException
    {
        // Each element has its own buffer; the parent's is restored when the child ends. For
        // example, <a>x<b>y</b>z</a> gives b the text "y" and a the text "xz".
        if (nodeValue != null)
            openValues.push(nodeValue);
        nodeValue = new StringBuilder();
        currNode = new XMLJSONObject();
        try
        {
            currNode.setParent(parent);
            // Attributes share this object's keys with "__name__", with child elements and with
            // the text node.
            currNode.put("__name__", localName);
            for (int i = 0; i < attr.getLength(); i++)
            {
                currNode.put(attr.getLocalName(i), attr.getValue(i));
            }
            // If the localName already exists in the parent..put it into
            // array ...
            Object obj = parent.opt(localName);
            
            // The first element with a given name is stored as an object. A second one turns it
            // into [first, second], and later ones are appended. A lone element therefore stays an
            // object, which is why pathArray wraps single values.
            if (obj == null)
                parent.put(localName, currNode);
            else
            {
                if (obj instanceof JSONArray)
                {
                    JSONArray array = (JSONArray) obj;
                    array.put(currNode);
                }
                else if (obj instanceof JSONObject)
                {
                    JSONArray array = new JSONArray();
                    parent.put(localName, array);
                    array.put(((JSONObject) obj));
                    array.put(currNode);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The new node becomes the parent for any elements that start before it ends.
        parent = currNode;
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String,
     * java.lang.String)
     */
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        // currNode is the element being closed. Afterwards both fields point to its parent, so the
        // next end tag closes that parent.
        currNode.setTextNode(nodeValue.toString());
        nodeValue = openValues.isEmpty() ? null : openValues.pop();
        parent = currNode.getParent();
        currNode = parent;
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int,
     * int)
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // The parser may deliver one text run in several calls, so the chunks are appended rather
        // than replaced.
        nodeValue.append(ch, start, length);
        
    }
    
}
