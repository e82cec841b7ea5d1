/*
 * Subclass of UserInfoActivity that supplies the wiring its annotations describe: it binds each
 * view field, attaches the Save and Logout click handlers and calls afterViews once the layout has
 * been set. Methods marked for the UI thread are re-posted to a Handler, and background methods
 * are passed to BackgroundExecutor. In both cases a RuntimeException is logged and dropped instead
 * of reaching the caller. IntentBuilder_ builds the Intent that starts this activity.
 */
package com.obsavel.smilescard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.obsavel.smilescard.models.AccountUpdateResult;
import com.obsavel.smilescard.models.Province;

import java.util.List;

public final class UserInfoActivity_ extends UserInfoActivity {

    /**
     * Created while the activity is being constructed on the main thread, so runnables posted here
     * run on the main looper.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This call goes through the override below, which binds the views and runs afterViews, so
        // all setup happens inside onCreate after super.onCreate.
        setContentView(R.layout.sc_activity_user_info);
    }

    private void init_(Bundle savedInstanceState) {
    }

    /**
     * Fields must be bound before afterViews, which reads them at once.
     */
    private void afterSetContentView_() {
        txtFirstName = ((EditText) findViewById(R.id.sc_activity_userInfo_txtFirtName));
        btnLogout = ((Button) findViewById(R.id.sc_activity_userInfo_btnLogout));
        txtHouseNumber = ((EditText) findViewById(R.id.sc_activity_userInfo_txtAddressNO));
        spSelectCity = ((Spinner) findViewById(R.id.sc_selectCategoryProvince));
        txtNewPin = ((EditText) findViewById(R.id.sc_activity_userInfo_txtNewPin));
        txtPersionNo = ((EditText) findViewById(R.id.sc_activity_userInfo_txtPersionNo));
        progressBar = ((ProgressBar) findViewById(R.id.sc_activity_userInfo_progressBar));
        txtConfirmPin = ((EditText) findViewById(R.id.sc_activity_userInfo_txtConfirmPin));
        txtStreet = ((EditText) findViewById(R.id.sc_activity_userInfo_txtStreet));
        txtWard = ((EditText) findViewById(R.id.sc_activity_userInfo_txtWard));
        txtEmailAddress = ((EditText) findViewById(R.id.sc_activity_userInfo_txtEmailAddress));
        txtPinCode = ((EditText) findViewById(R.id.sc_activity_userInfo_txtPinCode));
        btnSave = ((Button) findViewById(R.id.sc_activity_userInfo_btnSave));
        txtPhoneNumber = ((EditText) findViewById(R.id.sc_activity_userInfo_txtPhoneNumber));
        txtDistrict = ((EditText) findViewById(R.id.sc_activity_userInfo_txtDistric));
        txtLastName = ((EditText) findViewById(R.id.sc_activity_userInfo_txtLastName));
        tvCardNumber = ((TextView) findViewById(R.id.sc_activity_userInfo_txtCardNumber));
        {
            View view = findViewById(R.id.sc_activity_userInfo_btnSave);
            // A listener is attached only when the layout contains the view; otherwise the click
            // method is never wired.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_.this.saveButtonClicked();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.sc_activity_userInfo_btnLogout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_.this.logoutButtonClicked();
                    }
                });
            }
        }
        // Called last, once every field and listener is in place.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload binds the views again after the base call, whichever way
        // the layout is set.
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, the first back press that is not a repeat is routed to onBackPressed
        // here; the event still goes on to super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static IntentBuilder_ intent(Context context) {
        // Entry point for starting this activity, for example
        // UserInfoActivity_.intent(context).start().
        return new IntentBuilder_(context);
    }

    @Override
    public void updateFinished(final AccountUpdateResult result) {
        // Posting defers the parent method to the main thread; it runs after the current message,
        // not at once.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A RuntimeException is logged under this class name and not rethrown, so
                    // setBusy(false) inside the parent method is skipped when it throws.
                    UserInfoActivity_.super.updateFinished(result);
                } catch (RuntimeException e) {
                    Log.e("UserInfoActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void renderProvincesItems(final List<Province> provinces) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfoActivity_.super.renderProvincesItems(provinces);
                } catch (RuntimeException e) {
                    Log.e("UserInfoActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void ShowMessage(final int resId) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfoActivity_.super.ShowMessage(resId);
                } catch (RuntimeException e) {
                    Log.e("UserInfoActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void updateAccountInfo(final String firstName, final String lastName, final String persionNo, final String emailAddress, final String phoneNumber, final String houseNumber, final String street, final String ward, final String district, final String provinceID, final String newPin, final String pin) {
        // The parent method runs on BackgroundExecutor's thread, and this call returns before the
        // update is done.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfoActivity_.super.updateAccountInfo(firstName, lastName, persionNo, emailAddress, phoneNumber, houseNumber, street, ward, district, provinceID, newPin, pin);
                } catch (RuntimeException e) {
                    Log.e("UserInfoActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void loadProvinces() {
        // Province loading starts here and returns at once; its results come back through
        // renderProvincesItems.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfoActivity_.super.loadProvinces();
                } catch (RuntimeException e) {
                    Log.e("UserInfoActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void ClearParse(final String sCode) {
        // Runs the push channel reset off the UI thread, so logout can continue without waiting.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfoActivity_.super.ClearParse(sCode);
                } catch (RuntimeException e) {
                    Log.e("UserInfoActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Holds the context and one Intent aimed at this activity; flags() chains, and start() or
     * startForResult() launches it.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, UserInfoActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags set before, so repeated calls do not combine.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // With a context that is not an Activity, the Intent is started normally and no result
            // comes back.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
