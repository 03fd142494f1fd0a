package com.neusoft.html.layout.nodes.widget;

/**
 * A node of the page that behaves as a widget: visible or not, and clickable.
 */
public interface WidgetInterface {
	/**
	 * Takes the value getVisibility returns.
	 */
	void setVisibility(int visibility);

	int getVisibility();

	void setClickable(boolean clickable);
}
