package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.download.request.HttpMethod;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * One request to the content server. The subclass's simple name is the interface name sent in
 * the "Action" header; the presenter's Bundle of strings becomes the XML body
 * &lt;Request&gt;&lt;NameReq&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/NameReq&gt;&lt;/Request&gt;.
 */
public class NativeRequest implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    protected long mReq_Id;

    /** Request params as strings; a Bundle is not Serializable. */
    protected HashMap<String, String> params = new HashMap<String, String>();

    protected String customSuffix;

    /** Extra headers of the request, from the "headers" (or, as many callers spell it, "hesders") map of its params. */
    protected HashMap<String, String> reqHeader = new HashMap<String, String>();

    public void setmReq_Id(long id)
    {
        mReq_Id = id;
    }

    public long getmReq_Id()
    {
        return mReq_Id;
    }

    /** Keeps every entry of the bundle whose value is not null, as a string (a list: its items joined by ","). */
    public void setRequestParams(Bundle bundle)
    {
        // A fresh map each call, so earlier params are dropped, not merged. reqHeader is not
        // reset, so earlier headers stay unless this bundle brings a map.
        params = new HashMap<String, String>();
        if (bundle != null)
        {
            for (String key : bundle.keySet())
            {
                Object value = bundle.get(key);
                // Other value types, such as nested Bundles, arrays or the headers map itself, are
                // left out of params.
                if (value instanceof String || value instanceof Number || value instanceof Boolean)
                {
                    params.put(key, String.valueOf(value));
                }
                else if (value instanceof List)
                {
                    // Example: a list of "a" and "b" becomes "a,b"; an empty list becomes "".
                    params.put(key, TextUtils.join(",", (List) value));
                }
            }
            // "headers" wins when both keys are present.
            Object headers = bundle.get("headers") != null ? bundle.get("headers") : bundle.get("hesders");
            if (headers instanceof Map)
            {
                // Copies the map, so later changes to the bundle's map do not reach this request.
                reqHeader = new HashMap<String, String>((Map<String, String>) headers);
            }
        }
    }

    public String getParam(String key)
    {
        return params.get(key);
    }

    public String getCustomSuffix()
    {
        return customSuffix;
    }

    public String getRequestName()
    {
        // Renaming a subclass changes both the "Action" header and the body's tag.
        return getClass().getSimpleName();
    }

    /** Download requests name their action; other requests have none. */
    public DownloadAction getRequestMsgType()
    {
        return null;
    }

    public HttpMethod getHttpMethod()
    {
        return HttpMethod.HTTP_POST;
    }

    public String getRequestURL()
    {
        return "http://" + AccountManager.getServerHost() + "/api";
    }

    public Map<String, String> getReqHeader()
    {
        Map<String, String> headers = new HashMap<String, String>(reqHeader);
        // Put after the extra headers, so an "Action" among them is overwritten.
        headers.put("Action", getRequestName());
        return headers;
    }

    public String getRequestBody()
    {
        String name = getRequestName();
        // Example: "addFavorite" gives "AddFavoriteReq". An anonymous subclass has an empty simple
        // name, and charAt(0) then throws.
        String tag = Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Req";
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request><");
        sb.append(tag).append('>');
        // Sorted keys make the body the same for the same params whatever the HashMap order;
        // "chapterID" comes before "contentID".
        for (String key : new TreeSet<String>(params.keySet()))
        {
            // Keys are written as element names without escaping, so they must already be valid
            // XML names.
            sb.append('<').append(key).append('>').append(escape(params.get(key))).append("</").append(key).append('>');
        }
        sb.append("</").append(tag).append("></Request>");
        return sb.toString();
    }

    private static String escape(String s)
    {
        // "&" goes first so the "&" inside "&lt;" and "&gt;" is not escaped again. Example:
        // "a<b&c" becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        NativeRequest copy = (NativeRequest) super.clone();
        // New maps, so changing params or headers on the copy leaves the original alone.
        copy.params = new HashMap<String, String>(params);
        copy.reqHeader = new HashMap<String, String>(reqHeader);
        return copy;
    }
}
