/*
 * Lets the error dialog shown by ChapterDownloadTask decide whether the task continues.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

/**
 * login callback
 */
class LoginRetryCallback implements LoginCallback{

    final ChapterDownloadTask task;
    
    LoginRetryCallback(ChapterDownloadTask task){
        super();
        this.task=task;
    }
    
    /**
     * 是否重发请求
     * @param resendRequest true:重发请求 false:不重发
     */
    @Override
    public void resendRequest(boolean resendRequest){
        // True runs startDownload again, which checks the cache first; false releases the task.
        if (resendRequest){
            task.startDownload();
        } else {
            task.release();
        }
    }
    
}
