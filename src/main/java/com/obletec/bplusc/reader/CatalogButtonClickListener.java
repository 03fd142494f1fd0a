/*
 * Forwards a catalog-button click to owner.callback with the view's ReaderButton tag and false;
 * does nothing without a callback.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class CatalogButtonClickListener implements View.OnClickListener {
    final ListeningCatalogButton owner;

    CatalogButtonClickListener(ListeningCatalogButton owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onButtonAction((ReaderButton) v.getTag(), false);
        }
    }
}
