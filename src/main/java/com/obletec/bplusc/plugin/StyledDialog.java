package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme.
 */
class StyledDialog extends Dialog
{
    /**
     * theme is a style resource id, passed straight to Dialog.
     */
    StyledDialog(Context context, int theme)
    {
        super(context, theme);
    }
}
