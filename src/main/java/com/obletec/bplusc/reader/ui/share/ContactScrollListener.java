package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Scrolling the contact search list hides the soft keyboard.
 */
class ContactScrollListener implements AbsListView.OnScrollListener {
    final ShareSMSActivity activity;

    ContactScrollListener(ShareSMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hides the keyboard as soon as scrolling starts, by touch or fling, not when it stops.
        if (scrollState != SCROLL_STATE_IDLE) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves open a keyboard that was forced open.
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
