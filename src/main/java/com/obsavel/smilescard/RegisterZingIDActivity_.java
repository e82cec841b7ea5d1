/*
 * Subclass that the app runs in place of RegisterZingIDActivity, binding its views and click
 * handlers and routing its threaded methods. onCreate calls setContentView, and each
 * setContentView overload then looks up the views, attaches the five click listeners and calls
 * afterViews. Its UI-thread methods are posted to a Handler, and its background methods are handed
 * to BackgroundExecutor. Each posted call catches and logs RuntimeException instead of letting it
 * propagate. IntentBuilder_ builds and starts an Intent for this class.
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
import com.obsavel.smilescard.models.AccountRegisterResult;
import com.obsavel.smilescard.models.SCMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

public final class RegisterZingIDActivity_ extends RegisterZingIDActivity {
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the activity, which is
	 * the main thread, so the posted calls run on the UI thread.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init_ runs before super.onCreate and is empty here.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Calls the overridden setContentView below, which binds the views before onCreate
		// returns.
		setContentView(R.layout.sc_activity_registernew_zing);
	}

	private void init_(Bundle savedInstanceState) {
	}

	private void afterSetContentView_() {
		// Each field is looked up before afterViews runs, so the base class can use them there and
		// later.
		step1Panel = findViewById(R.id.tqs_activity_registernew_zing_step1Panel);
		progressBar = findViewById(R.id.tqs_activity_registernew_zing_progressBar);
		step3Panel = findViewById(R.id.tqs_activity_registernew_zing_step3Panel);
		txtCardNo = (EditText) findViewById(R.id.tqs_activity_registernew_zing_txtCardNo);
		txtCardNo3 = (EditText) findViewById(R.id.tqs_activity_registernew_zing_txtCardNo3);
		txtCardNo2 = (EditText) findViewById(R.id.tqs_activity_registernew_zing_txtCardNo2);
		txtSDT = (EditText) findViewById(R.id.tqs_activity_registernew_zing_txtSDTEmail);
		txtCardNo1 = (EditText) findViewById(R.id.tqs_activity_registernew_zing_txtCardNo1);
		txtCodeVerify = (EditText) findViewById(R.id.tqs_activity_registernew_zing_txtCode);
		step2Panel = findViewById(R.id.tqs_activity_registernew_zing_step2Panel);
		// A listener is attached only if the layout contains that view, so a layout without a
		// button skips it without failing.
		View view = findViewById(R.id.tqs_activity_registernew_zing_btnFinish);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					btnFinishClick();
				}
			});
		}
		view = findViewById(R.id.tqs_activity_registernew_zing_btnVerify);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					btnVerifyCode();
				}
			});
		}
		view = findViewById(R.id.tqs_activity_registernew_zing_btnRegis);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					runNewRegis();
				}
			});
		}
		view = findViewById(R.id.tqs_activity_registernew_zing_gotoVerify);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					linkGotoVerifyClick();
				}
			});
		}
		view = findViewById(R.id.tqs_activity_registernew_zing_btnGotoCode);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					btnGotoVerifyClick();
				}
			});
		}
		// Called last, after every field and listener is in place.
		afterViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		afterSetContentView_();
	}

	@Override
	public void setContentView(View view,
			ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		afterSetContentView_();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		afterSetContentView_();
	}

	/**
	 * Entry point for building an Intent that targets this subclass.
	 */
	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	@Override
	public void gobackLogin(final SCMessage scMessag) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					RegisterZingIDActivity_.super.gobackLogin(scMessag);
				} catch (RuntimeException e) {
					Log.e(RegisterZingIDActivity_.class.getSimpleName(),
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void runFailedService(final WebServiceInvoker.SoapResult resultCheckValid) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					RegisterZingIDActivity_.super
							.runFailedService(resultCheckValid);
				} catch (RuntimeException e) {
					Log.e(RegisterZingIDActivity_.class.getSimpleName(),
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void runFailed(final SCMessage scMessag) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					RegisterZingIDActivity_.super.runFailed(scMessag);
				} catch (RuntimeException e) {
					Log.e(RegisterZingIDActivity_.class.getSimpleName(),
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void processVerify(final AccountRegisterResult result) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					RegisterZingIDActivity_.super.processVerify(result);
				} catch (RuntimeException e) {
					Log.e(RegisterZingIDActivity_.class.getSimpleName(),
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void gotoVerify(final SCMessage scMessag) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					RegisterZingIDActivity_.super.gotoVerify(scMessag);
				} catch (RuntimeException e) {
					Log.e(RegisterZingIDActivity_.class.getSimpleName(),
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void callRegistration(final String sZingID, final String sInfo) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					RegisterZingIDActivity_.super.callRegistration(sZingID,
							sInfo);
				} catch (RuntimeException e) {
					Log.e(RegisterZingIDActivity_.class.getSimpleName(),
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void callVerifyandGetCode(final String sCode) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					RegisterZingIDActivity_.super.callVerifyandGetCode(sCode);
				} catch (RuntimeException e) {
					Log.e(RegisterZingIDActivity_.class.getSimpleName(),
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	public static class IntentBuilder_ {
		/**
		 * Created once per builder and returned by get(), so flags set through flags() affect the
		 * same Intent that start() sends.
		 */
		private final Intent intent_;
		private Context context_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, RegisterZingIDActivity_.class);
		}

		public Intent get() {
			return intent_;
		}

		/**
		 * setFlags replaces any flags already set rather than adding to them.
		 */
		public IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startActivity(intent_);
		}

		/**
		 * With an Activity context the result is delivered to that activity; any other context
		 * starts the screen normally and no result comes back.
		 */
		public void startForResult(int requestCode) {
			if (context_ instanceof Activity) {
				((Activity) context_).startActivityForResult(intent_,
						requestCode);
			} else {
				context_.startActivity(intent_);
			}
		}
	}
}
