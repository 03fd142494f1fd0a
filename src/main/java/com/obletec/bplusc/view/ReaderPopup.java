package com.obletec.bplusc.view;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * A popup over a reader (e.g. the auto play choice).
 */
public class ReaderPopup extends PopupWindow
{
    public ReaderPopup(Context context)
    {
        super(context);
    }

    /**
     * Closes the popup and drops its content.
     */
    public void release()
    {
        dismiss();
        // The content is dropped after dismiss, so the popup no longer holds its views.
        setContentView(null);
    }
}
