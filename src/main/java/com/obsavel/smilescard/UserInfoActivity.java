/*
 * Lets the logged-in user view and edit their profile, change their PIN and log out. afterViews
 * sets up the province spinner, starts loading provinces off the UI thread, masks the three PIN
 * fields and fills the form from the login account. The province list then arrives on the UI
 * thread and selects the account's province. Saving checks the form on the UI thread, asks for
 * confirmation, then disables the inputs and sends the update in the background, enabling them
 * again when the result is shown. Logout clears the local login, resets the push channels in the
 * background and returns to the login screen.
 */
package com.obsavel.smilescard;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.RefreshCallback;
import com.parse.SaveCallback;
import com.obsavel.smilescard.adapters.items.SpinnerItem;
import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.helpers.DialogHelper;
import com.obsavel.smilescard.helpers.EmailValidator;
import com.obsavel.smilescard.helpers.IOnClickListener;
import com.obsavel.smilescard.helpers.SearchHelper;
import com.obsavel.smilescard.models.Account;
import com.obsavel.smilescard.models.AccountUpdateResult;
import com.obsavel.smilescard.models.Province;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import greendroid.widget.ItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows and edits the information of the logged-in user
 */
@EActivity(R.layout.sc_activity_user_info)
public class UserInfoActivity extends SCBaseActivity {
    // define display controll
    @ViewById(R.id.sc_activity_userInfo_txtCardNumber)
    TextView tvCardNumber;
    @ViewById(R.id.sc_activity_userInfo_btnSave)
    Button btnSave;
    @ViewById(R.id.sc_activity_userInfo_btnLogout)
    Button btnLogout;
    @ViewById(R.id.sc_activity_userInfo_txtFirtName)
    EditText txtFirstName;
    @ViewById(R.id.sc_activity_userInfo_txtLastName)
    EditText txtLastName;
    @ViewById(R.id.sc_activity_userInfo_txtPersionNo)
    EditText txtPersionNo;
    @ViewById(R.id.sc_activity_userInfo_txtPhoneNumber)
    EditText txtPhoneNumber;
    @ViewById(R.id.sc_activity_userInfo_txtEmailAddress)
    EditText txtEmailAddress;
    @ViewById(R.id.sc_activity_userInfo_txtAddressNO)
    EditText txtHouseNumber;
    @ViewById(R.id.sc_selectCategoryProvince)
    Spinner spSelectCity;
    @ViewById(R.id.sc_activity_userInfo_txtConfirmPin)
    EditText txtConfirmPin;
    @ViewById(R.id.sc_activity_userInfo_txtNewPin)
    EditText txtNewPin;
    @ViewById(R.id.sc_activity_userInfo_txtStreet)
    EditText txtStreet;
    @ViewById(R.id.sc_activity_userInfo_txtWard)
    EditText txtWard;
    @ViewById(R.id.sc_activity_userInfo_txtDistric)
    EditText txtDistrict;
    @ViewById(R.id.sc_activity_userInfo_txtPinCode)
    EditText txtPinCode;
    @ViewById(R.id.sc_activity_userInfo_progressBar)
    ProgressBar progressBar;
    /**
     * Backs the province spinner: position 0 holds the empty placeholder added in initAdapters,
     * and renderProvincesItems appends provinces after it, so province positions start at 1.
     */
    private ItemAdapter cityAdapter; // define city adapter
    /**
     * Province ID of the logged-in account, set by initDefault and read by renderProvincesItems to
     * choose the spinner position; while it is empty the lookup falls back to position 0.
     */
    private String currentProvinceId = "";
    /**
     * Created in afterViews and used only by the background update; logout builds its own helper
     * instead.
     */
    private AccountHelper accHp;

