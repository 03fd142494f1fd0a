/*
 * Runs on the worker thread that ContactSearchWatcher starts. It looks up contacts matching the
 * activity's current contactPhone through ContactSearch.searchContacts and posts the list to the
 * activity's handler as message 0 under the key "result". Any exception instead posts an empty
 * message -1, which ContactSearchHandler ignores.
 */
package com.obletec.bplusc.reader.ui.share;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

class ContactSearchTask implements Runnable {
	final ContactSearchWatcher watcher;
	ContactSearchTask(ContactSearchWatcher s)
	{
		watcher = s ;
	}
    @Override
    public void run() {
        try {    
            // The cursor from this Data query is closed at once and its rows are never read.
            Cursor discarded = watcher.activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
            if (discarded != null) discarded.close();
            // contactPhone is read from the activity when the task runs, not when it was created,
            // so an edit made in between changes the query text.
            ArrayList<ContactInfo> result = (ArrayList<ContactInfo>) ContactSearch.searchContacts(watcher.activity.getBaseContext(), watcher.activity.contactPhone);
            
            Message msg = new Message();
            Bundle data = new Bundle();
            msg.what = 0;
            data.putParcelableArrayList("result",result);
            msg.setData(data);
            watcher.activity.handler.sendMessage(msg);
            
        } catch (Exception e) {
            e.printStackTrace();

            watcher.activity.handler.sendEmptyMessage(-1);
        }
    }
}
