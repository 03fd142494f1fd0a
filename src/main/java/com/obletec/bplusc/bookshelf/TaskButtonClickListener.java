package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.LoginActivity;

/**
 * The welcome float window: 1 when it is gone, 3 when a visitor tapped it (the login page opens).
 */
class TaskButtonClickListener extends Handler
{
    final LocalLoginUtil util;

    final Context context;

    TaskButtonClickListener(LocalLoginUtil util, Context context)
    {
        this.util = util;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            // Cleared when the window goes away, so the float window counts as gone again.
            util.floatWindowDisplayed = false;
        }
        else if (msg.what == 3)
        {
            // Any code other than 1 or 3 is ignored.
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }
}
