/*
 * Base state and control flow shared by every page-flip animation. The owning widget feeds touches
 * to handleTouch and draws through drawFrame, which calls the subclass's drawPage. It starts
 * programmatic flips with abortScroll and then startFlip. Subclasses track gestures in the
 * protected fields and end a flip with finishFlip, which resets the state and reports the result,
 * and every notification goes through the PageFlipCallback, which may be null.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * <p>
 * 翻页动画抽象类
 * </p>
 * 
 */
public abstract class PageFlipAnimation {
	/**
	 * 上下文
	 */
	protected Context context;
	/**
	 * 是否处于翻页状态
	 */
	protected boolean isFlipping;
	/**
	 * 是否处于滚动状态
	 */
	protected boolean isScrolling;
	/**
	 * 当前是否可翻页
	 */
	protected boolean canFlip = true;
	/**
	 * 当前翻页方向
	 */
	protected PageFlipDirection flipDirection;
	/**
	 * 当前显示内容
	 */
	protected Bitmap curPageBitmap;
	/**
	 * 下一页显示内容
	 */
	protected Bitmap nextPageBitmap;
	/**
	 * 深阴影颜色
	 */
	protected final int darkShadowColor;
	/**
	 * 浅阴影颜色
	 */
	protected int backgroundColor;
	/**
	 * 视图宽度
	 */
	protected int width = 480;
	/**
	 * 视图高度
	 */
	protected int height = 800;
	/**
	 * 页面宽度
	 */
	protected int pageWidth;
	/**
	 * 页面高度
	 */
	protected int pageHeight;
	/**
	 * 最大拖拽距离
	 */
	protected int dragLimit;
	/**
	 * 滑动阀值
	 */
	protected int flipThreshold;
	/**
	 * 按下位置
	 */
	protected int touchDownX;
	protected int touchDownY;
	protected PointF touchPoint;
	/**
	 * Scroller
	 */
	protected Scroller scroller;
	/**
	 * 最大翻页阀值
	 */
	protected int maxFlipThreshold;
	/**
	 * 是否取消中
	 */
	protected boolean isAborting;
	/**
	 * 百分比
	 */
	protected float progress;
	/**
	 * Paint
	 */
	protected Paint paint;

	/**
	 * 构造一个PageFlipAnimation
	 * 
	 * @param context
	 *            context
	 * @param callback
	 *            PageFlipCallback
	 */
	public PageFlipAnimation(Context context, PageFlipCallback callback) {
		darkShadowColor = 0xFF1c1c1c;
		backgroundColor = 0xFFAAAAAA;
		width = 480;
		height = 800;

		// Width and height stay at 480 by 800 until setSize is called. The fixed threshold of 10
		// is replaced below: with a scaled touch slop of 8 px, flipThreshold becomes 16 and
		// maxFlipThreshold 32.
		flipThreshold = 10;
		dragLimit = 600;

		flipDirection = PageFlipDirection.CUR_PAGE;

		curPageBitmap = null;
		nextPageBitmap = null;

		touchPoint = new PointF();

		maxFlipThreshold = 0;

		isScrolling = false;
		isAborting = false;
		progress = 0.0f;

		this.context = context;
		this.callback = callback;
		flipThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
		maxFlipThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	/**
	 * 获取翻页动画的类型
	 * 
	 * @return 返回动画类型
	 */
	public abstract AnimationType getAnimationType();

	/**
	 * 绘制翻页
	 * 
	 * @param canvas
	 *            显示画布
	 */
	protected abstract void drawPage(Canvas canvas);

	/**
	 * 启动翻页
	 * 
	 * @param dir
	 *            页面方向
	 */
	protected abstract void startFlip(PageFlipDirection dir);

	/**
	 * Callback
	 */
	protected PageFlipCallback callback;

	/**
	 * 绘制一帧
	 * 
	 * @param canvas
	 *            画布
	 */
	public void drawFrame(Canvas canvas) {
		drawPage(canvas);
		onFrameDrawn();
	}

	/**
	 * 一帧绘制完成后调用
	 */
	protected void onFrameDrawn() {
	}

	/**
	 * 通知页面发生变更
	 */
	public void notifyChanged() {
		if (callback != null) {
			callback.onFlipChanged();
		}
	}

	/**
	 * 当屏幕被触摸时调用此函数
	 * 
	 * @param event
	 *            触摸事件
	 * @return 滑动事件是否被正常处理
	 */
	public boolean handleTouch(MotionEvent event) {
		// Returns false while flipping is disabled; otherwise it returns true, and it reports a
		// release or cancel to the callback only when no flip is running.
		boolean flipResult = true;

		if (!canFlip) {
			flipResult = false;
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (!isFlipping && callback != null) {
					callback.onTouchUp((int) event.getX(), (int) event.getY());
				}
			}
		}
		return flipResult;
	}

	protected void abortScroll() {
		// 取消滚动
		if (scroller != null && !scroller.isFinished()) {
			scroller.abortAnimation();
			finishFlip(isAborting);
		}
	}

	/**
	 * 释放持有的对象
	 */
	public void detach() {
		// The widget calls this before dropping an animation; afterwards the callback, bitmaps and
		// touch point are gone, so the instance is not meant to be used again.
		context = null;
		callback = null;
		curPageBitmap = null;
		nextPageBitmap = null;
		paint = null;
		scroller = null;
		touchPoint = null;
	}

	public boolean isAnimating() {
		return isFlipping || isScrolling;
	}

	/**
	 * 获取页面Bitmap
	 * 
	 * @param dir
	 *            页面方向
	 * @return 页面Bitmap
	 */
	public Bitmap getPageBitmap(PageFlipDirection dir) {
		// Reads straight from the PageSource singleton and expects it to return a page for the
		// given direction.
		return PageSource.getInstance().getPage(dir).getBitmap();
	}

	/**
	 * 判断是否允许翻页
	 * 
	 * @param to
	 *            页面方向
	 * @return true可以翻页
	 */
	public boolean canFlipTo(PageFlipDirection to) {
		// With no callback, every direction is allowed.
		return (callback == null || callback.isFlipAllowed(to));
	}

	/**
	 * 结束滑动，处理成功回调
	 * 
	 * @param completeFlip
	 *            是否完成
	 */
	protected void finishFlip(boolean completeFlip) {
		// The callback receives the direction before it is reset to CUR_PAGE, so it learns which
		// way the flip went; notifyChanged then reports the settled state.
		isScrolling = false;
		isFlipping = false;
		canFlip = true;
		if (callback != null) {
			callback.onFlipCompleted(flipDirection, completeFlip);
		}
		flipDirection = PageFlipDirection.CUR_PAGE;
		isAborting = false;
		notifyChanged();
	}

	/**
	 * 设置动画背景颜色
	 * 
	 * @param color
	 *            颜色
	 */
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * 设置动画视图大小
	 * 
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * 禁用翻页动画
	 */
	public void disableFlip() {
		// canFlip stays false until finishFlip or a subclass's down handling sets it again, and
		// the base handleTouch returns false meanwhile.
		isFlipping = false;
		canFlip = false;
	}

	/**
	 * 设置百分比
	 * 
	 * @param progress
	 *            百分比
	 */
	public void setProgress(float progress) {
		this.progress = progress;
	}
}
