/*
 * Wraps a list of inline nodes, given through setInlineNodes, in a block-level element. The same
 * list serves both layout and drawing, and the parent style context is passed through unchanged.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlExtraBlock extends AbsHtmlElement {
	
	/**
	 * Stays null until setInlineNodes is called, so both child getters return null before then.
	 */
	List mInlineList;
	
	public HtmlExtraBlock() {
		// Builds the element with a null tag, an empty base URI and fresh empty attributes.
		this(null, "", new Attributes());
	}
	
	public HtmlExtraBlock(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}

	@Override
	public List getChildrenToLayout() {
		return mInlineList;
	}

	@Override
	public List getChildrenToDraw() {
		return mInlineList;
	}
	@Override
	public LayoutContext applyStyleAttributes(LayoutContext parentContext) {
		mLayoutContext = parentContext;
		return mLayoutContext;
	}
	public void setInlineNodes(List list){
		mInlineList = list;
	}
	@Override
	public boolean isBlockLayoutNode() {
		// Reports itself as a block node, unlike the image and audio elements.
		return true;
	}

}
