/*
 * Lays out a video element as one unit of content. In layoutStage1 it uses the page's starting
 * offset and layout direction to decide whether the video belongs to the page. If it does, it
 * closes the current block, breaks to a fresh line, and places a CNVideo widget built from the
 * element's MediaData on that line. The widget is laid out through HtmlViewer with the context
 * cached by applyStyleAttributes, so that method must run before stage 1. The image URL held in
 * the media data, when present, is registered on the page entry. Most tree and info accessors
 * forward to the superclass or return null.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.CNVideo;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlVideo extends AbsHtmlElement {

	/**
	 * The element name.
	 */
	public static final String ELEMENT = "video";

	public HtmlVideo(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
		// A video counts as exactly one unit of content, and caculateNodeLength resets it to 1.
		mContentLength = 1;

	}

	public HtmlVideo(Tag tag, String baseUri) {
		super(tag, baseUri);
		mContentLength = 1;

	}

	@Override
	public List getChildrenToLayout() {
		return null;
	}

	@Override
	public List getChildrenToDraw() {
		return null;
	}

	@Override
	public LayoutContext applyStyleAttributes(LayoutContext parentContext) {
		mLayoutContext = parentContext;
		return mLayoutContext;
	}

	@Override
	public void lineBreaking(MebPageEntry absPageEntry, LayoutInfo parentInfo,
			LayoutContext context, LayoutableNode sender,
			LineEntry currentLine, LayoutInfo currentInfo, boolean blockBreaking) {
	}

	@Override
	public void layoutStage1(MebPageEntry absPageEntry, LayoutInfo parentInfo,
			LayoutStage requestedStage, LayoutContext context) {
		/*
		 * 在layoutSatge1中，需要创建出媒体元素结点
		 */
		BlockContainer parentContainer = parentInfo.getBlockContainer();

		// versaKey is the page's offset in the chapter. A true layoutOrder means layout runs
		// forward from that offset.
		boolean layoutOrder = absPageEntry.getLayoutOrder();
		int versaKey = absPageEntry.getOffsetInChapter();
		if (layoutOrder) {
			// While the block's paragraph head is unknown, the video settles it. With mOffset 40,
			// a page starting at 40 makes this block the head and lays out the video. A page
			// starting at 41 or later marks the block as not the head and skips the video.
			if (!parentContainer.isParaHeadConfirmed()) {
				if (versaKey == mOffset) {
					parentContainer.setIsParaHead(true);
					parentContainer.setIsParaHeadConfirmed(true);
				} else if (versaKey >= mOffset + mContentLength) {
					parentContainer.setIsParaHead(false);
					parentContainer.setIsParaHeadConfirmed(true);
					return;
				} else if (versaKey >= mOffset) {
					parentContainer.setIsParaHead(false);
					parentContainer.setIsParaHeadConfirmed(true);
					absPageEntry.setOffsetInChapter(mOffset + mContentLength);
					return;
				}
			}
			// 如果超过，不放入该字
			if (versaKey >= mOffset + mContentLength) {
				return;
			}
		} else {
			// In reverse layout the video is skipped when the page offset is at or before it. With
			// mOffset 40, it is laid out for versaKey 41 and skipped for 40.
			if (versaKey <= mOffset)
				return;
			else if (versaKey != mOffset + mContentLength
					&& versaKey <= mOffset + mContentLength) {
				mOffset = mOffset;
				absPageEntry.setOffsetInChapter(mOffset);
				return;
			}
		}
		// 用\ue004作为占位字符
		parentInfo.setFakeCharactor('\ue004');
		LayoutInfo pictureGalLayoutInfo = new LayoutInfoImpl(absPageEntry);
		LineEntry currentLine = new LineEntry(pictureGalLayoutInfo, mOffset);

		// 设置info中的blockContainer
		pictureGalLayoutInfo.setBlockContainer(parentContainer);

		LayoutInfo beforeInfo = parentContainer.getLayoutInfo();
		LayoutContext beforeContext = parentContainer.getLayoutContext();
		// The current block is closed first so the video starts a new line. lineBreaking, with
		// blockBreaking true, then sets up pictureGalLayoutInfo using the container's own info and
		// context; its position is read just below.
		parentContainer.endLastBlock(absPageEntry, true, true);
		parentContainer.lineBreaking(absPageEntry, beforeInfo, beforeContext,
				this, currentLine, pictureGalLayoutInfo, true);
		// 视频节点的坐标取自新行的位置
		LayoutInfo newInfo = parentInfo.clone();
		newInfo.setPosX(pictureGalLayoutInfo.getPosX());
		newInfo.setPosY(pictureGalLayoutInfo.getPosY());

		MediaData data = MediaData.parseMediaData(this);

		CNVideo currentCNMedia = new CNVideo(newInfo, absPageEntry);
		currentCNMedia.setData(data);
		currentCNMedia.setOffset(mOffset);
		currentCNMedia.setContentLength(mContentLength);

		newInfo.setOwner(currentCNMedia);
		HtmlViewer htmlRender = HtmlViewer.getIntance();
		// Passes mLayoutContext rather than the context argument, and that field is null unless
		// applyStyleAttributes ran.
		htmlRender.layoutCustomizeNode(absPageEntry, currentCNMedia,
				requestedStage, mLayoutContext);

		currentLine.addChild(currentCNMedia);

		// If pictureGalLayoutInfo's stage is still NONE after the widget step, the line runs stage
		// 1 itself here, with a null context.
		if (LayoutStage.NONE.equals(pictureGalLayoutInfo.getLayoutStage())) {
			// 针对单行video控件，在竖直方向上镇中即可
			pictureGalLayoutInfo.setPositionType(PositionType.CENTER);
			currentLine.layoutStage1(absPageEntry, pictureGalLayoutInfo,
					LayoutStage.STAGE1, null);
		}
		if (data != null) {
			// The first imageAttr entry is registered on the page as miniUrl. Nothing is added
			// when data or that entry is null.
			String miniUrl = data.imageAttr[0];
			if (miniUrl != null) {
				absPageEntry.addImage(miniUrl);
			}
		}
	}

	@Override
	public LayoutableNode getParentLayoutNode() {
		return super.getParentLayoutNode();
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
	public void setTag(Object objectTag) {
		super.setTag(objectTag);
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

	@Override
	public LayoutInfo getLayoutInfo() {
		// No LayoutInfo is kept, and setLayoutInfo ignores its argument.
		return null;
	}

	@Override
	public void setLayoutInfo(LayoutInfo info) {
	}

	@Override
	public LayoutableNode getNextNode(int nodeToLayoutIndex) {
		return null;
	}

	@Override
	public int caculateNodeLength() {
		mContentLength = 1;
		return mContentLength;
	}

	@Override
	public int getNodeMebLength() {
		// Reports zero meb length, whereas the text node falls back to its text length.
		return 0;
	}
}
