package com.zensario.client.httpservice.aidl;

/**
 * Callback of a remote caller; the service keeps no result for it.
 */
public interface IRemoteCallBack
{
}
