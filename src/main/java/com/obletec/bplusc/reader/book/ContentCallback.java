package com.obletec.bplusc.reader.book;

/**
 * 视图内部的一些动作反馈给外层页面
 */
public interface ContentCallback {
    
    /**
     * 动作的回调
     * @param action
     */
    public void onEvent(ShareAction action);
    
    /** 释放回调 */
    public void onRelease();
}
