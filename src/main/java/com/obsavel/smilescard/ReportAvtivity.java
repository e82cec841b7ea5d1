/*
 * Lets the user pick a report photo from the gallery or the camera, shows a scaled preview, and
 * uploads it with the logged-in account's card number. The chooser dialog starts a picker, and
 * onActivityResult stores the returned Uri in the shared static selection and sets the preview.
 * Send runs UploadImageTask, which posts the photo in the background and then shows a result
 * dialog. The selection survives a configuration change: onRetainCustomNonConfigurationInstance
 * returns it and afterViews reads it back. resetPageStatus puts the page back in its empty state
 * after an upload and when the screen finishes.
 */
package com.obsavel.smilescard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.helpers.IOnClickListener;
import com.obsavel.smilescard.helpers.ImageHelper;
import com.obsavel.smilescard.utilities.CameraUtil;
import com.obsavel.smilescard.utilities.ConnectionUtil;
import com.obsavel.smilescard.utilities.HttpUitil;

import java.io.FileNotFoundException;

@EActivity(R.layout.sc_activity_report)
public class ReportAvtivity extends SCBaseActivity {

	@ViewById(R.id.sc_activity_report_btnSend)
	Button btSend;

	@ViewById(R.id.sc_activity_report_imageReportView)
	ImageView imageReportView;

	@ViewById(R.id.sc_activity_report_progressBar)
	ProgressBar progressBar;

	/**
	 * Set to this activity in afterViews; the upload task and the dialogs read their strings
	 * through it, so it is null until the views are bound.
	 */
	Context context;

	private Dialog dialogImageChooser;
	private UploadImageTask uploadTask;
	private CameraUtil mCamera;

	public static final int REQUEST_BARCODE = 323;
	/**
	 * Static, so one selection is shared by every instance of this screen. It is cleared by
	 * resetPageStatus and by any picker result that is not RESULT_OK, and kept while the screen is
	 * recreated.
	 */
	private static Uri selectedImageUri = null;
	private static final int SELECT_PICTURE_REQUEST_CODE = 1;

