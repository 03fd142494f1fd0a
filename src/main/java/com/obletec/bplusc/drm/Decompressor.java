package com.obletec.bplusc.drm;

import com.obletec.bplusc.crypto.CryptoHelper;

/**
 * Inflates compressed book blocks.
 */
public class Decompressor
{
    private static final Decompressor INSTANCE = new Decompressor();

    public static Decompressor getInstance()
    {
        return INSTANCE;
    }

    public byte[] decompress(byte[] data)
    {
        // Hands the data to CryptoHelper and returns its result as is.
        return CryptoHelper.getInstance().decompress(data);
    }
}
