// Stand-in for the speech SDK's settings (com.iflytek.cloud, not served by any registry).
package com.iflytek.cloud;

public class Setting
{
    private static boolean locationEnable = true;

    public static void setLocationEnable(boolean enable)
    {
        locationEnable = enable;
    }
}
