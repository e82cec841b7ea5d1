/*
 * Wraps the account SOAP calls for login, profile change, registration, verify-code sending and
 * checking, and card creation. Each call packs its fields into an "xmlobj" WebServiceParam and
 * sends it through one WebServiceInvoker built from the system namespace and URL resources. It
 * then turns the SoapMessage outcome into a result object. On a successful exchange the response
 * is parsed, and the success flag is set only when its status matches the code that call expects.
 * On connection, parse or other failures only a string resource id for the error text is set. The
 * logged-in account lives in a static field that the other helpers read, while remembered
 * credentials and the auto-login flag live in the Sessions store.
 */
package com.obsavel.smilescard.helpers;

import android.content.Context;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.Account;
import com.obsavel.smilescard.models.AccountLoginResult;
import com.obsavel.smilescard.models.AccountRegisterResult;
import com.obsavel.smilescard.models.AccountUpdateResult;
import com.obsavel.smilescard.models.AccountVerifyResult;
import com.obsavel.smilescard.utilities.PinEncrypter;
import com.obsavel.smilescard.utilities.Sessions;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;
import com.obsavel.smilescard.webservices.WebServiceInvoker.SoapResult;
import com.obsavel.smilescard.webservices.WebServiceParam;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AccountHelper {
	/**
	 * Kept so that a PinEncrypter can be created per call in the login and update flows.
	 */
	private Context context;
	private WebServiceInvoker invoker;
	private Sessions session;
	/**
	 * Static, so every AccountHelper instance and the other helpers see the same account; null
	 * means nobody is logged in.
	 */
	private static Account loginAccount;

	private static final String LOGIN_METHOD = "login";
	private static final String CHANGE_INFO_METHOD = "changeInfo";
	private static final String CREATE_AND_SEND_VERIFY_CODE_METHOD = "CreateAndSendVerifyCode";
	private static final String CHECK_VALID_VERIFY_CODE_METHOD = "CheckValidVerifyCode";
	private static final String VALID_AND_CREATE_CARD="validateAndCreateCard";
	/**
	 * Both web-service settings come from string resources, and the session store is fetched as a
	 * shared instance rather than created here.
	 */
	public AccountHelper(Context context) {

		this.context = context;
		String namespace = context.getString(R.string.tqs_webservices_systemNamespace);
		String url = context.getString(R.string.tqs_webservices_systemUrl);
		this.invoker = new WebServiceInvoker(namespace, url);
		this.session = Sessions.getInstance(this.context);

	}

	public static Account getLoginAccount() {
		return loginAccount;
	}

	/**
	 * Although this is an instance method, it writes the static field, so the change is visible
	 * through every instance and through getLoginAccount.
	 */
	public void setLoginAccount(Account loginAccount) {
		AccountHelper.loginAccount = loginAccount;
	}

	public static boolean isLogined() {
		return loginAccount != null;
	}

	/**
	 * Only the in-memory account and the auto-check flag are cleared; the remembered ID, ID gen,
	 * PIN and type stay in the session store and their getters still return them.
	 */
	public void logout() {
		loginAccount = null;
		this.session.put("LOGIN_AUTO_CHECK", false);
	}
	
	/**
	 * Values are stored exactly as passed, and these keys must stay in step with the getters
	 * below; the true flag written last is what isAutoCheckLogin later reports.
	 */
	public void setLoginRemember(String idNo, String pin, String type, String idNoGen) {
		this.session.put("LOGIN_REMEMBER_ID", idNo);
		this.session.put("LOGIN_REMEMBER_ID_GEN", idNoGen);
		this.session.put("LOGIN_REMEMBER_PIN", pin);
		this.session.put("LOGIN_REMEMBER_TYPE", type);
		this.session.put("LOGIN_AUTO_CHECK", true);
	}

	public String getLoginRememberIdNo() {
		return this.session.get("LOGIN_REMEMBER_ID", null);
	}
	
	public String getLoginRememberIdNoGen() {
		return this.session.get("LOGIN_REMEMBER_ID_GEN", null);
	}

	public String getLoginRememberPin() {
		return this.session.get("LOGIN_REMEMBER_PIN", null);
	}

	public String getLoginRememberType() {
		return this.session.get("LOGIN_REMEMBER_TYPE", null);
	}

	public boolean isAutoCheckLogin() {
		// Returns false when the flag was never stored, for example before any remembered login.
		return this.session.get("LOGIN_AUTO_CHECK", false);
	}

	public AccountLoginResult checkLoginProcess(String idNo, String pinCode, String type, String IMEI, String ModelNumber) {
		// The PIN is not sent as typed: PinEncrypter receives the ID and type along with it, and
		// only its output goes into the request.
		WebServiceParam params = new WebServiceParam("xmlobj");
		 
		params.addProperty("Id", idNo);
		params.addProperty("Type", type);
		PinEncrypter pinEncrypt = new PinEncrypter(this.context);
		String passString = pinEncrypt.getPinEncrypted(idNo, pinCode, type);
		params.addProperty("PIN ", passString);
		params.addProperty("OS", 1);
		SoapResult result = this.invoker.invokeMethod(LOGIN_METHOD, params);

		// Starts as an empty result so the failure branches have an object to fill; on success it
		// is replaced by the parsed response.
		AccountLoginResult loginResult = new AccountLoginResult();
		if (result.getMessage() == SoapMessage.SUCCESSFULL){
			loginResult = result.toSCParser().parse(AccountLoginResult.class);
			// AccountLoginResult is an Account, so the parsed result itself becomes the logged-in
			// account.
			Account account = loginResult;
			// Only status "00" counts as a login; any other status returns the parsed result with
			// success left unset and the stored account unchanged.
			if (account.getStatus().equals("00")) {
				loginResult.setSuccess(true);
				setLoginAccount(account);
			}

		} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			loginResult.setMessageId(R.string.tqs_global_networkConnectionFailed);
		} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			loginResult.setMessageId(R.string.tqs_global_parseWsResultFailed);
		} else {
			// Any SoapMessage other than success, connection failure or parse error lands here.
			loginResult.setMessageId(R.string.tqs_global_parameterWsInvalid);
		}
		return loginResult;
	}

	public AccountUpdateResult updateAccountInfo(String firstName, String lastName, String persionNo, String emailAddress, String phoneNumber, String housenumber,
			String street, String ward, String district, String province, String newPin, String pin) {
		// Requires a logged-in account; its card number identifies the record and is also the ID
		// fed to PinEncrypter below.
		String cardNo = loginAccount.getCardNo();

		WebServiceParam params = new WebServiceParam("xmlobj");
		params.addProperty("CardNo", cardNo);
		params.addProperty("FirstName", firstName);
		params.addProperty("LastName", lastName);
		params.addProperty("NationalID", persionNo);
		params.addProperty("Email", emailAddress);
		params.addProperty("Mobile", phoneNumber);
		params.addProperty("HouseNumber", housenumber);
		params.addProperty("Street", street);
		params.addProperty("Ward", ward);
		params.addProperty("District", district);
		params.addProperty("ProvinceID", province);

		// Both PINs are encrypted with the card number and the fixed type "Ca", whatever type was
		// used at login.
		PinEncrypter pinEncrypter = new PinEncrypter(this.context);
		// A null or empty newPin leaves NewPin out of the request, while the current Pin is always
		// sent.
		if(newPin!=null && newPin.length()>0) {
			String newPinEncrypted = pinEncrypter.getPinEncrypted(cardNo, newPin, "Ca");
			params.addProperty("NewPin", newPinEncrypted);
		}
		String pinEncrypted = pinEncrypter.getPinEncrypted(cardNo, pin, "Ca");
		params.addProperty("Pin", pinEncrypted);

		 
		
		SoapResult result = this.invoker.invokeMethod(CHANGE_INFO_METHOD, params);
		
		AccountUpdateResult updateResult= new AccountUpdateResult();
		if (result.getMessage() == SoapMessage.SUCCESSFULL){
			updateResult = result.toSCParser().parse(AccountUpdateResult.class);
			Account account = updateResult;
			// On status "00" the parsed result replaces the logged-in account, so later reads
			// through getLoginAccount see the updated details.
			if (account.getStatus().equals("00")) {
				setLoginAccount(account);
				updateResult.setSuccess(true);
			}
		} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			updateResult.setMessageId(R.string.tqs_global_networkConnectionFailed);
		} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			updateResult.setMessageId(R.string.tqs_global_parseWsResultFailed);
		} else {
			updateResult.setMessageId(R.string.tqs_global_parameterWsInvalid);
		}

		return updateResult;
	}
	
	public AccountRegisterResult Register(Account registerAccount, int isEmailReceiving, String IMEI, String ModelNumber) {
		// The birthday is sent as dd/MM/yyyy, with two-digit day and month and a four-digit year,
		// using the device's default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		WebServiceParam params = new WebServiceParam("xmlobj");
		params.addProperty("FirstName", registerAccount.getFirstName());
		params.addProperty("LastName", registerAccount.getLastName());
		params.addProperty("Sex", registerAccount.getGender());
		params.addProperty("DateOfBirth", dateFormat.format(registerAccount.getBirthday()));
		params.addProperty("NationalID", registerAccount.getNationalID());
		params.addProperty("Mobile", registerAccount.getMobile());
		params.addProperty("Email", registerAccount.getEmail());
		params.addProperty("EmailReceiving", isEmailReceiving);
		params.addProperty("IMEI", IMEI);
		params.addProperty("ModelNumber", ModelNumber);
		
		SoapResult result = this.invoker.invokeMethod("addMember", params);
		// Unlike login, a successful registration does not set the logged-in account, and failures
		// are reported through setStringResourceId rather than setMessageId.
		AccountRegisterResult registerResult = new AccountRegisterResult();
		if (result.getMessage() == SoapMessage.SUCCESSFULL){
			registerResult = result.toSCParser().parse(AccountRegisterResult.class);
			if (registerResult.getStatus().equals("00")) {
				registerResult.setSucess(true);
			}

		} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			registerResult.setStringResourceId(R.string.tqs_global_networkConnectionFailed);
		} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			registerResult.setStringResourceId(R.string.tqs_global_parseWsResultFailed);
		} else {
			registerResult.setStringResourceId(R.string.tqs_global_parameterWsInvalid);
		}
		
		return registerResult;
	}
	
	/**
	 * Send verify code to client
	 */
	public AccountVerifyResult callcreateVerifyCode(String sodienthoai, String idNo) {
		
		// The idNo argument travels as CardNo. Success is judged on status "0", a single
		// character, unlike the "00" used by login, update and registration, so a "00" reply here
		// would not count.
		WebServiceParam params = new WebServiceParam("xmlobj");
		params.addProperty("Mobile", sodienthoai);
		params.addProperty("CardNo", idNo);
		 
		SoapResult result = this.invoker.invokeMethod(CREATE_AND_SEND_VERIFY_CODE_METHOD, params);
		AccountVerifyResult verifyResult = new AccountVerifyResult();
		if (result.getMessage() == SoapMessage.SUCCESSFULL){
			verifyResult = result.toSCParser().parse(AccountVerifyResult.class);
			if (verifyResult.getStatus().equals("0")) {
				verifyResult.setSuccess(true);
			}

		} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			verifyResult.setMessageId(R.string.tqs_global_networkConnectionFailed);
		} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			verifyResult.setMessageId(R.string.tqs_global_parseWsResultFailed);
		} else {
			verifyResult.setMessageId(R.string.tqs_global_parameterWsInvalid);
		}
		
		return verifyResult;
	}
	
	/**
	 * Verify code
	 */
	public AccountVerifyResult callVerifyCode(String phone, String vCode, String idNo) {
		// Success again means status "0"; the phone number and card number are sent together with
		// the code being checked.
		WebServiceParam params = new WebServiceParam("xmlobj");
		params.addProperty("Mobile", phone);
		params.addProperty("VerifyCode", vCode);
		params.addProperty("CardNo", idNo);
		SoapResult result = this.invoker.invokeMethod(CHECK_VALID_VERIFY_CODE_METHOD, params);
		AccountVerifyResult verifyResult = new AccountVerifyResult();
		if (result.getMessage() == SoapMessage.SUCCESSFULL) {
			verifyResult = result.toSCParser().parse(AccountVerifyResult.class);
			if (verifyResult.getStatus().equals("0")) {
				verifyResult.setSuccess(true);
			}

		} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			verifyResult.setMessageId(R.string.tqs_global_networkConnectionFailed);
		} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			verifyResult.setMessageId(R.string.tqs_global_parseWsResultFailed);
		} else {
			verifyResult.setMessageId(R.string.tqs_global_parameterWsInvalid);
		}

		return verifyResult;
	}
	
	/**
	 * Send sVerifyCode to create card
	 */
	public AccountRegisterResult validateAndCreateCard(String sVerifyCode) {
		// Here success means status "1", not "0" or "00", and the reply is parsed into the same
		// result type that registration uses.
		WebServiceParam params = new WebServiceParam("xmlobj");
		params.addProperty("RegistrationCode", sVerifyCode);
		SoapResult result = this.invoker.invokeMethod("validateAndCreateCard", params);
		AccountRegisterResult resResult = new AccountRegisterResult();
		if (result.getMessage() == SoapMessage.SUCCESSFULL){
			resResult = result.toSCParser().parse(AccountRegisterResult.class);
			if (resResult.getStatus().equals("1")) {
				resResult.setSucess(true);
			}

		} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			resResult.setStringResourceId(R.string.tqs_global_networkConnectionFailed);
		} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			resResult.setStringResourceId(R.string.tqs_global_parseWsResultFailed);
		} else {
			resResult.setStringResourceId(R.string.tqs_global_parameterWsInvalid);
		}
		
		return resResult;
	}

}
