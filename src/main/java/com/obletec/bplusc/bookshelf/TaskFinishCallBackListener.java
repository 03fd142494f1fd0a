package com.obletec.bplusc.bookshelf;

import com.renvilia.dm.android.listener.OnTaskFinishCallBackListener;

/**
 * A points task was finished: the personal data is loaded again.
 */
class TaskFinishCallBackListener implements OnTaskFinishCallBackListener
{
    final LocalLoginUtil util;

    TaskFinishCallBackListener(LocalLoginUtil util)
    {
        this.util = util;
    }

    public void onFinishCallBack()
    {
        // Reloaded so the points shown include the task just finished.
        util.requestPersonalData();
    }
}
