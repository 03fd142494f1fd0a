/*
 * Lays out one block box (paragraph-like) holding line entries and nested block containers for the
 * text span mNodeOffset to mNodeOffset + mNodeLength. lineBreaking appends lines and addBlock or
 * addExtraBlock append nested blocks, each placed under the current content height inside margins
 * and borders. endLastBlock finishes the newest child and adds its height once. layoutStage1 then
 * fits the block to its remaining children, dropping top or bottom border and margin when only
 * part of the span was laid out, and layoutStage2 emits border, background and annotation
 * graphics. moveRelative shifts the subtree and reruns stage 1 when children report removed text.
 */
package com.neusoft.html.layout.nodes;

import android.util.Log;

import com.neusoft.reader.layout.paragraph.ParagraphContainer;
import com.neusoft.html.context.BorderStyle;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.border.MultiBorder;
import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.elements.support.graphic.BackgroundColorObject;
import com.neusoft.html.elements.support.graphic.BorderObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;
import com.neusoft.html.view.annotion.SpanAnnotation;

import java.util.List;

public class BlockContainer extends AbsCustomizeEntry{

	protected MultiBorder mBorder;
	protected Margin mMargin;
	/**
	 * Full text span of the block; compared against mOffset/mContentLength, the span actually laid
	 * out, to detect that the block was split.
	 */
	protected int mNodeOffset;
	protected int mNodeLength;
	/**
	 * Set by addExtraBlock and cleared again by every addBlock call.
	 */
	public ExtraBlockContainer mExtraBlockContainer;

	/**
	 * Compared by identity in endLastBlock so a last child's height is added to the content height
	 * only once.
	 */
	private LayoutableNode mMarkedNode; //用来记录子节点的高度是否已经被计算过的节点

	/**
	 * When false, endLastBlock treats child 0 instead of the final child as the newest one.
	 */
	protected boolean mIsForwardOrder = true;
	
	protected boolean isFromParaHead = true; // 表示是否从段落的头部开始
	protected boolean isToParaEnd = true; // 表示是否到段落的尾部
	/**
	 * When isParaEndConfirmed is true, endLastBlock no longer forces a paragraph-end line to LEFT
	 * alignment.
	 */
	protected boolean isParaHeadConfirmed = false;
	protected boolean isParaEndConfirmed = false;

	public BlockContainer(LayoutInfo layoutInfo){
		super(layoutInfo);
		mMarkedNode = null;
	}
	
	public BlockContainer(LayoutInfo layoutInfo, int offset, int length){
		super(layoutInfo);
		this.mNodeOffset = offset;
		this.mNodeLength = length;
		mMarkedNode = null;
	}
	
