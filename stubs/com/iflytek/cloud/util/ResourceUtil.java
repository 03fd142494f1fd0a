// Stand-in for the speech SDK's resource helper (com.iflytek.cloud, not served by any registry).
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil
{
    public enum RESOURCE_TYPE
    {
        assets, res, path
    }

    /** Names a voice resource for the "tts_res_path" parameter: its kind and its place. */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path)
    {
        return (type == RESOURCE_TYPE.assets ? "fa|" : type == RESOURCE_TYPE.res ? "fr|" : "fo|") + path;
    }
}
