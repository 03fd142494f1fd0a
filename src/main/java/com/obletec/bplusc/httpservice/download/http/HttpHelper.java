package com.obletec.bplusc.httpservice.download.http;

import com.obletec.bplusc.httpservice.client.HttpClientManager;
import com.obletec.bplusc.httpservice.download.request.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One file request over HttpClientManager: headers, timeouts, then the answer's headers and body.
 */
public class HttpHelper
{
    private final HttpClientManager client = new HttpClientManager();

    /**
     * Headers for the next request only; request() hands them to the client and then clears them.
     */
    private Map headers;

    public void setHeaders(Map<String, String> headers)
    {
        // Copied, so later changes to the caller's map do not reach the request.
        this.headers = headers == null ? null : new HashMap<String, String>(headers);
    }

    public void setConnectTimeout(int timeout)
    {
        client.setConnectTimeout(timeout);
    }

    public void setReadTimeout(int timeout)
    {
        client.setSoTimeout(timeout);
    }

    /** Throws when no answer came or its status is not 2xx. */
    public void request(String url, HttpMethod method, boolean withHeaders) throws IOException
    {
        client.setHeaders(headers);
        headers = null;
        if (!client.send(method, url, withHeaders))
        {
            throw new IOException("no response from " + url);
        }
        // Only reached when send reported an answer; 3xx counts as a failure too.
        int status = client.getStatusCode();
        if (status < 200 || status >= 300)
        {
            throw new IOException("status " + status + " from " + url);
        }
    }

    public String getHeader(String name)
    {
        return client.getHeader(name);
    }

    public InputStream getInputStream()
    {
        return client.getContent();
    }
}
