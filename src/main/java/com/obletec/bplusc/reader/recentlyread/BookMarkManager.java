/*
 * Sends bookmark requests for one book and turns the XML reply into a list of maps, one per
 * bookmark. Both constructors send a request at once through GetContentBookmarkPresenter. The
 * reply goes to the given Handler, not to this class, so the owner of that handler has to pass it
 * back to parseBookmarks. parseBookmarks keeps that reply, and getTotalCount reads the same reply
 * afterwards. release drops every reference, including the list that parseBookmarks returned.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.presenter.GetContentBookmarkPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 书签管理类,负责请求并解析书签
 * 
 */
public class BookMarkManager {
	private final String TAG = "BookMark";

	/**
	 * Context
	 */
	private Context context = null;

	/**
	 * 内容id
	 */
	private String contentId = null;

	/**
	 * 单个书签的数据
	 */
	private Map bookmarkMap = null;
	/**
	 * 当前书籍的书签列表
	 */
	private ArrayList bookmarkList = null;

	/**
	 * 回调handler
	 */
	private Handler handler = null;

	/**
	 * 保存书签请求结果Respnse
	 */
	ResponseData response = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param contentId
	 * @param handler
	 */
	public BookMarkManager(Context context, String contentId, Handler handler) {
		this.context = context;
		this.contentId = contentId;
		this.handler = handler;
		// The request starts inside the constructor, so the handler must already be able to take
		// the presenter's reply. Nothing is stored here; bookmarks arrive only through
		// parseBookmarks.
		loadBookmarks();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param contentId
	 * @param handler
	 * @param markType 书签类型
	 */
	public BookMarkManager(Context context, String contentId, Handler handler, int markType) {
		this.context = context;
		this.contentId = contentId;
		this.handler = handler;
		// Works like the first constructor, but markType also goes into the request parameters.
		loadBookmarksOfType(markType);
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * 读取书签
	 * 
	 */
	public void loadBookmarks() {
		// 检查网络状况
		boolean isNetWorkConnected = NetworkManager.getInstance().isNetworkConnected();
		// With no network the method returns after a debug log only, so the handler gets no
		// message and the caller sees no error.
		if (!isNetWorkConnected) {
			Logger.debug(TAG, "isNetWorkConnected is false");
			return;
		}
		// 保存参数
		Bundle param = new Bundle();

		// 开始请求
		GetContentBookmarkPresenter bookMarkPC = new GetContentBookmarkPresenter(
				context, handler);
		// contentId is read when this runs, so calling setContentId before a reload changes which
		// book is requested.
		param.putString("ContentId", contentId);
		bookMarkPC.requestWithParams(param);
	}
	
	/**
	 * 读取书签(根据传入的type值读取不同的书签)
	 */
	public void loadBookmarksOfType(int markType) {
		// 检查网络状况
		boolean isNetWorkConnected = NetworkManager.getInstance().isNetworkConnected();
		if (!isNetWorkConnected) {
			Logger.debug(TAG, "isNetWorkConnected is false");
			return;
		}
		// 保存参数
		Bundle param = new Bundle();

		// 开始请求
		GetContentBookmarkPresenter bookMarkPC = new GetContentBookmarkPresenter(
				context, handler);
		param.putString("ContentId", contentId);
		// This is the only difference from loadBookmarks: the request carries an extra markType
		// int.
		param.putInt("markType", markType);
		bookMarkPC.requestWithParams(param);
	}

	/**
	 * 解析书签,将响应转成list, 并返回list
	 * 
	 * @param doc
	 *            网络请求所得到的文件
	 * @return list 含有当前书所有书签的HashMap集合。
	 */
	public ArrayList parseBookmarks(ResponseData doc) {
		// 清空数据
		bookmarkList = new ArrayList();
		// The reply is kept so getTotalCount can read totalRecordCount from it later. bookmarkList
		// is made new first, so results from an earlier call are never merged in.
		response = doc;
		if (null != response) {
			ArrayList nodelist = response
					.findNodes("Response.GetContentBookmarkRsp.BookmarkList.Bookmark");
			Logger.debug("xr", "[BookMark] GetContentBookmarkRsp bookmark = Response.GetContentBookmarkRsp.BookmarkList.Bookmark");
			// A null node list returns null, the same as a null doc. A non-null list with no
			// Bookmark nodes gives an empty list instead.
			if (nodelist == null || "".equals(nodelist)) {
				return null;
			}
			for (int i = 0; i < nodelist.size(); i++) {
				XmlElement bookmark = (XmlElement) nodelist.get(i);
				// A new map is made for each node, so every list entry is its own object. The
				// field keeps only the last one.
				bookmarkMap = new HashMap();

				/** 内容id */
				if (contentId != null && !contentId.equals("")) {
					bookmarkMap.put("contentId", contentId);
				}
				else {
					bookmarkMap.put("contentId", "");
				}
				// Each field takes the value of its first matching child. A missing child stores
				// an empty string, so these keys are always present.
				if (bookmark.getChildren("bookmarkID") != null) {
					XmlElement bookmarkIDNode = bookmark.getChildren(
							"bookmarkID").get(0);
					bookmarkMap.put("bookmarkID", bookmarkIDNode.getValue());
				}
				else {
					bookmarkMap.put("bookmarkID", "");
				}

				/** 章节id */
				if (bookmark.getChildren("chapterID") != null) {
					XmlElement chapterIDNode = bookmark.getChildren(
							"chapterID").get(0);
					bookmarkMap.put("chapterID", chapterIDNode.getValue());
				}
				else {
					bookmarkMap.put("chapterID", "");
				}

				/** 章节名称 */
				if (bookmark.getChildren("chapterName") != null) {
					XmlElement chapterNameNode = bookmark.getChildren(
							"chapterName").get(0);
					bookmarkMap.put("chapterName", chapterNameNode.getValue());
				}
				else {
					bookmarkMap.put("chapterName", "");
				}

				/** 页定位信息 */
				if (bookmark.getChildren("position") != null) {
					XmlElement locationNode = bookmark
							.getChildren("position").get(0);
					// The position element is stored under the key location, not position.
					bookmarkMap.put("location", locationNode.getValue());
				}
				else {
					bookmarkMap.put("location", "");
				}
				
				/**是否可偷读标识位*/
				if (bookmark.getChildren("isSteal") != null) {
					// isSteal is the only key left out entirely when its element is absent, so
					// readers must handle a missing key rather than an empty string.
					XmlElement isStealNode = bookmark
							.getChildren("isSteal").get(0);
					bookmarkMap.put("isSteal", isStealNode.getValue());
					Logger.debug("xr", "[BookMark] GetContentBookmarkRsp isSteal = " + isStealNode.getValue());
				}

				bookmarkList.add(bookmarkMap);
			}
			return bookmarkList;
		}
		return null;
	}

	/**
	 * 获取书签总记录数目
	 * 
	 * @return total 总记录数
	 */
	public int getTotalCount() {
		// Before any parseBookmarks call, or after release, no reply is held and the count is 0.
		if (response == null) {
			Logger.debug(TAG, "doc is null");
			return 0;
		}
		ArrayList list = response
				.findNodes("Response.GetContentBookmarkRsp.totalRecordCount");
		if (list != null) {
			XmlElement element = (XmlElement) list.get(0);
			if (element != null) {
				// The element text is parsed as a decimal int; for example, "12" gives 12.
				return Integer.valueOf(element.getValue()).intValue();
			}
		}
		return 0;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		context = null;
		handler = null;
		contentId = null;
		// bookmarkMap is the last map added to bookmarkList, and bookmarkList is the list
		// parseBookmarks returned. Clearing them here also empties the data a caller still holds.
		if (bookmarkMap != null) {
			bookmarkMap.clear();
			bookmarkMap = null;
		}
		if (bookmarkList != null) {
			bookmarkList.clear();
			bookmarkList = null;
		}
		response = null;
	}
}
