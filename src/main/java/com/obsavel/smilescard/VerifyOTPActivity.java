/*
 * Lets the logged-in user confirm a mobile number with a one-time code. The "get code" button
 * sends the number and the account's card number to AccountHelper on a background thread and
 * toasts the reply. The verify button sends number, code and card number the same way. On status
 * "1" it saves a changed number into the login account, then opens either the pin-code update
 * screen or the main screen, chosen by the "isChange" extra. Exit asks for confirmation, then logs
 * out and closes. AndroidAnnotations injects the views before afterViews runs, and it moves
 * @Background and @UiThread methods between threads.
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
import com.obsavel.smilescard.models.Account;
import com.obsavel.smilescard.models.AccountVerifyResult;

@EActivity(R.layout.sc_activity_verify_sdt)
public class VerifyOTPActivity extends SherlockActivity{
	//region Property

	
	@ViewById(R.id.tqs_activity_verify_sdt_updatePanel)
	View updatePanel;
	
	@ViewById(R.id.tqs_activity_verify_sdt_progressBar)
	View progressBar;
	

	@ViewById(R.id.tqs_activity_verify_sdt_txtSDT)
	EditText txtSDT;
	
	@ViewById(R.id.tqs_activity_verify_sdt_txtOTPCode)
	EditText txtOTPCode;
	
	
	Account account;
	
	/**
	 * Picks where a successful verify leads: true opens UpdatePinCodeActivity_, false opens
	 * MainActivity_.
	 */
	Boolean bHaveChange = true;
	//endregion

	//region Init

	@AfterViews 
    void afterViews() {
    	// A missing extra also gives true, so the pin-code update path is the default.
    	bHaveChange = getIntent().getBooleanExtra("isChange",true);
		getSupportActionBar().hide();
		// Prefills the stored mobile; processVerify later compares the field against this stored
		// value to decide whether to save.
		txtSDT.setText(AccountHelper.getLoginAccount().getMobile());
		hiddenLoading();
	}
    
    /**
     * Shows the progress bar and hides the form; hiddenLoading does the reverse, so one of the two
     * is visible at a time.
     */
    void showLoading() {
    	progressBar.setVisibility(View.VISIBLE);
    	updatePanel.setVisibility(View.GONE);
    }
    
    
    void hiddenLoading(){
    	progressBar.setVisibility(View.GONE);
    	updatePanel.setVisibility(View.VISIBLE);
    }
    
    void hideKeyboard(View v) {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Click(R.id.tqs_activity_verify_sdt_btnVerify)
    void runVerifyOTP(){
    	String sdt = txtSDT.getText().toString();
    	String code = txtOTPCode.getText().toString();
    	// Checks the number before the code, so with both empty only the number prompt appears;
    	// whitespace-only text passes both checks.
    	if(sdt.equals("")){
    		showToast(R.string.sc_activity_verify_sdt_enterSDT);
    	}else if(code.equals("")){
    		showToast(R.string.sc_activity_verify_sdt_enterCode);
    	}else{
    		String idNo = AccountHelper.getLoginAccount().getCardNo();
    		CallVerify(sdt,code,idNo);
    	}
    }
    
    /**
     * Runs on a worker thread so the network call stays off the UI thread; processVerify is posted
     * back to the UI thread because it touches views.
     */
    @Background
    void CallVerify(String sdt,String vCode,String cardNO){
    	AccountHelper accHelper = new AccountHelper(getApplicationContext());
    	AccountVerifyResult result = accHelper.callVerifyCode(sdt,vCode,cardNO);
    	processVerify(result);
    }
    
    @UiThread
    void processVerify(AccountVerifyResult rs){
    	// Only status "1" counts as success; any other status just shows the server's message and
    	// stays on this screen.
    	if(rs.getStatus().equals("1")){
    		// Reads the field again at reply time instead of using the number that was sent.
    		String sdt = txtSDT.getText().toString();
    		// Saves only when the number differs from the stored one, by editing the login account
    		// object and persisting it through setLoginAccount.
    		if(!AccountHelper.getLoginAccount().getMobile().equals(sdt)){
	    		Account acNew = AccountHelper.getLoginAccount();
	    		acNew.setMobile(sdt);
	    		AccountHelper accHelp = new AccountHelper(getApplicationContext());
	    		accHelp.setLoginAccount(acNew);
    		}

    		if(bHaveChange){
    			//go to change pin code View
            	Intent updateIntent = new Intent(getApplicationContext(), UpdatePinCodeActivity_.class); 
            	// CLEAR_TOP with finish() drops this screen from the back stack, so Back cannot
            	// return to verification.
            	updateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(updateIntent);
        		finish();
    		}else{
    			// Only the non-change path resets the notification count to 0 and turns
    			// notifications on before entering the main screen.
    			SCBaseActivity.pushNotificationCount(0);
    			((SCApplication)this.getApplication()).activeNotification();

                Intent homeIntent = new Intent(getApplicationContext(), MainActivity_.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
    			
    		}
    	}else{
    		Toast.makeText(this, rs.getMsg(), Toast.LENGTH_LONG).show();
    	}
    }
    
    @Click(R.id.tqs_activity_verify_sdt_getVerifyCode)
    void runGetOTP(){
    	try{
    		String sdt = txtSDT.getText().toString();
	    	// Despite its name, this holds the card number, which is sent as the id argument.
	    	String code = AccountHelper.getLoginAccount().getCardNo();
	    	if(sdt.equals("")){
	    		showToast(R.string.sc_activity_verify_sdt_enterSDT);
	    	}else{
	    		CallMakeVerify(sdt,code);
	    	}
    	}catch(Exception e){
    		
    	}
    }
    
    
    /**
     * Same thread split as CallVerify; processResult shows the server message whatever the
     * outcome.
     */
    @Background
    void CallMakeVerify(String sdt,String idNo){
    	AccountHelper accHelper = new AccountHelper(getApplicationContext());
    	AccountVerifyResult result = accHelper.callcreateVerifyCode(sdt,idNo);
    	processResult(result);
    }
    
    @UiThread
    void processResult(AccountVerifyResult rs){
    	Toast.makeText(this, rs.getMsg(), Toast.LENGTH_LONG).show();
    }
    
   
    @Click(R.id.tqs_activity_verify_sdt_btnExit)
    void exitProgram(){
    	// Hides the keyboard for both fields, since either may hold focus, before the dialog
    	// opens.
    	hideKeyboard(txtOTPCode);
    	hideKeyboard(txtSDT);
    	DialogHelper dialog = new DialogHelper(this);
        
        dialog.confirm(
        		R.string.sc_confirm,
        		R.string.sc_do_you_want_to_exit,
        		new IOnClickListener() {
		
        			@Override
        		    public void onClick(DialogInterface dialog, int which) {
        		    	// Logout runs before finish so the session is cleared before the screen
        		    	// goes away.
        		    	logout();
        		    	finish();
        		    }		
        		});
    }
    
    private void logout(){
    	// Sets LoginActivity's static logout flag, then clears the stored account through the
    	// helper.
    	LoginActivity.setLogout(true);
    	AccountHelper accHp = new AccountHelper(getApplicationContext());
    	accHp.logout();
    }
    
    void showToast(int resId){
    	Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }
}
