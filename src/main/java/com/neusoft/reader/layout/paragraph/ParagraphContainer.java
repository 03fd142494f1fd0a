package com.neusoft.reader.layout.paragraph;

import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.nodes.BlockContainer;

/**
 * The block of one plain text paragraph; whether a line starts the paragraph is kept in its
 * paragraph-head flag rather than read from offsets.
 */
public class ParagraphContainer extends BlockContainer {
	/**
	 * Offset and length pass unchanged to BlockContainer; this class adds no state of its own.
	 */
	public ParagraphContainer(LayoutInfo layoutInfo, int offset, int length) {
		super(layoutInfo, offset, length);
	}
}
