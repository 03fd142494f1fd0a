/*
 * Click handler for MoreView buttons that reads the ReaderButton stored as the clicked view's tag
 * and passes it to MoreView's listener, if one is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class MoreViewClickListener implements View.OnClickListener {
    final MoreView host;
    
    MoreViewClickListener(MoreView moreView) {
        host = moreView;
    }
    
    public void onClick(View view) {
        if (host.buttonClickListener != null)
            host.buttonClickListener
                    .onButtonClick((ReaderButton) view.getTag());
    }
}
