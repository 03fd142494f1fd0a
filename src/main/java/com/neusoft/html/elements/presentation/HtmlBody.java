/*
 * Acts as a passive root for the body: its layout, line-breaking and child-information hooks do
 * nothing, and it holds no layout info or next node. Its content length is fixed at 0, so the body
 * itself takes no offset span. Children and the style context come from the base element. HtmlImg
 * checks for this class as a grandparent when deciding whether an image fills a whole page.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlBody extends AbsHtmlElement {

	public static final String ELEMENT = "body";
	
	public HtmlBody(Tag tag, String baseUri) {
		super(tag, baseUri);
	}
	
	public HtmlBody(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}

	@Override
	public List getChildrenToLayout() {
		return super.getChildrenToLayout();
	}

	@Override
	public List getChildrenToDraw() {
		return super.getChildrenToDraw();
	}

	@Override
	public LayoutContext applyStyleAttributes(LayoutContext parentContext) {
		return super.applyStyleAttributes(parentContext);
	}
	
	/**
	 * Creates no layout node for the body itself.
	 */
	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo parentBlockInfo, LayoutStage stage, LayoutContext parentContext) {
		//do nothing
	}

	@Override
	public void lineBreaking(MebPageEntry page, LayoutInfo paraInfo, LayoutContext paraContext,
			LayoutableNode parentNode, LineEntry targetLineEntry, LayoutInfo targetLineInfo, boolean newPragraphStarting) {
		//do nothing
	}

	@Override
	public LayoutableNode getParentLayoutNode() {
		return super.getParentLayoutNode();
	}

	@Override
	public boolean setLayoutInformation(MebPageEntry page, LayoutInfo layoutInfo, LayoutContext context) {
		// Reports success without recording any layout information.
		return true;
	}

	@Override
	public void setChildLayoutInformation(MebPageEntry page, LayoutInfo layoutInfo, LayoutContext context,
			LayoutableNode childNode, LayoutInfo childInfo, boolean newPragraphStarting) {
		//do nothing
	}

	@Override
	public void updateFromLayoutedChild(MebPageEntry page, LayoutInfo layoutInfo, LayoutContext context,
			LayoutableNode childNode, LayoutInfo childInfo) {
		//do nothing
	}

	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}

	@Override
	public LayoutContext getLayoutContext() {
		return super.getLayoutContext();
	}

	@Override
	public void setContentLength(int length) {
		// Ignores the given length and stores 0, which keeps getContentLength and the stored field
		// in agreement.
		mContentLength = 0;
	}

	@Override
	public int getContentLength() {
		return 0;
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
	}

	@Override
	public Object getTag() {
		return super.getTag();
	}

	@Override
	public void setOffset(int offset) {
		super.setOffset(offset);
	}

	@Override
	public int getOffset() {
		return super.getOffset();
	}

	/**
	 * Returns null because the body keeps no layout info, and setLayoutInfo discards what it is
	 * given.
	 */
	@Override
	public LayoutInfo getLayoutInfo() {
		return null;
	}

	@Override
	public void setLayoutInfo(LayoutInfo layoutInfo) {
		
	}

	/**
	 * Returns null for every index.
	 */
	@Override
	public LayoutableNode getNextNode(int targetIndex) {
		return null;
	}



}
