/*
 * Handles broadcasts from the igexin push SDK, choosing the work by the "action" int in the intent
 * extras. A pass-through payload is decoded to a string, parsed as JSON and handed to
 * ActivityTrans.startActivityByJson, which decides what to open. A client ID notice makes the
 * receiver upload the device details through the ADD_TOKEN request in sendDeviceToken. The latest
 * context and client ID are kept in fields between broadcasts.
 */
package com.elverex.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.obnonia.commonlibs.utils.UpdateUtils;
import com.igexin.sdk.PushManager;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.ui.activity.ActivityTrans;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个推透传消息接收类
 * 
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver implements IRequestCallback {
    public static final String TAG = "GexinSdkMsgReceiver";
    private Context mContext;
    /**
     * Last client ID delivered by the SDK; it only decides whether an upload happens, since
     * sendDeviceToken reads the ID from PushManager itself.
     */
    private String mClientId;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // A broadcast without extras is ignored entirely.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            switch (bundle.getInt("action")) {
            // 获取消息数据
                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");

                    if (payload != null) {
                        // Decoded with the platform default charset; text that is not valid JSON
                        // throws inside the try and is only logged, so no screen is opened.
                        String strPayload = new String(payload);
                        try {
                            ActivityTrans.startActivityByJson(context, new JSONObject(strPayload));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // 获取ClientID(CID)
                case 10002:
                    // 需要将CID上传到服务器
                    mClientId = bundle.getString("clientid");
                    Log.i(TAG, " mClientId = " + mClientId);
                    // A null ID skips the upload, and nothing is sent until a later broadcast
                    // carries an ID.
                    if(mClientId != null) {
                        sendDeviceToken(context);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    //保存客户端ID到服务器端
    public static void sendDeviceToken(Context context){
        // Being static, it needs only a context, so any caller can repeat the upload without a
        // receiver instance.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("os", "1");
        params.put("osversion", Build.VERSION.SDK);
        params.put("appversion", UpdateUtils.getVersionName(context));
        // The ID is read from PushManager at call time, not taken from mClientId.
        params.put("deviceid", PushManager.getInstance().getClientid(context));
        params.put("model", Build.MODEL);
        // Both callbacks are null, so this class's IRequestCallback methods are not called for
        // this request and its outcome is not observed here.
        TaskMethod.ADD_TOKEN.newRequest(params, null, null).execute();
    }

    @Override
    public void onPreExe(TaskMethod method) {
        
    }

    @Override
    public void onSuccess(TaskMethod method, Object pojo, String msg) {
        if (pojo != null) {
            switch (method) {
                
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorCode,
            String errorMessage) {
        switch (method) {

        default:
            break;
        }
        return false;
    }

   
}
