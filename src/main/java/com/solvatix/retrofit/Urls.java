/*
 * Supplies the base, action and pinning URLs by passing strings from native methods in the library
 * loaded below to Crypto2.decrypt, using the key from Init.getSignatureKey. A failed decryption
 * makes the getter return null, and that null reaches the Retrofit builders.
 */
package com.solvatix.retrofit;

import android.content.Context;

import com.solvatix.utils.Crypto2;
import com.solvatix.utils.Init;

public class Urls {
	

	 public static String getBaseUrl(Context context){
		 
		 String dec;
		 
		 dec =decrypt(BASE_URL(),context);
		  
		  return dec;
	 }
	 
	 
	 public native static String BASE_URL();
	 
	 
	 /**
	  * Catches every exception and returns null, so callers cannot tell a failure from its cause.
	  */
	 private static String decrypt(String url,Context context)
	 {
		 String dec = null;
		 try {
	          dec =  Crypto2.decrypt(new Init(context).getSignatureKey(), url);
	        }catch (Exception e){}
		 
		  return dec;
		 
	 }
	 
 public static String getBaseUrlAction(Context context){
		 
	    
	    
	    String dec;
		 
		 dec =decrypt(BASE_URL_ACTION(),context);
		  
		  return dec;
	 }
	 
	 public native static String BASE_URL_ACTION();
	 
	 
 public static String getPinningUrl(Context context){
		 
	    String dec;
		 
		 dec =decrypt(Pinnig(),context);
		  
		  return dec;
	 }
	 
public native static String Pinnig();
	 
	

static {
        // Runs once, at class initialization, before any native method here is called. If the
        // library is missing, UnsatisfiedLinkError is thrown.
        System.loadLibrary("my-lib");  
    }
	
}
