/*
 * Shows the user's uploaded pictures in a list and lets them add more. Two buttons open a picture
 * picker with request codes 10 and 9, and the chosen file paths come back through
 * onActivityResult. uploadImage then sends the paths one at a time, and each upload starts the
 * next one from its success callback. When the last upload succeeds, or when the image viewer
 * returns OK with code 19, PIC_LIST is requested again and onSuccess replaces the adapter's
 * contents.
 */
package com.elverex.app.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elverex.app.R;
import com.elverex.app.net.CustomerUpload;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.AuthArray;
import com.elverex.app.net.model.base.Pic;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.activity.image.ActivityImageView;
import com.elverex.app.ui.adapter.ItemPicAdapter;
import com.elverex.app.utils.ModelUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class PicturesActivity extends BaseActivity implements View.OnClickListener,
		IRequestCallback {

	private ListView tableProduct;
	private ItemPicAdapter mPicAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pictures);

		// Created before the list is wired, so the PIC_LIST request fired at the end of onCreate
		// always has an adapter to fill.
		mPicAdapter = new ItemPicAdapter(this);

		findViewById(R.id.btn_contract).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		tableProduct = (ListView) findViewById(R.id.table_product);
		tableProduct.setAdapter(mPicAdapter);
		TaskMethod.PIC_LIST.newRequest(null, this, this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contract:
			// Request code 10 becomes upload type "6" in onActivityResult, and code 9 below
			// becomes type "5".
			ActivityTrans.pickPicture(this, 10, Integer.MAX_VALUE);
			break;
		case R.id.btn_pay:
			ActivityTrans.pickPicture(this, 9, Integer.MAX_VALUE);
			break;
		default:
			// Any other clicked view must carry its Pic as the tag, and that Pic is passed to the
			// viewer under the key "url".
			Pic pic = (Pic) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("url", pic);
			ActivityTrans.startActivity(this, ActivityImageView.class, 19,
					bundle);
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod action) {
	}

	@Override
	public void onSuccess(TaskMethod action, Object obj, String msg) {
		switch (action) {
		case PIC_LIST:
			// Clearing first makes every reload a full replacement, so repeated refreshes after
			// uploads never duplicate rows.
			mPicAdapter.clear();
			mPicAdapter.addAll(ModelUtils.getModelListFromResponse(obj,
					AuthArray.class));
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod action, int errorCode, String errorMessage) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and viewer exits are ignored, and only RESULT_OK leads to an upload or a
		// reload.
		if (resultCode == RESULT_OK) {
			if (requestCode == 19) {
				TaskMethod.PIC_LIST.newRequest(null, this, this).execute();
			} else {
				String[] str = data.getStringArrayExtra("select");
				// An empty or absent selection starts no upload, so uploadImage can assume path
				// holds at least one entry.
				if (str != null && str.length > 0) {
					switch (requestCode) {
					case 9:
						uploadImage(str, 0, "5");
						break;
					case 10:
						uploadImage(str, 0, "6");
						break;
					}
				}
			}
		}
	}

	/**
	 * Uploads path[position] and, on success, calls itself with position + 1. For three paths the
	 * calls run at 0, 1 and 2, then the list reloads. An upload error ends the chain without a
	 * reload; a path that cannot be opened ends it with a notice and a reload.
	 */
	private void uploadImage(final String[] path, final int position,
			final String type) {
		try {
			FileInputStream is = new FileInputStream(path[position]);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", type);
			new CustomerUpload(this, TaskMethod.UPLOAD_IMAGE,
					new IRequestCallback() {

						@Override
						public void onSuccess(TaskMethod action, Object obj,
								String msg) {
							// path.length - position > 1 is true while at least one path remains
							// after this one; for length 3 and position 2 it gives 1, which ends
							// the chain.
							if (path.length - position > 1) {
								uploadImage(path, position + 1, type);
							} else {
								TaskMethod.PIC_LIST.newRequest(null,
										PicturesActivity.this,
										PicturesActivity.this).execute();
							}
						}

						@Override
						public void onPreExe(TaskMethod action) {
						}

						@Override
						public boolean onError(TaskMethod action,
								int errorCode, String errorMessage) {
							return false;
						}
					}, params, "image", "image.png", is,
					TaskMethod.UPLOAD_IMAGE.getClassValue()) {
				@Override
				protected void onProgressUpdate(Integer... progress) {
					super.onProgressUpdate(progress);
				}
			}.execute();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showError("图片无法读取");
			TaskMethod.PIC_LIST.newRequest(null, this, this).execute();
		}
	}
}
