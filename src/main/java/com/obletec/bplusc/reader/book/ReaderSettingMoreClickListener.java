/*
 * Forwards every click to the activity's handleSettingClick, whichever view the click came from;
 * the clicked view is never inspected.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class ReaderSettingMoreClickListener implements View.OnClickListener {
    final ReaderSettingMoreActivity activity;

    ReaderSettingMoreClickListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleSettingClick();
    }
}
