/*
 * Holds one parsed element: its name, attributes keyed in upper case, accumulated text, and a
 * dotted upper-case path plus an index among earlier same-path elements. getChildren builds the
 * child key from path and index and looks it up in the owning ResponseData's element map.
 */
package com.obletec.bplusc.presenter.xml;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlElement implements java.io.Serializable {
	final ResponseData document;
	private final String tagName;
	private String name;
	private HashMap attributes;
	private String text;
	private String path;
	private int index;
	
	
	public XmlElement(ResponseData document) {
		this.document = document;
		tagName = "XMLElement";		
		name = null;
		attributes = null;
		text = null;
		path = null;
		index = 0;
	}
	
	final void setName(String name_) {
		name = name_;
	}

	void setAttributes(HashMap attribs) {
		attributes = attribs;
	}

	final HashMap getAttributes() {
		return attributes;
	}

	public String getAttribute(String name) {
		String value = null;
		// Keys are stored upper-cased by the handler, so lookups are case-insensitive; the result
		// is null when the element has no attributes.
		if (name != null && attributes != null)
			value = (String) attributes.get(name.toUpperCase());
		return (value);
	}

	final void appendText(String text) {
		if (this.text == null)
			this.text = "";
		this.text += text;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return text;
	}
	
	final void setPath(String path_)
	{
		path = path_;
	}
	
	final String getPath()
	{
	    return path;
	}
	
	
	void setIndex(int ind)
	{
	    index = ind;
	}
	
	final int getIndex()
	{
	    return index;
	}
	
	
    public ArrayList<XmlElement> getChildren(String childName)
    { 
    	
    	String tempPath = path;
    	// Index 0 adds no bracket: the element ROOT.ITEM at index 2 asked for "name" looks up
    	// "ROOT.ITEM[2].NAME".
    	if(index>0)
    	{
    		tempPath += "[" + String.valueOf(index) + "]";
    	}
    	
    	childName = childName.toUpperCase();
    	tempPath += "."+childName;
    	
    	// Returns null when no child with that name was recorded.
    	return (ArrayList<XmlElement>) document.elements.get(tempPath);
    }

    public ArrayList<XmlElement> getChildElements(String childName)
    {
        return getChildren(childName);
    }
}
