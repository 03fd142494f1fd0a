/*
 * Searches contacts for the share activity's current search text and reports back through that
 * activity's handler. A message with what 0 carries the result list under the key "result", while
 * any exception is printed and turned into an empty message with what -1.
 */
package com.obletec.bplusc.reader;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;

import com.obletec.bplusc.reader.ui.share.ContactSearch;

import java.util.ArrayList;

class ContactsQueryRunnable implements Runnable {
    final ShareActivityHolder host;

    ContactsQueryRunnable(ShareActivityHolder holder) {
        host = holder;
    }

    public void run() {
        try {
            ContentResolver cr = host.activity.getContentResolver();
            cr.query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
            ArrayList results = ContactSearch
                    .search(host.activity.getBaseContext(),
                            host.activity.searchText);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = 0;
            bundle.putParcelableArrayList("result", results);
            msg.setData(bundle);

            host.activity.handler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
            
            // The -1 code lets the receiver tell a failed search apart from one that found
            // nothing.
            host.activity.handler.sendEmptyMessage(-1);
        }
    }
}
