package com.renvilia.dm.android.model;

/**
 * 请求错误：错误码(网络错误为 -1，否则为 HTTP 状态码或服务器的错误码)和说明
 */
public class ErrorInfo
{
    private final int code;

    private final String text;

    public ErrorInfo(int code, String text)
    {
        this.code = code;
        // text may be null, for example when the HTTP status line carries no message.
        this.text = text;
    }

    public int getCode()
    {
        return code;
    }

    public String getText()
    {
        return text;
    }
}
