/*
 * Stores the install referrer from the incoming intent in the "MyReward" preferences under
 * "rearral_done". onReceive opens the preferences first, which saveReferrer depends on. It then
 * routes the value: a referrer starting with "utm" stores null, and any other referrer is
 * URL-decoded, stripped of "dt" and stored. With no referrer extra, nothing is written.
 */
package com.solvatix.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReceiver extends BroadcastReceiver {

	SharedPreferences preferences;

	/**
	 * Must run after onReceive has assigned preferences, or preferences.edit() throws a
	 * NullPointerException. A decoding or parsing exception stores null under the same key
	 * instead.
	 */
	void saveReferrer(String referrer, Context context) {
		Uri uri = null;
		try {
			uri = Uri.parse(URLDecoder.decode(referrer, "UTF-8"));
			try {
				String referral = uri.toString();

				// replace removes every occurrence, not just the first, so "adtxdt" becomes "ax".
				if (uri.toString().contains("dt"))
					referral = uri.toString().replace("dt", "");

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("rearral_done", referral);
				// commit() writes synchronously, so the value is on disk before the receiver
				// returns.
				editor.commit();

			} catch (UnsupportedOperationException e) {

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("rearral_done", null);
				editor.commit();
			}
		} catch (UnsupportedEncodingException e) {

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("rearral_done", null);
			editor.commit();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		preferences = context.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
		
		String referrer = intent.getStringExtra("referrer");
		
		
		if(referrer!=null)
		{
			
		if(!referrer.startsWith("utm")){
			saveReferrer(referrer,context);
		}
		else
		{
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("rearral_done", null);
			editor.commit();
		
		}
		}
	}
}
