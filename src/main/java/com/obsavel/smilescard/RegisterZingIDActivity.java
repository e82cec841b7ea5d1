/*
 * Runs a three-step registration on one screen by switching panels between visible and gone. In
 * step 1 the phone or email entry is sent for a registration code. Step 2 sends the code the user
 * received, to validate it and create a card. Step 3 shows the card number in four fields, and
 * finishing stores that number with the default PIN resource as the remembered login, then opens
 * the login screen. Each web call runs in a background method, which reports back through
 * UI-thread methods that hide the spinner and show the next panel, an alert or a toast. cardNo
 * carries the card number from processVerify to btnFinishClick.
 */
package com.obsavel.smilescard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.helpers.DialogHelper;
import com.obsavel.smilescard.helpers.IOnClickListener;
import com.obsavel.smilescard.helpers.SearchHelper;
import com.obsavel.smilescard.models.AccountRegisterResult;
import com.obsavel.smilescard.models.SCMessage;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

@EActivity(R.layout.sc_activity_registernew_zing)
public class RegisterZingIDActivity extends SherlockActivity {

	@ViewById(R.id.tqs_activity_registernew_zing_step1Panel)
	View step1Panel;
	@ViewById(R.id.tqs_activity_registernew_zing_step2Panel)
	View step2Panel;
	@ViewById(R.id.tqs_activity_registernew_zing_step3Panel)
	View step3Panel;

	@ViewById(R.id.tqs_activity_registernew_zing_progressBar)
	View progressBar;

	@ViewById(R.id.tqs_activity_registernew_zing_txtSDTEmail)
	EditText txtSDT;
	@ViewById(R.id.tqs_activity_registernew_zing_txtCode)
	EditText txtCodeVerify;

	// Step 3
	@ViewById(R.id.tqs_activity_registernew_zing_txtCardNo)
	EditText txtCardNo;

	@ViewById(R.id.tqs_activity_registernew_zing_txtCardNo1)
	EditText txtCardNo1;

	@ViewById(R.id.tqs_activity_registernew_zing_txtCardNo2)
	EditText txtCardNo2;

	@ViewById(R.id.tqs_activity_registernew_zing_txtCardNo3)
	EditText txtCardNo3;

	/**
	 * Set only when processVerify gets status "1"; until then btnFinishClick saves an empty
	 * string.
	 */
	String cardNo = "";

	@AfterViews
	void afterViews() {
		getSupportActionBar().hide();
		// The spinner starts hidden and is shown only while a web call is running.
		hiddenLoading();
	}

