/*
 * Base layout node that mostly stores what it is given: the style context, layout info and lengths
 * are kept as passed, and stage 1 and the child hooks do nothing. Stage 2, moving, unit
 * collection, elastic-space calculation and drawing recurse over a single child list, which serves
 * both layout and drawing. Drawing paints the graphic objects held in the layout info at its
 * position, then each child in turn. After clear, the child list and the layout info are null.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.graphic.GraphicsObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;
import com.neusoft.html.view.annotion.SpanAnnotation;
import com.neusoft.html.view.region.TextRegion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AbsCustomizeEntry implements CustomizeNode
{
	protected LayoutContext mLayoutContext;
	protected List<LayoutableNode> mChildrenNodes;
	protected String mBackgroundColor = null;
	protected Object mObjectTag;
	protected String mText;
	/**
	 * Cache of the flattened unit nodes; pickUpUnitNodes fills it and clear drops it.
	 */
	protected List mUnitNodes;
	private List mTextRegions;
	protected List mSpanAnnotions;
	protected LayoutableNode mParentNode;
	protected int mContentLength = 0;
	protected int mMebOffset;
	protected int mMebContentLength;
	protected int mOffset;
	public LayoutInfo mLayoutInfo;
	/**
	 * Tolerance that hit hands to LayoutInfo.hit.
	 */
	public static final int MAX_DISTANCE = 10;
	
	/**
	 * Registers this node as owner of the given layout info; a null info is accepted and left
	 * unregistered.
	 */
	public AbsCustomizeEntry(LayoutInfo layoutInfo)
	{
		mLayoutInfo = layoutInfo;
		mChildrenNodes = new ArrayList();
		if(mLayoutInfo != null)
		   mLayoutInfo.setOwner(this);
	}
	
	public List getChildrenToLayout()
	{
		return mChildrenNodes;
	}
	
	public List getChildrenToDraw()
	{
		return mChildrenNodes;
	} 
	
	public LayoutContext applyStyleAttributes(LayoutContext nodeFormat)
	{
		
		mLayoutContext = nodeFormat;
		return mLayoutContext;
	}
	
	public void layoutStage1(MebPageEntry page, LayoutInfo layoutInfo, LayoutStage stage, LayoutContext parentFormat)
	{
		
	}
	
	public void layoutStage2(MebPageEntry page, LayoutInfo layoutInfo, LayoutContext parentFormat)
	{
		if(layoutInfo != null && mChildrenNodes != null && mChildrenNodes.size() > 0)
		{
			// Children are laid out only once: after the first pass the passed info is marked
			// STAGE2, so a later call only marks it again. With no children the stage is left
			// unchanged.
			if(layoutInfo.getLayoutStage() != LayoutStage.STAGE2)
			{
				for (Iterator iterator = mChildrenNodes.iterator(); iterator.hasNext();)
				{
					LayoutableNode node = (LayoutableNode) iterator.next();

					node.layoutStage2(page, node.getLayoutInfo(), node.getLayoutContext());

				}
			}
			layoutInfo.setLayoutStage(LayoutStage.STAGE2);
		}
	}
	
	public boolean  setLayoutInformation(MebPageEntry page, LayoutInfo layoutInfo, LayoutContext layoutContext)
	{
		// Unlike the constructor, this does not register the node as owner of the new info, and it
		// always reports success.
		mLayoutInfo = layoutInfo;
		return true;
	}
	
	public void setChildLayoutInformation(MebPageEntry page, LayoutInfo parentInfo, LayoutContext parentFormat, LayoutableNode childLayoutNode, LayoutInfo prevSiblingInfo, boolean isPlaceIt)
	{
		
	}
	
	public void updateFromLayoutedChild(MebPageEntry page, LayoutInfo parentInfo, LayoutContext parentFormat, LayoutableNode childLayoutNode, LayoutInfo siblingInfo)
	{
		
	}
	
	public boolean isBlockLayoutNode()
	{
		return false;
	}
	
	public LayoutContext getLayoutContext()
	{
		
		return mLayoutContext;
	}

	public void setContentLength(int length)
	{
		mContentLength = length;
	}
	
	public int getContentLength()
	{
		return mContentLength;
	}
	
	public LayoutInfo getLayoutInfo()
	{
		return mLayoutInfo;
	}

	public void setLayoutInfo(LayoutInfo layoutInfo)
	{
		mLayoutInfo = layoutInfo;
	}

	public void setText(String text)
	{
		mText = text;
	}
	
	public String getText()
	{
		return mText;
	}
	
	public boolean isBlock()
	{
		return false;
	}
	
	public void lineBreaking(MebPageEntry page, LayoutInfo layoutInfo, LayoutContext layoutContext, LayoutableNode layoutNode, LineEntry line, LayoutInfo siblingInfo, boolean isFirstLine)
	{
		
	}

	public void clear()
	{
		// Only the list is emptied; the children themselves are not cleared, and the parent link
		// is kept.
		if (mChildrenNodes != null)
		{
			mChildrenNodes.clear();
			mChildrenNodes = null;
		}
		mLayoutContext = null;
		if(mLayoutInfo != null)
		{
			mLayoutInfo.clear();
		}
		if (mUnitNodes != null)
		{
			mUnitNodes.clear();
			mUnitNodes = null;
		}
		if (mTextRegions != null)
		{
			mTextRegions.clear();
			mTextRegions = null;
		}
		
		if (mSpanAnnotions != null)
			mSpanAnnotions.clear();
		mSpanAnnotions = null;
		mLayoutInfo = null;
	}

	public void setParentNode(LayoutableNode parent)
	{
		mParentNode = parent;
	}

	public LayoutableNode getParentNode()
	{
		return mParentNode;
	}

	public LayoutableNode getParentLayoutNode() {
		return mParentNode;
	}

	public void setTag(Object objTag)
	{
		mObjectTag = objTag;
	}

	public Object getTag()
	{
		return mObjectTag;
	}

	public void setOffset(int offset)
	{
		mOffset = offset;
	}
	
	public int getOffset()
	{
		return mOffset;
	}
	
	public LayoutableNode getNextNode(int length)
	{
		return null;
	}
	
	public int caculateNodeLength()
	{
		return mContentLength;
	}
	
	public RemoveResult moveRelative(MebPageEntry page, float width, float height, float containerTop, float containerBottom, boolean allowReflow, boolean isPlaceIt)
	{
		RemoveResult subMoveResult = null;
		RemoveResult result = null;
		if(mLayoutInfo != null)
		{
			mLayoutInfo.moveRelative(width, height);
			List childrenToDraw = getChildrenToDraw();
			// Children are bounded by the container edges moved inward by this node's border and
			// margin; for example, containerTop 100, borderTop 2 and marginTop 5 give a top of
			// 107.
			float top = containerTop + mLayoutInfo.getBorderTop() + mLayoutInfo.getMarginTop();
			float bottom = containerBottom - mLayoutInfo.getBorderBottom() - mLayoutInfo.getMarginBottom();
			if (childrenToDraw != null)
			{
				for (Iterator iterator = childrenToDraw.iterator(); iterator.hasNext();)
				{
					LayoutableNode node = (LayoutableNode) iterator.next();
					subMoveResult = node.moveRelative(page, width, height, top, bottom, allowReflow, isPlaceIt);
					// Only the first child sees isPlaceIt as true.
					if(isPlaceIt)
						isPlaceIt = false;
					// Once a result is kept, later child results are discarded, but every child is
					// still moved.
					if (subMoveResult != null && result == null)
						result = subMoveResult;
				}
			}
		}
		if (result != null)
		{
			// A non-zero result type runs stage 1 again with a null context; in this class that
			// method is empty unless a subclass overrides it.
			if(result.mType != 0)
				layoutStage1(page, mLayoutInfo, LayoutStage.STAGE1, null);
		}
		return result;
	}
	
	public List pickUpUnitNodes()
	{
		// Built once: children added or changed later are not reflected until clear resets the
		// cache.
		if (mUnitNodes == null)
		{
			mUnitNodes = new ArrayList();
			if (mChildrenNodes != null)
			{
				for (Iterator iterator = mChildrenNodes.iterator(); iterator
						.hasNext();)
				{
					LayoutableNode node = (LayoutableNode) iterator.next();

					mUnitNodes.addAll(node.pickUpUnitNodes());

				}
			}
		}
		return mUnitNodes;
	}

	public void addSpanAnnotation(SpanAnnotation annotation)
	{
		if (mSpanAnnotions == null)
			mSpanAnnotions = new ArrayList();
		mSpanAnnotions.add(annotation);
	}
	
	public void setBackground(String color)
	{
		mBackgroundColor = color;
	}
	
	protected void removeTextRegion(TextRegion region)
	{
		if(mTextRegions != null && region != null)
		{
			mTextRegions.remove(region);
		}
	}
	
	public float caculateBottomElasticSpace()
	{
		float height = 0;
		if(mChildrenNodes != null && mChildrenNodes.size() > 0)
		{
			int size = mChildrenNodes.size();
			for(int i = 0; i < size; i++)
			{
				LayoutableNode node = (LayoutableNode)mChildrenNodes.get(i);
				if(node.getLayoutInfo() == null)
				{
					// A child with no layout info is removed in place, so the index and size step
					// back to revisit the slot. With three children where the second lacks info,
					// the loop ends with size 2, and the last child is the original third.
					size--;
					i--;
					mChildrenNodes.remove(node);
				}
			}
			if(size > 0)
			{
				// Only the last remaining child contributes, and the result is stored in this
				// node's layout info, which must be non-null here.
				height += ((LayoutableNode)mChildrenNodes.get(size - 1)).caculateBottomElasticSpace();
				mLayoutInfo.setElasticSpace(height);
			}
		}
		return height;
	}
	
	public void onDraw(Canvas canvas)
	{
		draw(canvas);
	}
	
	public void draw(Canvas canvas)
	{
		if (mLayoutInfo != null)
		{
			float x = mLayoutInfo.getPosX();
			float y = mLayoutInfo.getPosY();
			List objects = mLayoutInfo.getGraphicObjects();
			// getGraphicObjects must return a list, even an empty one, because it is iterated
			// without a null check.
			for (Iterator iterator = objects.iterator(); iterator.hasNext();)
			{
				GraphicsObject object = (GraphicsObject) iterator.next();
				object.paint(x, y, canvas);
			}

		}
		if (mChildrenNodes != null)
		{
			for (Iterator iterator = mChildrenNodes.iterator(); iterator.hasNext();)
			{
				// Every child must be a CustomizeNode to be drawn; any other LayoutableNode type
				// fails this cast.
				CustomizeNode node = (CustomizeNode) iterator.next();
				node.onDraw(canvas);
			}

		}
	}

	@Override
	public void setNodeMebLength(int mLength) {
		mMebContentLength = mLength;
	}

	@Override
	public int getNodeMebLength() {
		return mMebContentLength;
	}

	@Override
	public void setNodeMebOffset(int mOffset) {
		mMebOffset = mOffset;
	}

	@Override
	public int getNodeMebOffset() {
		return mMebOffset;
	}

	@Override
	public boolean hit(int x, int y) {
		// Returns false when there is no layout info, as after clear.
		return mLayoutInfo != null && mLayoutInfo.hit(x,y,MAX_DISTANCE);
	}
}
