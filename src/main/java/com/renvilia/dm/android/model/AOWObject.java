package com.renvilia.dm.android.model;

import org.json.JSONObject;

/**
 * 积分墙上的一个推荐(应用)条目
 */
public class AOWObject
{
    /**
     * Holds the given object itself, so later changes to it show here.
     */
    public final JSONObject json;

    public AOWObject(JSONObject json)
    {
        this.json = json;
    }
}
