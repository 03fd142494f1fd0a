/*
 * Marks the bound activity as cancelled, after which NetworkResponseHandler only hides the loading
 * view and drops each response.
 */
package com.obletec.bplusc.reader.ui.share;

class ContactsCancelListener implements com.obletec.bplusc.view.CancelListener {

    final ContactsActivity activity;

    ContactsCancelListener(ContactsActivity bound) {
        super();
        this.activity = bound;
    }

    @Override
    public void cancel() {
        this.activity.cancelled = true;
    }

}
