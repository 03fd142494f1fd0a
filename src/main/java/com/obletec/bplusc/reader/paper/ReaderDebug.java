package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.util.Logger;

/**
 * Debug output of the book file reader: a line, or bytes as hex.
 */
public class ReaderDebug
{
    private static final String TAG = "ReaderDebug";

    public static void print(String line)
    {
        Logger.debug(TAG, line);
    }

    public static void dump(byte[] data)
    {
        if (data == null)
        {
            Logger.debug(TAG, "null");
            return;
        }
        // Three characters per byte, two hex digits and a space, e.g. {10, -1} gives "0a ff ".
        StringBuilder hex = new StringBuilder(data.length * 3);
        for (byte b : data)
        {
            // Masking gives 0..255, so a negative byte such as -1 prints as "ff".
            hex.append(String.format("%02x ", b & 0xff));
        }
        Logger.debug(TAG, hex.toString());
    }
}