	void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
	}

	void hiddenLoading() {
		progressBar.setVisibility(View.GONE);
	}

	void hideKeyboard(View view) {
		// Closes the soft keyboard using the window token of the view passed in.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Click(R.id.tqs_activity_registernew_zing_btnRegis)
	void runNewRegis() {

		hideKeyboard(txtSDT);
		String szingID = "";

		if (!szingID.equals("") && szingID.length() < 6) {
			showAlert(R.string.sc_activity_registerNew_zing_enterZingIDNotValid);
		} else {

			String sInfo = txtSDT.getText().toString().trim();

			// An empty phone or email entry only shows an alert and leaves step 1 on screen.
			if (sInfo.equals("")) {
				showAlert(R.string.sc_activity_registerNew_zing_enterSDT);
			} else {
				showLoading();
				// Step 1 is hidden while the call runs; runFailed and runFailedService show it
				// again so that the user can retry.
				step1Panel.setVisibility(View.GONE);
				callRegistration(szingID, sInfo);
			}
		}

	}

	@Background
	void callRegistration(String sZingID, String sInfo) {
		SearchHelper helper = new SearchHelper(getApplicationContext());
		WebServiceInvoker.SoapResult result = helper.getRegistrationCode(
				sZingID, sInfo);
		if (result.getMessage() == SoapMessage.SUCCESSFULL) {
			SCMessage scMessag = result.toSCParser().parse(SCMessage.class);
			if (scMessag.getStatus().equals("1"))
				gotoVerify(scMessag);
			else if (scMessag.getStatus().equals("5"))
				gobackLogin(scMessag);
			else if (scMessag.getStatus().equals("6"))
				gotoVerify(scMessag);
			else

				runFailed(scMessag);

		} else {
			runFailedService(result);
		}
	}

	@UiThread
	void gobackLogin(SCMessage scMessag) {
		hiddenLoading();
		DialogHelper dialog = new DialogHelper(this);
		dialog.alert(R.string.sc_activity_notification_pageTitle,
				scMessag.getMsg(), R.drawable.ims_ic_notice,
				new IOnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						backLogin();
					}
				});
	}

	void backLogin() {
		// finish() removes this screen, so pressing back from login does not return to the
		// registration form.
		Intent login = new Intent(this, LoginActivity_.class);
		startActivity(login);
		finish();
	}

	@UiThread
	void gotoVerify(SCMessage scMessag) {
		hiddenLoading();
		DialogHelper dialog = new DialogHelper(this);
		dialog.alert(R.string.sc_activity_notification_pageTitle,
				scMessag.getMsg(), R.drawable.ims_ic_notice,
				new IOnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						movetoStep2();
					}
				});
	}

	void movetoStep2() {
		step2Panel.setVisibility(View.VISIBLE);
	}

	@UiThread
	void runFailed(SCMessage scMessag) {
		hiddenLoading();
		step1Panel.setVisibility(View.VISIBLE);
		Toast.makeText(this, scMessag.getMsg(), Toast.LENGTH_LONG).show();
	}

	@UiThread
	void runFailedService(WebServiceInvoker.SoapResult resultCheckValid) {
		hiddenLoading();
		step1Panel.setVisibility(View.VISIBLE);
		if (resultCheckValid.getMessage() == SoapMessage.CONNECT_FAILED)

			Toast.makeText(this, R.string.tqs_global_networkConnectionFailed,
					Toast.LENGTH_LONG).show();
		else if (resultCheckValid.getMessage() == SoapMessage.RESULT_PARSE_ERROR)
			Toast.makeText(this, R.string.tqs_global_parseWsResultFailed,
					Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, R.string.tqs_global_parameterWsInvalid,
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Lets a user who already has a code skip sending step 1 and go straight to the code entry;
	 * the link below does the same.
	 */
	@Click(R.id.tqs_activity_registernew_zing_btnGotoCode)
	void btnGotoVerifyClick() {
		hideKeyboard(txtSDT);
		step1Panel.setVisibility(View.GONE);
		step2Panel.setVisibility(View.VISIBLE);
	}

	@Click(R.id.tqs_activity_registernew_zing_gotoVerify)
	void linkGotoVerifyClick() {
		hideKeyboard(txtSDT);
		step1Panel.setVisibility(View.GONE);
		step2Panel.setVisibility(View.VISIBLE);
	}

	@Click(R.id.tqs_activity_registernew_zing_btnVerify)
	void btnVerifyCode() {

		hideKeyboard(txtCodeVerify);
		String sVerifyCode = txtCodeVerify.getText().toString().trim();

		// An empty code only shows an alert; step 2 stays visible.
		if (sVerifyCode.equals("")) {
			showAlert(R.string.sc_activity_registerNew_zing_enterCode);
		} else {
			showLoading();
			step2Panel.setVisibility(View.GONE);
			callVerifyandGetCode(sVerifyCode);

		}
	}

	@Background
	void callVerifyandGetCode(String sCode) {
		AccountHelper acc = new AccountHelper(getApplicationContext());

		AccountRegisterResult result = acc.validateAndCreateCard(sCode);
		processVerify(result);
	}

	@UiThread
	void processVerify(AccountRegisterResult result) {
		hiddenLoading();
		if (result.getStatus().equals("1")) {
			step3Panel.setVisibility(View.VISIBLE);

			// split the card number into four groups of four digits
			String code = result.getCardNo();
			cardNo = code;
			String codeProces = "";
			// Characters build up and are flushed into a field after index 3, 7, 11 and 15:
			// "1234567890123456" fills the fields with "1234", "5678", "9012" and "3456". Only
			// complete groups of four within the first 16 characters are shown.
			for (int iIndex = 0; iIndex < code.length(); iIndex++) {
				codeProces += code.charAt(iIndex);
				if (iIndex == 3) {
					txtCardNo.setText(codeProces);
					codeProces = "";
				} else if (iIndex == 7) {
					txtCardNo1.setText(codeProces);
					codeProces = "";
				} else if (iIndex == 11) {
					txtCardNo2.setText(codeProces);
					codeProces = "";
				} else if (iIndex == 15) {
					txtCardNo3.setText(codeProces);
					codeProces = "";
				}

			}

			// Leaves the method so that the failure path below does not run after a success.
			return;
		}
		step2Panel.setVisibility(View.VISIBLE);
		DialogHelper dialog = new DialogHelper(this);
		dialog.alert(R.string.sc_activity_notification_pageTitle,
				result.getMsg(), R.drawable.ims_ic_notice,
				new IOnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
					}
				});
	}

	@Click(R.id.tqs_activity_registernew_zing_btnFinish)
	void btnFinishClick() {
		String sPinCode = getString(R.string.sc_global_defaultPinCode);
		LoginActivity.setKillApp(false);
		Intent login = new Intent(this, LoginActivity_.class);

		AccountHelper accountHelper = new AccountHelper(getApplicationContext());
		// Saves cardNo with the default PIN resource as the remembered login before opening the
		// login screen.
		accountHelper.setLoginRemember(cardNo, sPinCode, "", "");

		startActivity(login);
		finish();
	}

	void showToast(int resId) {
		Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG)
				.show();
	}

	void showAlert(int iResMes) {
		DialogHelper dialog = new DialogHelper(this);
		// The listener does nothing, so the alert only informs and the current panel stays as it
		// is.
		dialog.alert(R.string.sc_activity_notification_pageTitle, iResMes,
				R.drawable.ims_ic_notice, new IOnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
					}
				});
	}
}
