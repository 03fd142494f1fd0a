package com.obletec.bplusc.httpservice.download.request;

/**
 * A marker type that declares no methods.
 */
public interface RequestCallback
{
}
