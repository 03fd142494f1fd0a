package com.renvilia.dm.android.model;

/**
 * 服务器应答的原文
 */
public class TaskInfo
{
    /**
     * Raw response body as BaseRequest decodes it from UTF-8; parsing is left to the listener.
     */
    public final String data;

    public TaskInfo(String data)
    {
        this.data = data;
    }
}
