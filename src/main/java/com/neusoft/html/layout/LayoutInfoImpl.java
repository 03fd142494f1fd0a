package com.neusoft.html.layout;

import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.graphic.GraphicsObject;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Plain holder of layout values. All sizes start at 0, the position type at NORMAL and the stage
 * at NONE.
 */
public class LayoutInfoImpl implements LayoutInfo {
	private LayoutableNode mOwner;
	private MebPageEntry mPageEntry;
	private BlockContainer mBlockContainer;
	private float mPosX, mPosY;
	private float mLayoutWidth, mLayoutHeight;
	private float mContentWidth, mContentHeight;
	private float mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;
	private float mBorderLeft, mBorderTop, mBorderRight, mBorderBottom;
	private PositionType mPositionType = PositionType.NORMAL;
	private LayoutStage mLayoutStage = LayoutStage.NONE;
	private List mGraphics = new ArrayList();
	private List mBackgrounds = new ArrayList();
	private char mFakeCharactor;
	private float mElasticSpace;

	public LayoutInfoImpl(LayoutableNode owner) {
		mOwner = owner;
	}

	public LayoutableNode getOwner() {
		return mOwner;
	}

	public void setOwner(LayoutableNode owner) {
		mOwner = owner;
	}

	public MebPageEntry getPageEntry() {
		return mPageEntry;
	}

	public void setPageEntry(MebPageEntry page) {
		mPageEntry = page;
	}

	public BlockContainer getBlockContainer() {
		return mBlockContainer;
	}

	public void setBlockContainer(BlockContainer container) {
		mBlockContainer = container;
	}

	public float getPosX() {
		return mPosX;
	}

	public void setPosX(float x) {
		mPosX = x;
	}

	public float getPosY() {
		return mPosY;
	}

	public void setPosY(float y) {
		mPosY = y;
	}

	public float getLayoutWidth() {
		return mLayoutWidth;
	}

	public void setLayoutWidth(float width) {
		mLayoutWidth = width;
	}

	public float getLayoutHeight() {
		return mLayoutHeight;
	}

	public void setLayoutHeight(float height) {
		mLayoutHeight = height;
	}

	public float getContentWidth() {
		return mContentWidth;
	}

	public void setContentWidth(float width) {
		mContentWidth = width;
	}

	public float getContentHeight() {
		return mContentHeight;
	}

	public void setContentHeight(float height) {
		mContentHeight = height;
	}

	public float getWidth() {
		// Example: content width 100, margins 5 and 5, borders 1 and 1 give a width of 112.
		return mContentWidth + mMarginLeft + mMarginRight + mBorderLeft + mBorderRight;
	}

	public float getHeight() {
		return mContentHeight + mMarginTop + mMarginBottom + mBorderTop + mBorderBottom;
	}

	public float getMarginLeft() {
		return mMarginLeft;
	}

	public float getMarginTop() {
		return mMarginTop;
	}

	public float getMarginRight() {
		return mMarginRight;
	}

	public float getMarginBottom() {
		return mMarginBottom;
	}

	/**
	 * Overwrites all four margins; setMarginTop and setMarginBottom change only one side.
	 */
	public void setMargin(float left, float top, float right, float bottom) {
		mMarginLeft = left;
		mMarginTop = top;
		mMarginRight = right;
		mMarginBottom = bottom;
	}

	public void setMarginTop(float top) {
		mMarginTop = top;
	}

	public void setMarginBottom(float bottom) {
		mMarginBottom = bottom;
	}

	public float getBorderLeft() {
		return mBorderLeft;
	}

	public float getBorderTop() {
		return mBorderTop;
	}

	public float getBorderRight() {
		return mBorderRight;
	}

	public float getBorderBottom() {
		return mBorderBottom;
	}

	public void setBorder(float left, float top, float right, float bottom) {
		mBorderLeft = left;
		mBorderTop = top;
		mBorderRight = right;
		mBorderBottom = bottom;
	}

	public void setBorderTop(float top) {
		mBorderTop = top;
	}

	public void setBorderBottom(float bottom) {
		mBorderBottom = bottom;
	}

	public PositionType getPositionType() {
		return mPositionType;
	}

	public void setPositionType(PositionType type) {
		mPositionType = type;
	}

	public LayoutStage getLayoutStage() {
		return mLayoutStage;
	}

	public void setLayoutStage(LayoutStage stage) {
		mLayoutStage = stage;
	}

	public void addGraphicsObject(GraphicsObject object) {
		mGraphics.add(object);
	}

	public void addGraphicsObjects(List objects) {
		// A null list is ignored. Elements are not type-checked here, but clear casts each one to
		// GraphicsObject.
		if (objects != null) {
			mGraphics.addAll(objects);
		}
	}

	public void addBackgroundObject(GraphicsObject object) {
		mBackgrounds.add(object);
	}

	public List getGraphicObjects() {
		// A new list on each call, so changing it leaves this info untouched; backgrounds always
		// come first.
		List all = new ArrayList(mBackgrounds);
		all.addAll(mGraphics);
		return all;
	}

	public char getFakeCharactor() {
		return mFakeCharactor;
	}

	public void setFakeCharactor(char c) {
		mFakeCharactor = c;
	}

	public void setElasticSpace(float space) {
		mElasticSpace = space;
	}

	public float getElasticSpace() {
		return mElasticSpace;
	}

	public void moveRelative(float dx, float dy) {
		// Shifts only this info's position; sizes, margins and graphics lists stay as they are.
		mPosX += dx;
		mPosY += dy;
	}

	public boolean hit(int x, int y, int distance) {
		// Edges count, and the box is widened by distance on every side. Example: position (10,
		// 20), width 100, height 50 and distance 5 take x from 5 to 115 and y from 15 to 75.
		return x >= mPosX - distance && x <= mPosX + getWidth() + distance
				&& y >= mPosY - distance && y <= mPosY + getHeight() + distance;
	}

	public Rectangle getMaxRectangle() {
		// Passes corner coordinates, not a size: the right and bottom edges are position plus
		// width and height.
		return new Rectangle(mPosX, mPosY, mPosX + getWidth(), mPosY + getHeight());
	}

	/**
	 * A copy of the geometry, container and stage, with its own empty graphics lists.
	 */
	public LayoutInfo clone() {
		// The owner is shared, not copied. Elastic space is not carried over and starts at 0.
		LayoutInfoImpl copy = new LayoutInfoImpl(mOwner);
		copy.mPageEntry = mPageEntry;
		copy.mBlockContainer = mBlockContainer;
		copy.mPosX = mPosX;
		copy.mPosY = mPosY;
		copy.mLayoutWidth = mLayoutWidth;
		copy.mLayoutHeight = mLayoutHeight;
		copy.mContentWidth = mContentWidth;
		copy.mContentHeight = mContentHeight;
		copy.setMargin(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
		copy.setBorder(mBorderLeft, mBorderTop, mBorderRight, mBorderBottom);
		copy.mPositionType = mPositionType;
		copy.mLayoutStage = mLayoutStage;
		copy.mFakeCharactor = mFakeCharactor;
		return copy;
	}

	public void clear() {
		// Must run before the lists are emptied below, or no graphics object would get its own
		// clear call.
		for (Iterator it = getGraphicObjects().iterator(); it.hasNext();) {
			((GraphicsObject) it.next()).clear();
		}
		mGraphics.clear();
		mBackgrounds.clear();
		// Page entry, position and sizes are kept; only the container and the owner are dropped.
		mBlockContainer = null;
		mOwner = null;
	}
}
