package com.zensario.client.httpservice.aidl;

/**
 * Login callback of a remote caller, kept by the service while a login runs.
 */
public interface IRemoteLoginCallBack
{
}
