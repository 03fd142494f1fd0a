// Stand-in for the speech SDK's error codes (com.iflytek.cloud, not served by any registry).
package com.iflytek.cloud;

public class ErrorCode
{
    public static final int SUCCESS = 0;
    /** The text to speak is empty. */
    public static final int ERROR_EMPTY_UTTERANCE = 20009;
    /** The cloud engine has no network. */
    public static final int ERROR_NO_NETWORK = 20001;
}
