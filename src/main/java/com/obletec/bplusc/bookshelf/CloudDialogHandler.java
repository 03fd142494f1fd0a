/*
 * Resets both option texts of its CloudDialog to black on any message, whatever its what code;
 * CloudDialog posts one 200 ms after a tap to undo the highlight.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class CloudDialogHandler extends Handler {
    private final CloudDialog owner;

    CloudDialogHandler(final CloudDialog owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {

        owner.cloudBakText.setTextColor(ResourceManager.getColorResource(R.color.black));
        owner.cloudSyncText.setTextColor(ResourceManager.getColorResource(R.color.black));

    }
}
