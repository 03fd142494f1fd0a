/*
 * Probes read access to the contacts provider with a query. If the query throws, it posts -2 so
 * LoadResultHandler reports missing permission and closes the activity; on success it posts
 * nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import android.provider.ContactsContract;

class QueryPermissionTask implements Runnable {

    final ContactsActivity activity;

    QueryPermissionTask(ContactsActivity bound) {
        super();
        this.activity = bound;
    }
    
    @Override
	public void run() {
		try {
			activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			activity.loadHandler.sendEmptyMessage(-2);
		}
	}

}
