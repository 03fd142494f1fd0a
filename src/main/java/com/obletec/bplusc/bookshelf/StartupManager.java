package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.bplusc.app.CMActivity;

/**
 * The start-up login and configuration under the name the screens use for it; LocalLoginUtil is
 * the one implementation.
 */
public abstract class StartupManager
{
    public static LocalLoginUtil getInstance(Context context)
    {
        // A context that is not a CMActivity, such as the application context, falls back to the
        // current activity.
        return LocalLoginUtil.getInstance(context instanceof CMActivity ? (CMActivity) context : CMActivity.getCurrentActivity());
    }

    public abstract boolean isFloatWindowIdle();
}
