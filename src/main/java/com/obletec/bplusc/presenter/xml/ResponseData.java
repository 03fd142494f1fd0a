package com.obletec.bplusc.presenter.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A parsed server response: every element, listed by its path of upper-cased tag names from the
 * root ("RESPONSE.GETTOKENRSP"); a later sibling's children sit under "A[n].B".
 */
public class ResponseData implements java.io.Serializable
{
    /**
     * Holds upper-case paths mapped to ArrayLists of XmlElement. getElements upper-cases its
     * argument, so entries stored under other keys are never found through it.
     */
    public HashMap elements = new HashMap();

    /**
     * The new element gets this response as its owner.
     */
    public XmlElement createElement()
    {
        return new XmlElement(this);
    }

    public HashMap getElementMap()
    {
        return elements;
    }

    /**
     * The elements at a path such as "Response.GetTokenRsp.token" (any letter case), or null when
     * there is none.
     */
    public ArrayList<XmlElement> getElements(String path)
    {
        if (path == null || elements == null)
        {
            return null;
        }
        // A stored value that is not an ArrayList fails here with a ClassCastException.
        return (ArrayList<XmlElement>) elements.get(path.toUpperCase());
    }

    /**
     * This and the five lookups below are other names for getElements and behave the same.
     */
    public ArrayList<XmlElement> findElements(String path)
    {
        return getElements(path);
    }

    public ArrayList<XmlElement> getElementsByPath(String path)
    {
        return getElements(path);
    }

    public ArrayList<XmlElement> select(String path)
    {
        return getElements(path);
    }

    public ArrayList<XmlElement> getNodes(String path)
    {
        return getElements(path);
    }

    public ArrayList<XmlElement> findNodes(String path)
    {
        return getElements(path);
    }

    public ArrayList<XmlElement> selectNodes(String path)
    {
        return getElements(path);
    }

    /**
     * Empties the map in place. Lists already handed out stay usable, but later lookups return
     * null.
     */
    public void clear()
    {
        if (elements != null)
        {
            elements.clear();
        }
    }

    /**
     * release and close only clear the map.
     */
    public void release()
    {
        clear();
    }

    public void close()
    {
        clear();
    }
}
