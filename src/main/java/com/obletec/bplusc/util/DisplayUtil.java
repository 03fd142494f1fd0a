package com.obletec.bplusc.util;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class DisplayUtil
{
    public static int dpToPx(Context context, float dp)
    {
        // Adding 0.5 rounds positive values to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
