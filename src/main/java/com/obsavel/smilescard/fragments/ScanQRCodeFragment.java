/*
 * Lets the user scan a QR code with an external scanner app and report it, with the card number,
 * the device location and a timestamp, to a web service. A click on the scan button first requires
 * GPS to be enabled, captures the current location into myLocation, then launches the scanner.
 * onActivityResult validates the returned text and, if the network is up and a location was
 * captured, hands it to sendQRCode. sendQRCode makes the SOAP call off the UI thread and reports
 * the outcome through dialogs or toasts that run on the UI thread. The scanned text lives in the
 * static contentQRCode, which checkQRCode reads and resetFragment clears.
 */
package com.obsavel.smilescard.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obsavel.smilescard.LoginActivity;
import com.obsavel.smilescard.LoginActivity_;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.helpers.GPSHelper;
import com.obsavel.smilescard.helpers.IOnClickListener;
import com.obsavel.smilescard.helpers.ReportHelper;
import com.obsavel.smilescard.models.SCMessage;
import com.obsavel.smilescard.utilities.ConnectionUtil;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@EFragment(R.layout.sc_fragment_scan_qr_code)
public class ScanQRCodeFragment extends SherlockFragment implements
		OnBackPressedListener {

	Context context;
	@ViewById(R.id.sc_fragment_qr_code_imageReportView)
	ImageView imageReportView;

	/**
	 * Created anew on every scan click.
	 */
	GPSHelper gpsHelper;

	private ReportHelper reportHelper;
	public static final int REQUEST_BARCODE = 323;

	/**
	 * Captured at click time, before the scanner starts, and read later in onActivityResult.
	 */
	private Location myLocation;

	/**
	 * Static, so it is shared by every instance of this fragment. It is set from a scan result,
	 * cleared when the code is rejected, and cleared again after a successful report.
	 */
	private static String contentQRCode = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Passes false to LoginActivity.setKillApp before starting the login screen.
	 */
	protected void goLoginActivity(){
		LoginActivity.setKillApp(false);
		Intent login = new Intent(getActivity(), LoginActivity_.class);
		startActivity(login);
	}

	@Click(R.id.sc_fragment_qr_code_btScan)
	void btScanClicked() {

		gpsHelper = new GPSHelper(getActivity());
		// Scanning is refused unless GPS is on, because the report needs a position.
		if (!gpsHelper.checkGPSEnable()) {
			Toast.makeText(getActivity(),
					R.string.sc_fragment_qrcode_requireGPS, Toast.LENGTH_SHORT)
					.show();

		} else {

			// Read before the scanner runs, so the report carries the position at the click and
			// not at the time of the result.
			myLocation = gpsHelper.getMyLocation(getActivity());

			// This is an implicit action handled by an installed barcode scanner app. If no app
			// handles it, startActivityForResult throws the ActivityNotFoundException caught
			// below.
			Intent intent = new Intent(
					"com.google.zxing.client.android.SCAN");

			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			intent.putExtra("SAVE_HISTORY", false);

			// no display result when finish.
			intent.putExtra("RESULT_DISPLAY_DURATION_MS", 0L);

			// custom prompt.
			intent.putExtra("PROMPT_MESSAGE",
					getString(R.string.sc_fragment_qrcode_qrCodePromtMessage));

			// start activity.
			try {
				// The request code lets onActivityResult ignore results that belong to other
				// requests.
				startActivityForResult(intent, REQUEST_BARCODE);
			} catch (ActivityNotFoundException activityException) {
				Log.e("Scanning a QR code", "Scan failed", activityException);
				Toast.makeText(getActivity(), activityException.toString(), Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception while handling the result is printed and swallowed, so it never reaches
		// the host activity.
		try {
			if (resultCode == Activity.RESULT_OK) {

				if (requestCode == REQUEST_BARCODE) {

					String resultQRCode = data.getStringExtra("SCAN_RESULT");
					if (resultQRCode != null) {

						contentQRCode = data.getStringExtra("SCAN_RESULT");
						if (contentQRCode.contains("http://"))
							contentQRCode = contentQRCode
									.replace("http://", "");
						
						if (checkQRCode()) {
							
							// The scanner may not return an image; the preview is set only when a
							// Bitmap is present.
							if (data.getExtras() != null && data.getExtras().get("image")!=null) {
								Bitmap bitmapItemImage = (Bitmap) data.getExtras().get("image");
								imageReportView.setImageBitmap(bitmapItemImage);
							}							

							if (!ConnectionUtil.isConnectionOn(getActivity())) {
								this.showToast(R.string.tqs_global_networkConnectionFailed);
							} else if (myLocation == null) {
								// No fix was known at the click, or the screen was recreated meanwhile.
								this.showToast(R.string.sc_ban_vui_long_xem_lai_cai_dat_gps_nul);
							} else {
								// Locale.US keeps the digits ASCII whatever the device locale is.
								// HH gives a 24-hour clock.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss", Locale.US);
								Date today = new Date();

								String cardNo = AccountHelper.getLoginAccount().getCardNo();
								String dateTransaction = sdf.format(today);

								// The scanned code is sent as the outlet code.
								this.sendQRCode(cardNo, contentQRCode,
										myLocation, dateTransaction);
							}
						} else {
							// Cleared so that a rejected code does not stay in the shared field.
							contentQRCode = null;
							Toast.makeText(
									getActivity(),
									R.string.sc_fragment_qrcode_qrCodeInvalid,
									Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(getActivity(),
								R.string.sc_fragment_qrcode_qrCodeInvalid,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requires exactly 11 characters, each a digit or a dot. For example, "12.345.6789" matches,
	 * while "1234567890" (10 characters) and "1234567890A" fail. It reads the static field, so
	 * contentQRCode must be set first.
	 */
	boolean checkQRCode() {
		Pattern pattern = Pattern.compile("^[0-9\\.]{11}$");
		Matcher matcher = pattern.matcher(contentQRCode);

		return matcher.matches();
	}

	@Background
	void sendQRCode(String cardNo, String outletCode, Location location,
			String dateTransaction) {
		reportHelper = new ReportHelper(getActivity());

		WebServiceInvoker.SoapResult result = reportHelper.sendReportQRCode(
				cardNo, outletCode, location.getLatitude(),
				location.getLongitude(), dateTransaction);
		// The constants are compared by reference. Any message not listed here, including
		// PARAMETER_INVALID, falls through to the last toast.
		if (result.getMessage() == SoapMessage.SUCCESSFULL) {

			SCMessage scMessage = result.toSCParser().parse(SCMessage.class);

			// Only status "00" counts as success. Success shows the message and clears the code
			// and image; any other status leaves them in place.
			if (scMessage.getStatus().equals("00")) {
				this.showSuccessDialog(scMessage.getMsg());
				this.resetFragment();

			} else {
				this.showFailDialog(scMessage.getMsg());
			}

		} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			this.showToast(R.string.tqs_global_networkConnectionFailed);
		} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			this.showToast(R.string.tqs_global_parseWsResultFailed);
		} else {
			this.showToast(R.string.tqs_global_parameterWsInvalid);
		}
	}

	/**
	 * Clears the shared scanned code and the preview image after a successful report.
	 */
	@UiThread
	void resetFragment() {
		contentQRCode = null;
		imageReportView.setImageBitmap(null);
	}

	/**
	 * Shows the server message with a tick icon; the single button only dismisses the dialog.
	 */
	@UiThread
	void showSuccessDialog(String messageContent) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();

		String title = getString(R.string.sc_fragment_qrcode_dialogtitle);
		alertDialog.setTitle(title);
		alertDialog.setMessage(messageContent);
		alertDialog.setIcon(R.drawable.ims_ic_tick);

		IOnClickListener btnOkClickListener = new IOnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		};
		alertDialog.setButton(getString(R.string.sc_global_yes),
				btnOkClickListener);

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Works the same way as showSuccessDialog but with an error icon.
	 */
	@UiThread
	void showFailDialog(String messageContent) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();

		alertDialog.setTitle(getString(R.string.sc_fragment_qrcode_dialogtitle));
		alertDialog.setMessage(messageContent);
		alertDialog.setIcon(R.drawable.ims_ic_error);

		IOnClickListener btnOkClickListener = new IOnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		};
		alertDialog.setButton(getString(R.string.sc_global_yes),
				btnOkClickListener);

		alertDialog.show();
	}

	@UiThread
	void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
	};

	
	@Override
	public boolean onBackPressed() {		
		return false;
	}
}
