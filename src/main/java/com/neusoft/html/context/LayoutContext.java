package com.neusoft.html.context;

import com.neusoft.html.elements.support.font.FontAttribute;

/**
 * The layout parameters that a node lays out with.
 */
public interface LayoutContext {
	FontAttribute getParameter(Parameter key);

	/**
	 * StyleAttributeLayoutContext returns itself here, so sets can be chained.
	 */
	LayoutContext setParameter(Parameter key, FontAttribute value);
}
