/*
 * Opens the web link of the welcome page currently shown when its information area is tapped.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class WelcomeClickListener implements View.OnClickListener {
    private final WelcomePageView owner;

    WelcomeClickListener(final WelcomePageView owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.openWebPage();
    }
}
