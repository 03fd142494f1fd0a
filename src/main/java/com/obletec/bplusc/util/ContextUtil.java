/*
 * An Application subclass that keeps itself in a static field and, when the process starts,
 * initialises the preference store, error messages and database with itself as context.
 */
package com.obletec.bplusc.util;

import android.app.Application;

import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.prefs.PreferenceStore;

/**
 * <p>
 * Title: Get application context
 * </p>
 *
 */

public class ContextUtil extends Application
{
    private static ContextUtil instance;

    public static ContextUtil getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // instance is assigned before the init calls, so code they run can already use
        // getInstance.
        instance = this;
        PreferenceStore.init(this);
        ErrorMessages.init(this);
        BaseDatabase.open(this);
    }
}
