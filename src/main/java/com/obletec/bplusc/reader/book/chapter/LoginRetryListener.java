/*
 * Resumes chapter-list loading after a login attempt. If login succeeds with nothing loaded yet,
 * it requests from -1 with a count of 20000. Otherwise it requests the remainder: with loadedCount
 * 50 and totalCount 120, it asks from 51 for 70. If login fails, it resets the loader's state and
 * posts what 2, arg1 4 to mainHandler.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Message;

import com.obletec.bplusc.login.LoginCallback;

class LoginRetryListener implements LoginCallback 
{
    final MebChapterListLoader owner;

    LoginRetryListener(MebChapterListLoader loader) 
    {
        super();
        owner = loader;
    }

    @Override
    public void resendRequest(boolean isLoginSucceed) 
    {
        if (isLoginSucceed) 
        {
            if (owner.chapterList == null) 
            {
                owner.sendGetChapterListRequest(-1,
                        20000);
            } 
            else 
            {
                owner.sendGetChapterListRequest(owner.loadedCount+1,
                                        owner.totalCount-owner.loadedCount);
            }
        } 
        else 
        {
            owner.requesting = false;
            owner.loaded = false;
            owner.chapterList = null;
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 4;
            msg.obj = null;
            owner.mainHandler.sendMessage(msg);
        }
    }
}
