// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
// Parameters of a Weibo API request.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class i
{
    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void a(String key, String value)
    {
        values.put(key, value);
    }

    public void a(String key, android.graphics.Bitmap value)
    {
        values.put(key, value);
    }
}
