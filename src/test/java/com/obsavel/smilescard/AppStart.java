/*
 * Starts the app as the launcher would, then prints its first screen to standard output once
 * loading is over.
 */
package com.obsavel.smilescard;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn test -Dtest=AppStart): launches the manifest's launcher activity
 * against the stand-in service, waits for its start-up check and prints what the screen shows.
 */
public class AppStart extends AppTestBase {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// The package manager resolves the manifest's launcher activity, so the test follows the
		// manifest rather than a fixed class.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = launch(cls, intent);
		// Loading counts as over when the login progress bar is hidden; waitUntil fails after 20
		// seconds otherwise.
		waitUntil(() -> !activity.findViewById(R.id.tqs_activity_login_progressBar).isShown());
		System.out.println("== " + cls.getSimpleName() + " ==\n" + screenText(activity.getWindow().getDecorView()));
	}
}
