/*
 * Turns every message, whatever its content, into a broadcast sent through the provider's context,
 * with result true and type 1 as extras.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class UpdateBroadcastHandler extends Handler {
	final BookShelfDataProvider owner;
    UpdateBroadcastHandler(BookShelfDataProvider provider) {
    	owner = provider;
    }
    @Override
    public void handleMessage(Message msg) {
        Intent intent = new Intent("action_localbookmark_update_datacom.zensario.client");
        intent.putExtra("result", true);
        intent.putExtra("type", 1);
        owner.context.sendBroadcast(intent);
    }
}
