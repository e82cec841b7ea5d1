/*
 * Robolectric tests of UserInfoActivity_: reading the logged-in account into the form, saving
 * edits with a PIN change, the checks made before any confirmation, and log out. open() launches
 * the screen and waits for the province spinner to hold its four items, since the tests read or
 * set its selection. save() runs one validation case at a time: enter a value, press Save, enter
 * the value the next case needs, then return the toast.
 */
package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.obsavel.smilescard.adapters.items.SpinnerItem;
import com.obsavel.smilescard.helpers.AccountHelper;
import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The user info screen (view, update with a PIN change, its checks) and log out. */
public class UserInfoTest extends AppTestBase {
	/**
	 * Field ids in the order the expected text lists them; each value, including the last, is
	 * followed by '|'.
	 */
	private static final int[] FORM = {R.id.sc_activity_userInfo_txtCardNumber, R.id.sc_activity_userInfo_txtFirtName,
			R.id.sc_activity_userInfo_txtLastName, R.id.sc_activity_userInfo_txtPersionNo,
			R.id.sc_activity_userInfo_txtPhoneNumber, R.id.sc_activity_userInfo_txtEmailAddress,
			R.id.sc_activity_userInfo_txtAddressNO, R.id.sc_activity_userInfo_txtStreet, R.id.sc_activity_userInfo_txtWard,
			R.id.sc_activity_userInfo_txtDistric};

	@Test
	public void showsTheAccountAndSavesAChangeWithANewPin() {
		logIn(CARD, PIN);
		UserInfoActivity_ a = open();
		StringBuilder form = new StringBuilder();
		for (int id : FORM)
			form.append(((TextView) a.findViewById(id)).getText()).append('|');
		assertEquals(CARD + "|Anna|Nguyen|079190001234|0903123456|anna.nguyen@example.com|12|Le Loi|Ben Thanh|District 1|",
				form.toString());
		Spinner province = (Spinner) a.findViewById(R.id.sc_selectCategoryProvince);
		assertEquals("Ho Chi Minh City", ((SpinnerItem) province.getSelectedItem()).getText());

		type(a, R.id.sc_activity_userInfo_txtStreet, "Nguyen Hue");
		// Selection index 2 of the four loaded items is expected to come back as province ID 01
		// after logging in again.
		province.setSelection(2);
		type(a, R.id.sc_activity_userInfo_txtNewPin, "13570");
		type(a, R.id.sc_activity_userInfo_txtConfirmPin, "13570");
		type(a, R.id.sc_activity_userInfo_txtPinCode, PIN);
		click(a, R.id.sc_activity_userInfo_btnSave);
		// Save first asks for confirmation; the positive button must be clicked before the save
		// runs and its toast appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast();
		assertEquals("Your information has been saved.", toast());

		// Logging out and in again with the new PIN reads the account afresh, so the check shows
		// that the street, province and PIN were kept beyond the screen.
		new AccountHelper(RuntimeEnvironment.getApplication()).logout();
		logIn(CARD, "13570");
		assertEquals("Nguyen Hue|01", AccountHelper.getLoginAccount().getStreet() + "|"
				+ AccountHelper.getLoginAccount().getProvinceID());
	}

	@Test
	public void saveChecksTheFormBeforeAsking() {
		logIn(CARD, PIN);
		UserInfoActivity_ a = open();
		// Order matters: each case's next value sets the field so that only the following rule
		// fails. For example, "1357" fails the 5-digit rule and leaves the new PIN at "11111",
		// which the confirm case then uses to hit the empty-or-default rule; its next value
		// "13571" lets the following case compare "13570" against it.
		assertEquals("Please enter your first name.", save(a, R.id.sc_activity_userInfo_txtFirtName, " ", "Anna"));
		assertEquals("Please enter your last name.", save(a, R.id.sc_activity_userInfo_txtLastName, "", "Nguyen"));
		assertEquals("Invalid e-mail address.", save(a, R.id.sc_activity_userInfo_txtEmailAddress, "anna@", ""));
		assertEquals("The PIN must have 5 digits.", save(a, R.id.sc_activity_userInfo_txtNewPin, "1357", "11111"));
		assertEquals("Invalid new PIN: it must not be empty or the default PIN.",
				save(a, R.id.sc_activity_userInfo_txtConfirmPin, "11111", "13571"));
		assertEquals("The confirmation does not match the new PIN.",
				save(a, R.id.sc_activity_userInfo_txtNewPin, "13570", "13571"));
		assertEquals("Please enter your current PIN to change it.", save(a, R.id.sc_activity_userInfo_txtPinCode, "", "2468"));
		assertEquals("The current PIN is invalid.", save(a, R.id.sc_activity_userInfo_txtPinCode, "2468", PIN));
		// No confirmation dialog was built, so every failure stopped before the save prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logoutForgetsTheAccountAndLeavesTheCardsPushChannel() {
		logIn(CARD, PIN);
		AccountHelper accounts = new AccountHelper(RuntimeEnvironment.getApplication());
		// Remember-login is set first, so the assertFalse on isAutoCheckLogin shows that log out
		// cleared it.
		accounts.setLoginRemember(CARD, PIN, "", "8934000011112");
		// Subscribes the install to the card's own channel; after log out only "id" is expected to
		// remain, and the wait allows that update to land after the screen change.
		ParseInstallation.getCurrentInstallation().put("channels", Arrays.asList("id" + CARD));
		UserInfoActivity_ a = open();
		click(a, R.id.sc_activity_userInfo_btnLogout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity_.class.getName(), nextStarted(a).getComponent().getClassName());
		assertFalse(AccountHelper.isLogined());
		assertFalse(accounts.isAutoCheckLogin());
		waitUntil(() -> Arrays.asList("id").equals(ParseInstallation.getCurrentInstallation().get("channels")));
	}

	private static UserInfoActivity_ open() {
		UserInfoActivity_ a = launch(UserInfoActivity_.class);
		Spinner province = (Spinner) a.findViewById(R.id.sc_selectCategoryProvince);
		waitUntil(() -> province.getAdapter().getCount() == 4);
		return a;
	}

	/** Types the value into the field, saves, puts the next value in, and returns the toast shown. */
	private static String save(UserInfoActivity_ a, int field, String value, String next) {
		// Clears earlier toasts, so a missing message cannot be masked by one from a previous
		// case.
		ShadowToast.reset();
		type(a, field, value);
		click(a, R.id.sc_activity_userInfo_btnSave);
		type(a, field, next);
		return toast();
	}
}
