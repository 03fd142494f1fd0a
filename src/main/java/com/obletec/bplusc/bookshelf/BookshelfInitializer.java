package com.obletec.bplusc.bookshelf;

import android.app.Activity;

import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.StorageUtil;

/**
 * What the shelf needs before its first use: settings, storage paths, the database and the cover
 * sizes for this screen.
 */
class BookshelfInitializer
{
    void initialize(Activity activity)
    {
        // Runs before the shelf is first used; the cover sizes stay 0 until the layout config has
        // been set up.
        PreferenceStore.init(activity);
        StorageUtil.init(activity);
        BaseDatabase.open(activity);
        BookshelfLayoutConfig.getInstance().init(activity);
    }
}
