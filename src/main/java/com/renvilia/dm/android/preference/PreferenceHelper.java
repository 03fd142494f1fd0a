package com.renvilia.dm.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceHelper {
    public static final String PREFS_NAME = "PREFERENCE_DM";
    private static PreferenceHelper instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PreferenceHelper(Context context) {
        refresh(context);
    }

    public void refresh(Context context) {
        if (prefs == null || editor == null) {
            try {
                prefs = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                editor = prefs.edit();
            } catch (Exception e) {
            }
        }
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        instance.refresh(context);
        return instance;
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public void putFloat(String key, float value) {
        if (editor != null) {
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public String getStringWithContext(Context context, String key,
            String defaultValue) {
        if (prefs == null || editor == null) {
            prefs = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putJson(String key, JSONObject value) {
        putString(key, value.toString());
    }

    public JSONObject getJson(String key) {
        String str = getString(key, "{}");
        JSONObject json = null;
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void reset() {
        prefs = null;
        editor = null;
        instance = null;
    }
}
