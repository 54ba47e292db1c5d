/*
 * Listens for incoming SMS and rebuilds each message from its PDUs. For any body containing the
 * app's OTP phrase, it extracts a six-digit code and sends it by local broadcast with action
 * "DailyTasks" and extra "message". Every exception is swallowed, so a malformed broadcast yields
 * no output.
 */
package com.solvatix.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsVerification extends BroadcastReceiver {

	final SmsManager smsManager = SmsManager.getDefault();

	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
		try {
			if (bundle != null) {
				// Each PDU is the byte array of one message part; every part is checked
				// separately.
				final Object[] pdusObj = (Object[]) bundle.get("pdus");
				for (int i = 0; i < pdusObj.length; i++) {
					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) pdusObj[i]);

					currentMessage.getDisplayOriginatingAddress();
					String message = currentMessage.getDisplayMessageBody();
					
					if(message.contains("is your OTP for phone verification by Daily Task App"))
					{
						Intent otpIntent = new Intent("DailyTasks");
					    otpIntent.putExtra("message", extractOtp(message));
						LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Matches digit runs of exactly six bounded by word edges and keeps the last match. "1234567
	 * then 123456" yields "123456", because the seven-digit run has no boundary after its sixth
	 * digit. No match yields "".
	 */
	private String extractOtp(String message)
	{
		Pattern p = Pattern.compile("\\b\\d{6}\\b");
		Matcher m = p.matcher(message);
		String code = "";
		while (m.find()) {
		    code = m.group(0);
		}
		
		return code;
		
	}
	
}
