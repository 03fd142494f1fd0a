/*
 * Click handler for indicator tags: the view's tag must be a ReaderButton; the bar shows that
 * button first, then any action listener is told which one was clicked.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;

class IndicatorTagClickListener implements View.OnClickListener {

    /**
     * Parent object instance
     */
    final AbsScrollableIndicatorBar bar;

    IndicatorTagClickListener(AbsScrollableIndicatorBar parent) {
        bar = parent;
    }

    @Override
    public void onClick(View v) {
        bar.showButton((ReaderButton) v.getTag());
        if (null != bar.actionListener) {
            bar.actionListener.onButtonClicked((ReaderButton) v.getTag());
        }
    }

}
