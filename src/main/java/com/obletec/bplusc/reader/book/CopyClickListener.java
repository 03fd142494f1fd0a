/*
 * Forwards each click on the view it is set on to the tool bar's performShareAction with
 * ShareAction.COPY.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 复制按钮点击监听
 */
class CopyClickListener implements View.OnClickListener {
    final ShareToolBar toolBar;

    CopyClickListener(ShareToolBar shareToolBar) {
        this.toolBar = shareToolBar;
    }

    @Override
    public void onClick(View button) {
        this.toolBar.performShareAction(ShareAction.COPY);
    }
}
