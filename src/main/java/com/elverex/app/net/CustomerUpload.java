/*
 * Upload request built on CustomerHttpRequest. It sends one file stream under the given field and
 * file name, adds the stored user key as a cookie just before execution, and passes upload
 * progress to the context's request counter.
 */
package com.elverex.app.net;

import android.content.Context;

import com.obnonia.commonlibs.net.HttpMethod;
import com.elverex.app.utils.LoginUtils;

import java.io.InputStream;
import java.util.Map;

public class CustomerUpload extends CustomerHttpRequest {
	
    public CustomerUpload(Context context, TaskMethod method, IRequestCallback listener, 
    		Map<String, String> params, String field, String fileName, InputStream file, Class<?> clazz) {

        super(HttpMethod.HttpUpload, params, clazz, context, method, listener);
        
        // The file is attached at construction, before execute() is called.
        uploadFile(field, fileName, file);
    	
    }
    
    public CustomerUpload(Context context, TaskMethod method, IRequestCallback listener,String field,
            String fileName,InputStream file, Class<?> clazz) {
    	
    	// Passing null params means BaseRequest adds no uid parameter.
    	this(context, method, listener, null, field, fileName, file, clazz);
    	
    }

    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	// 上传请求手动附加用户 cookie
    	addCookie(LoginUtils.getUserkey(mContext));
    }
    
    @Override
    protected void onProgressUpdate(Integer... values)
    {
    	super.onProgressUpdate(values);
    	
    	if (mApiCounter != null) {
    		// Only the first progress value is forwarded.
    		mApiCounter.setProgress(values[0].intValue());
    	}
    }
}
