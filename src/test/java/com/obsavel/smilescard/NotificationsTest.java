/*
 * Checks the notification badge, the list, the alarm and the push setup. The badge count comes
 * from the home screen's own load or from the alarm chain: activeNotification schedules a
 * repeating alarm, firing it starts AppNotificationService, and running the service updates the
 * badge on the visible screen. Closing home must cancel the alarm even when the application's
 * alarm fields are null. Login must subscribe the card's Parse channel.
 */
package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The notification list, the unread badge with its alarm, and the push channel. */
public class NotificationsTest extends AppTestBase {
	@Test
	public void homeBadgeCountsUnreadAndTheListMarksThemNew() {
		logIn(CARD, PIN);
		MainActivity_ main = launch(MainActivity_.class);
		waitUntil(() -> shown(main, R.id.sc_actionBar_item_layoutNotifycation));
		assertEquals("2", badge(main));
		click(main, R.id.sc_actionBar_item_btnMessageLog);
		NotificationActivity_ a = launch(NotificationActivity_.class, nextStarted(main));
		waitUntil(() -> !shown(a, R.id.sc_activity_notification_progressBar));
		assertFalse(shown(a, R.id.sc_actionBar_item_layoutNotifycation));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.sc_activity_notification_listView)).getRefreshableView();
		int high = a.getResources().getColor(R.color.sc_color_hight_light);
		String[] subjects = {"New PRU VIP offer", "Points expiring soon", "Coffee week", "Welcome to Smiles Card"};
		for (int i = 0; i < 4; i++) {
			// Adapter position 0 is not a notification, so row i sits at i + 1; only the first two
			// rows, the unread ones, carry the highlight colour.
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(subjects[i], ((TextView) row.findViewById(R.id.sc_itemView_notification_txtSubject)).getText());
			assertEquals(subjects[i], i < 2, ((ColorDrawable) row.getBackground()).getColor() == high);
		}
		// A row with an empty news id starts nothing; the row with id 5 starts the home activity
		// told to open promotion detail 5.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0); // NewsId ""
		assertNull(nextStarted(a));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0); // NewsId 5
		Intent promo = nextStarted(a);
		assertEquals(MainActivity_.class.getName(), promo.getComponent().getClassName());
		assertEquals("PromoDetail", promo.getStringExtra("GoTo"));
		assertEquals("5", promo.getStringExtra("newsID"));
	}

	@Test
	public void alarmRunsTheServiceWhichPushesTheCountToTheBadge() throws Exception {
		logIn(CARD, PIN);
		TransactionsLogsActivity_ screen = launch(TransactionsLogsActivity_.class);
		assertFalse(shown(screen, R.id.sc_actionBar_item_layoutNotifycation));
		SCApplication app = (SCApplication) RuntimeEnvironment.getApplication();
		app.activeNotification();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The alarm repeats every fifteen minutes: 15 × 60 × 1000 = 900000 ms.
		assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
		// Sending the alarm's PendingIntent fires it now. Robolectric only records service starts,
		// so the service is built and run by hand.
		alarm.operation.send();
		idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AppNotificationService.class.getName(), start.getComponent().getClassName());
		AppNotificationService service = Robolectric.buildService(AppNotificationService.class, start).create().get();
		service.onHandleIntent(start);
		idle();
		assertTrue(shown(screen, R.id.sc_actionBar_item_layoutNotifycation));
		assertEquals("2", badge(screen));
	}

	@Test
	public void closingHomeCancelsTheAlarmThatAnEarlierProcessSet() throws Exception {
		logIn(CARD, PIN);
		SCApplication app = (SCApplication) RuntimeEnvironment.getApplication();
		app.activeNotification();
		// Nulling the application's alarm fields by reflection leaves a scheduled alarm that the
		// app no longer references; destroying home must still cancel it, so the shadow reports no
		// alarm.
		for (String field : new String[] {"alarms", "pIntent"}) { // a new process knows neither
			Field f = SCApplication.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(app, null);
		}
		Robolectric.buildActivity(MainActivity_.class).setup().destroy();
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void loginSubscribesTheCardsPushChannel() {
		// Clearing channels first makes the later non-null wait prove that this login did the
		// subscribing.
		ParseInstallation.getCurrentInstallation().put("channels", null);
		LoginActivity_ login = launch(LoginActivity_.class);
		waitUntil(() -> shown(login, R.id.tqs_activity_login_loginPanel));
		type(login, R.id.tqs_activity_login_txtIdNo, CARD);
		type(login, R.id.tqs_activity_login_txtPinCode, PIN);
		click(login, R.id.tqs_activity_login_btnLogin);
		waitUntil(() -> ParseInstallation.getCurrentInstallation().get("channels") != null);
		// The channel name is "id" followed by the card number.
		assertEquals(Arrays.asList("id" + CARD), ParseInstallation.getCurrentInstallation().get("channels"));
		// the boot receiver, online, starts the push service that the manifest declares
		new ParseBroadcastReceiverCustom().onReceive(login, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// resolveService finds the started service only if the manifest declares it.
		assertNotNull(login.getPackageManager().resolveService(shadowOf(login.getApplication()).getNextStartedService(), 0));
	}

	private static String badge(SCBaseActivity a) {
		return ((TextView) a.findViewById(R.id.sc_actionBar_item_txtNotifyNumber)).getText().toString();
	}
}
