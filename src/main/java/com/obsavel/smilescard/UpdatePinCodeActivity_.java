/*
 * Subclass of UpdatePinCodeActivity that binds its views and moves work between threads. onCreate
 * sets the layout, and every setContentView overload then looks up the two PIN fields, the
 * progress bar and the panel, hooks the update and exit buttons, and calls afterViews, so the
 * fields are filled before afterViews uses them. updateAccountInfo runs the superclass method on a
 * BackgroundExecutor thread, and updateFinished posts the superclass method to handler_. A result
 * reported from the background thread is therefore handled on the thread that created the
 * activity.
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
import com.obsavel.smilescard.models.AccountUpdateResult;

public final class UpdatePinCodeActivity_ extends UpdatePinCodeActivity {
	/**
	 * Created in the constructor on the main thread, so posts go to the main looper;
	 * updateFinished relies on this to touch views.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Goes through the overridden setContentView below, so the views are bound and afterViews
		// runs inside onCreate, after super.onCreate.
		setContentView(R.layout.sc_activity_update_pin_code);
	}

	private void init_(Bundle savedInstanceState) {
	}

	private void afterSetContentView_() {
		txtPinCode = (EditText) findViewById(R.id.tqs_activity_update_pin_code_txtPinCode);
		txtRepeatPinCode = (EditText) findViewById(R.id.tqs_activity_update_pin_code_txtRepeatPinCode);
		progressBar = findViewById(R.id.tqs_activity_update_pin_code_progressBar);
		updatePanel = findViewById(R.id.tqs_activity_update_pin_code_updatePanel);
		{
			View view = findViewById(R.id.sc_activity_update_pin_code_btnUpdate);
			// A layout without this button leaves it without a listener instead of failing with a
			// null pointer.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UpdatePinCodeActivity_.this.btnUpdateClicked();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.sc_activity_update_pin_code_btnExit);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UpdatePinCodeActivity_.this.btnExitClicked();
					}
				});
			}
		}
		// Runs last, so every field and click listener is in place when it starts.
		afterViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binding follows every overload, so a later setContentView rebinds the fields to the new
		// layout and calls afterViews again.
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
	public void updateFinished(final AccountUpdateResult result) {
		// Returns at once; the superclass method runs later on handler_'s thread. A
		// RuntimeException there is logged and dropped and never reaches the caller.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					UpdatePinCodeActivity_.super.updateFinished(result);
				} catch (RuntimeException e) {
					Log.e("UpdatePinCodeActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void updateAccountInfo(final String firstName, final String lastName, final String persionNo, final String emailAddress, final String phoneNumber, final String houseNumber, final String street, final String ward, final String district, final String province, final String newPin, final String pin) {
		// Returns before the update starts; the superclass method runs on a BackgroundExecutor
		// thread. A RuntimeException is only logged, so the caller learns of a failure only
		// through whatever the superclass method reports itself.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					UpdatePinCodeActivity_.super.updateAccountInfo(firstName, lastName, persionNo, emailAddress, phoneNumber, houseNumber, street, ward, district, province, newPin, pin);
				} catch (RuntimeException e) {
					Log.e("UpdatePinCodeActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	/**
	 * Targets this subclass, not UpdatePinCodeActivity, so the started screen gets the view
	 * binding and thread switching above.
	 */
	public static class IntentBuilder_ {
		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, UpdatePinCodeActivity_.class);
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
		 * A non-Activity context cannot receive a result, so it falls back to a plain start and
		 * requestCode is dropped.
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
