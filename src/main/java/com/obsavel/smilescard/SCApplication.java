/*
 * Application-wide setup that runs once per process, before any activity: it configures the shared
 * ImageLoader, initialises Parse push from string resources, and keeps a static reference so that
 * getContext can return the application. The notification methods start, run once, or cancel a
 * repeating alarm that broadcasts to AlarmReceiver every 15 minutes. activeNotification and
 * deactiveNotification build their PendingIntent from the same receiver and request code, which
 * lets cancel find the alarm.
 */
package com.obsavel.smilescard;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.parse.PushService;

public class SCApplication extends Application{
	private static final long NOTIFICATION_REPEAT_TIME = 60 * 15 * 1000; //15 minutes ~ 900000 mili seconds.
	private AlarmManager alarms;
	private PendingIntent pIntent;
	private static SCApplication instance;
	
	public void onCreate() {
		super.onCreate();
		instance = this;

		// Images show the loading stub until they arrive, and the no-image drawable for an empty
		// Uri or a failed load. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and
		// at most 3 images load at once.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.sc_loading_image)
		.showImageForEmptyUri(R.drawable.sc_no_image)
		.showImageOnFail(R.drawable.sc_no_image)
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.defaultDisplayImageOptions(options)
		.threadPoolSize(3)
		.build();
		ImageLoader.getInstance().init(config);
		
		initParse();
	}
	
	/**
	 * Null until onCreate has run.
	 */
	public static Context getContext() {
		return instance;
	}
	
	void initParse(){
		try{
			String PARSE_APP_ID = getApplicationContext().getString(R.string.sc_parseAppID);
			String PARSE_CLIENT_KEY = getApplicationContext().getString(R.string.sc_parseClientID);
			Parse.initialize(this, PARSE_APP_ID, PARSE_CLIENT_KEY);
			PushService.setDefaultPushCallback(this, MainActivity_.class);
		}catch (RuntimeException ex){
			if (ex != null)
				Log.i("Exception Start App init Parse: ", ex.getMessage());
		}
	}
	
	public void activeNotification() {
		try {
			alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent alarmIntent = new Intent(this.getApplicationContext(), AlarmReceiver.class);
			alarmIntent.putExtra(AlarmReceiver.ACTION_ALARM, AlarmReceiver.ACTION_ALARM);
			pIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 1234567, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);					

			// The first broadcast fires at once and then every 900000 ms, and RTC_WAKEUP wakes the
			// device for each one. FLAG_UPDATE_CURRENT keeps a single PendingIntent and refreshes
			// its extra if one already exists.
			alarms.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), NOTIFICATION_REPEAT_TIME, pIntent);
		} catch (Exception ex) {
			Log.e("SCApplication", "Start AlarmReceiver check notification services failed.");
		}
	}
	
	public void runNotification(){
		try {
			alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
			if (alarms != null) {
				AppNotificationService.runGetNotify(this.getApplicationContext());
			}
		} catch (Exception ex) {
			Log.e("SCApplication","Start AlarmReceiver check notification services failed.");
		}
	}
	
	public void deactiveNotification() {
		// The alarm may have been set by an earlier process, so the manager and the PendingIntent
		// are looked up again: the same request code and receiver give back the alarm's own.
		alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
		// PendingIntent matching ignores extras, so this Intent without ACTION_ALARM still matches
		// the one that was scheduled.
		pIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 1234567,
				new Intent(this.getApplicationContext(), AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		if (alarms != null) {
			AppNotificationService.destroyInstance();
			alarms.cancel(pIntent);
			alarms = null;
			pIntent = null;
		}
	}
}
