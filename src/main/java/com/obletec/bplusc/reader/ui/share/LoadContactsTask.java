/*
 * Loads contacts into activity.contacts and reports to loadHandler, sending 0 when done and -1 if
 * an exception escapes. loadContacts catches its own errors and returns null, so 0 can arrive with
 * null contacts.
 */
package com.obletec.bplusc.reader.ui.share;

class LoadContactsTask implements Runnable {

    final ContactsActivity activity;

    LoadContactsTask(ContactsActivity bound) {
        super();
        this.activity = bound;
    }
    
    @Override
    public void run() {
        try {
            activity.contacts = ContactHelper.loadContacts(activity.getBaseContext());
            activity.loadHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
            activity.loadHandler.sendEmptyMessage(-1);
        }
    }

}
