/*
 * Runs the login screen, using AndroidAnnotations so @Background methods run on a worker thread
 * and @UiThread methods run on the UI thread. On resume it first checks the system web service in
 * the background, then either shows a blocking alert or continues to gotologin, which can log in
 * automatically from session or remembered credentials. A manual login validates the ID and a
 * five-character PIN, then loginProcess checks them off the UI thread and routes to OTP
 * verification, PIN change or the main screen. Two static flags decide whether onResume finishes
 * the screen, resets the form or runs the check again.
 */
package com.obsavel.smilescard;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.RefreshCallback;
import com.parse.SaveCallback;
import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.helpers.DialogHelper;
import com.obsavel.smilescard.helpers.IOnClickListener;
import com.obsavel.smilescard.helpers.SearchHelper;
import com.obsavel.smilescard.models.Account;
import com.obsavel.smilescard.models.AccountLoginResult;
import com.obsavel.smilescard.models.SCMessage;
import com.obsavel.smilescard.utilities.Sessions;
import com.obsavel.smilescard.utilities.Utils;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import java.util.Arrays;

@EActivity(R.layout.sc_activity_login)
public class LoginActivity extends SherlockActivity {
	public static int REGISTER = 1;
	@ViewById(R.id.tqs_activity_login_loginPanel)
	View loginPanel;
	@ViewById(R.id.tqs_activity_login_progressBar)
	View progressBar;
	@ViewById(R.id.tqs_activity_login_txtIdNo)
	EditText txtIdNo;
	@ViewById(R.id.tqs_activity_login_txtPinCode)
	EditText txtPinCode;
	private AccountHelper accountHelper;
	/**
	 * Static so other screens can set it; when true, the next onResume finishes this activity.
	 * loginSuccess and skipLogin set it.
	 */
	private static boolean _isKillApp;
	private boolean isReLogin = false;
	/**
	 * When true, the next onResume clears both fields and shows the login panel instead of running
	 * the check again.
	 */
	private static boolean _isLogout;

