package com.neusoft.html.elements.presentation;

import com.neusoft.html.layout.nodes.widget.CNImage;

/**
 * Told when an image of the page is tapped.
 */
public interface OnImageClickListener {
	void onClick(CNImage image);
}
