/*
 * A click listener that opens the activity's detail page for whichever view is clicked.
 */
package com.obletec.bplusc.shakelottery;

import android.view.View;

class ShakelotteryClickListener implements View.OnClickListener {
    final ShakelotteryActivity activity;

    ShakelotteryClickListener(ShakelotteryActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.openDetailPage();
    }
}
