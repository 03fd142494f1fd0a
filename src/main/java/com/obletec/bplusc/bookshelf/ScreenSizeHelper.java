/*
 * Gets the display coordinates of the local bookshelf adapter's first entry. It prepares the
 * adapter, flags the shelf for refresh and selects index 0 before reading x and y into a new
 * Point.
 */
package com.obletec.bplusc.bookshelf;

import android.graphics.Point;

public class ScreenSizeHelper {
    public static ScreenSizeHelper getInstance() {
        return ScreenSizeHolder.instance;
    }
    ScreenSizeHelper() {
       
    }
    public Point getDisplayPoint() {
        BookshelfAdapter adapter = LocalMainActivity.getInstance().localBookshelfView.getAdapter();
        adapter.prepareDisplay();
        setNeedRefresh(true);
        adapter.setDisplayIndex(0);
        Point point = new Point();
        point.x = adapter.getDisplayX();
        point.y = adapter.getDisplayY();
        return point;
    }
    
    /**
     *	设置是否需要重新刷新书架列表
     *
     *	@param needRefresh
     */
    public void setNeedRefresh(boolean needRefresh) {
        BookshelfAdapter.needRefresh = needRefresh;
    }
}
