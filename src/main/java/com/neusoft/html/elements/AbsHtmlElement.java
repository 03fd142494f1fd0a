/*
 * Base element for the HTML layout: each style getter reads the element's own attribute first and
 * falls back to the inline style map, which is parsed once at construction. Page layout runs
 * through the static layoutNode. For each node it applies the parent's context and calls
 * setLayoutInformation, then calls setChildLayoutInformation for every child before recursing, and
 * finishes with layoutStage1. Block nodes open their own BlockContainer inside the enclosing
 * container, while inline children that follow a block are gathered into an ExtraBlockContainer.
 * When the page's layout order flag is set, the range mOffset to mOffset + mContentLength lets
 * layout skip nodes that end before the page's chapter offset.
 */
package com.neusoft.html.elements;

import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.ElementListSupport;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.border.MultiBorder;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.ExtraBlockContainer;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Element;
import com.neusoft.html.parser.tree.Tag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * General implement of all the element tag, the common attributes of general
 * elements can be initialed here.
 */
public class AbsHtmlElement extends Element implements LayoutableNode {
	/**
	 * Inline style properties parsed from the "style" attribute by parseStyle; the getters from
	 * getFontColor on dereference it without a null check, so they rely on it being set and on
	 * clear() not having run since.
	 */
	protected HashMap mStyleMap;

	// Content length;
	protected int mContentLength = 0;

	// Start offset;
	protected int mOffset = 0;

	// The helper content, invalid for layout.
	protected LayoutContext mLayoutContext;

	// Background-color ;
	protected String mBackgroundColor = null;
	// for layout drawing
	protected int mMebContentLength = 0;

	/**
	 * Paired with mMebContentLength and only stored and returned by setNodeMebOffset and
	 * getNodeMebOffset; setLayoutInformation and getNextNode use mOffset instead.
	 */
	protected int mMebOffset;

	// for further use
	protected Object mObjectTag = this;

	/**
	 * parseStyle must run after the superclass constructor so that attr("style") sees this
	 * element's attributes.
	 */
	public AbsHtmlElement(Tag tag, String baseUri) {
		super(tag, baseUri);

		parseStyle();

	}

	public AbsHtmlElement(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);

