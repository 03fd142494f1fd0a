/*
 * Read-again button of readAgainDialog: logs a tracking event, jumps to page 1 when the magazine
 * view exists and closes that dialog, which happens even when the view is null.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

class ReadAgainClickListener implements View.OnClickListener {

    final MagazineReader reader;

    @Override
    public void onClick(View view)
    {
        reader.startTrackOnEvent("magz_endDia_reaAgai", "");
        if (reader.magazineView != null)
        {
            reader.magazineView.jumpToPage(1);
        }
        reader.readAgainDialog.dismiss();
    }

    ReadAgainClickListener(MagazineReader magazinereader)
    {
        reader = magazinereader;
    }
}
