// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
// MD5 digest as lower-case hex.
package com.sina.weibo.sdk.c;

import java.security.MessageDigest;

public class b
{
    public static String a(byte[] data)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data))
            {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
