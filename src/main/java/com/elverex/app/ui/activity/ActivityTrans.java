/*
 * Static helpers that build intents for the app's screens and start them, so callers need not know
 * the extra keys each target reads. The choice overloads pass ChoiceActivity a title, an item
 * array and a preselected index, and the two-level form adds a second array and index. The picker
 * and generic overloads start for a result under the caller's request code. The two search helpers
 * start without one and pass their filter map under "params".
 */
package com.elverex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elverex.app.ui.activity.image.ActivityImagePick;
import com.elverex.app.ui.activity.product.SearchBuyActivity;
import com.elverex.app.ui.activity.product.SearchStoreActivity;
import com.elverex.app.utils.H5Router;
import com.elverex.app.utils.Html5Utils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivityTrans {
	/**
	 * The result arrives in the caller's onActivityResult under reqCode; read it with
	 * ChoiceActivity.getSelectPosition. A negative select leaves no row checked.
	 */
	public static void choice(Activity activity,String title,Object[] adapter,int select,int reqCode){
		Intent intent = new Intent(activity, ChoiceActivity.class);
		intent.putExtra("choice", select);
		// Object[] goes in as a Serializable extra, so every element must be serializable for the
		// intent to be delivered.
		intent.putExtra("adapter", adapter);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, reqCode);
	}
	/**
	 * Two-level form: ChoiceActivity lists adapter first, then on a tap opens itself on
	 * subadapter; the result carries both "choice" and "subchoice".
	 */
	public static void choice(Activity activity,String title,Object[] adapter,int select,Object[] subadapter,int subselect,int reqCode){
		Intent intent = new Intent(activity, ChoiceActivity.class);
		intent.putExtra("subchoice", subselect);
		intent.putExtra("subadapter", subadapter);
		intent.putExtra("choice", select);
		intent.putExtra("adapter", adapter);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, reqCode);
	}
	
	public static void pickPicture(Activity activity,int reqCode){
		Intent intent = new Intent(activity, ActivityImagePick.class);
		activity.startActivityForResult(intent, reqCode);
	}
	/**
	 * maxSelect is read by ActivityImagePick; the shorter overload leaves this key absent.
	 */
	public static void pickPicture(Activity activity,int reqCode,int maxSelect){
		Intent intent = new Intent(activity, ActivityImagePick.class);
		intent.putExtra("maxSelect", maxSelect);
		activity.startActivityForResult(intent, reqCode);
	}
	
	public static void startActivity(Activity activity,Class<? extends Activity> clazz,int reqCode){
    	Intent intent = new Intent(activity,clazz);
    	activity.startActivityForResult(intent, reqCode);
    }
	/**
	 * The bundle's entries are added to the intent; MainActivity uses this to give WebViewActivity
	 * its "url".
	 */
	public static void startActivity(Activity activity,Class<? extends Activity> clazz,int reqCode,Bundle bundle){
    	Intent intent = new Intent(activity,clazz);
    	intent.putExtras(bundle);
    	activity.startActivityForResult(intent, reqCode);
    }
	
	/**
	 * Started without a request code, so no result comes back to the caller.
	 */
	public static void startFindStoreActivity(Activity activity,HashMap<String, String> params){
    	Intent intent = new Intent(activity,SearchStoreActivity.class);
    	intent.putExtra("params", params);
    	activity.startActivity(intent);
    }
	
	public static void startFindBuyActivity(Activity activity,HashMap<String, String> params){
    	Intent intent = new Intent(activity,SearchBuyActivity.class);
    	intent.putExtra("params", params);
    	activity.startActivity(intent);
    }
	
	/**
	 * Without an activity (e.g. from a receiver) the screen starts in a new task and no result
	 * comes back.
	 */
	public static void startActivity(Context context,Class<? extends Activity> clazz,int reqCode){
		if(context instanceof Activity){
			startActivity((Activity)context, clazz, reqCode);
		}else{
			context.startActivity(new Intent(context,clazz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
	
	public static void startActivity(Context context,Class<? extends Activity> clazz,int reqCode,Bundle bundle){
		if(context instanceof Activity){
			startActivity((Activity)context, clazz, reqCode, bundle);
		}else{
			context.startActivity(new Intent(context,clazz).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
	
	/**
	 * A push payload names its screen with the same "action" JSON as an in-page "#ml#" link.
	 */
	public static void startActivityByJson(Context context,JSONObject json){
		new H5Router(context).loadUrl(Html5Utils.JSONSPLIT + URLEncoder.encode(json.toString()));
	}
}
