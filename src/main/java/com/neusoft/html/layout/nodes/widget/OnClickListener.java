package com.neusoft.html.layout.nodes.widget;

/**
 * Told when a widget is tapped.
 */
public interface OnClickListener {
	/**
	 * Receives the widget that was tapped.
	 */
	void onClick(CNView view);
}
