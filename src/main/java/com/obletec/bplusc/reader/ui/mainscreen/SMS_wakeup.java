package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

/**
 * Opened from a download notification: starts the main screen with this intent as the
 * "SMS_wakeupintent" to open, and stays running until the main screen has handled it.
 */
public class SMS_wakeup extends Activity
{
    private static SMS_wakeup instance;

    public static boolean isRunning()
    {
        return instance != null;
    }

    public static void finishWakeup()
    {
        if (instance != null)
        {
            instance.finish();
            // Cleared at once, so isRunning is false right away instead of after onDestroy runs.
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before the main screen starts, so isRunning already returns true while the main
        // screen handles the wakeup intent.
        instance = this;
        Intent intent = new Intent(this, LocalMainActivity.class);
        intent.putExtra("SMS", true);
        intent.putExtra("IS_FROM_DOWNLOAD", getIntent().getBooleanExtra("is_from_notification", false));
        // Passes a copy of the intent that opened this screen, so the main screen gets all of its
        // extras.
        intent.putExtra("SMS_wakeupintent", new Intent(getIntent()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        // Clears the reference only if it still points here, so a newer SMS_wakeup that replaced
        // it stays registered.
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }
}
