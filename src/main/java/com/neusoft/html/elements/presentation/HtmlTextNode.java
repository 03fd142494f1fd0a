/*
 * Wraps a parsed text node as a leaf of the layout tree. It has no children to lay out or draw,
 * and it passes its parent's layout context through unchanged. In stage 1 it hands itself to
 * TextHelper.textLayout to place its text in the parent info. It keeps two independent position
 * pairs, mOffset/mContentLength and mMebOffset/mMebContentLength, each set through its own
 * setters. The content length comes from caculateNodeLength or setContentLength; the meb length
 * falls back to the text length. Most other layout callbacks are empty or return null, false or
 * zero.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.text.TextHelper;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.TextNode;

import java.util.List;

public class HtmlTextNode extends TextNode implements LayoutableNode {
	protected static final String ELEMENT = "#text";
	/**
	 * An opaque object stored by setTag and returned by getTag. Nothing else in this class reads
	 * it.
	 */
	protected Object mObjectTag;
	protected int mOffset;
	protected int mContentLength;
	protected LayoutContext mLayoutContext;
	protected int mMebOffset;
	private int mMebContentLength;
	
	@Override
	public String text() {
		return text;
	}


	@Override
	public List getChildrenToLayout() {
		// Both child lists are null rather than empty.
		return null;
	}

	@Override
	public List getChildrenToDraw() {
		return null;
	}

	@Override
	public void layoutStage1(MebPageEntry absPageEntry, LayoutInfo parentInfo,
			LayoutStage requestedStage, LayoutContext context) {
		// Text is laid out into parentInfo first, and the stage is then set to STAGE1 on that same
		// info.
		TextHelper.textLayout(absPageEntry, this, parentInfo);
		parentInfo.setLayoutStage(LayoutStage.STAGE1);

	}

	@Override
	public void layoutStage2(MebPageEntry absPageEntry, LayoutInfo info,
			LayoutContext context) {
	}

	@Override
	public LayoutContext applyStyleAttributes(LayoutContext parentContext) {
		// The node has no style of its own and shares the parent's context object.
		// getLayoutContext returns null until this has been called.
		mLayoutContext = parentContext;
		return mLayoutContext;
	}

	@Override
	public LayoutContext getLayoutContext() {
		return mLayoutContext;
	}



	public void lineBreaking(MebPageEntry absPageEntry, LayoutInfo parentInfo,
			LayoutContext context, LayoutableNode sender,
			LineEntry currentLine, LayoutInfo currentInfo, boolean blockBreaking) {
	}

	@Override
	public LayoutableNode getParentLayoutNode() {

		// Null when the parent is missing or is not a layout node.
		return (parent() instanceof LayoutableNode) ? (LayoutableNode) parent()
				: null;
	}


	public HtmlTextNode(String tag, String baseUri) {
		super(tag, baseUri);
		// Stays zero until caculateNodeLength or setContentLength fills it.
		mContentLength = 0;
	}



	@Override
	public void updateFromLayoutedChild(MebPageEntry absPageEntry,
			LayoutInfo parentInfo, LayoutContext context,
			LayoutableNode sender, LayoutInfo senderInfo) {
	}

	@Override
	public boolean setLayoutInformation(MebPageEntry absPageEntry,
			LayoutInfo info, LayoutContext context) {
		// 属性设在LayoutInfo中
		info.setLayoutWidth((Float) context.getParameter(
				Parameter.LAYOUT_WIDTH).getValue());
		info.setLayoutHeight((Float) context.getParameter(
				Parameter.LAYOUT_HEIGHT).getValue());
		return true;
	}

	@Override
	public void setChildLayoutInformation(MebPageEntry absPageEntry,
			LayoutInfo parentInfo, LayoutContext context,
			LayoutableNode childNode, LayoutInfo currentLineInfo,
			boolean fakeInput) {
	}

	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}

	@Override
	public void setContentLength(int length) {
		mContentLength = length;

	}

	@Override
	public int getContentLength() {
		return mContentLength;
	}

	public void setTag(Object objectTag) {
		mObjectTag = objectTag;

	}

	public Object getTag() {
		return mObjectTag;
	}

	@Override
	public void setOffset(int offset) {
		mOffset = offset;
	}

	@Override
	public int getOffset() {
		return mOffset;
	}

	@Override
	public LayoutInfo getLayoutInfo() {
		// No LayoutInfo is kept, and setLayoutInfo discards its argument.
		return null;
	}

	public void setLayoutInfo(LayoutInfo info) {

	}

	public LayoutableNode getNextNode(int nodeToLayoutIndex) {
		return null;
	}

	@Override
	public int caculateNodeLength() {
		// Counts the chars of text(), so "abc" gives 3. This overwrites any value given earlier to
		// setContentLength.
		mContentLength = this.text().length();
		return mContentLength;
	}

	@Override
	public RemoveResult moveRelative(MebPageEntry absPageEntry,
			float horizontalSpace, float verticalSpace, float horizontalRatio,
			float vertivalRatio, boolean hasEnoughHorizontalSpace,
			boolean hasEnoughVrticalSpace) {
		return null;
	}


	@Override
	public List pickUpUnitNodes() {
		return null;
	}

	@Override
	public boolean hit(int x, int y) {
		return false;
	}


	@Override
	public float caculateBottomElasticSpace() {
		return 0;
	}



	@Override
	public void setNodeMebLength(int nodeLength) {
		mMebContentLength = nodeLength;
	}


	@Override
	public int getNodeMebLength() {
		// Zero means "unset". For "hello" with nothing set, this gives 5. An empty text, or a call
		// to setNodeMebLength(0), makes each later call recompute the length from text().
		if (mMebContentLength == 0)
			mMebContentLength = this.text().length();
		return mMebContentLength;
	}


	@Override
	public void setNodeMebOffset(int offset) {
		mMebOffset = offset;
	}


	@Override
	public int getNodeMebOffset() {
		return mMebOffset;
	}
}
