/*
 * The "mine" hub: shows the user's profile from USER_PROFILE, which is also cached through
 * LoginUtils.setUserProfile for the screens that read it (points, invite, favourites), and opens
 * the user's own screens. The cached profile is shown at once and replaced when the reply comes.
 * Logout sends LOGOUT, clears the login and sends MainActivity "type" 1, which opens login.
 */
package com.elverex.app.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.PictureLoader;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.login.UserProfile;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.activity.MainActivity;
import com.elverex.app.ui.activity.login.ActivityCompany;
import com.elverex.app.ui.activity.product.BuyPublishedActivity;
import com.elverex.app.ui.activity.product.ScalePublishedActivity;
import com.elverex.app.utils.LoginUtils;
import com.elverex.app.utils.ModelUtils;

public class MineLayoutActivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback {


	private ImageView imgHead;
	private ImageView imgVerry;
	private TextView txtName;
	private TextView txtCompany;
	private TextView txtBusiness;
	private TextView txtPoint;
	private TextView txtCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		imgHead = (ImageView) findViewById(R.id.img_head);
		imgVerry = (ImageView) findViewById(R.id.img_verry);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtCompany = (TextView) findViewById(R.id.txt_company);
		txtBusiness = (TextView) findViewById(R.id.txt_business);
		txtPoint = (TextView) findViewById(R.id.txt_point);
		txtCode = (TextView) findViewById(R.id.txt_code);

		findViewById(R.id.btn_message).setOnClickListener(this);
		findViewById(R.id.btn_point).setOnClickListener(this);
		findViewById(R.id.btn_pictures).setOnClickListener(this);
		findViewById(R.id.btn_company).setOnClickListener(this);
		findViewById(R.id.btn_favorite).setOnClickListener(this);
		findViewById(R.id.btn_invite).setOnClickListener(this);
		findViewById(R.id.btn_my_scale).setOnClickListener(this);
		findViewById(R.id.btn_my_buy).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);

		// The cached profile is shown at once so the screen is not blank while USER_PROFILE runs
		// in onResume.
		if (LoginUtils.getUserProfile(this) != null) {
			setProfile(LoginUtils.getUserProfile(this));
		}
	}

	/** Screens opened from here change the profile (points, favourites), so it is fetched again each time. */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first show as well as on each return from another screen.
		requestProfile();
	}

	private void requestProfile() {
		TaskMethod.USER_PROFILE.newRequest(null, this, this).execute();
	}

	/**
	 * Fills every profile view from one profile; used for both the cached copy and the fresh
	 * reply.
	 */
	private void setProfile(UserProfile profile) {
		txtName.setText(profile.getRealname());
		txtCompany.setText(profile.getBizname());
		txtBusiness.setText(profile.getBusiness());
		txtPoint.setText(profile.getPoint());
		txtCode.setText(profile.getCpscode());
		// Only auditflag 1 shows the registered badge; any other value shows the unregistered one.
		imgVerry.setImageResource(profile.getAuditflag() == 1 ? R.drawable.ic_regist_small
				: R.drawable.ic_unregist_small);
		// Without a picture the head image keeps what it showed before, which after a refresh may
		// be the cached profile's picture.
		if (profile.getPic() != null) {
			PictureLoader.getInstance().loadMiddleImage(profile.getPic().getPicsrc(), imgHead);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_message:
			startActivityByClass(MessageActivity.class);
			break;
		case R.id.btn_point:
			startActivityByClass(PointActivity.class);
			break;
		case R.id.btn_pictures:
			startActivityByClass(PicturesActivity.class);
			break;
		case R.id.btn_company:
			startActivityByClass(ActivityCompany.class);
			break;
		case R.id.btn_favorite:
			startActivityByClass(FavoriteModifyActivity.class);
			break;
		case R.id.btn_invite:
			startActivityByClass(InviteActivity.class);
			break;
		case R.id.btn_my_scale:
			startActivityByClass(ScalePublishedActivity.class);
			break;
		case R.id.btn_my_buy:
			startActivityByClass(BuyPublishedActivity.class);
			break;
		case R.id.btn_logout:
			// Only the request is sent here; signing out happens in its callbacks, on success and
			// on error alike.
			TaskMethod.LOGOUT.newRequest(null, this, this).execute();
			break;
		default:
			break;
		}
	}

	/**
	 * The local login is cleared whatever the server answered, so a failed LOGOUT still signs out.
	 */
	private void logout() {
		LoginUtils.logout(this);
		Intent intent = new Intent(this, MainActivity.class);
		// With CLEAR_TOP an existing MainActivity in the task has the screens above it closed and
		// receives this intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// MainActivity reads "type" 1 as the cue to open login.
		intent.putExtra("type", 1);
		startActivity(intent);
		// This screen is closed as well, so back from login does not return to a signed-out
		// profile.
		finish();
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case USER_PROFILE:
			UserProfile profile = ModelUtils.getModelFromResponse(result, UserProfile.class);
			// A reply without a usable profile keeps both the cache and the shown values
			// unchanged.
			if (profile != null) {
				// Cached before it is shown, so screens opened next read the same profile this one
				// displays.
				LoginUtils.setUserProfile(this, profile);
				setProfile(profile);
			}
			break;
		case LOGOUT:
			logout();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		// Only a failed LOGOUT is acted on; a failed USER_PROFILE leaves the cached profile on
		// screen.
		if (method == TaskMethod.LOGOUT) {
			logout();
		}
		return false;
	}
}
