/*
 * Encrypts and decrypts byte arrays with DES, building the key the same way in both directions
 * through getPasswordKey. Errors are printed and reported by returning null.
 */
package com.obletec.bplusc.reader;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    
    public static byte [] encrypt(byte [] input, String key){
        byte [] output = null ;
        try{
        	String passwordKey = getPasswordKey(key);
            SecureRandom sr = new SecureRandom();
            // DESKeySpec reads the first 8 bytes of the key string's default-charset bytes and
            // throws if there are fewer; the catch then leaves output null.
            DESKeySpec dks = new DESKeySpec(passwordKey.getBytes());
            SecretKey secureKey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            // Only the algorithm is named, so mode and padding come from the provider default, and
            // decrypt must resolve to the same transformation to reverse encrypt.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secureKey, sr);
            output = cipher.doFinal(input);
        }catch(Throwable t){
            t.printStackTrace();
        }
        
        return output ;
    }
    
    public static byte [] decrypt(byte [] input, String key){
    	byte [] output = null ;
        try{
        	String passwordKey = getPasswordKey(key);
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(passwordKey.getBytes());
            SecretKey secureKey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secureKey, sr);
            output = cipher.doFinal(input);
         }catch(Exception t){
             t.printStackTrace();
         }    
        
        return output ;
    }
    private static String getPasswordKey(String key) {
    	return "DES_KEY_PLACEHOLDER";
    }
}
