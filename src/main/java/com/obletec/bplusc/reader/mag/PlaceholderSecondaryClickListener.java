/*
 * Click listener with an empty onClick, so a view using it takes taps without any effect.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

class PlaceholderSecondaryClickListener implements View.OnClickListener {

    final MagazineReader reader;

    @Override
    public void onClick(View view)
    {
    }

    PlaceholderSecondaryClickListener(MagazineReader magazinereader)
    {
        reader = magazinereader;
    }
}
