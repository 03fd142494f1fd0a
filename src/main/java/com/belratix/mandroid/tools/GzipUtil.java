/*
 * Reads text from a stream in a given charset and gzip-compresses its re-encoded bytes into an
 * in-memory buffer returned to the caller.
 */
package com.belratix.mandroid.tools;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * The buffer is returned even after an error, so it may hold partial or no data; it stays null
     * if building the reader throws, for example on an unsupported charset name.
     */
    public static ByteArrayOutputStream gzipCompress(InputStream is,String charset){
        ByteArrayOutputStream baos = null;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is, charset));

            baos = new ByteArrayOutputStream();
            BufferedOutputStream gzipOut = new BufferedOutputStream(new GZIPOutputStream(baos));

            int i = 0;
            while ((i = br.read()) != -1) {
                // Re-encodes one character at a time, keeping surrogate pairs together.
                StringBuilder sb = new StringBuilder().append((char) i);
                if (Character.isHighSurrogate((char) i) && (i = br.read()) != -1) {
                    sb.append((char) i);
                }
                gzipOut.write(sb.toString().getBytes(charset));
            }
            br.close();
            // Closing the buffered stream flushes it and writes the gzip trailer, which the buffer
            // needs to hold a complete gzip stream.
            gzipOut.close();
        } catch (Throwable e) {
            DebugLog.log(e.toString() + "GZip异常");
        }
        return baos;
    }
}
