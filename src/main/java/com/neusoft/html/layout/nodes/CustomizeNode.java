/*
 * Contract for a layout node that paints itself onto a Canvas in onDraw, holds a settable link to
 * its parent node, and exposes its text.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;

import com.neusoft.html.layout.LayoutableNode;

/**
 * 该接口实现了一个节点的任务：在自己的onDraw方法中实现要画到页面中的元素
 * 一个节点显示到页面中的方法至少有两种：
 *   第一种是创建GraphicObject，不必创建view，效率较高
 *   第二种是创建view，比如创建其外链元素自己自定义view效果就可以使用这种方式，效率较低
 *   
 * 在TextView渲染部分，主要是用第一种方式来显示，即渲染绝大多数元素的方式
 */
public interface CustomizeNode extends LayoutableNode{

	void onDraw(Canvas canvas);

	LayoutableNode getParentNode();

	void setParentNode(LayoutableNode parentNode);

	String getText();

}
