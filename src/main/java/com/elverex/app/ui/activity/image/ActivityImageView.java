/*
 * Shows one picture, passed as a Pic under the "url" extra, and lets the user delete it through a
 * PICTURE_DEL request; a status of 1 hides the delete button. The request sends the picture's upid
 * and type. On success the activity sets RESULT_OK so the caller can tell a deletion happened, and
 * shows the returned message.
 */
package com.elverex.app.ui.activity.image;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.PictureLoader;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.Pic;
import com.elverex.app.ui.activity.BaseActivity;

import java.util.HashMap;

public class ActivityImageView extends BaseActivity implements
		View.OnClickListener, IRequestCallback {

	private Pic mPic;

	private ImageView mPhotoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);
		mPhotoView = (ImageView) findViewById(R.id.img);
		mPic = (Pic) getIntent().getSerializableExtra("url");
		PictureLoader.getInstance().loadMiddleImage(mPic.getPicsrc(),
				mPhotoView);
		// Status 1 hides the delete button, so those pictures cannot be deleted from this screen.
		if (mPic.getStatus() == 1) {
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("upid", mPic.getUpid());
			params.put("type", mPic.getType());
			// The activity is passed both as the context and as the callback that gets onPreExe,
			// onSuccess and onError.
			TaskMethod.PICTURE_DEL.newRequest(params, this, this).execute();
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result,
			String message) {
		// Sets the result without finishing; the activity stays open after the message.
		setResult(RESULT_OK);
		showSuccess(message);
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode,
			String errorMessage) {
		return false;
	}
}
