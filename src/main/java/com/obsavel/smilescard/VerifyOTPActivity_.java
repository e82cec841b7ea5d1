/*
 * Subclass of VerifyOTPActivity that binds the phone and code fields, the progress bar and the
 * panel, and routes three buttons: verify to runVerifyOTP, get code to runGetOTP, and exit to
 * exitProgram. Binding happens after every setContentView, and afterViews runs once the fields are
 * set. CallVerify and CallMakeVerify hand the superclass methods to a BackgroundExecutor thread
 * and return at once. processVerify and processResult post the superclass methods to handler_, so
 * results raised on those threads reach the views on the main thread.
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
import com.obsavel.smilescard.models.AccountVerifyResult;

public final class VerifyOTPActivity_ extends VerifyOTPActivity {
	/**
	 * Built with the activity on the main thread, so processVerify and processResult run there.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Through the overridden setContentView, this binds the views and calls afterViews before
		// onCreate returns.
		setContentView(R.layout.sc_activity_verify_sdt);
	}

	private void init_(Bundle savedInstanceState) {
	}

	private void afterSetContentView_() {
		updatePanel = findViewById(R.id.tqs_activity_verify_sdt_updatePanel);
		progressBar = findViewById(R.id.tqs_activity_verify_sdt_progressBar);
		txtSDT = (EditText) findViewById(R.id.tqs_activity_verify_sdt_txtSDT);
		txtOTPCode = (EditText) findViewById(R.id.tqs_activity_verify_sdt_txtOTPCode);
		{
			View view = findViewById(R.id.tqs_activity_verify_sdt_btnVerify);
			// A missing button in the layout is skipped, not treated as an error.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						VerifyOTPActivity_.this.runVerifyOTP();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.tqs_activity_verify_sdt_getVerifyCode);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						VerifyOTPActivity_.this.runGetOTP();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.tqs_activity_verify_sdt_btnExit);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						VerifyOTPActivity_.this.exitProgram();
					}
				});
			}
		}
		// Called only after the four fields and three listeners are set.
		afterViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each overload rebinds, so swapping the layout later points the fields at the new views
		// and reruns afterViews.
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

	@Override
	public void processVerify(final AccountVerifyResult rs) {
		// The caller does not wait; the superclass method runs later on the main thread. A
		// RuntimeException there is logged, not rethrown.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					VerifyOTPActivity_.super.processVerify(rs);
				} catch (RuntimeException e) {
					Log.e("VerifyOTPActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void processResult(final AccountVerifyResult rs) {
		// Same hand-off as processVerify: queued to handler_, with a RuntimeException only logged.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					VerifyOTPActivity_.super.processResult(rs);
				} catch (RuntimeException e) {
					Log.e("VerifyOTPActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void CallVerify(final String sdt, final String vCode, final String cardNO) {
		// The three strings go to the superclass method on a BackgroundExecutor thread; this call
		// returns before it runs, and a RuntimeException is only logged.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					VerifyOTPActivity_.super.CallVerify(sdt, vCode, cardNO);
				} catch (RuntimeException e) {
					Log.e("VerifyOTPActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void CallMakeVerify(final String sdt, final String idNo) {
		// Runs off the main thread like CallVerify, so the superclass method must not touch views
		// directly.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					VerifyOTPActivity_.super.CallMakeVerify(sdt, idNo);
				} catch (RuntimeException e) {
					Log.e("VerifyOTPActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	/**
	 * Intents point at this subclass so the started screen has its views bound and its calls moved
	 * to the right threads.
	 */
	public static class IntentBuilder_ {
		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, VerifyOTPActivity_.class);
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
		 * Without an Activity context there is nowhere to return a result, so a plain start is
		 * used and requestCode is ignored.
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
