/*
 * Subclass of GenerateBarcodeFragment that binds five text views and then calls LoadCode. It also
 * routes calls between threads: LoadPromotionCode runs the superclass method on a
 * BackgroundExecutor thread, while displayCode and hidePromoCode post theirs to handler_. Work
 * started off the main thread can then update those text views safely. onCreateView uses the
 * superclass's view if it gives one and otherwise inflates sc_fragment_generate_barcode.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.obsavel.smilescard.R;

public final class GenerateBarcodeFragment_ extends GenerateBarcodeFragment {
	private View contentView_;
	/**
	 * Created with the fragment on the main thread, so displayCode and hidePromoCode run there.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void init_(Bundle savedInstanceState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Falls back to this fragment's own layout, so the lookups below have a view even when the
		// superclass builds none.
		if (contentView_ == null) {
			// attachToRoot is false because the framework adds the returned view to container
			// itself.
			contentView_ = inflater.inflate(R.layout.sc_fragment_generate_barcode, container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	private void afterSetContentView_() {
		textBarcode = (TextView) findViewById(R.id.sc_fragment_barcode_generator_textView);
		textCardNo = (TextView) findViewById(R.id.sc_fragment_barcode_cardno);
		textpromoCode = (TextView) findViewById(R.id.sc_fragment_barcode_promoCode);
		textBarCodeTitle = (TextView) findViewById(R.id.sc_fragment_barcode_header_two);
		textpromoCodeTitle = (TextView) findViewById(R.id.sc_fragment_barcode_header_three);
		// Called only after all five text views are bound, so it may fill them at once.
		LoadCode();
	}

	/**
	 * Returns null before onCreateView has run, and searches only this fragment's own view.
	 */
	public View findViewById(int id) {
		return (contentView_ == null) ? null : contentView_.findViewById(id);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void displayCode(final String sCode) {
		// Returns at once; the superclass method runs later on the main thread, and a
		// RuntimeException there is logged, not thrown.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					GenerateBarcodeFragment_.super.displayCode(sCode);
				} catch (RuntimeException e) {
					Log.e("GenerateBarcodeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void hidePromoCode() {
		// Queued the same way as displayCode, so it can be called from the background thread.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					GenerateBarcodeFragment_.super.hidePromoCode();
				} catch (RuntimeException e) {
					Log.e("GenerateBarcodeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void LoadPromotionCode() {
		// The superclass method runs on a BackgroundExecutor thread and this call returns before
		// it does. A RuntimeException there is only logged.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					GenerateBarcodeFragment_.super.LoadPromotionCode();
				} catch (RuntimeException e) {
					Log.e("GenerateBarcodeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	public static class FragmentBuilder_ {
		private Bundle args_;

		private FragmentBuilder_() {
			args_ = new Bundle();
		}

		/**
		 * Always creates a fresh fragment with an empty arguments Bundle.
		 */
		public GenerateBarcodeFragment build() {
			GenerateBarcodeFragment_ fragment_ = new GenerateBarcodeFragment_();
			fragment_.setArguments(args_);
			return fragment_;
		}
	}
}
