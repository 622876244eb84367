package com.ralvelio.fox.automaticcallrecorderfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ralvelio.fox.automaticcallrecorderfree.util.Audio_Recorder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records each call: starts a recorder when the phone goes off hook, stops it when it is idle again.
 */
public class CallReceiver extends BroadcastReceiver {
	// A receiver object lives for one broadcast, so the call's recorder is kept here between them.
	private static Audio_Recorder recorder;

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if (number == null) {
				number = "Unknown";
			}
			Date now = new Date();
			String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
			String time = new SimpleDateFormat("HH-mm-ss", Locale.US).format(now);
			// stop() releases a recorder, so each call gets a new one.
			recorder = new Audio_Recorder();
			recorder.sanitizePath(number + "_" + date + "_" + time);
			recorder.start();
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && recorder != null) {
			recorder.stop();
			recorder = null;
		}
	}
}
