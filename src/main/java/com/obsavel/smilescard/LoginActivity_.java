/*
 * Sets up the LoginActivity screen. Once the content view is set, it binds the panel, progress bar
 * and two text fields, connects the login, register and skip taps to their handlers, and then
 * calls afterViews. initParse, checkValidService, loginProcess and parseProcess run their
 * superclass bodies on BackgroundExecutor threads. The alert, gotologin, loginSuccess and
 * loginFailed callbacks are posted back to the main thread through handler_. Every override
 * returns at once and the superclass body runs later, so a caller must not expect its effects when
 * the call returns.
 */
package com.obsavel.smilescard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.obsavel.smilescard.models.AccountLoginResult;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

public final class LoginActivity_ extends LoginActivity {
	/**
	 * This handler is created during construction on the main thread, so it is bound to the main
	 * looper and every post below runs there.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init_ runs before super.onCreate and is empty; the view fields are bound only after
		// super.onCreate returns.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_login);
	}

	private void init_(Bundle savedInstanceState) {
	}

	/**
	 * Runs after every setContentView overload. A findViewById that misses leaves its field null,
	 * and a missing button simply gets no listener.
	 */
	private void afterSetContentView_() {
		loginPanel = findViewById(R.id.tqs_activity_login_loginPanel);
		progressBar = findViewById(R.id.tqs_activity_login_progressBar);
		txtIdNo = (EditText) findViewById(R.id.tqs_activity_login_txtIdNo);
		txtPinCode = (EditText) findViewById(R.id.tqs_activity_login_txtPinCode);
		{
			View view = findViewById(R.id.tqs_activity_login_btnLogin);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LoginActivity_.this.btnLoginClicked();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.tqs_activity_login_lblRegisterZingID);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LoginActivity_.this.goRegisterLink();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.tqs_activity_login_btnSkip);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LoginActivity_.this.skipLogin();
					}
				});
			}
		}
		// afterViews runs last so that it can rely on all the fields above being bound.
		afterViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binding must follow the super call, because findViewById finds nothing until the content
		// view exists.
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

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	/**
	 * The alert is posted rather than run directly, so it can be triggered from a background
	 * thread. A RuntimeException inside it is logged and dropped, never thrown to the caller.
	 */
	@Override
	public void runAlertFailed(final WebServiceInvoker.SoapResult resultCheckValid) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LoginActivity_.super.runAlertFailed(resultCheckValid);
				} catch (RuntimeException e) {
					Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void runAlertNotValid() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LoginActivity_.super.runAlertNotValid();
				} catch (RuntimeException e) {
					Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void gotologin() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LoginActivity_.super.gotologin();
				} catch (RuntimeException e) {
					Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void loginSuccess(final String pinCode, final String isVerif) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LoginActivity_.super.loginSuccess(pinCode, isVerif);
				} catch (RuntimeException e) {
					Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void loginFailed(final AccountLoginResult result) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LoginActivity_.super.loginFailed(result);
				} catch (RuntimeException e) {
					Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	/**
	 * Runs the superclass body on a BackgroundExecutor thread and returns before that work starts
	 * or finishes; a RuntimeException there is only logged.
	 */
	@Override
	public void initParse() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					LoginActivity_.super.initParse();
				} catch (RuntimeException e) {
					Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void checkValidService() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					LoginActivity_.super.checkValidService();
				} catch (RuntimeException e) {
					Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	/**
	 * idNo, pinCode and type are captured and handed to the superclass on a worker thread, so a
	 * login failure thrown as a RuntimeException is only logged.
	 */
	@Override
	public void loginProcess(final String idNo, final String pinCode, final String type) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					LoginActivity_.super.loginProcess(idNo, pinCode, type);
				} catch (RuntimeException e) {
					Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void parseProcess() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					LoginActivity_.super.parseProcess();
				} catch (RuntimeException e) {
					Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	/**
	 * Holds one Intent aimed at LoginActivity_. flags replaces any flags set earlier instead of
	 * adding to them, and get returns that same Intent object.
	 */
	public static class IntentBuilder_ {
		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, LoginActivity_.class);
		}

		public Intent get() {
			return intent_;
		}

		public IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startActivity(intent_);
		}

		/**
		 * With a non-Activity context the request code is ignored and no result comes back,
		 * because a plain startActivity is used instead.
		 */
		public void startForResult(int requestCode) {
			if (context_ instanceof Activity) {
				((Activity) context_).startActivityForResult(intent_, requestCode);
			} else {
				context_.startActivity(intent_);
			}
		}
	}
}
