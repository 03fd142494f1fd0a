/*
 * Callback notified when a page is selected, carrying the action string that triggered it.
 */
package com.obletec.bplusc.bookshelf;

public interface PageSelectListener {
    /**
     * 页面切换响应接口
     * 
     * @param action
     *            动作标识，表示该回调是哪个action对应的
     */
    public void onPageSelected(String action);
}
