/*
 * Walks a new card through registration, mobile-number verification and PIN replacement. Codes the
 * server side sends are captured by sentCode, which swaps System.out for a buffer while an action
 * runs and takes the six digits after "code is". Each test types into a form, clicks, then answers
 * the dialog or reads the toast. A finished registration hands off to login, which uses the
 * default PIN and, because the number is unverified, starts the verification activity.
 */
package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.obsavel.smilescard.helpers.AccountHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A new card's way in: register it, verify its mobile number, replace its default PIN. */
public class NewCardTest extends AppTestBase {
	/** Runs the action and returns the code the stand-in then "sends" (it prints it to stdout). */
	static String sentCode(Runnable action) {
		// The original stream is saved so that the finally block restores it even if the action or
		// the wait throws.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The matcher starts on an empty input and is reset to the whole log on every poll, so a
		// code printed late is still found.
		Matcher code = Pattern.compile("code is (\\d{6})").matcher("");
		// With autoflush on, each println reaches the buffer at once.
		System.setOut(new PrintStream(log, true));
		try {
			action.run();
			waitUntil(() -> code.reset(log.toString()).find());
		} finally {
			System.setOut(out);
		}
		// group(1) reads the last successful find; the wait only ended after find returned true.
		return code.group(1);
	}

	@Test
	public void registersACardInThreeStepsThenLogsInWithTheDefaultPin() {
		LoginActivity_ login = AuthTest.loginForm();
		click(login, R.id.tqs_activity_login_lblRegisterZingID);
		RegisterZingIDActivity_ reg = launch(RegisterZingIDActivity_.class, nextStarted(login));

		type(reg, R.id.tqs_activity_registernew_zing_txtSDTEmail, "0911222333");
		String code = sentCode(() -> click(reg, R.id.tqs_activity_registernew_zing_btnRegis));
		answer("A registration code has been sent to 0911222333.", AlertDialog.BUTTON_POSITIVE);
		assertTrue(shown(reg, R.id.tqs_activity_registernew_zing_step2Panel));

		type(reg, R.id.tqs_activity_registernew_zing_txtCode, code);
		click(reg, R.id.tqs_activity_registernew_zing_btnVerify);
		waitUntil(() -> shown(reg, R.id.tqs_activity_registernew_zing_step3Panel));
		// The number is shown across four fields; joining them with spaces gives the form that the
		// pattern on the next line checks.
		String card = text(reg, R.id.tqs_activity_registernew_zing_txtCardNo) + " " + text(reg, R.id.tqs_activity_registernew_zing_txtCardNo1)
				+ " " + text(reg, R.id.tqs_activity_registernew_zing_txtCardNo2) + " " + text(reg, R.id.tqs_activity_registernew_zing_txtCardNo3);
		assertTrue(card, card.matches("9704 0000 \\d{4} \\d{4}"));

		click(reg, R.id.tqs_activity_registernew_zing_btnFinish);
		Intent next = nextStarted(reg);
		assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
		// the login screen logs the new card in with the default PIN; its number is not verified yet
		LoginActivity_ again = launch(LoginActivity_.class, next);
		assertEquals(VerifyOTPActivity_.class.getName(), waitStarted(again).getComponent().getClassName());
		// The logged-in account must be the new card, with the spaces removed from the number.
		assertEquals(card.replace(" ", ""), AccountHelper.getLoginAccount().getCardNo());
	}

	@Test
	public void registrationChecksItsInputAndTheServersAnswers() {
		RegisterZingIDActivity_ reg = launch(RegisterZingIDActivity_.class);
		click(reg, R.id.tqs_activity_registernew_zing_btnRegis);
		answer(s(R.string.sc_activity_registerNew_zing_enterSDT), AlertDialog.BUTTON_POSITIVE);

		click(reg, R.id.tqs_activity_registernew_zing_btnGotoCode); // "I already have a code"
		click(reg, R.id.tqs_activity_registernew_zing_btnVerify);
		answer(s(R.string.sc_activity_registerNew_zing_enterCode), AlertDialog.BUTTON_POSITIVE);
		type(reg, R.id.tqs_activity_registernew_zing_txtCode, "000000");
		click(reg, R.id.tqs_activity_registernew_zing_btnVerify);
		// A wrong code keeps step 2 visible and step 3 hidden.
		answer("The registration code is wrong.", AlertDialog.BUTTON_POSITIVE);
		assertTrue(shown(reg, R.id.tqs_activity_registernew_zing_step2Panel));
		assertFalse(shown(reg, R.id.tqs_activity_registernew_zing_step3Panel));

		// a number that already has a card goes back to the login screen
		RegisterZingIDActivity_ member = launch(RegisterZingIDActivity_.class);
		type(member, R.id.tqs_activity_registernew_zing_txtSDTEmail, "0903123456");
		click(member, R.id.tqs_activity_registernew_zing_btnRegis);
		answer("0903123456 already has a card. Please log in.", AlertDialog.BUTTON_POSITIVE);
		// A number that already has a card is sent to the login activity, and this screen
		// finishes.
		assertEquals(LoginActivity_.class.getName(), nextStarted(member).getComponent().getClassName());
		assertTrue(member.isFinishing());
	}

