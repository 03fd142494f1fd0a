package com.neusoft.html;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.reader.selection.SelectedContent;

/**
 * 具备layout功能的布局接口
 */
public interface LayoutView {

	/**
	 * 设置页面要显示的内容
	 * @param data 页面的数据
	 */
	public void setPageContent(Object data);
	
	/**
	 * 打开/关闭点选翻译，true - 打开，false - 关闭
	 * @param selectAble 是否开启相关功能
	 */
	public void setSelectAble(boolean selectAble);
	
	/**
	 * 清除对象引用
	 */
	public void clear();
	
	/**
	 * 获取划选的内容
	 * @return 划选的文本内容
	 */
	public String getSelectText();
	
	/**
	 * 获取屏幕位置
	 * @return
	 */
	public int[] getLocation();
	
	/**
	 * 注册文本划选的监听
	 * @param callbackObj
	 */
	public void registSelectObserver(Object callbackObj);
	
	/**
	 * 设置拖动区域
	 * @param location 拖动区域
	 */
	public void setDragArea(int location);
	/**
	 * 此接口主要是自动开始文字选择
	 * @param event 触点事件
	 * @return
	 */
	public boolean setTouchSelect(MotionEvent event);
	/**
	 * Returns true when the event was passed to text selection.
	 */
	public boolean touchEvent(MotionEvent event);
	public Object getLayoutLibrary();
	public void setDefaultFont(String font);
	/**
	 * The view size and the four margins are used together to place the layout.
	 */
	public void setLayoutScale(int viewWid, int viewHei, 
			float marginLeft, float marginRight, float marginTop, float marginBottom);
	public void setFontSize(float fontSize);
	public void setTextColor(int colorId);
	public void setLineSpace(float margin);	
	public void setParagraphSpace(float margin);	
	public void setHightlightColor(int colorId);
	public void clearVoiceArea();
	/**
	 * startOffset, lines and voiceSpeed describe the region to highlight for speech; isHead is
	 * passed through unchanged.
	 */
	public void caculateVoiceArea(int startOffset, int lines,
			int voiceSpeed, boolean isHead);
	
	/**
	 * 获取可以翻译的信息
	 * @return 
	 */
	public SelectedContent getSelectedContent();
	
	/**
	 * 画书签，笔记
	 */
	public void drawBookAnnotations(Canvas canvas, MebPageEntry entry, boolean showNote);
	
	
	/**
	 * 绘制文字选择
	 * @param canvas
	 */
	public void drawTextSelector(Canvas canvas);
	
	/**
	 * 获取划线文本
	 * @param pageStart 页面开始偏移量
	 * @param pageEnd  页面结束偏移量
	 * @return
	 */
	public String getPartText(int pageStart, int pageEnd);
	
	/**
	 * 底部笔记标图
	 * @param bitmap
	 */
	public void setBookNoteFootBitmap(Bitmap bitmap);

	
	/**
	 * 划线颜色
	 * @param noteLine
	 */
	public void setUnderLineColor(int noteLine);
}
