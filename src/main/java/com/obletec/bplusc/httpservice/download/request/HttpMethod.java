package com.obletec.bplusc.httpservice.download.request;

/**
 * The two methods HttpHelper.request can send.
 */
public enum HttpMethod
{
    HTTP_GET, HTTP_POST
}