	/**
	 * 一阶段布局 
	 * 1.子节点内容尺寸计算 
	 * 2.自身尺寸计算 
	 * 3.尺寸内容调整
	 */
	@Override
	public void layoutStage1(MebPageEntry parentNode, LayoutInfo parentNodeLayoutInfo,
			LayoutStage layoutStage, LayoutContext context) {
		// Missing layout info or child list resets the block through clear() and lays out nothing.
		if (parentNodeLayoutInfo == null || mChildrenNodes == null) {
			clear();
			return;
		}
		int childrenNodeCount = mChildrenNodes.size();
		if (childrenNodeCount > 0) {
			float heightCount = 0;
			// Sums child heights and removes children that have no layout info in place.
			// Decrementing both i and the count keeps the index on the next element: with 3
			// children and the second lacking info, i goes 1 to 0 then back to 1, count 2, and the
			// former third child is read next.
			for (int i = 0; i < childrenNodeCount; i++) {
				LayoutableNode childNode = (LayoutableNode) mChildrenNodes.get(i);
				LayoutInfo childLayoutInfo = childNode.getLayoutInfo();
				if (childLayoutInfo != null) {
					heightCount += childLayoutInfo.getHeight();
				} else {
					childrenNodeCount--;
					i--;
					mChildrenNodes.remove(childNode);
				}
			}
			if (childrenNodeCount > 0) {
				// 通过对子节点计算后，动态调整自身节点的尺寸与文本段的尺寸
				LayoutableNode firstNode = (LayoutableNode) mChildrenNodes.get(0);
				LayoutableNode lastNode = (LayoutableNode) mChildrenNodes.get(childrenNodeCount - 1);
				// The laid-out span runs from the first child's offset to the end of the last
				// child. For example, first at 100 and last at offset 180 with length 20 gives
				// length 100.
				setOffset(firstNode.getOffset());
				setContentLength(lastNode.getContentLength() + lastNode.getOffset()
						- mOffset);

				// Starting after the block's own start means this piece continues a split block,
				// so its top border and margin are removed.
				if (mOffset > mNodeOffset) {
					if (mBorder != null) {
						parentNodeLayoutInfo.setBorderTop(0);
						mBorder.getTopBorder().setStyle(BorderStyle.NONE);
					}
					if (mMargin != null) {
						parentNodeLayoutInfo.setMarginTop(0);
						mMargin.top = 0;
					}
				}
				// Ending before mNodeOffset + mNodeLength means the block continues later, so the
				// bottom border and margin are removed. The layout info's bottom values are zeroed
				// even when mBorder or mMargin is null.
				if (mOffset + mContentLength < mNodeOffset + mNodeLength) {
					if (mBorder != null) {
						mBorder.getBottomBorder().setStyle(BorderStyle.NONE);
					}
					parentNodeLayoutInfo.setBorderBottom(0);
					if (mMargin != null) {
						mMargin.bottom = 0;
					}
					parentNodeLayoutInfo.setMarginBottom(0);
				}
				
				parentNodeLayoutInfo.setContentWidth(parentNodeLayoutInfo.getLayoutWidth()
						- parentNodeLayoutInfo.getMarginLeft()
						- parentNodeLayoutInfo.getMarginRight()
						- parentNodeLayoutInfo.getBorderLeft()
						- parentNodeLayoutInfo.getBorderRight());
				parentNodeLayoutInfo.setContentHeight(heightCount);

				// Places the block so its content starts at the first child's y. For example,
				// child at 200, border 2 and margin 10 give 188.
				parentNodeLayoutInfo.setPosY(firstNode.getLayoutInfo().getPosY()
						- parentNodeLayoutInfo.getBorderTop()
						- parentNodeLayoutInfo.getMarginTop());
				parentNodeLayoutInfo.setLayoutStage(layoutStage);
			} else {
				clear();
			}
		} else {
			clear();
		}
	}

	/**
	 * 二阶段布局 
	 * 添加边框、背景色与注释的图形对象
	 */
	@Override
	public void layoutStage2(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo, LayoutContext context) {
		super.layoutStage2(pageEntry, parentLayoutInfo, context);
		
		// Graphics are produced only for a block with positive content width and height.
		if(parentLayoutInfo != null && parentLayoutInfo.getContentHeight() > 0 
		&& parentLayoutInfo.getContentWidth() > 0){
			float endInterval = caculateBottomElasticSpace();
			
			// Despite the names, layoutWidth and layoutHeight hold right and bottom edge
			// coordinates. For example, posX 10, width 300 and right margin 5 give a right edge of
			// 305; the bottom edge also loses the elastic space.
			float posX = parentLayoutInfo.getPosX() + parentLayoutInfo.getMarginLeft();
			float posY = parentLayoutInfo.getPosY() + parentLayoutInfo.getMarginTop();
			float layoutWidth = parentLayoutInfo.getPosX() + parentLayoutInfo.getWidth()
								- parentLayoutInfo.getMarginRight();
			float layoutHeight = parentLayoutInfo.getPosY() + parentLayoutInfo.getHeight()
								- parentLayoutInfo.getMarginBottom() - endInterval;
			if(mBorder != null){
				mBorder.setLayoutParams(posX, posY, layoutWidth, layoutHeight);
				BorderObject borderObject = new BorderObject(mBorder);
				parentLayoutInfo.addGraphicsObject(borderObject);
			}
			
			if(mBackgroundColor != null 
			&& mBackgroundColor.length() > 0){
				// -1 is the fallback passed in, so a string that yields -1 adds no background.
				int color = AttributeHelper.stringToColor(mBackgroundColor, -1);
	 			if(color != -1){
	 				// The background sits inside the border, each edge inset by that side's border
	 				// width.
	 				BackgroundColorObject diaplayObject = new BackgroundColorObject(
	 								posX + parentLayoutInfo.getBorderLeft(), 
	 								posY + parentLayoutInfo.getBorderTop(), 
	 								layoutWidth - parentLayoutInfo.getBorderRight(), 
	 								layoutHeight - parentLayoutInfo.getBorderBottom(), 
	 								color);
	 				if(diaplayObject != null){
	 					parentLayoutInfo.addBackgroundObject(diaplayObject);
	 				}
	 			}
			}
			
			if(mSpanAnnotions != null 
			&& mSpanAnnotions.size() > 0){
				// Each annotation builds its own graphic objects from the unit nodes picked up in
				// this block.
				for(SpanAnnotation spanAnnotation : (List<SpanAnnotation>) mSpanAnnotions){
	 				parentLayoutInfo.addGraphicsObjects(spanAnnotation.createGraphicObjects(pickUpUnitNodes()));
	 			}
			}
			Log.i("", "zxc BlockContainer.layoutState2() height = " + parentLayoutInfo.getHeight());
		}
	}

