package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view laid over the screen; the one attached last can be found (to hide it) with
 * getCurrentView.
 */
public class OverlayView extends View
{
    /**
     * Only one view is tracked, so attaching another overlay replaces it. Being static, it holds
     * that view and its context until the view is detached.
     */
    private static OverlayView currentView;

    public OverlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public static OverlayView getCurrentView()
    {
        return currentView;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        currentView = this;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Detaching an older overlay must not clear a newer one recorded after it.
        if (currentView == this)
        {
            currentView = null;
        }
        super.onDetachedFromWindow();
    }
}
