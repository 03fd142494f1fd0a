package com.obletec.bplusc.view;

import android.content.Context;

/**
 * Screen metrics.
 */
public class ScreenUtil
{
    public static int getScreenWidth(Context context)
    {
        // The width in pixels for the current orientation, as the display metrics report it.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