	/**
	 * Positions a new line entry inside the content box, below any existing content. It applies
	 * the first-line indent and line spacing, appends the line, and flags the page as full when
	 * the line starts below the page bottom.
	 */
	@Override
	public void lineBreaking(MebPageEntry lineEntryContainer, LayoutInfo parentLayoutInfo,
			LayoutContext parentLayoutContext, LayoutableNode firstNode,
			LineEntry lineEntry, LayoutInfo lineLayoutInfo, boolean isFirstLineOfPage) {

		// 基本参数计算
		float posX = mLayoutInfo.getPosX() + mLayoutInfo.getMarginLeft()
					+ mLayoutInfo.getBorderLeft();
		float posY = mLayoutInfo.getPosY();
		float layoutWidth = mLayoutInfo.getLayoutWidth()
					- mLayoutInfo.getMarginLeft()
					- mLayoutInfo.getMarginRight()
					- mLayoutInfo.getBorderLeft()
					- mLayoutInfo.getBorderRight();
		// contentContainerSize stays 0 for an empty block. flag stays true unless the newest child
		// is already a LineEntry, so the indent can only apply to the first line after a block or
		// in an empty block.
		int contentContainerSize = 0;
		boolean flag = true;

		PositionType textAlign = (PositionType)parentLayoutContext.getParameter(
					Parameter.TEXT_ALIGN).getValue();
		float baseFontHeight = (Float)parentLayoutContext.getParameter(
					Parameter.BASE_FONT_HEIGHT).getValue();
		if(mChildrenNodes != null 
		&& (contentContainerSize = mChildrenNodes.size()) > 0){
			LayoutableNode lastNode = (LayoutableNode) mChildrenNodes.get(contentContainerSize - 1);
			// With children present, the line goes directly under the existing content: parent y
			// plus top margin, top border and content height.
			posY = parentLayoutInfo.getPosY() + parentLayoutInfo.getMarginTop() 
					+ parentLayoutInfo.getBorderTop() + parentLayoutInfo.getContentHeight();
			flag = (lastNode instanceof LineEntry ? false : true);
		}else{
			// The first line of an empty block that is not its container's first child gets a
			// default top margin of BASE_PARAGRAPH_MARGIN times base font height. For example, 0.5
			// × 30 gives 15.
			if(mMargin == null && !mLayoutInfo.getBlockContainer().isFirstChild(this)){
				CommonFloatAttribute paragraphMargin = (CommonFloatAttribute)
						mLayoutContext.getParameter(Parameter.BASE_PARAGRAPH_MARGIN);
				float margin = paragraphMargin.getFloatValue() * baseFontHeight;
				mMargin = new Margin(true);
				mMargin.setUp(0, margin, 0, 0);
				mLayoutInfo.setMargin(mMargin.left, mMargin.top, 
												mMargin.right, mMargin.bottom);
			}
			// A line that does not start the paragraph belongs to a continued block, so the top
			// border and margin are dropped.
			if(!isParagraphHead(lineEntry.getOffset())){
				if(mBorder != null){
					mLayoutInfo.setBorderTop(0);
					mBorder.getTopBorder().setStyle(BorderStyle.NONE);
				}
				if(mMargin != null){
					mLayoutInfo.setMarginTop(0);
					mMargin.top = 0;
				}
			}
		}
		// 只有起始行需要考虑首行缩进的情况
		if(isFromParaHead && flag){
			// In an empty block the line starts below the top margin and border.
			if(contentContainerSize == 0){
				posY += mLayoutInfo.getMarginTop() + mLayoutInfo.getBorderTop();
			}
			// No indent on the first line of a page.
			if(!isFirstLineOfPage){				
				float defaultTextIndent = (Float)parentLayoutContext.getParameter(
								Parameter.BASE_FONT_SIZE).getValue();
				float textRelativeIndent = (Float)parentLayoutContext.getParameter(
								Parameter.TEXT_RELATIVE_INDENT).getValue();
				float indentWidth = defaultTextIndent * textRelativeIndent;
				posX += indentWidth;
				layoutWidth -= indentWidth;
			}
		}
		
		float baseLineRelativeHeight = (Float)parentLayoutContext.getParameter(
								Parameter.BASE_LINE_RELATIVE_HEIGHT).getValue();
		float lineRelativeHeight = (Float)parentLayoutContext.getParameter(
								Parameter.LINE_RELATIVE_HEIGHT).getValue();
		// Extra spacing below each line is (line relative height × base relative height − 1) ×
		// base font height. For example, (1.2 × 1.25 − 1) × 20 gives 10; results below 0 become 0.
		float relativeHeight = (lineRelativeHeight * baseLineRelativeHeight - 1) 
								* baseFontHeight;
		if(relativeHeight < 0){
			relativeHeight = 0;
		}
		float layoutableXRight = mLayoutInfo.getPosX() + mLayoutInfo.getLayoutWidth();
		// If the indent and margins push the start past the right edge, or the width goes
		// negative, the width becomes 0.01 so the line still has positive width.
		if(posX > layoutableXRight){
			layoutWidth = 0.01f;
			posX = layoutableXRight - 0.01f;
		}else if(layoutWidth < 0){
			layoutWidth = 0.01f;
		}
		
		// 控件布局设置
		lineLayoutInfo.setPositionType(textAlign);
		lineLayoutInfo.setLayoutWidth(layoutWidth);
		lineLayoutInfo.setPosX(posX);
		lineLayoutInfo.setPosY(posY);
		lineLayoutInfo.setMarginBottom(relativeHeight);
		lineEntry.applyStyleAttributes(parentLayoutContext);
		// Appended as the newest child, which endLastBlock and the next lineBreaking call treat as
		// the last node.
		mChildrenNodes.add(lineEntry);
		
		// Only in forward order: a line starting below mBottomY ends the page and gets no trailing
		// spacing.
		if(lineEntryContainer.getLayoutOrder()){
			if(posY > lineEntryContainer.mBottomY){
				lineEntryContainer.setIsPageLayoutOver(true);
				lineLayoutInfo.setMarginBottom(0);
			}
		}
	}
	
