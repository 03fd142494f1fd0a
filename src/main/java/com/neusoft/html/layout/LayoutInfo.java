package com.neusoft.html.layout;

import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.graphic.GraphicsObject;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.view.region.Rectangle;

import java.util.List;

/**
 * Where a node sits on the page and how large it is: position, the width it may use, the size of
 * its content, margins and borders, the graphics it draws and its layout stage.
 */
public interface LayoutInfo {
	/**
	 * The node this info belongs to; clear sets it to null.
	 */
	LayoutableNode getOwner();

	void setOwner(LayoutableNode owner);

	MebPageEntry getPageEntry();

	void setPageEntry(MebPageEntry page);

	BlockContainer getBlockContainer();

	void setBlockContainer(BlockContainer container);

	float getPosX();

	void setPosX(float x);

	float getPosY();

	void setPosY(float y);

	float getLayoutWidth();

	void setLayoutWidth(float width);

	float getLayoutHeight();

	void setLayoutHeight(float height);

	float getContentWidth();

	void setContentWidth(float width);

	float getContentHeight();

	void setContentHeight(float height);

	/** Content width with margins and borders. */
	float getWidth();

	/** Content height with margins and borders. */
	float getHeight();

	float getMarginLeft();

	float getMarginTop();

	float getMarginRight();

	float getMarginBottom();

	void setMargin(float left, float top, float right, float bottom);

	void setMarginTop(float top);

	void setMarginBottom(float bottom);

	float getBorderLeft();

	float getBorderTop();

	float getBorderRight();

	float getBorderBottom();

	void setBorder(float left, float top, float right, float bottom);

	void setBorderTop(float top);

	void setBorderBottom(float bottom);

	PositionType getPositionType();

	void setPositionType(PositionType type);

	LayoutStage getLayoutStage();

	void setLayoutStage(LayoutStage stage);

	void addGraphicsObject(GraphicsObject object);

	void addGraphicsObjects(List objects);

	void addBackgroundObject(GraphicsObject object);

	/** Background objects first, then the others, in the order added. */
	List getGraphicObjects();

	/**
	 * Character nodes set this to their character; otherwise it stays '\0'.
	 */
	char getFakeCharactor();

	void setFakeCharactor(char c);

	void setElasticSpace(float space);

	float getElasticSpace();

	/**
	 * Shifts the position by dx and dy.
	 */
	void moveRelative(float dx, float dy);

	/**
	 * True when (x, y) lies inside the full box, widened by distance on each side.
	 */
	boolean hit(int x, int y, int distance);

	/**
	 * The full box from the position to the position plus getWidth and getHeight.
	 */
	Rectangle getMaxRectangle();

	/**
	 * Keeps the owner, but not the graphics lists.
	 */
	LayoutInfo clone();

	/**
	 * Releases every graphics object and drops the owner and the block container.
	 */
	void clear();
}
