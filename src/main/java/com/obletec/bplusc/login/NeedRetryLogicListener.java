package com.obletec.bplusc.login;

/**
 * A retry listener handed to the error dialog, which replays it as a LoginCallback.
 */
public interface NeedRetryLogicListener extends LoginCallback
{
}