	/**
	 * Calls addBlock first because addBlock clears mExtraBlockContainer; the field is assigned
	 * afterwards.
	 */
	public void addExtraBlock(ExtraBlockContainer blockContainer, LayoutInfo childLayoutInfo,
			int nodeOffset){
		addBlock(blockContainer, childLayoutInfo, nodeOffset);
		this.mExtraBlockContainer = blockContainer;
	}
	
	/**
	 * Stacks a nested block under the current content, inside margins and borders, at full content
	 * width. For the first child, the same head/continuation rule as lineBreaking decides the top
	 * border and margin.
	 */
	public void addBlock(BlockContainer blockContainer, LayoutInfo childLayoutInfo,
			int nodeOffset){
		mExtraBlockContainer = null;
		if(mChildrenNodes.size() == 0){
			if(!isParagraphHead(nodeOffset)){
				if(mBorder != null){
					mLayoutInfo.setBorderTop(0);
					mBorder.getTopBorder().setStyle(BorderStyle.NONE);
				}
				if(mMargin != null){
					mLayoutInfo.setMarginTop(0);
					mMargin.top = 0;
				}
			}else{
				if(mMargin == null && !mLayoutInfo.getBlockContainer().isFirstChild(this)){
					CommonFloatAttribute paragraphMargin = (CommonFloatAttribute)
									mLayoutContext.getParameter(
											Parameter.BASE_PARAGRAPH_MARGIN);
					float baseFontHeight = (Float)mLayoutContext.getParameter(
									Parameter.BASE_FONT_HEIGHT).getValue();
					float margin = paragraphMargin.getFloatValue() * baseFontHeight;
					mMargin = new Margin(true);
					mMargin.setUp(0, margin, 0, 0);
					mLayoutInfo.setMargin(mMargin.left, mMargin.top, 
									mMargin.right, mMargin.bottom);
				}
			}
		}
		float posX = mLayoutInfo.getPosX() + mLayoutInfo.getMarginLeft() 
						+ mLayoutInfo.getBorderLeft();
		// Including the content height stacks each new block under what is already laid out.
		float posY = mLayoutInfo.getPosY() + mLayoutInfo.getContentHeight()
						+ mLayoutInfo.getMarginTop() + mLayoutInfo.getBorderTop();
		float layoutWidth = mLayoutInfo.getLayoutWidth()
						- mLayoutInfo.getMarginLeft()
						- mLayoutInfo.getMarginRight()
						- mLayoutInfo.getBorderLeft()
						- mLayoutInfo.getBorderRight();
		float mLayoutableXRight = mLayoutInfo.getPosX()
						+ mLayoutInfo.getLayoutWidth();
		// Same clamp as in lineBreaking: start past the right edge or negative width collapses to
		// 0.01.
		if(posX > mLayoutableXRight){
			layoutWidth = 0.01f;
			posX = mLayoutableXRight - 0.01f;
		}else if(layoutWidth < 0){
			layoutWidth = 0.01f;
		}
		
		childLayoutInfo.setPosX(posX);
		childLayoutInfo.setPosY(posY);
		mChildrenNodes.add(blockContainer);
		childLayoutInfo.setLayoutWidth(layoutWidth);
	}
	
