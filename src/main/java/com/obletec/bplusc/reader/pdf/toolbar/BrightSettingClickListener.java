/*
 * Toggles automatic brightness on the brightness settings view each time the view it is attached
 * to is clicked.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.View;

class BrightSettingClickListener implements View.OnClickListener{

    final BrightSettingView brightSettingView;

    BrightSettingClickListener(BrightSettingView view) {
        this.brightSettingView = view;
    }

    @Override
    public void onClick(View v) {
        brightSettingView.toggleAutoBrightness();
    }
}
