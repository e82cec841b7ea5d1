/*
 * Turns each alarm broadcast into a start request for AppNotificationService and does no other
 * work.
 */
package com.obsavel.smilescard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the repeating notification alarm: each alarm starts AppNotificationService, which
 * asks the service for the unread count on its own worker thread.
 */
public class AlarmReceiver extends BroadcastReceiver {
	public static final String ACTION_ALARM = "com.obsavel.smilescard.ACTION_ALARM";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action is never checked, so any broadcast routed to this receiver starts
		// the service.
		context.startService(new Intent(context, AppNotificationService.class));
	}
}