	/**
	 * 如果最后一个子节点对象为BlockContainer，则确认最后一个子BlockContainer对象已经全部就绪，
	 * 能够进行其后的布局;如果最后一个子节点对象为LineEntry时，根据其中的一些标志位判断进行LayoutInfo中
	 * 的positionType设置为LEFT，以确保该LineEntry不会在第一步布局中被计算为超量而被删除。
	 * @param pageLayoutInfo
	 * @param checkStage
	 * @param isParaEnd
	 */
	public LayoutableNode endLastBlock(MebPageEntry pageLayoutInfo,
			boolean checkStage, boolean isParaEnd){
		if(mChildrenNodes != null){
			int size = mChildrenNodes.size();
			if(size > 0){
				LayoutableNode lastNode = null;
				// In reverse order the newest child is at index 0.
				if(mIsForwardOrder){
					lastNode = (LayoutableNode) mChildrenNodes.get(size - 1);
				}else{
					lastNode = (LayoutableNode) mChildrenNodes.get(0);
				}
				LayoutInfo lastNodeInfo = lastNode.getLayoutInfo();
				if(lastNodeInfo != null){
					LayoutStage lastLayoutStage = lastNodeInfo.getLayoutStage();
					// Only a child not yet laid out is finished here. A nested block is finished
					// recursively first, so its height is final before stage 1 runs on it.
					if(checkStage 
					&& LayoutStage.NONE == lastLayoutStage){
						// 如果isParaEnd为true，则该段尾行的LayoutInfo应设置为LeftAlign，以确保该行不会在第一布局时
						// 根据超量文本是否完整地出现在页面中来决定当前页面对象OutputScreen的生成。
						if(lastNode instanceof LineEntry){
							PositionType positionType = lastNodeInfo.getPositionType();
							if(PositionType.NORMAL.equals(positionType)){
								if(isParaEnd && !isParaEndConfirmed){
									lastNodeInfo.setPositionType(PositionType.LEFT);
								}
							}
						}else if(lastNode instanceof BlockContainer){
							BlockContainer lastBlockNode = (BlockContainer)lastNode;
							lastBlockNode.endLastBlock(pageLayoutInfo, checkStage, isParaEnd);
						}				
						lastNode.layoutStage1(pageLayoutInfo, lastNodeInfo, 
								LayoutStage.STAGE1, lastNode.getLayoutContext());
					}
					// Adds the child's height to this block's content height once; mMarkedNode
					// blocks repeat additions when endLastBlock is called again for the same
					// child.
					if(lastNode != mMarkedNode && lastNodeInfo.getLayoutStage() != LayoutStage.NONE){
						LayoutInfo layoutInfo = mLayoutInfo;
						float contentSize = mLayoutInfo.getContentHeight();
						layoutInfo.setContentHeight(contentSize + lastNodeInfo.getHeight());
						mMarkedNode = lastNode;
					}
					return lastNode;
				}
				// The child is returned even when it has no layout info.
				return lastNode;
			}
		}
		return null;
	}

