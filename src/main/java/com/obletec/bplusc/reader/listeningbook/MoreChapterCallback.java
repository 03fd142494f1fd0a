/*
 * Callback for a tap on the "more chapters" entry.
 */
package com.obletec.bplusc.reader.listeningbook;

/**
 * 听书章节列表界面“更多章节”点击事件
 */
public interface MoreChapterCallback {
    public void onMoreClick();
}
