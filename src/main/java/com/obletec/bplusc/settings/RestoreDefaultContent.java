package com.obletec.bplusc.settings;

import android.content.Context;
import android.widget.TextView;

import com.zensario.client.R;

/**
 * The question the restore-defaults dialog asks.
 */
class RestoreDefaultContent extends TextView
{
    RestoreDefaultContent(Context context)
    {
        super(context);
        // No logic here; the view only shows this confirmation text.
        setText(R.string.setting_restore_default_confirm);
    }
}