	public boolean getLayoutOrder() {
		return mIsForwardOrder;
	}

	public void setLayoutOrder(boolean layoutOrder) {
		this.mIsForwardOrder = layoutOrder;
	}
	
	public boolean isParaHeadConfirmed() {
		return isParaHeadConfirmed;
	}

	public boolean isParaEndConfirmed() {
		return isParaEndConfirmed;
	}
	
	public void setIsParaHeadConfirmed(boolean isParaHeadConfirmed) {
		this.isParaHeadConfirmed = isParaHeadConfirmed;
	}
	
	public void setIsParaEndConfirmed(boolean isParaEndConfirmed) {
		this.isParaEndConfirmed = isParaEndConfirmed;
	}
	
	public void setIsParaHead(boolean isParaHead){
		this.isFromParaHead = isParaHead;
	}
	
	public void setIsParaEnd(boolean isParaEnd){
		this.isToParaEnd = isParaEnd;
	}
	
	/**
	 * Restores the defaults: the block starts at the paragraph head and reaches its end, neither
	 * confirmed.
	 */
	public void resetParaParams(){
		isFromParaHead = true;
		isToParaEnd = true;
		isParaHeadConfirmed = false;
		isParaEndConfirmed = false;
	}

	public MultiBorder getBorder() {
		return mBorder;
	}

	public void setBorder(MultiBorder mBorder) {
		this.mBorder = mBorder;
	}

	public Margin getMargin() {
		return mMargin;
	}

	public void setMargin(Margin mMargin) {
		this.mMargin = mMargin;
	}

