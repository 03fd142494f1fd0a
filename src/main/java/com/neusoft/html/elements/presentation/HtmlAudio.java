/*
 * Lays out an audio element as one unit of chapter content. On each page pass it first compares
 * the page's boundary offset with the element's one-unit span, and either skips the element, moves
 * the page offset past it, or lets it through. When it is let through, it closes the open block,
 * breaks a new line through the block container and places a CNAudio widget at that line's
 * position. The page's layout order decides whether the page offset is the page start (forward) or
 * the page end (backward).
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
import com.neusoft.html.layout.nodes.widget.CNAudio;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlAudio extends AbsHtmlElement {
	
	public static final String ELEMENT = "audio";

	public HtmlAudio(Tag tag, String baseUri) {
		super(tag, baseUri);
		// The audio always takes exactly one offset unit, so every range check below treats it as
		// the span from mOffset up to but not including mOffset + 1.
		mContentLength = 1;
	}
	
	public HtmlAudio(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
		mContentLength = 1;
	}
	
	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo parentLayoutInfo, final LayoutStage stage, LayoutContext parentContext) {
		BlockContainer blockContainer = parentLayoutInfo.getBlockContainer();
		boolean layoutOrder = page.getLayoutOrder();
		int pageOffset = page.getOffsetInChapter();
		// Forward order: the page offset is the page start. For example, with mOffset 40, a page
		// offset of 40 makes the audio the paragraph head, and 41 or more means the audio lies
		// before this page.
		if (layoutOrder) {
			if (!blockContainer.isParaHeadConfirmed()) {
				// 处理段首
				if (pageOffset == this.mOffset) {
					blockContainer.setIsParaHead(true);
					blockContainer.setIsParaHeadConfirmed(true);
				} else if (pageOffset >= this.mOffset + mContentLength) {
					// 整个元素在页首之前
					blockContainer.setIsParaHead(false);
					blockContainer.setIsParaHeadConfirmed(true);
					return;
				} else if (pageOffset >= this.mOffset) {
					// 页首在元素中，则不封装成node，布局引擎直接跳过
					blockContainer.setIsParaHead(false);
					blockContainer.setIsParaHeadConfirmed(true);
					// Moves the page start just past the element, so layout resumes after it
					// instead of splitting it.
					page.setOffsetInChapter(this.mOffset + mContentLength);
					return;
				}
			}
			// Checked again once the paragraph head is settled, so that later calls still skip an
			// element that precedes the page.
			if (pageOffset >= this.mOffset + mContentLength) {
				// 整个元素在页首之前
				return;
			}
		} else {
			// Backward order: the page offset is the page end, so an element starting at or after
			// it belongs to another page.
			if (pageOffset <= this.mOffset) {
				//整个元素在页尾之后
				return;
			} else if (pageOffset < this.mOffset + mContentLength) {
				//页尾在元素中
				int offset = (this.mOffset);
				// The page end falls inside the element, so it is pulled back to the element's
				// start and the whole element is left off this page.
				page.setOffsetInChapter(this.mOffset);
				return;
			}
		}
		
		
		//音频元素布局
		parentLayoutInfo.setFakeCharactor('\ue004');
		//先构建一个目标行实体
		LayoutInfo lineInfo = new LayoutInfoImpl(page);
		// The new line starts at this element's offset and gets fresh layout info bound to the
		// page.
		LineEntry lineEntry = new LineEntry(lineInfo, this.mOffset);
		//添加到当前blockEntry中
		lineInfo.setBlockContainer(blockContainer);
		//获取对应的父容器的信息和上下文
		LayoutInfo parentBlockInfo = blockContainer.getLayoutInfo();
		LayoutContext parentBlockContext = blockContainer.getLayoutContext();
		
		// Ends any open block with both flags set before the audio gets its own line.
		blockContainer.endLastBlock(page, true, true);
		//进行换行处理
		blockContainer.lineBreaking(page, parentBlockInfo, parentBlockContext,
				this, lineEntry, lineInfo, true);
		//将坐标信息传递给CNAudio
		LayoutInfo audioInfo = parentLayoutInfo.clone();
		audioInfo.setPosX(lineInfo.getPosX());
		audioInfo.setPosY(lineInfo.getPosY());
		CNAudio audioNode = new CNAudio(audioInfo, page);
		MediaData mediaData = MediaData.parseMediaData(this);
		audioNode.setData(mediaData);
		audioNode.setOffset(this.mOffset);
		audioNode.setContentLength(mContentLength);
		audioInfo.setOwner(audioNode);
		//调用自定义的HTMLView
		HtmlViewer.getIntance().layoutCustomizeNode(page, audioNode, stage, mLayoutContext);
		lineEntry.addChild(audioNode);
		// The line is centered and laid out here only if lineBreaking left it at stage NONE;
		// otherwise it is left as it is.
		if(LayoutStage.NONE.equals(lineInfo.getLayoutStage())){
			lineInfo.setPositionType(PositionType.CENTER);
			lineEntry.layoutStage1(page, lineInfo, LayoutStage.STAGE1, null);
		}
	}

	
	
	@Override
	public void lineBreaking(MebPageEntry page, LayoutInfo paraInfo,
			LayoutContext paraContext, LayoutableNode parentNode,
			LineEntry targetLineEntry, LayoutInfo targetLineInfo, boolean newPragraphStarting) {
		// Does nothing, because layoutStage1 already runs line breaking for this element.
		return;
	}

	/**
	 * 音频不进行儿子节点处理；
	 */
	public List getChildrenToLayout() {
		return null;
	}
	/**
	 * 音频不进行儿子节点处理；
	 */
	public List getChildrenToDraw() {
		return null;
	}
	/**
	 * 音频不进行儿子节点处理；
	 */
	public LayoutableNode getNextNode(int targetIndex) {
		return null;
	}
	/**
	 * 音频块不是block节点；
	 */
	public boolean isBlockLayoutNode() {
		return false;
	}

	
	
	@Override
	public LayoutableNode getParentLayoutNode() {
		return super.getParentLayoutNode();
	}
	@Override
	public LayoutInfo getLayoutInfo() {
		// Holds no layout info of its own. The position lives in the cloned info owned by the
		// CNAudio node, and setLayoutInfo discards what it is given.
		return null;
	}
	@Override
	public LayoutContext getLayoutContext() {
		return super.getLayoutContext();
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
	@Override
	public void setLayoutInfo(LayoutInfo layoutInfo) {
		
	}
	@Override
	public LayoutContext applyStyleAttributes(LayoutContext parentContext) {
		// The audio has no style of its own and passes the parent context through unchanged.
		mLayoutContext = parentContext;
		return mLayoutContext;
	}

	@Override
	public int caculateNodeLength() {
		// Recomputing always gives 1, matching the constructor.
		mContentLength = 1;
		return mContentLength;
	}

	@Override
	public int getNodeMebLength() {
		// Reports zero for this length even though the content length is 1.
		return 0;
	}

	

}
