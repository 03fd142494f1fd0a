/*
 * Click listener for a BookScrollableIndicatorBar whose only action is calling the bar's
 * isPaperMode method.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class IndicatorBarClickListener implements View.OnClickListener {

    final BookScrollableIndicatorBar bar;

    IndicatorBarClickListener(BookScrollableIndicatorBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View triggeredView) {
        bar.isPaperMode();
    }

}
