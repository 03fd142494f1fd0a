package com.obletec.bplusc.httpservice.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the saved credentials: the key is the first 16 bytes of the SHA-256 of the given key,
 * the text is UTF-8 and the cipher text Base64. Returns null when the text cannot be handled.
 */
public class CryptoUtil
{
    private static byte[] run(int mode, byte[] input, byte[] key) throws Exception
    {
        // Only the first 16 of the 32 digest bytes are kept, so any key length gives an AES-128
        // key.
        byte[] k = new byte[16];
        System.arraycopy(MessageDigest.getInstance("SHA-256").digest(key), 0, k, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher.doFinal(input);
    }

    public static String encrypt(String text, byte[] key)
    {
        try
        {
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            // Any failure, including a null text, gives null instead of an exception.
            return null;
        }
    }

    public static String decrypt(String text, byte[] key)
    {
        try
        {
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key), "UTF-8");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String decryptAes(String text, String key)
    {
        // A null key gives null without decrypting. The key bytes come from the platform charset,
        // while the text is UTF-8.
        return key == null ? null : decrypt(text, key.getBytes());
    }
}
