package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.login.LoginCallback;

/**
 * After the login error dialog: asks again for the chapters after those loaded, or reports the
 * remainder as failed.
 */
class RemainRetryListener implements LoginCallback
{
    final MebChapterListLoader owner;

    RemainRetryListener(MebChapterListLoader owner)
    {
        this.owner = owner;
    }

    @Override
    public void resendRequest(boolean isLoginSuccess)
    {
        if (isLoginSuccess)
        {
            // Asks again, starting from the chapter after the last one loaded.
            owner.sendGetRemainChapterList(owner.loadedCount + 1, 20000);
        }
        else
        {
            // Clears the request flag so the remainder can be asked for again later.
            owner.remainRequesting = false;
        }
    }
}
