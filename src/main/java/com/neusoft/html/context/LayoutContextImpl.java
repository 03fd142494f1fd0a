/*
 * Holds the layout parameters for one element context, keyed by Parameter and preset in the
 * constructor to defaults such as a 480 by 854 layout area, a base font size and height of 24 and
 * a base line relative height of 1.25. getParameter reads an entry, and setParameter replaces one
 * and returns this so calls can be chained. The constructor leaves BODY_RELATIVE_MARGIN and
 * TEXT_PAINT unset, so they read as null until set.
 */
package com.neusoft.html.context;

import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.elements.support.font.FontAlign;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.font.FontBackgroundColor;
import com.neusoft.html.elements.support.font.FontColor;
import com.neusoft.html.elements.support.font.FontDecoration;
import com.neusoft.html.elements.support.font.FontFamily;
import com.neusoft.html.elements.support.font.FontStyle;
import com.neusoft.html.elements.support.font.FontWeight;

import java.util.Map;
import java.util.TreeMap;

public class LayoutContextImpl implements LayoutContext {

	/**
	 * A TreeMap with enum keys sorts them by declaration order; a null key makes get and put throw
	 * NullPointerException, and a repeated put replaces the earlier value.
	 */
	private Map mParamters = new TreeMap();
	
	public LayoutContextImpl() {
		// Common attributes.
		mParamters.put(Parameter.LAYOUT_WIDTH, 
				new CommonFloatAttribute(Parameter.LAYOUT_WIDTH, 480.0f));
		
		mParamters.put(Parameter.LAYOUT_HEIGHT,  
				new CommonFloatAttribute(Parameter.LAYOUT_HEIGHT, 854.0f));
		
		mParamters.put(Parameter.BASE_FONT_SIZE,  
				new CommonFloatAttribute(Parameter.BASE_FONT_SIZE, 24.0f));
		
		mParamters.put(Parameter.BASE_FONT_HEIGHT,  
				new CommonFloatAttribute(Parameter.BASE_FONT_HEIGHT, 24.0f));
		
		mParamters.put(Parameter.BASE_LINE_RELATIVE_HEIGHT,
				new CommonFloatAttribute(Parameter.BASE_LINE_RELATIVE_HEIGHT, 1.25f));
		
		mParamters.put(Parameter.FONT_RELATIVE_SIZE,  
				new CommonFloatAttribute(Parameter.FONT_RELATIVE_SIZE, 1.0f));
		
		mParamters.put(Parameter.LINE_RELATIVE_HEIGHT,
				new CommonFloatAttribute(Parameter.LINE_RELATIVE_HEIGHT, 1.0f));

		// Font attributes.
		mParamters.put(Parameter.FONT_COLOR,  
				new FontColor(-16777216));
		
		mParamters.put(Parameter.FONT_BACKGROUND_COLOR,  
				new FontBackgroundColor(0));
		
		mParamters.put(Parameter.FONT_FAMILY, 
				new FontFamily("normal"));
		
		mParamters.put(Parameter.FONT_STYLE,  
				new FontStyle(false));
		
		mParamters.put(Parameter.FONT_WEIGHT, 
				new FontWeight(false));
		
		mParamters.put(Parameter.FONT_DECORATION, 
				new FontDecoration(false));
		
		mParamters.put(Parameter.TEXT_RELATIVE_INDENT, 
				new CommonFloatAttribute(Parameter.TEXT_RELATIVE_INDENT, 2.0f));
		
		mParamters.put(Parameter.TEXT_ALIGN, 
				new FontAlign(PositionType.NORMAL));
		
		mParamters.put(Parameter.BASE_PARAGRAPH_MARGIN, 
				new CommonFloatAttribute(Parameter.BASE_PARAGRAPH_MARGIN, 0.0f));
	}

	public FontAttribute getParameter(Parameter key) {
		return (FontAttribute) mParamters.get(key);
	}

	/**
	 * Layout code such as AbsHtmlElement.setLayoutInformation casts getValue() of the width,
	 * height and base font size entries to Float, so a replacement for one of those keys must keep
	 * a Float value or later reads throw ClassCastException.
	 */
	public LayoutContext setParameter(Parameter key, FontAttribute value) {
		mParamters.put(key, value);
		return this;
	}
}
