/*
 * Shows four certificate picture slots, fills them with pictures already on the server, and lets
 * the user pick, upload and view a picture per slot. Each slot is a placeholder ImageView, and
 * generated picture views are added to that placeholder's parent. The type strings "1" to "4" map
 * to imgLicense, imgOc, imgTax and imgLiangshi. Picking uses request codes 9 to 12 and viewing
 * uses 19 to 22. onActivityResult routes each result either to adding and uploading a picture or
 * to clearing the slot.
 */
package com.elverex.app.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.CustomerUpload;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.Pic;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.activity.image.ActivityImageView;
import com.elverex.app.utils.ModelUtils;
import com.elverex.app.utils.UIUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class ActivityCompany extends BaseActivity implements OnClickListener, IRequestCallback{

	/**
	 * Slot placeholders: each is hidden once a picture view sits in its parent, and removeImage
	 * shows it again.
	 */
	private ImageView imgLicense;
	private ImageView imgOc;
	private ImageView imgTax;
	private ImageView imgLiangshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_pic);

		imgLicense = (ImageView) findViewById(R.id.img_license);
		imgOc = (ImageView) findViewById(R.id.img_oc);
		imgTax = (ImageView) findViewById(R.id.img_tax);
		imgLiangshi = (ImageView) findViewById(R.id.img_liangshi);
		TextView btnSubmit = (TextView) findViewById(R.id.btn_submit);
		btnSubmit.setText("确定");

		imgLicense.setOnClickListener(this);
		imgOc.setOnClickListener(this);
		
		// Asks for the uploaded picture list with no params, and the answer comes back to
		// onSuccess as PIC_AUTH_LIST.
		TaskMethod.PIC_AUTH_LIST.newRequest(null, this,this).execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {
		
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case PIC_AUTH_LIST:
			// A null array means no list could be read, and the slots keep their placeholders.
			Pic[] list = ModelUtils.getModelListFromResponse(result, Pic.class);
			if(null != list){
				for(Pic pic:list){
					// The type picks the slot and any other type is skipped, so a Pic of type "3"
					// is appended beside imgTax and imgTax is hidden.
					switch (pic.getType()) {
					case "1":
					{
						ViewGroup parent = (ViewGroup) imgLicense.getParent();
						View view = UIUtil.generImage(this, parent, pic);
						// Clicks on generated views fall to the default branch of onClick, which
						// casts the view's tag to Pic.
						view.setOnClickListener(this);
						parent.addView(view);
						imgLicense.setVisibility(View.GONE);
						break;
					}
					case "2":
					{
						ViewGroup parent = (ViewGroup) imgOc.getParent();
						View view = UIUtil.generImage(this, parent, pic);
						view.setOnClickListener(this);
						parent.addView(view);
						imgOc.setVisibility(View.GONE);
						break;
					}
					case "3":
					{
						ViewGroup parent = (ViewGroup) imgTax.getParent();
						View view = UIUtil.generImage(this, parent, pic);
						view.setOnClickListener(this);
						parent.addView(view);
						imgTax.setVisibility(View.GONE);
						break;
					}
					case "4":
					{
						ViewGroup parent = (ViewGroup) imgLiangshi.getParent();
						View view = UIUtil.generImage(this, parent, pic);
						view.setOnClickListener(this);
						parent.addView(view);
						imgLiangshi.setVisibility(View.GONE);
						break;
					}
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		// Every error is answered with false, and no view changes here.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Placeholders start a picker (9 to 12) and uploaded pictures start the viewer (19 to 22),
		// so onActivityResult can tell adding from removing.
		switch (v.getId()) {
		case R.id.img_license:
			ActivityTrans.pickPicture(ActivityCompany.this, 9);
			break;
		case R.id.img_oc:
			ActivityTrans.pickPicture(ActivityCompany.this, 10);
			break;
		case R.id.img_tax:
			ActivityTrans.pickPicture(ActivityCompany.this, 11);
			break;
		case R.id.img_liangshi:
			ActivityTrans.pickPicture(ActivityCompany.this, 12);
			break;
		case R.id.btn_submit:
			finish();
			break;
		default:
			// an uploaded image: open the viewer, which may remove it (request codes 19-22)
			Pic pic = (Pic) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("url", pic);
			// With type "2" the viewer gets code 20, so an OK result clears the imgOc slot; other
			// types open nothing.
			switch (pic.getType()) {
			case "1":
				ActivityTrans.startActivity(this, ActivityImageView.class,19,bundle);
				break;
			case "2":
				ActivityTrans.startActivity(this, ActivityImageView.class,20,bundle);
				break;
			case "3":
				ActivityTrans.startActivity(this, ActivityImageView.class,21,bundle);
				break;
			case "4":
				ActivityTrans.startActivity(this, ActivityImageView.class,22,bundle);
				break;
			}
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change no slot.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 19:
				removeImage(imgLicense);
				break;
			case 20:
				removeImage(imgOc);
				break;
			case 21:
				removeImage(imgTax);
				break;
			case 22:
				removeImage(imgLiangshi);
				break;
			default:
				// picture picked (request codes 9-12)
				String[] files = data.getStringArrayExtra("select");
				if(files != null && files.length > 0){
					Pic pic = new Pic();
					pic.setPicsrc("file://"+files[0]);
					// The view is built once, with imgLicense's parent as layout parent, before
					// the slot is chosen; the switch then adds it to that slot's own parent.
					View view = UIUtil.generImage(ActivityCompany.this, (ViewGroup)imgLicense.getParent(), pic);
					switch (requestCode) {
					case 9:
						pic.setType("1");
						ViewGroup parent = (ViewGroup) imgLicense.getParent();
						parent.addView(view);
						imgLicense.setVisibility(View.GONE);
						// The upload starts after the view is attached, because uploadImage writes
						// its status into this view's txt_status.
						uploadImage(view, files[0], "1");
						break;
					case 10:
						pic.setType("2");
						parent = (ViewGroup) imgOc.getParent();
						parent.addView(view);
						imgOc.setVisibility(View.GONE);
						uploadImage(view, files[0], "2");
						break;
					case 11:
						pic.setType("3");
						parent = (ViewGroup) imgTax.getParent();
						parent.addView(view);
						imgTax.setVisibility(View.GONE);
						uploadImage(view, files[0], "3");
						break;
					case 12:
						pic.setType("4");
						parent = (ViewGroup) imgLiangshi.getParent();
						parent.addView(view);
						imgLiangshi.setVisibility(View.GONE);
						uploadImage(view, files[0], "4");
						break;
					}
				}
				break;
			}
		}
	}
	
	// removes every sibling of the placeholder and shows the placeholder again
	private void removeImage(View view){
		ViewGroup parent = (ViewGroup) view.getParent();
		int count = parent.getChildCount();
		for(int i=0;i<count;i++){
			View child = parent.getChildAt(i);
			if(child != view){
				parent.removeViewInLayout(child);
			}
		}
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows an uploading status on the view, then sends the file as "image.png" in the "image"
	 * field with its type. On success the returned Pic is tagged with the type and the view
	 * becomes clickable. A missing file sets the status to failed, with a notice.
	 */
	private void uploadImage(final View view, String path,final String type){
		// The generated view's layout has to contain txt_status, which shows upload and review
		// state.
		final TextView textView = (TextView)view.findViewById(R.id.txt_status);
		textView.setText("上传中……");
		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(path);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", type);
			// Sends params plus the stream as a multipart part named "image" with file name
			// "image.png"; execute(1) starts the task.
			new CustomerUpload(this,TaskMethod.UPLOAD_IMAGE,
					new IRequestCallback() {

						@Override
						public void onPreExe(TaskMethod method) {

						}

						@Override
						public void onSuccess(TaskMethod method,
								Object result, String message) {
							// The server's Pic gets the slot type locally, so a later tap opens
							// the viewer with the matching code, for example type "4" gives 22.
							Pic pic = ModelUtils.getModelFromResponse(result, Pic.class);
							pic.setType(type);
							view.setTag(pic);
							textView.setText("审核中");
							// The click listener is added only after a successful upload.
							view.setOnClickListener(ActivityCompany.this);
						}

						@Override
						public boolean onError(TaskMethod method,
								int errorCode, String errorMessage) {
							return false;
						}
					}, params, "image", "image.png", inputStream,
					TaskMethod.UPLOAD_IMAGE.getClassValue()) {
				// Only the superclass runs on each progress update.
				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);

				}

			}.execute(1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			textView.setText("上传失败");
			showError("图片无法读取");
		}
		
	}
}