	/**
	 * 将布局DOM树中自身节点及其所有子节点进行基于(dx,dy)的位移，同时考虑在进行子节点
	 * 的位移时应当根据所传入的上下边界capY、lowY与lastStatus来决定是否进行进一步的位移以
	 * 及超量标记。
	 */
	@Override
	public RemoveResult moveRelative(MebPageEntry pageLayoutInfo, float dx,
			float dy, float capY, float lowY, boolean isCheckSpan, boolean lastStatus) {
		RemoveResult result = null;
		boolean isForceHandle = false;
		if (mLayoutInfo != null) {
			mLayoutInfo.moveRelative(dx, dy);
			List<LayoutableNode> nodes = getChildrenToDraw();

			// Child bounds shrink by this block's border and margin. When the margin is flagged
			// isSystemSetting, the top margin is not subtracted from the cap.
			float childLowY = lowY - mLayoutInfo.getBorderBottom() - mLayoutInfo.getMarginBottom();
			float childCapY = capY + mLayoutInfo.getBorderTop() + mLayoutInfo.getMarginTop();
			if (mMargin != null && mMargin.isSystemSetting) {
				childCapY = capY + mLayoutInfo.getBorderTop();
			}
			boolean status = false;
			boolean isLayoutOrder = pageLayoutInfo.getLayoutOrder();
			// In forward order lastStatus goes only to the first child and is then cleared. In
			// reverse order only the final child receives it.
			if (isLayoutOrder) {
				status = lastStatus;
			}

			if (nodes != null) {
				LayoutableNode lastNode = null;
				if (nodes.size() > 0) {
					lastNode = nodes.get(nodes.size() - 1);
				}
				boolean isFromStart = true;
				boolean isToEnd = true;
				for (LayoutableNode element : nodes) {
					if (!isLayoutOrder) {
						if (lastNode == element && lastStatus) {
							status = true;
						} else {
							status = false;
						}
					}
					RemoveResult nodeResult = element.moveRelative(pageLayoutInfo, 
							dx, dy, childCapY, childLowY, isCheckSpan, status);
					if (status && isLayoutOrder) {
						status = false;
						lastStatus = false;
					}
					// Type 3 forces re-layout without contributing a cursor range.
					if (nodeResult != null && nodeResult.mType == 3) {
						isForceHandle = true;
						nodeResult = null;
					}
					// Non-zero child results merge into one type-1 result covering the lowest
					// start and highest end cursor. For example, 120–150 and 140–200 give 120–200.
					if (nodeResult != null 
					&& nodeResult.mType != 0) { 
						if(result == null){
							result = new RemoveResult(1, 
											nodeResult.mStartCursor, 
											nodeResult.mEndCursor);
						}else{
							result.mStartCursor = Math.min(result.mStartCursor, 
									nodeResult.mStartCursor);
							result.mEndCursor = Math.max(result.mEndCursor, 
									nodeResult.mEndCursor);
						}
						// Removed text beginning at the block's start drops the top border and
						// margin, at most once per call; the next check does the same for the
						// bottom at the block's end.
						if(isFromStart && result.mStartCursor == this.mNodeOffset){
							isFromStart = false;
							if(mBorder != null){
								mLayoutInfo.setBorderTop(0);
								mBorder.getTopBorder().setStyle(BorderStyle.NONE);
							}
							if(mMargin != null){
								mLayoutInfo.setMarginTop(0);
								mMargin.top = 0;
							}
						}
						if(isToEnd && result.mEndCursor == 
								(this.mNodeOffset + this.mNodeLength)){
							isToEnd = false;
							if(mBorder != null){
								mLayoutInfo.setBorderBottom(0);
								mBorder.getBottomBorder().setStyle(BorderStyle.NONE);
							}
							if(mMargin != null){
								mLayoutInfo.setMarginBottom(0);
								mMargin.bottom = 0;
							}
						}
						
						// Bounds are recomputed so later children see the dropped border and
						// margin.
						childCapY = capY + mLayoutInfo.getBorderTop()
									+ mLayoutInfo.getMarginTop();
						childLowY = lowY - mLayoutInfo.getBorderBottom()
									- mLayoutInfo.getMarginBottom();
					}
				}
			}
		}
		
		// 仅在子节点有移除结果或需强制处理时，才重新调整本节点的尺寸
		if ((result != null && result.mType != 0) || isForceHandle) {
			// Context is passed as null; layoutStage1 does not read it.
			layoutStage1(pageLayoutInfo, mLayoutInfo, LayoutStage.STAGE1, null);
		}
		return result;
	}

	public void setNodeOffset(int offset){
		this.mNodeOffset = offset;
	}
	
	public void setNodeLength(int length){
		this.mNodeLength = length;
	}
	
	public int getNodeOffset() {
		return mNodeOffset;
	}

	public int getNodeLength() {
		return mNodeLength;
	}
	
	/**
	 * Identity comparison against child 0; false for an empty or null list.
	 */
	public boolean isFirstChild(LayoutableNode layoutableNode){
		return mChildrenNodes != null && mChildrenNodes.size() > 0 
			&& mChildrenNodes.get(0) == layoutableNode;
	}
	
	/**
	 * True only when the offset equals the block's end exactly.
	 */
	public boolean isBlockEnd(int outputScreenOffset){
		return outputScreenOffset == mNodeOffset + mNodeLength;
	}
	
	public boolean isEndWithBlock(){
		return mChildrenNodes != null && mChildrenNodes.size() > 0
			&& (mChildrenNodes.get(mChildrenNodes.size() - 1)) instanceof BlockContainer;
	}
	
	@Override
	public void clear() {
		if(mMargin != null){
			mMargin.top = 0;
		}
		super.clear();
		// Also clears mLayoutContext, which lineBreaking and addBlock read for paragraph margin
		// and font height.
		mBorder = null;
		mMargin = null;
		mMarkedNode = null;
		mLayoutContext = null;
	}
	
	/**
	 * 判断给定偏移处是否为当前BlockContainer节点所在段落的头部
	 */
	public boolean isParagraphHead(int outPageOffset){
		// A ParagraphContainer answers from isFromParaHead and ignores the offset. Other blocks
		// compare with their start: with mNodeOffset 50, offset 50 gives true and 51 gives false.
		return this instanceof ParagraphContainer ? isFromParaHead 
				: outPageOffset <= mNodeOffset;
	}
	
}
