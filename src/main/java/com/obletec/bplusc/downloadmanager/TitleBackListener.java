/*
 * Closes the download manager screen when the title bar's back button is clicked; the view's
 * context must be a DMActivity for the cast to succeed.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.zensario.client.R;

class TitleBackListener implements android.view.View.OnClickListener {
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.download_manage_title_button:
            ((DMActivity) view.context).finish();
            break;
        default:
            break;
        }
    }

    final DMView view;

    TitleBackListener(DMView view) {
        this.view = view;
    }
}
