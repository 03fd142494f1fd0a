package com.renvilia.dm.android.request;

import android.content.Context;
import android.text.TextUtils;

import com.renvilia.dm.android.model.ConfigModel;
import com.renvilia.dm.android.preference.PreferenceHelper;
import com.renvilia.dm.android.preference.PreferenceKeys;

public class AppConfig {

    private static String userId;

    private static String publisherId;
    private static boolean networkDialogEnabled = true;
    private static ConfigModel modelInfo;

    public static void setUserId(Context context, String userId) {
        if (!TextUtils.isEmpty(userId)) {
            AppConfig.userId = userId;
            PreferenceHelper.getInstance(context).putString(PreferenceKeys.userIdKey, AppConfig.userId);
        }
    }

    
    public static String getUserId(Context context) {
        if (TextUtils.isEmpty(userId)) {
            userId = PreferenceHelper.getInstance(context).getString(PreferenceKeys.userIdKey, null);
        }
        return userId;
    }

    public static void setPublisherId(Context context, String publisherId) {
        if (!TextUtils.isEmpty(publisherId)) {
            AppConfig.publisherId = publisherId;
            PreferenceHelper.getInstance(context).putString(PreferenceKeys.ppidKey, publisherId);
        }
    }

    public static String getPublisherId(Context context) {
        if (TextUtils.isEmpty(publisherId)) {
            publisherId = PreferenceHelper.getInstance(context).getString(PreferenceKeys.ppidKey, null);
        }
        return publisherId;
    }

    public static boolean isNetworkDialogEnabled(Context ctx) {
        networkDialogEnabled = (PreferenceHelper.getInstance(ctx).getBoolean(PreferenceKeys.showNetworkDialogKey, true));
        return networkDialogEnabled;
    }

    public static void setNetworkDialogEnabled(Context ctx, boolean enabled) {
        PreferenceHelper.getInstance(ctx).putBoolean(PreferenceKeys.showNetworkDialogKey, enabled);
        networkDialogEnabled = enabled;
    }

    public static ConfigModel getModel() {
        return modelInfo;
    }

    public static void setModel(ConfigModel model) {
        AppConfig.modelInfo = model;
    }
}
