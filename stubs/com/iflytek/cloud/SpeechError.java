// Stand-in for the speech SDK's error (com.iflytek.cloud, not served by any registry).
package com.iflytek.cloud;

public class SpeechError extends Exception
{
    private final int code;

    public SpeechError(int code, String description)
    {
        super(description);
        this.code = code;
    }

    public int getErrorCode()
    {
        return code;
    }

    public String getErrorDescription()
    {
        return getMessage();
    }
}
