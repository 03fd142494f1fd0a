package com.neusoft.html.layout.nodes;

import com.neusoft.html.layout.LayoutInfo;

/**
 * The block that holds the inline content following a nested block inside the same parent.
 */
public class ExtraBlockContainer extends BlockContainer {
	public ExtraBlockContainer(LayoutInfo layoutInfo, int offset) {
		// Starts at the offset it is given; the content that follows is added later.
		super(layoutInfo, offset, 0);
	}
}
