/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, using a key made by decrypting a
 * natively supplied value with the signature key from Init. Both directions derive the same
 * 16-byte key, so the Base64 text from encrypt, written without line breaks, is what decrypt
 * expects.
 */
package com.solvatix.aes;

import android.content.Context;
import android.util.Base64;

import com.solvatix.utils.Crypto2;
import com.solvatix.utils.Init;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	
	/**
	 * key() is implemented in the "my-lib" native library, so the library must be loaded before
	 * any call into this class.
	 */
	static
	{
		System.loadLibrary("my-lib");
	}
	
	public static native String key();
	
	public static String decrypt(String value,Context context) throws Exception 
	{
		String key2=deriveKey(key(),context);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key string's UTF-8 bytes are cut or zero-padded to exactly 16, giving AES-128. A
		// 20-byte string keeps its first 16 bytes, and a 10-byte one gets six trailing zeros.
		byte[] keyBytes = new byte[16];
		byte[] b = key2.getBytes("UTF-8");
	    int len = b.length;
	    if (len > keyBytes.length) len = keyBytes.length;
	    System.arraycopy(b, 0, keyBytes, 0, len);
	    SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
	    // the key bytes also serve as the IV
	    IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
	    cipher.init(Cipher.DECRYPT_MODE,keySpec,ivSpec);
	    // If decoding or decryption throws, the exception is dropped and this zero-filled buffer
	    // is returned, so the result is value.length() NUL characters.
	    byte[] results = new byte[value.length()];
	    try
	    {
	    	results = cipher.doFinal(Base64.decode(value,Base64.NO_WRAP));
	    }
	    catch(Exception ex)
	    {
	    	
	    }
	    return new String(results,"UTF-8");
	}
	
	public static String encrypt(String value,Context context) throws Exception 
    {
    	String key2=deriveKey(key(),context);
    	Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyBytes = new byte[16];
        byte[] b= key2.getBytes("UTF-8");
        int len = b.length;
        if (len > keyBytes.length) len = keyBytes.length;
        System.arraycopy(b, 0, keyBytes, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        // the key bytes also serve as the IV
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.ENCRYPT_MODE,keySpec,ivSpec);
        byte[]  results = cipher.doFinal(value.getBytes("UTF-8"));
        return Base64.encodeToString(results, Base64.NO_WRAP);
    }
	
	/**
	 * Returns null when Init or Crypto2 throws, because the exception is swallowed.
	 */
	private static String deriveKey(String key,Context context)
	{
		String responseString=null;
		try
		{
		Init init=new Init(context);
		responseString=Crypto2.decrypt(init.getSignatureKey(),key);
		}
		catch(Exception ex)
		{
			
		}
		return responseString;
	}
	
	
}
