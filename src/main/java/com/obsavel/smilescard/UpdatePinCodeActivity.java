/*
 * Lets the logged-in user replace the default PIN with a new 5-character PIN, then go to the main
 * screen. btnUpdateClicked validates both entries, then sends the stored account's profile fields,
 * the new PIN and the default PIN to accountHelper.updateAccountInfo on a background thread.
 * updateFinished handles the result on the UI thread. On success it saves the card number with the
 * new PIN, resets the notification count, activates notifications and starts MainActivity_; on
 * failure it shows the form again with the server's message.
 */
package com.obsavel.smilescard;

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
import com.obsavel.smilescard.models.Account;
import com.obsavel.smilescard.models.AccountUpdateResult;

@EActivity(R.layout.sc_activity_update_pin_code)
public class UpdatePinCodeActivity extends SherlockActivity {
    @ViewById(R.id.tqs_activity_update_pin_code_txtPinCode)
    EditText txtPinCode;
    @ViewById(R.id.tqs_activity_update_pin_code_txtRepeatPinCode)
    EditText txtRepeatPinCode;
    @ViewById(R.id.tqs_activity_update_pin_code_progressBar)
    View progressBar;
    @ViewById(R.id.tqs_activity_update_pin_code_updatePanel)
    View updatePanel;

    private AccountHelper accountHelper;
    /**
     * Set by the background call and read by updateFinished, which stores it as the remembered
     * PIN.
     */
    private String _newPin;

    @AfterViews
    void afterViews() {
        getSupportActionBar().hide();
        accountHelper = new AccountHelper(getApplicationContext());

        // The screen opens with the form visible and the progress view hidden.
        hiddenLoading();
    }

    @Click(R.id.sc_activity_update_pin_code_btnUpdate)
    void btnUpdateClicked() {
        // Both fields are cleared of the keyboard before any toast or the progress view appears.
        hideKeyboard(txtPinCode);
        hideKeyboard(txtRepeatPinCode);
        String newPinCode = txtPinCode.getText().toString().trim();
        // Checks run in order: empty, length not 5, equal to the default PIN; for example "123"
        // fails the length check. The empty and default cases share one message, and the length
        // case uses a different one.
        if(newPinCode.equals("")){
            showToast(R.string.sc_activity_userInfo_newPinInvalid);
            return;
        } else if (newPinCode.length() != 5) {
            Toast.makeText(this, R.string.tqs_activity_login_pinCodeInvalid, Toast.LENGTH_LONG).show();
            return;
        }else if (newPinCode.equals(getString(R.string.sc_global_defaultPinCode))){
            //Not allow insert to default pin code
            showToast(R.string.sc_activity_userInfo_newPinInvalid);
            return;
        }

        String newRepeatPinCode = txtRepeatPinCode.getText().toString().trim();
        // The repeat is trimmed like the first entry and must match it exactly.
        if(!newRepeatPinCode.equals(newPinCode)){
            showToast(R.string.sc_activity_userInfo_confirmPinInvalid);
            return;
        }

        //All update information are valid, then call WS to update account info
        Account loginAccount = AccountHelper.getLoginAccount();
        // Every profile field comes from the stored account, so only the PIN changes. The current
        // PIN sent is the default PIN string, so the request expects the account to still have it.
        updateAccountInfo(loginAccount.getFirstName(), loginAccount.getLastName(), loginAccount.getNationalID(), loginAccount.getEmail(),
                loginAccount.getMobile(), loginAccount.getHouseNumber(), loginAccount.getStreet(), loginAccount.getWard(),
                loginAccount.getDistrict(), loginAccount.getProvinceID(), newPinCode, getString(R.string.sc_global_defaultPinCode));
        // The background call is already queued; the form stays hidden until updateFinished runs.
        showLoading();
    }

    @Click(R.id.sc_activity_update_pin_code_btnExit)
    void btnExitClicked() {
        hideKeyboard(txtPinCode);
        hideKeyboard(txtRepeatPinCode);

        // The activity finishes only when the confirm dialog's listener is called.
        DialogHelper dialog = new DialogHelper(this);
        dialog.confirm(R.string.sc_confirm, R.string.sc_do_you_want_to_exit, new IOnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Background
    void updateAccountInfo(String firstName, String lastName, String persionNo, String emailAddress, String phoneNumber, String houseNumber,
                           String street, String ward, String district, String province, String newPin, String pin) {
        // Stored before the request so the success path saves the PIN that was sent.
        _newPin = newPin;
        AccountUpdateResult result = accountHelper.updateAccountInfo(firstName, lastName, persionNo, emailAddress, phoneNumber,
                houseNumber, street, ward, district, province, newPin, pin);
        updateFinished(result);
    }

    @UiThread
    void updateFinished(AccountUpdateResult result) {
        if(result.isSuccess()){
            Account account = AccountHelper.getLoginAccount();
            // The new PIN replaces the remembered one, with the card number and generated card
            // number kept from the stored account.
            accountHelper.setLoginRemember(account.getCardNo(), _newPin, "", account.getCardNoGen());

            //Reset notification count
            SCBaseActivity.pushNotificationCount(0);
            //Activate notifications
            ((SCApplication)getApplication()).activeNotification();

            Intent homeIntent = new Intent(getApplicationContext(), MainActivity_.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity_ in the task comes to the
            // front and the activities above it are closed.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();
        }else{
            hiddenLoading();
            // The server's text message takes priority; without it, the result's message id is
            // shown instead.
            if (result.getMSG() != null) {
                Toast.makeText(this, result.getMSG(), Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(this, result.getMessageId(), Toast.LENGTH_LONG).show();
            }
        }
    }

    void showToast(int resId){
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
        updatePanel.setVisibility(View.GONE);
    }

    void hiddenLoading(){
        progressBar.setVisibility(View.GONE);
        updatePanel.setVisibility(View.VISIBLE);
    }

    void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the keyboard is hidden for the window that holds that
        // field.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }
}