    @AfterViews
    void afterViews() {
        // The adapter must be attached before the province load starts, since renderProvincesItems
        // adds its results to cityAdapter.
        initAdapters();
        // Returns at once; the list is applied later through renderProvincesItems, and a failure
        // only shows a toast, leaving the placeholder as the only choice.
        loadProvinces();
        accHp = new AccountHelper(getApplicationContext());
        // hide pinCode
        txtPinCode.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        txtNewPin.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        txtConfirmPin.setTransformationMethod(PasswordTransformationMethod
                .getInstance());

        txtPinCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean mHandled = true;
                // Returning false after saving lets the default done handling still run; every
                // other action is consumed here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {// done action
                    saveButtonClicked();
                    mHandled = false;
                }
                return mHandled;
            }
        });

        // currentProvinceId is set here after the load has started, yet before
        // renderProvincesItems runs: that call is posted to the UI thread and cannot run until
        // afterViews has returned.
        initDefault(AccountHelper.getLoginAccount());
    }

    /**
     * Init adapters when activity started
     */
    void initAdapters() {
        cityAdapter = new ItemAdapter(getApplicationContext());
        // Placeholder with an empty tag, so saving without choosing a province sends an empty
        // provinceID.
        SpinnerItem cityDefault = new SpinnerItem("", getString(R.string.sc_default_empty_province));
        cityAdapter.add(cityDefault);
        spSelectCity.setAdapter(cityAdapter);
        spSelectCity.setSelection(0);
    }

    /**
     * Load provinces to spinner control
     */
    @Background
    void loadProvinces() {
        SearchHelper helper = new SearchHelper(getApplicationContext());
        WebServiceInvoker.SoapResult result = helper.getProvinces();
        SoapMessage resultMsg = result.getMessage();
        // Each SoapMessage outcome maps to its own toast; any outcome not listed falls through to
        // the generic error text.
        if (resultMsg == SoapMessage.SUCCESSFULL) {
            ArrayList<Province> list = result.toSCParser().toList(Province.class);
            renderProvincesItems(list);
        } else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
            ShowMessage(R.string.tqs_global_networkConnectionFailed);
        } else if (result.getMessage() == SoapMessage.PARAMETER_INVALID) {
            ShowMessage(R.string.tqs_global_parameterWsInvalid);
        } else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
            ShowMessage(R.string.tqs_global_parseWsResultFailed);
        } else {
            ShowMessage(R.string.tqs_global_error);
        }
    }

    @UiThread
    public void ShowMessage(int resId) {
        Resources res = getResources();
        Toast.makeText(this, res.getString(resId), Toast.LENGTH_LONG).show();
    }

    @UiThread
    void renderProvincesItems(List<Province> provinces) {
        // A null list leaves only the placeholder in the spinner and keeps the selection
        // unchanged.
        if (provinces != null) {
            // Notifications are paused during the bulk add, so the spinner refreshes once after
            // the loop instead of once per province; the last step restores automatic notification
            // for later changes.
            cityAdapter.setNotifyOnChange(false);
            for (Province province : provinces) {
                SpinnerItem item = new SpinnerItem(province.getProvinceID(), province.getProvinceName());
                cityAdapter.add(item);
            }
            cityAdapter.notifyDataSetChanged();
            cityAdapter.setNotifyOnChange(true);

            // Runs only after the list has been filled, because before that the account's province
            // has no position to select.
            spSelectCity.setSelection(getIndex(spSelectCity, currentProvinceId));
        }
    }

    /**
     * Copies the account into the form; the three PIN fields are left blank, and the province is
     * only stored here, to be selected once the list has loaded.
     */
    void initDefault(Account account) {
        tvCardNumber.setText(account.getCardNo());
        txtFirstName.setText(account.getFirstName());
        txtLastName.setText(account.getLastName());
        txtPersionNo.setText(account.getNationalID());
        txtEmailAddress.setText(account.getEmail());
        txtPhoneNumber.setText(account.getMobile());
        txtHouseNumber.setText(account.getHouseNumber());
        txtStreet.setText(account.getStreet());
        txtWard.setText(account.getWard());
        txtDistrict.setText(account.getDistrict());
        currentProvinceId = account.getProvinceID();
    }

    /**
     * Find the position of the spinner item whose tag matches the given value
     *
     * @param spinner  spinner to search
     * @param myString tag value to look for
     * @return position of the last matching item, or 0 if none matches
     */
    private int getIndex(Spinner spinner, String myString) {
        // Example: with tags "", "01" and "79" and myString " 79 ", the trimmed value matches
        // position 2; with no match the result stays 0, the placeholder.
        int index = 0;

        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items with a null tag are skipped, and the loop does not stop at a match, so a later
            // duplicate tag wins.
            if (((SpinnerItem) spinner.getAdapter().getItem(i)).getTag() != null &&
                    myString.trim().equals(((SpinnerItem) spinner.getAdapter().getItem(i)).getTag().toString())) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Save button clicked handle
     */
    @Click(R.id.sc_activity_userInfo_btnSave)
    void saveButtonClicked() {
        // The keyboard is hidden for each field, since any one of them may hold focus when Save or
        // the Done action fires.
        hideKeyboard(txtFirstName);
        hideKeyboard(txtLastName);
        hideKeyboard(txtPersionNo);
        hideKeyboard(txtPhoneNumber);
        hideKeyboard(txtEmailAddress);
        hideKeyboard(txtHouseNumber);
        hideKeyboard(txtStreet);
        hideKeyboard(txtWard);
        hideKeyboard(txtDistrict);
        hideKeyboard(txtNewPin);
        hideKeyboard(txtConfirmPin);
        hideKeyboard(txtPinCode);

        // Checks run in this order, and the first failure shows a toast and returns, so no dialog
        // appears and nothing is sent.
        final String firstName = txtFirstName.getText().toString().trim();
        if (firstName.equals("")) {
            showToast(R.string.sc_activity_userInfo_enterFirstName);
            return;
        }
        final String lastName = txtLastName.getText().toString().trim();
        if (lastName.equals("")) {
            showToast(R.string.sc_activity_userInfo_enterLastName);
            return;
        }
        final String persionNo = txtPersionNo.getText().toString().trim();

        final String emailAddress = txtEmailAddress.getText().toString().trim();
        // Email is optional: it is validated only when something was entered.
        if (!emailAddress.equals("")) {
            EmailValidator validator = new EmailValidator();
            if (!validator.validate(emailAddress)) {
                showToast(R.string.sc_activity_userInfo_emailAddressInvalid);
                return;
            }
        }
        final String phoneNumber = txtPhoneNumber.getText().toString().trim();

        final String houseNumber = txtHouseNumber.getText().toString().trim();
        final String street = txtStreet.getText().toString().trim();
        final String ward = txtWard.getText().toString().trim();
        final String district = txtDistrict.getText().toString().trim();
        // The province sent is the tag of the selected spinner item, which is the empty
        // placeholder tag when none was chosen.
        final String provinceID = ((SpinnerItem) spSelectCity.getSelectedItem()).getTag().toString();

        final String newPin = txtNewPin.getText().toString().trim();
        // A new PIN is optional, but when given it must be exactly 5 characters: "1234" and
        // "123456" are both rejected here.
        if (!newPin.equals("") && newPin.length() != 5) {
            Toast.makeText(this,
                    R.string.tqs_activity_login_pinCodeInvalid,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Choosing the app's default PIN as the new PIN is refused.
        if (newPin.equals(getString(R.string.sc_global_defaultPinCode))) {
            showToast(R.string.sc_activity_userInfo_newPinInvalid);
            return;
        }
        String confirmPin = txtConfirmPin.getText().toString().trim();
        // The confirmation must equal the new PIN; when both are empty this passes and no PIN
        // change is requested.
        if (!confirmPin.equals(newPin)) {
            showToast(R.string.sc_activity_userInfo_confirmPinInvalid);
            return;
        }

        final String pinCode = txtPinCode.getText().toString().trim();
        // The current PIN is required only when a new PIN is given, and then it must be at least 5
        // characters long.
        if (!newPin.equals("")) {
            if (pinCode.equals("")) {
                showToast(R.string.sc_activity_userInfo_enterPinCode);
                return;
            }
            if (pinCode.length() < 5) {
                showToast(R.string.sc_activity_userInfo_pinCodeInvalid);
                return;
            }
        }

        // The checked values are captured as finals for the dialog callback; nothing is sent
        // unless the user confirms.
        DialogHelper dialog = new DialogHelper(this);
        dialog.confirm(R.string.sc_activity_userInfo_confirmSaveTitle,
                R.string.sc_activity_userInfo_confirmSaveMessage,
                new IOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Inputs are locked before the request starts and stay locked until
                        // updateFinished runs setBusy(false).
                        setBusy(true);
                        updateAccountInfo(firstName, lastName,
                                persionNo, emailAddress, phoneNumber,
                                houseNumber, street, ward, district,
                                provinceID, newPin, pinCode);
                    }
                });
    }

    @Background
    void updateAccountInfo(final String firstName,
                           final String lastName,
                           final String persionNo,
                           final String emailAddress,
                           final String phoneNumber,
                           final String houseNumber,
                           final String street,
                           final String ward,
                           final String district,
                           final String provinceID, final String newPin, final String pin) {
        // Runs on a background thread, so the blocking update does not stall the UI; the result is
        // handed to updateFinished, which runs on the UI thread.
        AccountUpdateResult result = accHp.updateAccountInfo(firstName,
                lastName, persionNo, emailAddress, phoneNumber, houseNumber,
                street, ward, district, provinceID, newPin, pin);

        updateFinished(result);
    }

    @UiThread
    void updateFinished(AccountUpdateResult result) {
        setBusy(false);
        // A text message from the result takes priority; without one, the result's message
        // resource ID is shown.
        if (result.getMSG() != null) {
            Toast.makeText(this, result.getMSG(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, result.getMessageId(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Logout button clicked event handle
     */
    @Click(R.id.sc_activity_userInfo_btnLogout)
    void logoutButtonClicked() {
        // show confirm logout dialog
        DialogHelper dialog = new DialogHelper(this);
        // Logout happens only after the user confirms in this dialog.
        dialog.confirm(R.string.sc_activity_userInfo_confirmLogoutTitle,
                R.string.sc_activity_userInfo_confirmLogout,
                new IOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
    }

    /**
     * Logout account
     */
    private void logout() {
        LoginActivity.setLogout(true);
        // The card number is read from the login account before accHp.logout() is called.
        String code = "id"
                + AccountHelper.getLoginAccount().getCardNo();
        AccountHelper accHp = new AccountHelper(getApplicationContext());
        accHp.logout();
        // ClearParse runs in the background, and goLoginActivity does not wait for it to finish.
        ClearParse(code);

        goLoginActivity();

    }

    @Background
    void ClearParse(String sCode) {
        try {
            ParseInstallation installation = ParseInstallation
                    .getCurrentInstallation();
            // The installation's channel list is replaced with a one-entry list and then saved.
            installation.put("channels", Arrays.asList(new String[]{"id"}));
            try {
                // Both the save and the refresh are asynchronous; the save result is only logged,
                // and the refresh callback does nothing.
                installation.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            Log.i("Push Receiver", "Logout Done");
                        } else {
                            Log.i("Push Receiver", "logout catch:"
                                    + e.getMessage());
                        }
                    }
                });
                installation.refreshInBackground(new RefreshCallback() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                    }
                });
                Log.i("Push Receiver", "Finish");
            } catch (RuntimeException ex) {
                Log.i("Push Receiver", "logout catch runtime:"
                        + ex.getMessage());
            }
        } catch (IllegalArgumentException e1) {
            Log.i("Exception Smilescard: ", "Logout");
        }
    }

    /**
     * Show toast with a message resource
     *
     * @param iMessage ID of message
     */
    void showToast(int iMessage) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), iMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Set control status
     *
     * @param isBusy is busy
     */
    void setBusy(boolean isBusy) {
        // Busy disables each input field and removes its focus so nothing can be edited while the
        // update runs; not busy restores them.
        boolean isNormal = !isBusy;
        txtFirstName.setEnabled(isNormal);
        txtFirstName.setFocusable(isNormal);
        txtFirstName.setFocusableInTouchMode(isNormal);

        txtLastName.setEnabled(isNormal);
        txtLastName.setFocusable(isNormal);
        txtLastName.setFocusableInTouchMode(isNormal);

        txtPersionNo.setEnabled(isNormal);
        txtPersionNo.setFocusable(isNormal);
        txtPersionNo.setFocusableInTouchMode(isNormal);

        txtEmailAddress.setEnabled(isNormal);
        txtEmailAddress.setFocusable(isNormal);
        txtEmailAddress.setFocusableInTouchMode(isNormal);

        txtPhoneNumber.setEnabled(isNormal);
        txtPhoneNumber.setFocusable(isNormal);
        txtPhoneNumber.setFocusableInTouchMode(isNormal);

        txtStreet.setEnabled(isNormal);
        txtStreet.setFocusable(isNormal);
        txtStreet.setFocusableInTouchMode(isNormal);

        txtDistrict.setEnabled(isNormal);
        txtDistrict.setFocusable(isNormal);
        txtDistrict.setFocusableInTouchMode(isNormal);

        txtHouseNumber.setEnabled(isNormal);
        txtHouseNumber.setFocusable(isNormal);
        txtHouseNumber.setFocusableInTouchMode(isNormal);

        txtWard.setEnabled(isNormal);
        txtWard.setFocusable(isNormal);
        txtWard.setFocusableInTouchMode(isNormal);

        txtNewPin.setEnabled(isNormal);
        txtNewPin.setFocusable(isNormal);
        txtNewPin.setFocusableInTouchMode(isNormal);

        txtConfirmPin.setEnabled(isNormal);
        txtConfirmPin.setFocusable(isNormal);
        txtConfirmPin.setFocusableInTouchMode(isNormal);

        txtPinCode.setEnabled(isNormal);
        txtPinCode.setFocusable(isNormal);
        txtPinCode.setFocusableInTouchMode(isNormal);

        // The progress bar is shown only while busy and is removed from the layout otherwise.
        if (isNormal) {
            progressBar.setVisibility(View.GONE);
        } else progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hide keyboard event.
     *
     * @param view of a editbox
     */
    void hideKeyboard(View view) {
        // Hides the soft keyboard attached to the window that holds the given view.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
