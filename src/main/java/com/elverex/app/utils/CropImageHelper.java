package com.elverex.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera for the given activity; the photo is written to a new file whose Uri is
 * returned, and the camera's result comes back to the activity's onActivityResult.
 */
public class CropImageHelper {

	private static final int REQUEST_CAMERA = 101;

	private Activity mActivity;

	public CropImageHelper(Activity activity) {
		mActivity = activity;
	}

	public Uri goCamera() {
		File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = mActivity.getFilesDir();
		}
		dir.mkdirs();
		Uri uri = Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		mActivity.startActivityForResult(intent, REQUEST_CAMERA);
		return uri;
	}
}