		parseStyle();
	}

	/**
	 * The children node which need to be layout, inherit from LayoutableNode.
	 */
	public List getChildrenToLayout() {
		return ElementListSupport.a(this);
	}

	/**
	 * The children node which need to be drawed, inherit from LayoutableNode.
	 */
	public List getChildrenToDraw() {
		return ElementListSupport.a(this);
	}

	/**
	 * Let the current node apply the style from parent node, inherit from
	 * LayoutableNode.
	 */
	public LayoutContext applyStyleAttributes(LayoutContext parentStyleContext) {
		// Keeps the parent's context reference as this node's own, so a parameter set on it is
		// seen by every node holding the same reference; layoutNode passes the returned context on
		// to the children.
		mLayoutContext = parentStyleContext;

		return mLayoutContext;
	}

	/** Get the layout attribute. */
	public LayoutContext getLayoutContext() {
		return mLayoutContext;
	}

	public void lineBreaking(MebPageEntry page, LayoutInfo pageLayoutInfo,
			LayoutContext pageContext, LayoutableNode parentNode,
			LineEntry line, LayoutInfo lineLayoutInfo, boolean keepWidth) {
	}

	public LayoutableNode getParentLayoutNode() {
		return null;
	}

	/**
	 * In order to indicate the layout information when the node is layouting,
	 * generate the layout information of the current node when the layout
	 * operation start. The note may push a layout information record in the
	 * layout information stack of the page when the note start a new line or
	 * start a new page.
	 */
	public boolean setLayoutInformation(MebPageEntry page, LayoutInfo info,
			LayoutContext pageContext) {

		// Copies the page size into info on every call; the values are unboxed from Float, so with
		// the default context the layout area is 480 by 854.
		info.setLayoutWidth(((Float) pageContext.getParameter(
				Parameter.LAYOUT_WIDTH).getValue()).floatValue());
		info.setLayoutHeight(((Float) pageContext.getParameter(
				Parameter.LAYOUT_HEIGHT).getValue()).floatValue());

		BlockContainer container = info.getBlockContainer();

		// A block node first closes and resets the block under way in the enclosing container (the
		// page when info has none yet), so earlier content is laid out before this node's own
		// container opens.
		if (isBlockLayoutNode()) {

			if (container == null) {
				container = page;
			}
			// layout the elements before.
			container.endLastBlock(page, true, true);
			container.resetParaParams();

			int offset = mOffset;
			// With the layout order flag set, a node that ends at or before the page's chapter
			// offset is skipped. For example, mOffset 100 and length 50 against page offset 150
			// gives 150 <= 150 and returns false, while page offset 120 keeps the node and starts
			// it at max(100, 120) = 120.
			if (page.getLayoutOrder()) {
				if ((mOffset + mContentLength) <= page.getOffsetInChapter())
					return false;
				offset = Math.max(mOffset, page.getOffsetInChapter());
			}
			// Runs after endLastBlock, so an empty node still closes the previous block but gets
			// no container; returning false also stops layoutNode from visiting its children.
			if (mContentLength == 0) {
				return false;
			}
			// Afterwards info points at the new container, where the children will be placed, and
			// the cloned subLayoutInfo points back to the outer container; the container spans the
			// full mOffset range, while only addBlock receives the clamped start offset.
			LayoutInfo subLayoutInfo = info.clone();
			BlockContainer nodeContainer = new BlockContainer(subLayoutInfo,
					mOffset, mContentLength);
			nodeContainer.applyStyleAttributes(pageContext);
			info.setBlockContainer(nodeContainer);
			subLayoutInfo.setBlockContainer(container);
			container.addBlock(nodeContainer, subLayoutInfo, offset);
		} else {
			// When no container is set yet, the page becomes the container, so children laid out
			// through layoutNode find one.
			if (container == null) {
				// Set for top node start layout.
				info.setBlockContainer(page);
			}
			// for non block nodes, the layout related information won't be
			// remembered.
		}
		return true;
	}

	/**
	 * Set the inital layout information of the child node which will layout ,
	 * points to the info of the parent nodes the node store it as it's own
	 * layout information. Inherit from LayoutableNode.
	 */
	public void setChildLayoutInformation(MebPageEntry mebpage,
			LayoutInfo parentLayoutInfo, LayoutContext parentStyle,
			LayoutableNode childNode, LayoutInfo childLayoutInfo,
			boolean keepLineWidth) {
		// An inline child reuses the parent container's open extra container if there is one. If
		// the container ends with a block, that block is closed and a new ExtraBlockContainer
		// opens at the child's offset; otherwise the child shares the parent's container. Block
		// children always share the parent's container and open their own in setLayoutInformation.
		if (!childNode.isBlockLayoutNode()) {
			BlockContainer blockContainer = parentLayoutInfo
					.getBlockContainer();
			if (blockContainer.mExtraBlockContainer != null)
				childLayoutInfo
						.setBlockContainer(blockContainer.mExtraBlockContainer);
			else if (blockContainer.isEndWithBlock()) {
				// Layout the elements before.
				blockContainer.endLastBlock(mebpage, true, true);
				blockContainer.resetParaParams();

				// The container keeps the child's own offset while addExtraBlock gets the clamped
				// one: with the layout order flag set, child offset 40 on a page at chapter offset
				// 60 gives layoutOffset 60.
				int offset = childNode.getOffset();
				int layoutOffset = offset;
				if (mebpage.getLayoutOrder()) {
					layoutOffset = Math.max(offset, mebpage.getOffsetInChapter());
				}

				LayoutInfo subLayoutInfo = new LayoutInfoImpl(mebpage);
				ExtraBlockContainer container = new ExtraBlockContainer(
						subLayoutInfo, offset);
				container.applyStyleAttributes(parentStyle);
				childLayoutInfo.setBlockContainer(container);
				subLayoutInfo.setBlockContainer(blockContainer);
				blockContainer.addExtraBlock(container, subLayoutInfo, layoutOffset);
			} else {
				childLayoutInfo.setBlockContainer(parentLayoutInfo
						.getBlockContainer());
			}
		} else {
			childLayoutInfo
					.setBlockContainer(parentLayoutInfo.getBlockContainer());
		}
	}

	/**
	 * Let the current node know that one of it's child node has layouted over,
	 * inherit from LayoutableNode.
	 */
	public void updateFromLayoutedChild(MebPageEntry page,
			LayoutInfo currentLayoutInfo, LayoutContext currentContext,
			LayoutableNode numOfChildLayoutOver, LayoutInfo childLayoutInfo) {
		// Do nothing!
	}

	/**
	 * Calculate the final layout information, the node shall generate the
	 * necessary content from the child node's layout information, inherit from
	 * LayoutableNode.
	 */
	public void layoutStage1(MebPageEntry page, LayoutInfo currentLayoutInfo,
			LayoutStage stateOfChildren, LayoutContext currentContext) {
		// Only block nodes own a container: the block still open inside it is closed, the
		// container runs its stage 1 on its own layout info, and that info's content width and
		// height become this node's content size.
		if (isBlockLayoutNode()) {
			BlockContainer blockContainer = currentLayoutInfo
					.getBlockContainer();
			blockContainer.endLastBlock(page, true, true);

			LayoutInfo childLayoutInfo = blockContainer.getLayoutInfo();
			blockContainer.layoutStage1(page, childLayoutInfo,
					LayoutStage.STAGE1, currentContext);
			currentLayoutInfo
					.setContentWidth(childLayoutInfo.getContentWidth());
			currentLayoutInfo.setContentHeight(childLayoutInfo.getHeight());
		}
	}

	public void layoutStage2(MebPageEntry page, LayoutInfo currentLayoutInfo,
			LayoutContext currentContext) {
		// Do nothing here!
	}

	public boolean isBlockLayoutNode() {
		return super.isBlock();
	}

	public void setContentLength(int contentLength) {
		mContentLength = contentLength;
	}

	public int getContentLength() {
		return mContentLength;
	}

	public String getBackground() {
		// The element's own background-color attribute wins, and the style map is read only when a
		// "style" attribute exists, so an attribute value is returned even if the style map also
		// holds one.
		String backgroundColor = attr("background-color");
		if (backgroundColor == null) {
			if (attr("style") != null) {
				backgroundColor = (String) mStyleMap.get("background-color");
			}
		}
		return backgroundColor;
	}

	public String getUnderLine() {
		String underline = attr("text-decoration");
		if (underline == null) {
			if (attr("style") != null) {
				underline = (String) mStyleMap.get("text-decoration");
			}
		}
		return underline;
	}

	public String getFontSize() {
		String fontSize = attr("font-size");
		if (fontSize == null) {
			if (attr("style") != null) {
				fontSize = (String) mStyleMap.get("font-size");
			}
		}
		return fontSize;
	}

	public String getFontColor() {
		String fontColor = attr("color");
		if (fontColor == null)
			fontColor = (String) mStyleMap.get("color");
		return fontColor;
	}
	/**
	 * Same lookup as getBackground, but without the check for a "style" attribute.
	 */
	public String getFontBackgroundColor(){
		String color = attr("background-color");
		if(color==null)
			color=(String)mStyleMap.get("background-color");
		return color;
	}
	protected void parseStyle() {

		// The guard keeps the map from being rebuilt on repeated calls; clear() sets it back to
		// null, so a later call parses the style again.
		if (mStyleMap == null) {
			mStyleMap = AttributeHelper.parseStyle(attr("style"));
		}
	}

	protected String getFontStyle() {
		String style = attr("font-style");
		if (style == null) {
			style = (String) mStyleMap.get("font-style");
		}
		return style;
	}

	protected String getFontWeight() {
		String weight = attr("font-weight");
		if (weight == null) {
			weight = (String) mStyleMap.get("font-weight");
		}
		return weight;
	}

	protected String getFontFamily() {
		String family = attr("font-family");
		if (family == null) {
			family = (String) mStyleMap.get("font-family");
		}

		// A family known to Resource.getCustomFont is replaced by that custom font name with
		// spaces removed and lowercased, so a custom font named "My Font" becomes "myfont"; an
		// unknown family is returned unchanged.
		if (family != null) {
			String customFont = Resource.getCustomFont(family);
			if (customFont != null) {
				family = customFont.replaceAll(" ", "").toLowerCase();
			}
		}
		return family;
	}

	protected String getTextDecoration() {
		String decoration = attr("text-decoration");
		if (decoration == null) {
			decoration = (String) mStyleMap.get("text-decoration");
		}
		return decoration;
	}

	protected String getTextIndent() {
		String indent = attr("text-indent");
		if (indent == null) {
			indent = (String) mStyleMap.get("text-indent");
		}
		return indent;
	}

	protected String getLineHeight() {
		String height = attr("line-height");
		if (height == null) {
			height = (String) mStyleMap.get("line-height");
		}
		return height;
	}

	protected String getTextAlign() {
		String align = attr("text-align");
		if (align == null) {
			align = (String) mStyleMap.get("text-align");
		}
		return align;
	}

	protected String getMargin() {
		String margin = attr("margin");
		if (margin == null) {
			margin = (String) mStyleMap.get("margin");
		}
		return margin;
	}

	protected String getBorderBottom() {
		String border = attr("border-bottom");
		if (border == null) {
			border = (String) mStyleMap.get("border-bottom");
		}
		return border;
	}

	protected String getBorderTop() {
		String border = attr("border-top");
		if (border == null) {
			border = (String) mStyleMap.get("border-top");
		}
		return border;
	}

	protected String getBorderLeft() {
		String border = attr("border-left");
		if (border == null) {
			border = (String) mStyleMap.get("border-left");
		}
		return border;
	}

	protected String getBorderRight() {
		String border = attr("border-right");
		if (border == null) {
			border = (String) mStyleMap.get("border-right");
		}
		return border;
	}

	protected String getBorder() {
		String border = attr("border");
		if (border == null) {
			border = (String) mStyleMap.get("border");
		}
		return border;
	}

	protected MultiBorder processBorder(MebPageEntry page, LayoutInfo info,
			LayoutContext context) {
		// The context's base font size goes to AttributeHelper.parseBorder with the five border
		// strings, each taken from its attribute or else from the style map.
		float size = ((Float) context.getParameter(Parameter.BASE_FONT_SIZE)
				.getValue()).floatValue();
		return AttributeHelper.parseBorder(getBorder(), getBorderLeft(),
				getBorderTop(), getBorderRight(), getBorderBottom(), size);
	}

	protected String getClassName() {
		return attr("class");
	}

	public void clear() {
		// Drops the style map and the context reference after the superclass clears its state; the
		// getters that read mStyleMap without a check must not be used afterwards unless
		// parseStyle runs again.
		super.clear();
		if (mStyleMap != null) {
			mStyleMap.clear();
			mStyleMap = null;
		}
		mLayoutContext = null;
	}

	public void setTag(Object tag) {
		mObjectTag = tag;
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
		return null;
	}

	public void setLayoutInfo(LayoutInfo info) {

	}

	/**
	 * Returns the first child, in list order, whose end offset + length exceeds the given offset.
	 * For example, with children covering 0 to 10 and 10 to 25 and an offset of 10, the second
	 * child is returned, since 10 is not greater than 10. Returns null when no child qualifies or
	 * there are none.
	 */
	public LayoutableNode getNextNode(int offset) {
		List nodeChildren = getChildrenToLayout();
		Iterator it = null;
		if (nodeChildren != null) {
			it = nodeChildren.iterator();
		}
		if (it != null) {
			while (it.hasNext()) {
				LayoutableNode node = (LayoutableNode) it.next();
				if (node.getOffset() + node.getContentLength() > offset)
					return node;
			}
		}
		return null;
	}

	public static LayoutInfo layoutNode(MebPageEntry page,
			LayoutableNode currentNode, LayoutStage state,
			LayoutContext context) {
		// Order matters here: the context is applied before setLayoutInformation uses it, and a
		// false result returns at once, so neither the children nor layoutStage1 run for a skipped
		// node.
		LayoutInfo currentLayoutInfo = page.getLayoutInfo(currentNode);
		LayoutContext currentContext = currentNode
				.applyStyleAttributes(context);
		if (!currentNode.setLayoutInformation(page, currentLayoutInfo,
				currentContext)) {
			return currentLayoutInfo;
		}

		List childrenToLayout = currentNode.getChildrenToLayout();
		LayoutStage stateOfChildren = LayoutStage.STAGE2;
		Iterator it = null;
		if (childrenToLayout != null) {
			it = childrenToLayout.iterator();
		}

		if (it != null) {
			// Children are visited until the page reports its layout over;
			// setChildLayoutInformation gives each child's info its container before the recursive
			// call reads it.
			while (it.hasNext() && page.isPageLayoutOver() == false) {
				LayoutableNode childNode = (LayoutableNode) it.next();
				currentNode.setChildLayoutInformation(page,
						currentLayoutInfo, currentContext, childNode,
						page.getLayoutInfo(childNode), false);
				LayoutInfo childInfo = layoutNode(page, childNode,
						LayoutStage.STAGE1, currentContext);
				// stateOfChildren starts at STAGE2 and turns to STAGE1 for good once any child
				// reports STAGE1.
				stateOfChildren = LayoutStage.STAGE1.equals(childInfo
						.getLayoutStage()) ? LayoutStage.STAGE1 : stateOfChildren;
				currentNode.updateFromLayoutedChild(page, currentLayoutInfo,
						currentContext, childNode, childInfo);
			}
		}

		currentNode.layoutStage1(page, currentLayoutInfo, stateOfChildren,
				currentContext);
		return currentLayoutInfo;
	}

	@Override
	public int caculateNodeLength() {
		return 0;
	}

	@Override
	public RemoveResult moveRelative(MebPageEntry page, float offsetX,
			float offsetY, float valid_bottom, float valid_top,
			boolean checkTop, boolean fromStart) {
		return null;
	}

	@Override
	public boolean hit(int x, int y) {
		return false;
	}

	@Override
	public List pickUpUnitNodes() {
		return null;
	}

	@Override
	public float caculateBottomElasticSpace() {
		return 0;
	}

	@Override
	public void setNodeMebLength(int meblength) {
		mMebContentLength = meblength;
	}

	@Override
	public int getNodeMebLength() {
		return mMebContentLength;
	}

	@Override
	public void setNodeMebOffset(int mebOffset) {
		mMebOffset = mebOffset;
	}

	@Override
	public int getNodeMebOffset() {
		return mMebOffset;
	}

}
