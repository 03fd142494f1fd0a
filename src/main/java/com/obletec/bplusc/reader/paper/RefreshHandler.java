/*
 * On any message, turns on the flip layout's refresh spinner, but only while that layout exists
 * and is shown and a current reader is set.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{

    final MnPaperReader reader;

    RefreshHandler(final MnPaperReader reader)
    {
        super();
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(reader.flipLayout != null && reader.flipLayout.isShown() && MnPaperReader.currentReader != null)
        {
            reader.flipLayout.setRefreshing(true);
            // The full loading overlay is added only for pages opened neither from a notice nor
            // from local content.
            if(!reader.fromNotice) 
            { 
                if(!reader.fromLocal)
                {
                    reader.loadingOverlay.showLoading();
                }
            }
        }
    }
}