	@AfterViews
	void afterViews() {
		getSupportActionBar().hide();
		// Resets the relogin flag each time the views are bound; gotologin reads the flag and then
		// clears it again.
		Sessions.getInstance(this).put("isReLogin", false);
		accountHelper = new AccountHelper(getApplicationContext());
		txtPinCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = true;
					// Done on the PIN field submits the form and returns false, so the default
					// Done handling still runs; every other action is reported as handled.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						btnLoginClicked();
						handled = false;
					}
				return handled;
			}
		});
		txtPinCode.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}
	/**
	 * Reads the Parse ids from string resources and initializes the Parse client off the UI
	 * thread; an IllegalArgumentException is only logged.
	 */
	@Background
	void initParse(){
		try{
			String PARSE_APP_ID = getApplicationContext().getString(R.string.sc_parseAppID);
			String PARSE_CLIENT_KEY = getApplicationContext().getString(R.string.sc_parseClientID);
			Parse.initialize(this,
					PARSE_APP_ID,PARSE_CLIENT_KEY);
		}catch(IllegalArgumentException ex){
			if(ex!=null){
				Log.i("Exception Smilescard: ", ex.getMessage());
			}
		}
	}
	@Override
	protected void onResume() {
		// Both flags are read first and cleared afterwards, so each affects only one resume; when
		// neither is set, the validity check runs and leads on to gotologin.
		if (_isKillApp) {
			finish();
		}
		if (_isLogout) {
			txtIdNo.setText("");
			txtPinCode.setText("");
			hiddenLoading();
		}
		if (!_isKillApp && !_isLogout) {
			checkValidService();
		}

		if (_isLogout) {
			_isLogout = false;
		}
		if (_isKillApp) {
			_isKillApp = false;
		}

		super.onResume();
	}

	public static void setKillApp(boolean isKillApp) {
		_isKillApp = isKillApp;
	}
	public static void setLogout(boolean logout){
		_isLogout = logout;
	}

	/**
	 * Relogin values copied from the session in gotologin; local variables there shadow pinCode
	 * and type, hence the LoginActivity.this qualifier.
	 */
	private String id = null;
	private String pinCode = null;
	private String type = null;

	@Background
	public void checkValidService() {
		SearchHelper helper = new SearchHelper(getApplicationContext());
		String sURLS = getApplicationContext().getString(
				R.string.tqs_webservices_systemUrl);
		WebServiceInvoker.SoapResult resultCheckValid = helper.checkValid(sURLS);
		if (resultCheckValid.getMessage() == SoapMessage.SUCCESSFULL) {
			SCMessage scMessag = resultCheckValid.toSCParser().parse(
					SCMessage.class);
			// Status "0" blocks login with an alert whose button finishes the activity; any other
			// status goes on to gotologin.
			if (scMessag.getStatus().equals("0")) {
				runAlertNotValid();
			} else {
				gotologin();
			}
		} else {
			runAlertFailed(resultCheckValid);
		}
	}

	@UiThread
	void runAlertFailed(WebServiceInvoker.SoapResult resultCheckValid) {
		hiddenLoading();
		if (resultCheckValid.getMessage() == SoapMessage.CONNECT_FAILED) {
			Toast.makeText(this, R.string.tqs_global_networkConnectionFailed,
					Toast.LENGTH_LONG).show();
		} else if (resultCheckValid.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			Toast.makeText(this, R.string.tqs_global_parseWsResultFailed,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, R.string.tqs_global_parameterWsInvalid,
					Toast.LENGTH_LONG).show();
		}
	}

	@UiThread
	void runAlertNotValid() {
		DialogHelper dialog = new DialogHelper(this);
		dialog.alert(R.string.sc_activity_login_needUpdateTitle,
				R.string.sc_activity_login_needUpdateMessage,
				R.drawable.ims_ic_notice, new IOnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	@UiThread
	void gotologin() {
		// Checked again here because the flags can change between the background check and this
		// posted call, for example when skip is tapped.
		if (!_isKillApp && !_isLogout) {
			Sessions session = Sessions.getInstance(this);
			isReLogin = session.get("isReLogin", false);
			if (isReLogin) {
				id = session.get("cardNo", "");
				pinCode = session.get("pinCode", "");
				type = session.get("loginType", "");
			}
			// The session relogin request is used only once, whether or not it leads to a login.
			session.put("isReLogin", false);

			// Session values win over remembered ones; if any of the three values is null, nothing
			// further happens here.
			if (accountHelper.isAutoCheckLogin() || isReLogin) {
				String idNo = isReLogin ? id : accountHelper
						.getLoginRememberIdNo();
				String pinCode = isReLogin ? LoginActivity.this.pinCode
						: accountHelper.getLoginRememberPin();
				String type = isReLogin ? LoginActivity.this.type
						: accountHelper.getLoginRememberType();

				if (idNo != null && pinCode != null && type != null) {
					txtIdNo.setText(idNo);
					txtPinCode.setText(pinCode);

					boolean isEpin = type.equals("Ca");
					showLoading();
					loginProcess(idNo, pinCode, type);
				}
			} else {
				hiddenLoading();
			}
		}
	}

	@Click(R.id.tqs_activity_login_btnLogin)
	void btnLoginClicked() {
		hideKeyboard(txtIdNo);
		hideKeyboard(txtPinCode);
		String idNo = txtIdNo.getText().toString().trim();

		// Checks run on trimmed text in this order: empty ID, empty PIN, then a PIN whose length
		// is not 5. For example, "1234" gets the invalid-PIN toast and no request is sent.
		if (idNo.equals("")) {
			Toast.makeText(this, R.string.tqs_activity_login_enterIdNo,
					Toast.LENGTH_LONG).show();
		} else {
			String pinCode = txtPinCode.getText().toString().trim();

			if (pinCode.equals("")) {
				Toast.makeText(this, R.string.tqs_activity_login_enterPinCode,
						Toast.LENGTH_LONG).show();
			} else if (pinCode.length() != 5) {
				Toast.makeText(this, R.string.tqs_activity_login_pinCodeInvalid,
						Toast.LENGTH_LONG).show();
			} else {
				// Manual logins send an empty type, and that empty type is what setLoginRemember
				// stores.
				String type = "";

				showLoading();
				loginProcess(idNo, pinCode, type);
			}
		}
	}

	@Background
	void loginProcess(String idNo, String pinCode, String type) {
		// The device IMEI and device name are sent with the credentials to the login check.
		String IMEI = Utils.getIMEI(this);
		String deviceName = Utils.getDeviceName();
		AccountLoginResult result = accountHelper.checkLoginProcess(idNo,
				pinCode, type, IMEI, deviceName);

		if (result.isSuccess()) {
			Account account = AccountHelper.getLoginAccount();
			// A login with the default PIN is not passed to setLoginRemember; loginSuccess sends
			// that case to the PIN change flow instead.
			if (!pinCode.equals(getString(R.string.sc_global_defaultPinCode))) {
				accountHelper.setLoginRemember(idNo, pinCode, type, account.getCardNoGen());
			}
			loginSuccess(pinCode, result.getIsVerify());
			// Queued after the UI hand-off, so channel registration runs on another worker while
			// navigation happens.
			parseProcess();
		} else {
			loginFailed(result);
		}
	}
	
	@Background
	void parseProcess(){
		try{
			if(AccountHelper.isLogined()){
				String code = AccountHelper.getLoginAccount().getCardNo();
				// Subscribes this device to one channel, "id" followed by the card number; put
				// replaces the whole channels list, so earlier channels are dropped when it saves.
				String sChanelNew = "id"+code;
				Log.i("Push Receiver","Init from Login - Start");
				ParseInstallation installation = ParseInstallation.getCurrentInstallation();
				installation.put("channels", Arrays.asList(new String[] { sChanelNew }));
				try{
					installation.saveInBackground(new SaveCallback() {
						@Override
						public void done(ParseException e) {
							if (e == null) {
								Log.i("Push Receiver","Done");
							} else {
								Log.i("Push Receiver","catch:" + e.getMessage());
							}
						}
					});
					// Refreshes the installation in the background; the callback ignores the
					// result.
					installation.refreshInBackground(new RefreshCallback() {
						
						@Override
						public void done(ParseObject object, ParseException exception) {
						}
					});
				}catch(Exception ex){}
				Log.i("Push Receiver","Init from Login - Finish");
			}
		}catch(IllegalArgumentException ex){
			// This runs in the background, so the toast goes to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(LoginActivity.this, "Crash when regist", Toast.LENGTH_LONG).show();
				}
			});
			Log.i("Exception Smilescard: ","Login");
		}
		
	}
	@UiThread
	void loginSuccess(String pinCode, String isVerif) {
		// Setting both flags makes this activity finish on its next resume and clear its form.
		_isKillApp = true;
		_isLogout = true;

		// An unverified account ("0") goes to OTP, with isChange marking the default PIN. A
		// verified account with the default PIN goes to PIN change. Otherwise the count is reset
		// to 0, notifications are activated and the main screen opens.
		if (isVerif.equals("0")) {
			Intent verifyIntent = new Intent(getApplicationContext(), VerifyOTPActivity_.class);
			verifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(pinCode.equals(getString(R.string.sc_global_defaultPinCode))){
				verifyIntent.putExtra("isChange", true);
			}else{
				verifyIntent.putExtra("isChange", false);
			}
			startActivity(verifyIntent);
		} else if (pinCode.equals(getString(R.string.sc_global_defaultPinCode))) {
			Intent updateIntent = new Intent(getApplicationContext(), UpdatePinCodeActivity_.class);
			updateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(updateIntent);
		} else {
			SCBaseActivity.pushNotificationCount(0);
			((SCApplication) getApplication()).activeNotification();

			Intent homeIntent = new Intent(getApplicationContext(), MainActivity_.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
		}
	}

	@UiThread
	void loginFailed(AccountLoginResult result) {
		hiddenLoading();

		// Prefers the server's message text; a null or empty text falls back to the result's
		// message resource id.
		if (result.getMSG() != null && result.getMSG().length() > 0) {
			Toast.makeText(this, result.getMSG(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, result.getMessageId(), Toast.LENGTH_LONG)
					.show();
		}
	}

	void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		loginPanel.setVisibility(View.GONE);
	}

	void hiddenLoading() {
		progressBar.setVisibility(View.GONE);
		loginPanel.setVisibility(View.VISIBLE);
	}

	void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Click(R.id.tqs_activity_login_lblRegisterZingID)
	void goRegisterLink() {
		Intent registerIntent = new Intent(this, RegisterZingIDActivity_.class);
		startActivity(registerIntent);
	}

	@Click(R.id.tqs_activity_login_btnSkip)
	void skipLogin() {
		// Continues as a guest: logs out any stored account, resets the count to 0 and opens the
		// main screen; the kill flag finishes this activity on its next resume.
		_isKillApp = true;
		accountHelper.logout();
		SCBaseActivity.pushNotificationCount(0);
		Intent homeIntent = new Intent(getApplicationContext(), MainActivity_.class);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
	}

}
