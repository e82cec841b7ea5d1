/*
 * Drives LoginActivity_ against SmilesCardService through the base class helpers. Each test checks
 * its outcome by the toast, dialog or started activity the screen leaves behind. Tests that expect
 * a server answer wait for it, while form checks are read right after the click.
 */
package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.obsavel.smilescard.helpers.AccountHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import standin.SmilesCardService;

/** The login screen: start-up check, auto-login, login, skip, and the service being down. */
public class AuthTest extends AppTestBase {
	/**
	 * Returns once the login panel is shown, which means the start-up check let the form open.
	 */
	static LoginActivity_ loginForm() {
		LoginActivity_ login = launch(LoginActivity_.class);
		waitUntil(() -> shown(login, R.id.tqs_activity_login_loginPanel));
		return login;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void startUpCheckRefusesAnUnsupportedLinkAndClosesTheScreen() throws Exception {
		loginForm(); // the app's own link is accepted: the form opens
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the service now supports only a newer version's link
		Field config = SmilesCardService.class.getDeclaredField("config");
		config.setAccessible(true);
		((Map<String, String>) config.get(null)).put("ServiceLink", "http://127.0.0.1:18089/SmilesCardService/v2");
		LoginActivity_ login = launch(LoginActivity_.class);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s(R.string.sc_activity_login_needUpdateMessage), shadowOf(dialog).getMessage().toString());
		// While the update dialog is up the login panel stays hidden, and the positive button
		// closes the screen.
		assertFalse(shown(login, R.id.tqs_activity_login_loginPanel));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void remembersALoginAndLogsInByItselfNextTime() {
		// The remembered login is stored before launch, so the screen logs in without any typing.
		new AccountHelper(RuntimeEnvironment.getApplication()).setLoginRemember(CARD, PIN, "", "8934000011112");
		LoginActivity_ login = launch(LoginActivity_.class);
		assertEquals(MainActivity_.class.getName(), waitStarted(login).getComponent().getClassName());
		assertEquals(CARD, AccountHelper.getLoginAccount().getCardNo());
	}

	@Test
	public void logsInAndOpensHome() {
		LoginActivity_ login = loginForm();
		// Spaces around the card number still lead to a login, so the input is trimmed before use.
		type(login, R.id.tqs_activity_login_txtIdNo, " " + CARD + " ");
		type(login, R.id.tqs_activity_login_txtPinCode, PIN);
		click(login, R.id.tqs_activity_login_btnLogin);
		assertEquals(MainActivity_.class.getName(), waitStarted(login).getComponent().getClassName());
		assertEquals("Anna", AccountHelper.getLoginAccount().getFirstName());
		assertEquals(PIN, new AccountHelper(login).getLoginRememberPin()); // for the next start
	}

	@Test
	public void loginChecksTheFormAndShowsTheServersRefusal() {
		LoginActivity_ login = loginForm();
		click(login, R.id.tqs_activity_login_btnLogin);
		// Each toast() call reads the newest toast, so every check sees the message of the click
		// just before it.
		assertEquals(s(R.string.tqs_activity_login_enterIdNo), toast());
		type(login, R.id.tqs_activity_login_txtIdNo, CARD);
		// A PIN made only of spaces counts as empty.
		type(login, R.id.tqs_activity_login_txtPinCode, "   ");
		click(login, R.id.tqs_activity_login_btnLogin);
		assertEquals(s(R.string.tqs_activity_login_enterPinCode), toast());
		// Four digits are refused on the screen itself: the toast is already there after the
		// click's idle, with no wait.
		type(login, R.id.tqs_activity_login_txtPinCode, "2468");
		click(login, R.id.tqs_activity_login_btnLogin);
		assertEquals(s(R.string.tqs_activity_login_pinCodeInvalid), toast());

		type(login, R.id.tqs_activity_login_txtPinCode, "24681"); // encrypted as the app does, refused by the service
		click(login, R.id.tqs_activity_login_btnLogin);
		// The panel shows again once the refused request returns, and the toast carries the
		// service's own message.
		waitUntil(() -> shown(login, R.id.tqs_activity_login_loginPanel));
		assertEquals("The card number or PIN is wrong.", toast());
		assertFalse(AccountHelper.isLogined());
		assertNull(nextStarted(login));
	}

	@Test
	public void skipOpensHomeAsAGuest() {
		LoginActivity_ login = loginForm();
		click(login, R.id.tqs_activity_login_btnSkip);
		// No wait is needed: skipping starts the home screen within the click itself.
		assertEquals(MainActivity_.class.getName(), nextStarted(login).getComponent().getClassName());
		assertFalse(AccountHelper.isLogined());
	}

	@Test
	public void serviceDownOpensTheFormAndLoginSaysSo() {
		SmilesCardService.stop();
		LoginActivity_ login = loginForm(); // the start-up check fails open
		assertEquals(s(R.string.tqs_global_networkConnectionFailed), toast());
		// Clears the start-up toast so waitForToast below waits for the login's own toast.
		ShadowToast.reset();
		type(login, R.id.tqs_activity_login_txtIdNo, CARD);
		type(login, R.id.tqs_activity_login_txtPinCode, PIN);
		click(login, R.id.tqs_activity_login_btnLogin);
		waitForToast();
		assertEquals(s(R.string.tqs_global_networkConnectionFailed), toast());
		assertFalse(AccountHelper.isLogined());
	}
}
