/*
 * Runs MerchantsAroundActivity on the sc_merchants_around layout and binds no views of its own.
 * loadMerchantAround runs the superclass work on a BackgroundExecutor thread with the given
 * coordinates and radius. addMakers and showMessage are posted to the main thread via handler_, so
 * both can be called from a worker thread. Every override returns before its work runs, and a
 * RuntimeException in that work is logged rather than thrown.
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

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.obsavel.smilescard.models.OutletOfMerchant;

import java.util.List;

public final class MerchantsAroundActivity_ extends MerchantsAroundActivity {
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// The layout is set only after super.onCreate returns, so the superclass's onCreate runs
		// before this class has set any content view.
		setContentView(R.layout.sc_merchants_around);
	}

	private void init_(Bundle savedInstanceState) {
	}

	/**
	 * Nothing is bound here, so this class sets up no field or listener of the superclass.
	 */
	private void afterSetContentView_() {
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
		if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	/**
	 * The outlets list is captured by reference and read only when the posted Runnable runs on the
	 * main thread; a RuntimeException there is logged and swallowed.
	 */
	@Override
	public void addMakers(final List<OutletOfMerchant> outlets) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					MerchantsAroundActivity_.super.addMakers(outlets);
				} catch (RuntimeException e) {
					Log.e("MerchantsAroundActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void showMessage(final int messageId) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					MerchantsAroundActivity_.super.showMessage(messageId);
				} catch (RuntimeException e) {
					Log.e("MerchantsAroundActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	/**
	 * xPoint, yPoint and radius pass through unchanged with no range check, so whatever the caller
	 * supplies reaches the superclass.
	 */
	@Override
	public void loadMerchantAround(final double xPoint, final double yPoint, final int radius) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					MerchantsAroundActivity_.super.loadMerchantAround(xPoint, yPoint, radius);
				} catch (RuntimeException e) {
					Log.e("MerchantsAroundActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	public static class IntentBuilder_ {
		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, MerchantsAroundActivity_.class);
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
		 * A non-Activity context cannot receive results, so this falls back to startActivity and
		 * ignores requestCode.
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
