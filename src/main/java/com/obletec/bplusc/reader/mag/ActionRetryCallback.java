/*
 * Retries an interrupted reader operation once the user decides whether to go on with the network,
 * dispatching on the integer action code it was built with to a method of the shared
 * MagazineReader. When the flag is false, action 2 resets reader state and every other code does
 * nothing.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;

/**
 * 点击连接网络继续基本操作
 * 
 *
 */
class ActionRetryCallback implements LoginCallback {
    /**
     * Action code fixed at construction: 2 loads the local page, 4 and 15 start login, 8 reloads
     * the chapter and 11 reloads the page, while any other value makes resendRequest a no-op.
     */
    final int action;
    final MagazineReader reader;

    @Override
    public void resendRequest(boolean flag)
    {
        if (flag)
        {
            if (action == 2)
            {
                reader.loadLocalPage();
                return;
            }
            if (action == 4)
            {
                LoginManager.login(reader.context, reader.readerLogin);
                return;
            }
            if (action == 8)
            {
                reader.reloadChapter();
                return;
            }
            if (action == 11)
            {
                // Action 11 acts only while a request is pending, and both branches swap in
                // retryRequest before reloadPage. A requestType equal to "3" (case ignored) is
                // kept, and any other value is cleared to null.
                if (reader.pendingRequest != null)
                {
                    if (reader.requestType != null && reader.requestType.equalsIgnoreCase("3"))
                    {
                        reader.pendingRequest = reader.retryRequest;
                        reader.reloadPage();
                        return;
                    }
                    reader.pendingRequest = reader.retryRequest;
                    reader.requestType = null;
                    reader.reloadPage();
                    return;
                }
            } else
            if (action == 15)
            {
                LoginManager.login(reader.context, reader.voteLogin);
                return;
            }
        } else
        if (action == 2)
        {
            reader.resetState();
            return;
        }
    }

    ActionRetryCallback(MagazineReader magazinereader, int i)
    {
        reader = magazinereader;
        action = i;
    }
}
