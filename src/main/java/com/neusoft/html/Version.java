package com.neusoft.html;

/**
 * Versions of the layout rules.
 */
public enum Version {
	LAYOUT_2014_01
}
