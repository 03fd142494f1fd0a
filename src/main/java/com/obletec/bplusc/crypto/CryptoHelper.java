package com.obletec.bplusc.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens protected content: a content key (Base64 text, as the licence answer gives it) decrypts
 * the AES/CBC ciphertext, and the result is zlib-compressed.
 */
public class CryptoHelper
{
    private static final CryptoHelper INSTANCE = new CryptoHelper();

    public static CryptoHelper getInstance()
    {
        return INSTANCE;
    }

    public byte[] decodeKey(String key)
    {
        return Base64.decode(key, Base64.DEFAULT);
    }

    /**
     * There is no derivation beyond Base64: this gives the same bytes as decodeKey.
     */
    public byte[] deriveKey(String key)
    {
        return decodeKey(key);
    }

    /**
     * The key must decode to 16, 24 or 32 bytes and iv must be 16 bytes. A wrong key or damaged
     * data throws, usually on the padding in doFinal.
     */
    public byte[] decrypt(byte[] iv, byte[] key, byte[] data) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /**
     * Only inflates, and nothing is decrypted here.
     */
    public byte[] unwrap(byte[] data)
    {
        return decompress(data);
    }

    /**
     * Inflates zlib data; corrupt data throws IllegalStateException.
     */
    public byte[] decompress(byte[] data)
    {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // Only a first size guess, since the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buf = new byte[4096];
        try
        {
            while (!inflater.finished())
            {
                int n = inflater.inflate(buf);
                // Truncated data, or data needing a preset dictionary, stops the loop and returns
                // what was inflated so far instead of looping forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                {
                    break;
                }
                out.write(buf, 0, n);
            }
        }
        catch (DataFormatException e)
        {
            throw new IllegalStateException(e);
        }
        finally
        {
            // Frees the inflater's native memory, also when inflation fails.
            inflater.end();
        }
        return out.toByteArray();
    }
}
