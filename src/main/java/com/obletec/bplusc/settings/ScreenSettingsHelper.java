/*
 * Static helpers that read and write the system brightness and screen-off timeout settings, and
 * set a per-window brightness override on an Activity. applyBrightnessMode picks the source value,
 * either the system brightness or the stored night setting. applyBrightness then either clears the
 * override or clamps the value and writes it as value/255.
 */
package com.obletec.bplusc.settings;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;

/**
 * define: 屏幕设置（亮度和锁屏时间）
 */
public class ScreenSettingsHelper {

    /**
     * 设置屏幕亮度
     * 
     * @param context
     * @param value
     */
    public static void setScreenBrightness(Context context, int value) {
        // Writes the global setting directly; any failure from the content resolver is not caught
        // here.
        Settings.System.putInt(context.getContentResolver(), "screen_brightness", value);
    }

    /**
     * 获取屏幕亮度
     * 
     * @return int 灰度值
     */
    public static int getScreenBrightness(Activity activity) {
        // Falls back to 255 when the setting cannot be read, so callers still get a usable value.
        int value = 255;
        try {
            value = android.provider.Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
   
    /**
     * Stores and commits PreferenceStore's auto-brightness flag; isEyeProtectionEnabled reads the
     * same flag back.
     */
    public static void setEyeProtectionEnabled(boolean value)
    {
    	PreferenceStore.setAutoBrightness(value);

        PreferenceStore.commit();

    }
    
    public static boolean isEyeProtectionEnabled()
    {
    	return PreferenceStore.isAutoBrightness();
    }

    public static void applyBrightnessMode(final Activity activity, final boolean mode) {
        // With true the window follows the system, and the brightness passed in is ignored by
        // applyBrightness in this mode; with false the stored night setting is used.
        if (mode) {
            applyBrightness(mode, activity, getScreenBrightness(activity));
        }
        else {
            applyBrightness(mode, activity, PreferenceStore.getNightSetting());
        }
    }

    public static void applyBrightness(final boolean mode, final Activity activity, final int value) {
        final int min_value = 30;
        if (mode) {
            android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Clearing the override lets the window use the system brightness again.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            activity.getWindow().setAttributes(lp);
        }
        else {
            int v = Math.round(value);
            // 做一下判断，如果小于设定的亮度最小值，用最小值
            if (v < min_value)
                v = min_value;

            android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Example: value 10 is raised to 30, giving 30/255 ≈ 0.118, and value 255 gives 1.0.
            lp.screenBrightness = (float) v / 255;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Uses the same clamp to 30 and ratio as applyBrightness's manual branch, without the mode
     * check.
     */
    public static void setWindowBrightness(Activity activity, int value) {
        int v = Math.round(value);
        final int min_value = 30;
        if (v < min_value)
            v = min_value;

        android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = (float) v / 255;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 检测锁屏时间
     * 
     * @return int 时间
     */
    public static int getScreenOffTime(Context context) {
        // Returns 0 when the setting cannot be read.
        int value = 0;
        try {
            value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * 设置屏幕锁定时间
     * 
     * @param context
     * @param value
     */

    public static void setScreenOffTime(Context context, int value) {
        // 只有当设置与用户所选不同时，才修改系统锁屏时间
        try {
            // If this read fails, the exception is caught and nothing is written.
            int current_time = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            if (current_time != value) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
                Logger.error("ScreenSettings", "setScreenOffTime:" + value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
