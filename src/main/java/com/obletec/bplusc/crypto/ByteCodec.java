package com.obletec.bplusc.crypto;

import android.util.Base64;

/**
 * Base64 text of binary content.
 */
public class ByteCodec
{
    public static byte[] decode(String text)
    {
        // Malformed Base64 throws IllegalArgumentException, and DEFAULT accepts line breaks in the
        // text.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
