package com.obletec.bplusc.presenter.nativerequest;

/**
 * Adds no members; all behaviour is inherited from NativeRequest unchanged.
 */
public class addUserBookmark extends NativeRequest
{
}
