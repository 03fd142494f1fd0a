package com.neusoft.html.layout.nodes.widget.interactive;

/**
 * How an image is fitted into its box.
 */
public enum ScaleType {
	FIT_XY, FIT_CENTER, CENTER
}
