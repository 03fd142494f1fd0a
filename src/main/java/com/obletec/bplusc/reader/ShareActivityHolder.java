package com.obletec.bplusc.reader;

import android.app.Activity;
import android.os.Handler;

/**
 * A contacts search screen for sharing: ContactsQueryRunnable searches the contacts for
 * searchText off the main thread and posts the result (message 0, or -1 on failure) to handler.
 */
public class ShareActivityHolder extends Activity
{
    final ShareActivityHolder activity = this;

    String searchText = "";

    /**
     * Made while the activity is built on the main thread, so results posted to it run there.
     */
    Handler handler = new Handler();
}