	/**
	 * Runs once the annotated views are bound, so the preview can be set here. A Uri retained by
	 * the previous instance restores both the selection and the preview. If that file can no
	 * longer be opened, the stack trace is printed, the preview stays empty and the selection is
	 * kept.
	 */
	@AfterViews
	void afterViews() {
		context = this;
		// The chooser's click listener reads dialogImageChooser. A click can only come after show,
		// and by then this assignment has been made.
		dialogImageChooser = onCreateDialog();
		mCamera = new CameraUtil(this);
		Object data = getLastCustomNonConfigurationInstance();
		
		if (data != null) {
			selectedImageUri = (Uri) data;
			Log.d("textservices", selectedImageUri.toString());
			try {
				Bitmap bitmapItemImage = ImageHelper.scaleImage(context, selectedImageUri);
				imageReportView.setImageBitmap(bitmapItemImage);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stops an upload: cancel(true) may interrupt the worker thread, and
		// onCancelled runs instead of onPostExecute.
		if (uploadTask != null && !uploadTask.isCancelled())
			uploadTask.cancel(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uploadTask != null && !uploadTask.isCancelled())
			uploadTask.cancel(true);
		// On a configuration change the screen is not finishing: the Uri has been handed to
		// onRetainCustomNonConfigurationInstance, and the new screen's afterViews reads it back, so
		// the reset, which runs later, would clear it.
		if (isFinishing())
			resetPageStatus();
	}

	// imageChooserDialog
	protected Dialog onCreateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sc_activity_report_choose);
		builder.setItems(R.array.reportPhotoChooser,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int position) {

						dialogImageChooser.dismiss();

						// Positions follow the order of R.array.reportPhotoChooser: 0 opens the
						// gallery and 1 the camera. Any other position only closes the dialog.
						switch (position) {
						case 0:
							openPhotoGallery();
							break;

						case 1:
							openCamera();
							break;

						default:
							dialogImageChooser.dismiss();
							break;
						}

					}
				});

		return builder.create();
	}

	@Click(R.id.sc_activity_report_btnCapture)
	void btCaptureClicked() {

		dialogImageChooser.show();

	}

	void openCamera() {

		mCamera.takePicture();

	}

	void openPhotoGallery() {

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");

		startActivityForResult(intent, SELECT_PICTURE_REQUEST_CODE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {

			if (resultCode == RESULT_OK) {

				Bitmap bitmapItemImage = null;

				// request code used by CameraUtil.takePicture()
				if (requestCode == CameraUtil.CAPTURE_IMAGE_REQUEST_CODE) {

					// The camera result is read from the Uri that CameraUtil holds, not from the
					// returned intent. With no such Uri, the selection is left unchanged.
					if (mCamera.fileUri != null) {
						selectedImageUri = mCamera.fileUri;
						bitmapItemImage = ImageHelper.scaleImage(this, selectedImageUri);

					}

				} else if (requestCode == SELECT_PICTURE_REQUEST_CODE) {

					selectedImageUri = data.getData();
					if (selectedImageUri != null)
						bitmapItemImage = ImageHelper.scaleImage(this, selectedImageUri);

				}

				if (bitmapItemImage != null) {
					imageReportView.setImageBitmap(bitmapItemImage);
				}

			} else {
				selectedImageUri = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The camera's file is pending only until its result comes back.
		if (requestCode == CameraUtil.CAPTURE_IMAGE_REQUEST_CODE)
			mCamera.fileUri = null;
	}

	@Click(R.id.sc_activity_report_btnSend)
	void btSendClick() {
		// Without a connection nothing else happens: Send stays enabled and no task is created.
		if (!ConnectionUtil.isConnectionOn(this.getApplicationContext())) {
			Toast.makeText(this, R.string.tqs_global_networkConnectionFailed,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (selectedImageUri != null) {

			// Disabling Send keeps a second upload from starting while this one runs;
			// resetPageStatus or onCancelled enables it again.
			btSend.setEnabled(false);
			progressBar.setVisibility(ProgressBar.VISIBLE);

			uploadTask = new UploadImageTask();
			uploadTask.execute(selectedImageUri);
		} else {
			Toast.makeText(this, R.string.sc_activity_report_requireImage,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Its result is the server's response text, or null when any step of the request throws.
	 */
	public class UploadImageTask extends AsyncTask<Uri, Integer, String> {

		// Do the long-running work in here
		protected String doInBackground(Uri... params) {
			String result = null;
			try {
				Uri photoUri = params[0];
				Bundle webParams = new Bundle();

				// The image bytes and the account's card number go out as the photo and card_no
				// fields of a POST to the URL in R.string.sc_uploadImageUrl.
				byte[] byteArray = ImageHelper.scaleImage(ReportAvtivity.this, photoUri, webParams);
				webParams.putByteArray("photo", byteArray);
				webParams.putString("card_no", AccountHelper.getLoginAccount().getCardNo());
				String urlStr = ReportAvtivity.this.getApplicationContext().getString( R.string.sc_uploadImageUrl);
				result = HttpUitil.openUrl(urlStr, "POST", webParams);
			} catch (Exception ex) {
			}

			return result;
		}

		// This is called each time you call publishProgress()
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		// This is called when doInBackground() is finished
		protected void onPostExecute(String result) {
			// Only a response exactly equal to OK counts as success, so ok, or OK followed by a
			// newline, shows the failure dialog. In both cases the page is reset afterwards, which
			// clears the preview and the selection, so after a failure the photo must be chosen
			// again.
			if (result != null && result.equals("OK")) {
				showSuccessDialog(context
						.getString(R.string.sc_activity_report_uploadSuccess));
				resetPageStatus();
			} else {
				showFailDialog(context
						.getString(R.string.sc_activity_report_uploadFail));
			}
			resetPageStatus();
		}

		// A cancelled upload skips onPostExecute. The page is made usable again and the
		// selection stays for another Send.
		protected void onCancelled() {
			progressBar.setVisibility(ProgressBar.GONE);
			btSend.setEnabled(true);
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		
		Uri curUri = null;
		
		// A camera file takes priority over selectedImageUri while the camera's result is pending.
		if (mCamera.fileUri != null){
			Log.d("textservices", mCamera.fileUri.toString());
			curUri = mCamera.fileUri;
		} else {		
			Log.d("textservices", String.valueOf(selectedImageUri));
			curUri = selectedImageUri;
		}
		
		
	    return curUri;
	}
	
	@UiThread
	void showSuccessDialog(String messageContent) {
		AlertDialog alertDialog = new AlertDialog.Builder(ReportAvtivity.this)
				.create();

		alertDialog.setTitle(context.getString(R.string.sc_activity_report_pageTitle));
		alertDialog.setMessage(messageContent);

		alertDialog.setIcon(R.drawable.ims_ic_tick);

		IOnClickListener btnOkClickListener = new IOnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		alertDialog.setButton(context.getString(R.string.sc_global_yes),
				btnOkClickListener);
		alertDialog.show();
	}

	@UiThread
	void showFailDialog(String messageContent) {
		AlertDialog alertDialog = new AlertDialog.Builder(ReportAvtivity.this)
				.create();

		alertDialog.setTitle(context.getString(R.string.sc_activity_report_pageTitle));
		alertDialog.setMessage(messageContent);

		alertDialog.setIcon(R.drawable.ims_ic_error);

		IOnClickListener btnOkClickListener = new IOnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		alertDialog.setButton(context.getString(R.string.sc_global_yes),
				btnOkClickListener);
		alertDialog.show();
	}

	@UiThread
	void showToast(int resId) {
		Toast toast = Toast.makeText(getApplicationContext(), resId,
				Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Puts the page back in its starting state: no progress bar, Send enabled, no preview and no
	 * selection. Because selectedImageUri is static, this also clears the selection that any other
	 * instance of this screen sees.
	 */
	@UiThread
	void resetPageStatus() {
		progressBar.setVisibility(ProgressBar.GONE);
		btSend.setEnabled(true);
		imageReportView.setImageBitmap(null);
		if (selectedImageUri != null) {
			selectedImageUri = null;
		}

	}
}
