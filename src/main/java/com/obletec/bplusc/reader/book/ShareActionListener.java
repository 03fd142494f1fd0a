/*
 * Declares a single callback that receives a ShareAction.
 */
package com.obletec.bplusc.reader.book;

/**
 * 分享动作监听接口
 */
public interface ShareActionListener {
    void onShareAction(ShareAction action);
}
