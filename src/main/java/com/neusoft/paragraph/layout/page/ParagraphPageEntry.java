package com.neusoft.paragraph.layout.page;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.nodes.MebPageEntry;

/**
 * A page laid out from plain text paragraphs.
 */
public class ParagraphPageEntry extends MebPageEntry {
	public ParagraphPageEntry(LayoutInfo layoutInfo, LayoutContext layoutContext) {
		// Adds nothing to MebPageEntry; the type alone marks a page built from plain text.
		super(layoutInfo, layoutContext);
	}
}
