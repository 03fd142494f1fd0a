package com.renvilia.dm.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示与尺寸换算
 */
public class DisplayUtil
{
    /**
     * Null context or empty text shows nothing; this one stays on screen longer than showToast.
     */
    public static void showMessage(Context context, String text)
    {
        if (context != null && !TextUtils.isEmpty(text))
        {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showToast(Context context, String text)
    {
        if (context != null && !TextUtils.isEmpty(text))
        {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static int dpToPx(Context context, int dp)
    {
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
