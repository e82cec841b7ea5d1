/*
 * Shared base for the app's Robolectric tests. It starts SmilesCardService before each test and
 * stops it after, and it clears static app state in between. Its helpers drive screens and wait
 * for background work by idling the main looper.
 */
package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.utilities.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.SmilesCardService;

/**
 * Runs the app under Robolectric against the stand-in service, started in-process with a fresh
 * store for each test. Static state the app keeps across screens is reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * AuthTest shows the service accepts CARD with PIN and refuses a different PIN.
	 */
	protected static final String CARD = "9704000011112222", PIN = "24680";
	protected static final String NEW_CARD = "9704000033334444", DEFAULT_PIN = "11111";

	@Before
	public void startService() throws Exception {
		// The service starts before any screen, so the first request finds it running.
		SmilesCardService.start();
		// Sessions is a singleton. Clearing its field makes the next getInstance build it again
		// from this test's application instead of keeping one from an earlier test.
		Field sessions = Sessions.class.getDeclaredField("instance");
		sessions.setAccessible(true);
		sessions.set(null, null);
		// These statics outlive a single activity, so they are set back to their start values
		// here.
		LoginActivity.setKillApp(false);
		LoginActivity.setLogout(false);
		SCBaseActivity.pushNotificationCount(0);
		new AccountHelper(RuntimeEnvironment.getApplication()).setLoginAccount(null);
	}

	@After
	public void stopService() {
		SmilesCardService.stop();
	}

	/** Idles the main looper until the condition holds; background work runs meanwhile. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Waits 20 seconds in all. Each round idles the looper, checks the condition, then sleeps
		// 20 ms so background threads can finish and post their results.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Running the queued main-thread tasks is what delivers results such as AsyncTask
			// onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start and resume and makes it visible; the
		// idle afterwards runs anything those steps posted.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the app's own helper, as the login screen does. */
	protected static void logIn(String card, String pin) {
		new AccountHelper(RuntimeEnvironment.getApplication()).checkLoginProcess(card, pin, "", null, null);
	}

	/**
	 * Only sets the text, with no looper idle, so a click or idle is needed before anything it
	 * posts will run.
	 */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		// Idles after the click so work posted by the handlers has run before the caller checks.
		a.findViewById(id).performClick();
		idle();
	}

	protected static Intent nextStarted(Activity a) {
		// getNextStartedActivity removes the intent it returns. Each started activity is therefore
		// seen once, and a second call gives the next one or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits for the activity to start another and returns its intent. */
	protected static Intent waitStarted(Activity a) {
		// A one-element array lets the lambda keep the intent it took out, since taking it out
		// consumes it.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = nextStarted(a)) != null);
		return next[0];
	}

	protected static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static String toast() {
		// Null until a toast is shown, and waitForToast relies on that; reset ShadowToast before
		// waiting for a fresh toast.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast() {
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for an alert, checks its message and answers it with the given button. */
	protected static void answer(String message, int button) {
		// Waits for a dialog that is showing, not just created. button is an AlertDialog button
		// constant such as BUTTON_POSITIVE.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).isShown();
	}

	/** The texts of every shown TextView (buttons and fields included), in layout order. */
	protected static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view hides its whole subtree, so nothing under it is collected.
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field shows its hint instead. For example, an empty field with hint PIN
			// gives its class name in brackets followed by PIN.
			CharSequence text = t.getText().length() > 0 || t.getHint() == null ? t.getText() : t.getHint();
			sb.append('[').append(v.getClass().getSimpleName()).append("] ").append(text).append('\n');
		} else if (v.isClickable()) {
			sb.append('[').append(v.getClass().getSimpleName()).append("]\n");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