	@Test
	public void unverifiedCardVerifiesItsNumberWithAOneTimeCode() {
		LoginActivity_ login = AuthTest.loginForm();
		type(login, R.id.tqs_activity_login_txtIdNo, NEW_CARD);
		type(login, R.id.tqs_activity_login_txtPinCode, DEFAULT_PIN);
		click(login, R.id.tqs_activity_login_btnLogin);
		Intent next = waitStarted(login);
		// For an unverified card, login passes isChange set to true to the verification activity.
		assertTrue(next.getBooleanExtra("isChange", false));
		VerifyOTPActivity_ otp = launch(VerifyOTPActivity_.class, next);
		assertEquals("0987654321", text(otp, R.id.tqs_activity_verify_sdt_txtSDT));

		type(otp, R.id.tqs_activity_verify_sdt_txtSDT, "");
		click(otp, R.id.tqs_activity_verify_sdt_getVerifyCode);
		// An empty number is refused by both the get-code and verify buttons. ShadowToast.reset
		// clears the first toast so that the second assertion sees a new one.
		assertEquals(s(R.string.sc_activity_verify_sdt_enterSDT), toast());
		ShadowToast.reset();
		click(otp, R.id.tqs_activity_verify_sdt_btnVerify);
		assertEquals(s(R.string.sc_activity_verify_sdt_enterSDT), toast());
		type(otp, R.id.tqs_activity_verify_sdt_txtSDT, "0987654321");
		click(otp, R.id.tqs_activity_verify_sdt_btnVerify);
		// Once a number is present, verify next requires the code.
		assertEquals(s(R.string.sc_activity_verify_sdt_enterCode), toast());
		type(otp, R.id.tqs_activity_verify_sdt_txtOTPCode, "000000");
		click(otp, R.id.tqs_activity_verify_sdt_btnVerify);
		waitUntil(() -> "The verification code is wrong.".equals(toast()));

		// The correct code is captured from stdout while the get-code click runs, then typed and
		// verified, which starts the PIN update activity.
		String code = sentCode(() -> click(otp, R.id.tqs_activity_verify_sdt_getVerifyCode));
		waitUntil(() -> "A verification code has been sent to 0987654321.".equals(toast()));
		type(otp, R.id.tqs_activity_verify_sdt_txtOTPCode, code);
		click(otp, R.id.tqs_activity_verify_sdt_btnVerify);
		assertEquals(UpdatePinCodeActivity_.class.getName(), waitStarted(otp).getComponent().getClassName());
		assertTrue(otp.isFinishing());
	}

	@Test
	public void replacesTheDefaultPin() {
		logIn(NEW_CARD, DEFAULT_PIN);
		UpdatePinCodeActivity_ upd = launch(UpdatePinCodeActivity_.class);
		// Each row gives the new PIN, its repeat and the expected toast: empty input, a four-digit
		// PIN, the default PIN again, and a repeat that differs.
		String[][] refused = {{"", "", s(R.string.sc_activity_userInfo_newPinInvalid)},
				{"9753", "9753", s(R.string.tqs_activity_login_pinCodeInvalid)},
				{DEFAULT_PIN, DEFAULT_PIN, s(R.string.sc_activity_userInfo_newPinInvalid)},
				{"97531", "97532", s(R.string.sc_activity_userInfo_confirmPinInvalid)}};
		for (String[] c : refused) {
			ShadowToast.reset();
			type(upd, R.id.tqs_activity_update_pin_code_txtPinCode, c[0]);
			type(upd, R.id.tqs_activity_update_pin_code_txtRepeatPinCode, c[1]);
			click(upd, R.id.sc_activity_update_pin_code_btnUpdate);
			assertEquals(c[2], toast());
		}
		// Refused inputs leave the update panel on screen.
		assertTrue(shown(upd, R.id.tqs_activity_update_pin_code_updatePanel));

		// The loop's last row left 97531 in the first field, so only the repeat needs retyping.
		type(upd, R.id.tqs_activity_update_pin_code_txtRepeatPinCode, "97531");
		click(upd, R.id.sc_activity_update_pin_code_btnUpdate);
		assertEquals(MainActivity_.class.getName(), waitStarted(upd).getComponent().getClassName());
		assertEquals("97531", new AccountHelper(upd).getLoginRememberPin());
		// Clearing the account before logging in again makes the new PIN, not the remembered
		// session, do the authentication.
		new AccountHelper(upd).setLoginAccount(null);
		logIn(NEW_CARD, "97531");
		assertTrue(AccountHelper.isLogined());
	}
}
