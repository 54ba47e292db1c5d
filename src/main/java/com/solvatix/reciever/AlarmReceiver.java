/*
 * Handles an alarm broadcast by showing a short toast, writing false to firstTimeNotification in
 * the "MyReward" preferences, and posting a notification through NotificationHelper with fixed
 * title and message text.
 */
package com.solvatix.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.solvatix.utils.NotificationHelper;

public class AlarmReceiver extends BroadcastReceiver {

	Context context;
	private NotificationHelper notifier;
	public SharedPreferences preferences;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		this.context=context;
		
		preferences = context.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
	
		Toast.makeText(context,"Alarm running", Toast.LENGTH_SHORT).show();
	
		SharedPreferences.Editor editor = preferences.edit();
		// Written as false on every alarm, and apply() saves asynchronously, so the write may
		// finish after the notification below is sent.
		editor.putBoolean("firstTimeNotification", false);
		editor.apply();
		
	
		notifier= new NotificationHelper(context);
		notifier.sendNotification("TITLE","This is a MESSEAGE",2);
	}


	
}
