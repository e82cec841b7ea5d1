/*
 * Makes a new target file name for each photo and starts the capture intent; the caller reads
 * fileUri once the result comes back.
 */
package com.obsavel.smilescard.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Opens the camera to write a photo into a new file under the public Pictures folder; fileUri
 * points at that file and the result comes back to the activity with request code 1111.
 */
public class CameraUtil {
	public static final int CAPTURE_IMAGE_REQUEST_CODE = 1111;
	private Activity activity;
	/**
	 * Replaced on every takePicture, so read it for a result before starting another capture.
	 */
	public Uri fileUri;

	public CameraUtil(Activity activity) {
		this.activity = activity;
	}

	public void takePicture() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The name is the current time in milliseconds, so two captures in the same millisecond
		// would get the same file.
		fileUri = Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		activity.startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
	}
}
