/*
 * Collects the content IDs from a user's bookmark list (markType 3) page by page and delivers them
 * to a callback. The constructor requests the first 30 entries at once. Each reply reaches
 * onResponse through FavoriteBooksHandler; onResponse appends the parsed IDs and requests the
 * remainder until the count reaches the totalRecordCount from the response. The callback fires
 * once at the end, or earlier with whatever was collected if a reply has a non-zero result code.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.GetUserBookmarkPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBooksLoader {
    /**
     * Total record count reported by the server and refreshed from every parsed page; it stays 0
     * until a page supplies it.
     */
    private int totalCount = 0;
    /**
     * Number of IDs gathered so far, also used as the start offset of the next page request.
     */
    private int loadedCount = 0;
    
    private GetUserBookmarkPresenter requestPresenter;
    private FavoriteBooksCallback callback;
    private Handler responseHandler;
    private List bookIds;
    private Context context;
    
    public FavoriteBooksLoader(Context context, FavoriteBooksCallback callback) {
        this.responseHandler = new FavoriteBooksHandler(this);
        this.context = context;
        this.callback = callback;
        
        loadedCount = 0;
        requestPage(0, 30);
    }
    
    private void requestPage(int start, int count) {
        // A new presenter is built for each page, and all of them share responseHandler, so every
        // reply comes back to onResponse.
        requestPresenter = new GetUserBookmarkPresenter(context, responseHandler);

        Bundle params = new Bundle();
        params.putInt("start", start);
        params.putInt("count", count);
        params.putInt("markType", 3);
        requestPresenter.requestWithParams(params);
    }
    
    final void onResponse(String resultCode, int msgWhat, ResponseData data) {
        try {
            if (null != resultCode && resultCode.equals("0")) {
                if (bookIds == null)
                    bookIds = new ArrayList();
                bookIds.addAll(parseBookIds(data));
                // Example: with a total of 75 and a first page of 30, loadedCount is 30, so the
                // next request asks for start 30 and count 45; once 75 IDs are held, the callback
                // fires.
                loadedCount = bookIds.size();
                if (loadedCount < totalCount)
                    requestPage(loadedCount, totalCount - loadedCount);
                else if (callback != null)
                    callback.onBooksLoaded(bookIds);
            } else {
                // On failure the callback still fires, with null if no page has succeeded yet.
                if (callback != null)
                    callback.onBooksLoaded(bookIds);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private List parseBookIds(ResponseData data) {
        Logger.debug("xr", "[FavoriteBooks] parseBlocksFromXml() 1");
        List idList = new ArrayList();
        if (null == data)
            idList = null;
        else {
            String totalCountPath = "Response.GetUserBookmarkRsp.totalRecordCount";
            ArrayList nodes = data.getNodes(totalCountPath);
            if (nodes != null && nodes.size() > 0) {
                String totalCountString = ((XmlElement) nodes.get(0)).getText();
                totalCount = Integer.parseInt(totalCountString);
            }

            String contentIDPath = "Response.GetUserBookmarkRsp.ContentInfoList.ContentInfo";
            nodes = data.getNodes(contentIDPath);
            int count;
            // Only ContentInfo nodes that have a contentID child contribute, each taking the text
            // of its first such child.
            if (null != nodes && (count = nodes.size()) > 0) {
                for (int i = 0; i < count; i++) {
                    XmlElement node = (XmlElement) nodes.get(i);
                    if (node.getChildren("contentID") != null) {
                        idList.add(node.getChildren("contentID").get(0).getText());
                    }
                }
            }

            // This pass only logs each bookmark's isSteal value; nothing from it goes into the
            // returned list.
            String bookmarkPath = "Response.GetUserBookmarkRsp.ContentInfoList.ContentInfo.BookmarkList.Bookmark";
            nodes = data.getNodes(bookmarkPath);
            Logger.debug("xr", "[FavoriteBooks] parseBlocksFromXml() 2 bookmark = " + bookmarkPath);
            if (null != nodes && (count = nodes.size()) > 0) {
                for (int i = 0; i < count; i++) {
                    XmlElement node = (XmlElement) nodes.get(i);
                    if (node.getChildren("isSteal") != null) {
                        XmlElement stealNode = node.getChildren("isSteal").get(0);
                        Logger.debug("xr", "[FavoriteBooks] parseBlocksFromXml() 3 isSteal = " + stealNode.getText());
                    }
                }
            }
        }
        return idList;
    }

}
