/*
 * Extends the platform Gallery with page, catalogue and styling methods, covering page jumps,
 * title and item appearance, page data and auto play. In this class each of those methods either
 * has an empty body or returns a fixed value: page numbers and counts are 0, the boolean queries
 * are false and getNavBarView returns null. Only the constructor does work, passing the context to
 * Gallery. The two public fields hold plain state for other code to set and read.
 */
package com.solnorix.mag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.Gallery;

public class VmagGallery extends Gallery {

	public Bitmap bitM = null;
	public boolean isOnline = false;

	public VmagGallery(Context context) {
		super(context);
	}

	/**
	 * 清空数据
	 */
	public void cleanData() {
	}

	public void release() {

	}

	public void setTitileHeight(int height1, int height2) {

	}
	
	public void reStart(int appId, boolean allowEvent) {
	}

	/**
	 * 跳转到对应的页数
	 */
	public void jumpPage(int pageNumber) {
	}

	/**
	 * 返回当前页号
	 * 
	 * @return 当前页号
	 */
	public int getCurPageNum() {
		// Returns 0 whatever the gallery is showing.
		return 0;
	}

	/**
	 * 获取总页数
	 * 
	 * @return 总页数
	 */
	public int getPageCount() {
		// Returns 0, so a loop bounded by this count runs no times.
		return 0;
	}

	/**
	 * 设置页面内容数据
	 */
	public void setPageData(int pageNumber, int resId, byte[] data) {
	}

	public void showCatalog() {
	}

	/**
	 * 设置封面背景图片
	 */
	public void setCatalogBgImg(int resId) {
	}

	/**
	 * 设置封面背景颜色
	 */
	public void setCatalogBgColor(int color) {
	}

	/**
	 * 设置的目录封面标题1
	 */
	public void setCatalogTitleHeight(int margin) {
	}

	/**
	 * 设置的目录封面标题2
	 */
	public void setCatalogTitleHeight2(int height) {
	}

	/**
 * 设置主标题的图片
 */
	public void setCatalogTitleImg(int resId) {
	}

	/**
 * 设置副标题的图片
 */
	public void setCatalogTitleImg2(int catalogTitleImg2ResId) {

	}

	public void setTextView(int size, int lineHeight, int color, float letterSpacing, boolean isBold) {

	}

	public void setTextViewMargin(int topBottom, int left, int right, int zhoubianMargin) {

	}

	public void setCatalogItemHeight(int height) {
	}

	public void setCatalogItemText(int color, int size) {
	}

	/**
 * 设置主标题的样式
 */
	public void setCatalogTitleText(int color, int size) {

	}

	/**
	 * 设置副标题的样式
	 * 
	 * @param color
	 *            颜色
	 * @param size
	 *            大小
	 */
	public void setCatalogSecondTitleText(int color, int size) {
	}

	/**
	 *设置主标题的边距
	 * 
	 * @param margin
	 *            边距
	 */
	public void setTitleMargin(int margin) {
	}

	/**
	 *设置主标题的边距2
	 * 
	 * @param margin
	 *            边距
	 */
	public void setTitleMargin2(int margin) {
	}

	/**
 * 设置缩略图的边距
 */
	public void setCatalogItemMargin(int margin) {

	}

	/**
	 * 判断当前杂志是否含有目录
	 */
	public boolean isHasCatalog() {
		// Both catalogue queries report false unconditionally.
		return false;
	}

	public boolean isCatalog() {
		return false;
	}

	/**
	 * Always returns false.
	 */
	public boolean HandleKeyBackEvent() {
		return false;
	}

	// 回调方法
	public void PlayVideoCallback(String videoCount, String locs) {
	}

	// 返回上一页
	public boolean GobackPrevPage() {
		// Always returns false, and no page changes.
		return false;
	}

	/**
 * 是否需要分割线
 */
	public void setHasDivider(boolean isHasDivider) {

	}

	public void setCatalogItemBgResId(int catalogItemBgResId) {

	}

	/**
	 * 设置主标题数据
	 */
	public void setTitleText(String text) {
	}

	/**
	 * 设置副标题数据
	 */
	public void setTitleText2(String text) {
	}

	public void setTitleLocation(int titleLocation) {

	}

	public void setTitleLocation2(int titleLocation) {

	}

	/**
	 * 设置主标题Typeface
	 */
	public void setCatalogTitleTypeface(Typeface bold, int style) {

	}

	/**
	 * 设置副标题的Typeface
	 */
	public void setCatalogTitleTypeface2(Typeface tf, int style) {

	}

	/**
	 * 设置缩略图Typeface
	 */
	public void setCatalogItemTypeface(Typeface typeface, int style) {

	}

	public void setCatalogSummaryText(int color, int size) {

	}

	/**
	 * 设置缩略图的数据
	 */
	public void setCatalogFreeImage(int resId, int position, int pageIndex) {

	}

	/**
	 * 设置自动滚动
	 * 
	 * @param time
	 */
	public void setAutoPlay(int time) {

	}
	
	/**
	 * 跳转到上一页
	 */
	public void prevPage() {

	}

	/**
	 * 跳转到下一页
	 */
	public void nextPage() {

	}

	/**
 * 设置缩略图 边线
 */
	public void setCatalogItemLine(int lineColor, int lineHeight) {

	}

	/**
	 * The byte array and ids passed in are not kept.
	 */
	public void notifyRes(byte[] bytes, int appId, int pageId) {

	}

	public void setDotImage(int selectedPos,int unselectedPos){
		
	}
	public Object getNavBarView(){
		// Always null, so any caller has to cope with having no view.
		return null;
		
	}
}
