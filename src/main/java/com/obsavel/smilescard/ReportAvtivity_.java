/*
 * Sets up ReportAvtivity on the sc_activity_report layout. It binds the send button, image view
 * and progress bar, routes the capture and send taps to btCaptureClicked and btSendClick, and then
 * calls afterViews. The dialog, toast and reset methods are posted to the main thread through
 * handler_, so the superclass may call them from any thread. Each posted body logs a
 * RuntimeException instead of throwing it.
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class ReportAvtivity_ extends ReportAvtivity {
	/**
	 * The handler is bound to the main looper at construction, and every posted call runs there in
	 * the order posted.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_report);
	}

	private void init_(Bundle savedInstanceState) {
	}

	private void afterSetContentView_() {
		// The same view is bound to btSend and is also given the send click listener below.
		btSend = (Button) findViewById(R.id.sc_activity_report_btnSend);
		imageReportView = (ImageView) findViewById(R.id.sc_activity_report_imageReportView);
		progressBar = (ProgressBar) findViewById(R.id.sc_activity_report_progressBar);
		{
			View view = findViewById(R.id.sc_activity_report_btnCapture);
			// A layout without the capture button leaves the tap unhandled instead of failing.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ReportAvtivity_.this.btCaptureClicked();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.sc_activity_report_btnSend);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ReportAvtivity_.this.btSendClick();
					}
				});
			}
		}
		// afterViews runs after the fields and both listeners exist, so nothing it sets up on them
		// is overwritten here.
		afterViews();
	}

	@Override
	public void setContentView(int layoutResID) {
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
		// Below API level 5 the back key is not routed to onBackPressed, so the first press is
		// forwarded by hand before the default handling.
		if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	/**
	 * messageContent is captured and used only when the Runnable runs; a RuntimeException while
	 * showing the dialog is logged and swallowed.
	 */
	@Override
	public void showSuccessDialog(final String messageContent) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ReportAvtivity_.super.showSuccessDialog(messageContent);
				} catch (RuntimeException e) {
					Log.e("ReportAvtivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void showFailDialog(final String messageContent) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ReportAvtivity_.super.showFailDialog(messageContent);
				} catch (RuntimeException e) {
					Log.e("ReportAvtivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void showToast(final int resId) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ReportAvtivity_.super.showToast(resId);
				} catch (RuntimeException e) {
					Log.e("ReportAvtivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	/**
	 * The reset is queued behind any dialog or toast posted earlier, so it runs after them on the
	 * main thread.
	 */
	@Override
	public void resetPageStatus() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ReportAvtivity_.super.resetPageStatus();
				} catch (RuntimeException e) {
					Log.e("ReportAvtivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	public static class IntentBuilder_ {
		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, ReportAvtivity_.class);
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
		 * Without an Activity context the request code is ignored and no result returns.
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
