package com.renvilia.dm.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分墙配置：服务器应答的 JSON，含上报渠道 "channel" 与是否采集坐标 "coord"(1 为采集)
 */
public class ConfigModel
{
    private final String json;

    private final String channel;

    private final boolean coordinateEnabled;

    private ConfigModel(String json, String channel, boolean coordinateEnabled)
    {
        this.json = json;
        this.channel = channel;
        this.coordinateEnabled = coordinateEnabled;
    }

    /**
     * @return 解析结果；不是 JSON 对象时为 null
     */
    public static ConfigModel parse(String data)
    {
        try
        {
            JSONObject obj = new JSONObject(data);
            // A missing channel gives null; coord counts as enabled only when it is exactly 1, so
            // 2 or "true" leave it off.
            return new ConfigModel(data, obj.optString("channel", null), obj.optInt("coord", 0) == 1);
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    public String getJson()
    {
        return json;
    }

    public String getChannel()
    {
        return channel;
    }

    public boolean isCoordinateEnabled()
    {
        return coordinateEnabled;
    }
}
