/*
 * Declares the contract for nodes of the layout tree: links to parent and children, a two-stage
 * layout, character lengths and offsets, hit testing, shifting an already laid-out subtree, and
 * release. In AbsCustomizeEntry the second stage descends into the children, moveRelative recurses
 * over the children to draw, and pickUpUnitNodes flattens the subtree.
 */
package com.neusoft.html.layout;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.util.List;

public interface LayoutableNode
{
	
	public boolean hit(int x, int y);
	
	public boolean isBlockLayoutNode();
	
	public LayoutInfo getLayoutInfo();
	
	public List getChildrenToLayout();
	
	public List getChildrenToDraw();
	
	public LayoutableNode getParentLayoutNode();
	
	public LayoutContext getLayoutContext();

	public LayoutContext applyStyleAttributes(LayoutContext nodeFormat);
	
	public void layoutStage1(MebPageEntry page, LayoutInfo preSib, LayoutStage stage, LayoutContext lineFormat);
	
	public void layoutStage2(MebPageEntry page, LayoutInfo preSib, LayoutContext lineFormat);
	
	public boolean setLayoutInformation(MebPageEntry page, LayoutInfo layoutInfo, LayoutContext lineFormat);
	
	public void setChildLayoutInformation(MebPageEntry page, LayoutInfo parentInfo, LayoutContext parentFormat, LayoutableNode childLayoutNode, LayoutInfo prevSiblingInfo, boolean isPlaceIt);
	
	public void updateFromLayoutedChild(MebPageEntry page, LayoutInfo parentInfo, LayoutContext parentFormat, LayoutableNode childLayoutNode, LayoutInfo siblingInfo);
	
	public void setContentLength(int length);
	
	public int getContentLength();
	
	public int getNodeMebLength();

	public void setNodeMebLength(int mLength);
	
	public int getNodeMebOffset();
	
	public void setNodeMebOffset(int mOffset);
	
	public void setOffset(int offset);
	
	public int getOffset();
	
	/**
	 * AbsCustomizeEntry passes a true isPlaceIt only to its first child and returns the first
	 * non-null result from its children.
	 */
	public RemoveResult moveRelative(MebPageEntry page, float width, float height, float containerTop, float containerBottom, boolean allowParentNodeReflow, boolean isPlaceIt);
	
	public void clear();
	
	/**
	 * AbsCustomizeEntry builds this list once and then returns the cached list.
	 */
	public List pickUpUnitNodes();
	
	public int caculateNodeLength();
	
	public float caculateBottomElasticSpace();
}
