/*
 * A reading panel that stacks two full-size children: a selection view and a page viewer drawn
 * above it. Typography and layout settings go to the page viewer. setLayoutScale gives both views
 * the same size and Margin. Selection, touch and voice-area calls go to the selection view, which
 * is linked to the page viewer in initView. Font size, line space and paragraph space are also
 * cached here so the getters can return them. After clear() both children are null, so methods
 * that do not check for null must not be called afterwards.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.reader.selection.SelectedContent;

public class MebReadPannel extends RelativeLayout implements LayoutView{
	
	/**
	 * The panel itself and both children use this object, and clear() nulls it.
	 */
	private ViewGroup.LayoutParams DEFAULT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private float mFontSize, mLineSpace, mParagraphSpace;
	private Context mContext;
	private Object mPageInfo;
	
	private HtmlViewer mPageView;//展示页面内容
	private HtmlSelectView mSelectView;//处理选划内容
	
	public MebReadPannel(Context context) {
		super(context);
		mContext = context;
		setLayoutParams(DEFAULT_PARAMS);
		initView();
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		mPageView = new HtmlViewer(mContext);
		mSelectView = new HtmlSelectView(mContext);
		mSelectView.setPageView(mPageView);
		addView(mSelectView, DEFAULT_PARAMS);
		// This view is added after the selection view, so it sits above it. The transparent
		// background set next keeps the lower view visible.
		addView(mPageView, DEFAULT_PARAMS);
		mPageView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
	}
	
	@Override
	public void setTextColor(int _color) {
		mPageView.setTextColor(_color);
	}
	
	@Override
	public void setLineSpace(float _space) {
		mLineSpace = _space;
		// Only the second argument carries the panel's value; the first is always passed as 0, as
		// in setParagraphSpace.
		mPageView.setLineSpace(0, _space);
	}
	public float getLineSpace() {
		return mLineSpace;
	}
	
	@Override
	public void setFontSize(float _size) {
		mFontSize = _size;
		mPageView.setTextSize(_size);
	}
	
	public int getCurPageWordCount() {
		return mPageView.getPageLength();
	}
	
	public float getDrawWidth() {
		return mPageView.getWidth();
	}
	
	public float getDrawHeight() {
		return mPageView.getHeight();
	}
	
	public Paint getPaint() {
		return mPageView.getPaint();
	}
	
	public float getTextSize() {
		return mFontSize;
	}
	
	public float getLineHeight() {
		return mPageView.getLineHeight();
	}
	
	@Override
	public Object getLayoutLibrary() {
		return mPageView;
	}
	
	@Override
	public void setPageContent(Object _data) {
		if(mPageView != null) {
			mPageView.setPageEntry((MebPageEntry) _data);
		}
		// The selection cache is dropped only when a different object is passed; setting the same
		// reference again keeps the current selection. The comparison is by reference, not equals.
		if(mPageInfo != _data && mSelectView != null) {
			mSelectView.clearCache();
		}
		mPageInfo = _data;
	}
	
	@Override
	public void setSelectAble(boolean _isTrue) {
		mSelectView.setSelectAble(_isTrue);
	}

	@Override
	public void clear() {
		DEFAULT_PARAMS = null;
		if(mSelectView != null) {
			mSelectView.clear();
			mSelectView = null;
		}
		if(mPageView != null) {
			mPageView.clear();
			mPageView = null;
		}
		mPageInfo = null;
		removeAllViews();
		setBackgroundDrawable(null);
	}

	@Override
	public String getSelectText() {
		return mSelectView.getSelectedText();
	}

	@Override
	public int[] getLocation() {
		// The result stays {0, 0} when the selection view is gone.
		int[] location = new int[2];
		if(mSelectView != null) {
			mSelectView.getLocationOnScreen(location);
		}
		return location;
	}

	@Override
	public void registSelectObserver(Object _callbackObj) {
		// The callback must be a SelectStatusNotify, or the cast throws ClassCastException.
		mSelectView.registerSelectedNotify((SelectStatusNotify) _callbackObj);
	}

	@Override
	public void setDragArea(int _area) {
		if(mSelectView != null) {
			mSelectView.setDragArea(_area);
		}
	}

	@Override
	public boolean setTouchSelect(MotionEvent event) {
		boolean isTounch = false;
		Rect globalRect = new Rect();
		// The event's raw getX/getY are tested against the view's global visible rect, then made
		// relative by subtracting its on-screen location. A view at screen (0, 120) and a touch at
		// (40, 300) give the point (40, 180).
		mSelectView.getGlobalVisibleRect(globalRect);
		if(globalRect.contains((int)event.getX(), (int)event.getY())) {
			//换算为内部坐标
			int[] location = new int[2];
			mSelectView.getLocationOnScreen(location);
			location[0] = (int)event.getX() - location[0];
			location[1] = (int)event.getY() - location[1];
			isTounch = mSelectView.setTouchSelect(
					new PointF(location[0], location[1]));
		}
		return isTounch;
	}

	@Override
	public boolean touchEvent(MotionEvent event) {
		boolean isTounch = false;
		// Touches are consumed, and true is returned, only while selection is enabled; the select
		// view's own return value is not used.
		if(!mSelectView.isSelectAble()) {
			isTounch = false;
		}else {
			mSelectView.touchEvent(event);
			isTounch = true;
		}
		return isTounch;
	}

	/**
	 * 设置默认字体
	 * @param font 默认字体
	 */
	@Override
	public void setDefaultFont(String font) {
		if(font != null) {
			mPageView.setDefaultFont(font);
		}
	}

	@Override
	public void setLayoutScale(int viewWid, int viewHei, float marginLeft,
			float marginRight, float marginTop, float marginBottom) {
		// One Margin object is built and passed to both views, so they lay out with identical
		// sizes and margins.
		Margin margin = new Margin(marginLeft, marginRight, marginTop, marginBottom);
		mPageView.setLayoutScale(viewWid, viewHei, margin);
		mSelectView.setLayoutScale(viewWid, viewHei, margin);
	}

	/**
	 * 设置划选颜色
	 * @param color 颜色值
	 */
	@Override
	public void setHightlightColor(int color) {
		if(mSelectView != null) {
			mSelectView.setHightlightColor(color);
		}
	}

	@Override
	public void clearVoiceArea() {
		if(mSelectView != null) {
			mSelectView.clearVoiceArea();
		}
	}

	@Override
	public void caculateVoiceArea(int startOffset, int lines,
			int voiceSpeed, boolean isHead) {
		if(mSelectView != null) {
			mSelectView.caculateVoiceArea(
					startOffset, lines, voiceSpeed, isHead);
		}
	}

	@Override
	public SelectedContent getSelectedContent() {
		
		return (mSelectView != null) ? mSelectView.getSelectedContent() : null;
	}

	@Override
	public void drawBookAnnotations(Canvas canvas, MebPageEntry entry, boolean showNote) {
		// Draws through the static HtmlViewer instance from getIntance() rather than through
		// mPageView.
		HtmlViewer.getIntance().drawBookAnnotations(canvas, entry, showNote);		
	}

	@Override
	public void drawTextSelector(Canvas canvas) {
		if(mSelectView != null) {
			mSelectView.drawTextSelector(canvas);
		}
	}

	@Override	
	public String getPartText(int pageStart, int pageEnd) {
		// Returns an empty string once the page viewer has been cleared.
		return mPageView != null ? mPageView.getPartText(pageStart, pageEnd) : "";
	}

	@Override
	public void setBookNoteFootBitmap(Bitmap bitmap) {
		if(mPageView != null){
			mPageView.setFootNoteBitmap(bitmap);
		}		
	}

	@Override
	public void setUnderLineColor(int noteLine) {
		if(mPageView != null){
			mPageView.setUnderLineColor(noteLine);
		}
	}

	@Override
	public void setParagraphSpace(float _space) {
		mParagraphSpace = _space;
		mPageView.setParagraphSpace(0, mParagraphSpace);
	}
}
