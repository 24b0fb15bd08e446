/*
 * Keeps the signed-in user's state. The user key, id, name and image live in the private "app"
 * SharedPreferences. The UserProfile is serialized to a "profile" file in the cache directory and
 * mirrored in a static field, and HomeCount is kept only in memory. Being logged in means a
 * non-empty user key, and logout clears that key alone.
 */
package com.elverex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elverex.app.net.model.home.HomeCount;
import com.elverex.app.net.model.login.LoginModel;
import com.elverex.app.net.model.login.UserProfile;
import com.elverex.app.receiver.GexinSdkMsgReceiver;
import com.elverex.app.ui.CustomerApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LoginUtils {

	/**
	 * Compared with the stored "conf_version": raising it makes isGuideShow false again until
	 * setGuideShow stores the new value.
	 */
	private static final int VERSION = 1;

    private static final String KEY_WEB_FONT = "web_font";
    private static final String KEY_IM_FONT = "im_font";
    private static final String KEY_VERSION = "conf_version";
	private static final String KEY_USER_KEY = "user_key";
	private static final String KEY_USER_NAME = "name";
	private static final String KEY_USER_ID = "id";
	private static final String KEY_USER_IMAGE = "url";


	/**
	 * Filled from the file on first read; while it stays null, each getUserProfile call tries the
	 * file again.
	 */
	private static UserProfile sUserProfile;
	private static HomeCount sCount;
	private static String ukey = null;

	/**
	 * Uses the application instance, so it needs no caller context.
	 */
	public static boolean isLogined() {
		return !TextUtils.isEmpty(getUserkey(CustomerApp.getInstance()));
	}

	/**
	 * A null context gives null. The getters call methods on the result directly and so need a
	 * real context, while the setters pass it to the setData helpers, which skip a null.
	 */
	private static SharedPreferences getUserPreferences(Context context) {
		return context == null ? null : context.getSharedPreferences("app",
				Context.MODE_PRIVATE);
	}

	public static UserProfile getUserProfile(Context context){
		if(sUserProfile==null){
			sUserProfile = restoreInstanceState(context);
		}
		return sUserProfile;
	}


	/**
	 * The static cache changes first; passing null also deletes the file.
	 */
	public static void setUserProfile(Context context, UserProfile userProfile) {
		sUserProfile = userProfile;
		saveInstanceState(context, userProfile);
	}

	/**
	 * Write errors are only logged, so the in-memory profile may be set while the file keeps older
	 * data or none.
	 */
	private static void saveInstanceState(Context context, UserProfile userProfile) {
		if(userProfile == null){
			File storePath = new File(context.getCacheDir().getPath(), "profile");
			if (storePath.exists()) {
				storePath.delete();
			}
		} else {
			// Writes a fresh file, replacing any earlier profile; try-with-resources closes the
			// stream on every path.
			try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir().getPath(), "profile")))) {
				oos.writeObject(userProfile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

	}

	/**
	 * Any failure, such as a missing file, unreadable data or a class mismatch on the cast, is
	 * logged and yields null.
	 */
	private static UserProfile restoreInstanceState(Context context){
		UserProfile userProfile=null;
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(context.getCacheDir().getPath(), "profile")))) {
			userProfile = (UserProfile) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return userProfile;
	}

	public static String getUserkey(Context context) {
		SharedPreferences sp = getUserPreferences(context);
		// A missing key gives "", which isLogined treats as logged out.
		String user_key = sp.getString(KEY_USER_KEY, "");
		return user_key;
	}

	public static void logout(Context context) {
		// Writes "" instead of removing the key; the profile, id, name and image stay stored.
		setStringData(getUserPreferences(context), KEY_USER_KEY, "");

	}

	public static void setGuideShow(Context context, boolean isGuideShow) {
		// Stores VERSION itself under "conf_version", the value isGuideShow compares against.
		setIntData(getUserPreferences(context), KEY_VERSION,
                VERSION);
	}

	public static boolean isGuideShow(Context context) {
        // The default 0 means a fresh install reads false, since VERSION is 1.
        int version = getUserPreferences(context).getInt(KEY_VERSION,
                0);
		return version == VERSION;
	}

	public static void setUserKey(Context context, String user_key) {
        setStringData(getUserPreferences(context), KEY_USER_KEY, user_key);
	}

	public static void saveUserInfo(LoginModel userInfo, Context context) {
		if (userInfo != null) {
			
			// Only the uid is taken from the model; commit, unlike apply, finishes the write
			// before returning.
			SharedPreferences.Editor editor = getUserPreferences(context).edit();
			editor.putString(KEY_USER_ID, userInfo.getUid());
			editor.commit();
			// The device token is sent after the user id is stored, so it goes with the new uid.
			GexinSdkMsgReceiver.sendDeviceToken(context);
		}
	}

	public static void setUsername(Context context, String username) {
        setStringData(getUserPreferences(context), KEY_USER_NAME, username);
	}

	public static String getUsername(Context context) {
		SharedPreferences sp = getUserPreferences(context);
		String username = sp.getString(KEY_USER_NAME, "");
		return username;
	}
	
	public static void setUserId(Context context, String userid) {
        setStringData(getUserPreferences(context), KEY_USER_ID, userid);
	}

	public static String getUserId(Context context) {
		SharedPreferences sp = getUserPreferences(context);
		String userid = sp.getString(KEY_USER_ID, "");
		return userid;
	}

	public static void setUserImage(Context context, String userImage) {
        setStringData(getUserPreferences(context), KEY_USER_IMAGE, userImage);
	}

	public static String getUserImage(Context context) {
		SharedPreferences sp = getUserPreferences(context);
		String userImage = sp.getString(KEY_USER_IMAGE, "");
		return userImage;
	}

	private static void setStringData(SharedPreferences sharedPreferences,
			String strKey, String strValue) {
		if (sharedPreferences != null && strKey != null) {
			// A null value is stored as ""; a null store or key makes the call do nothing.
			String tmpValue = (strValue == null) ? "" : strValue;

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(strKey, tmpValue);
			editor.commit();
		}
	}

	private static void setBooleanData(SharedPreferences sharedPreferences,
			String strKey, boolean bValue) {
		if (sharedPreferences != null && strKey != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(strKey, bValue);
			editor.commit();
		}
	}

	private static void setIntData(SharedPreferences sharedPreferences,
			String strKey, int nValue) {
		if (sharedPreferences != null && strKey != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(strKey, nValue);
			editor.commit();
		}
	}

	private static void setLongData(SharedPreferences sharedPreferences,
			String strKey, long nValue) {
		if (sharedPreferences != null && strKey != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(strKey, nValue);
			editor.commit();
		}
	}

	/**
	 * Held in memory only: null until setCount runs, and lost when the process ends.
	 */
	public static HomeCount getCount() {
		return sCount;
	}

	public static void setCount(HomeCount count) {
		LoginUtils.sCount = count;
	}

}
