/*
 * Sends a request (POST by default) to a TaskMethod URL, unwraps the JsonResult envelope in
 * onDataArrival, and delivers the outcome in onPostExecute. onDataArrival turns the envelope
 * status and data into a parse result code and value, and onPostExecute reads them back as
 * result.code and result.result. On success it calls the callback's onSuccess, and on any other
 * code it passes the value as error text to ClientHelper.catchError. For login, register and
 * password reset, the received cookies are kept and stored as the user key once the request
 * succeeds.
 */
package com.elverex.app.net;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.commonlibs.net.AsyncHttpTask;
import com.obnonia.commonlibs.net.HttpMethod;
import com.obnonia.commonlibs.net.JSONParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.elverex.app.net.model.base.JsonResult;
import com.elverex.app.net.model.base.ListModel;
import com.elverex.app.utils.LoginUtils;

import java.lang.reflect.Array;
import java.util.Map;

/**
 * {@code CustomerHttpRequest Used for HTTP or  HTTPS data parser}.
 *
 */
public class CustomerHttpRequest extends BaseRequest<JsonResult<JsonElement>> {

	/**
	 * Set only by onGetCookies for the three login-type methods.
	 */
	private String cookie=null;
	
	/**
	 * The envelope's message, passed to onSuccess as the third argument even on success.
	 */
	private String mMessage;
	
	private IRequestCallback mListener;
	private TaskMethod mTaskMethod;
	
	private Class<?> mClass;
	private Object mBean;
    public CustomerHttpRequest(HttpMethod method, Map<String, String> params, Class<?> clazz, 
    		Context context, TaskMethod taskMethod, IRequestCallback callback) {
    	
    	// The URL carries no query; params go to the superclass as common parameters and gain uid
    	// there.
    	super(context, method, ClientHelper.getUri(taskMethod), params);
    	
    	mClass = clazz;
        mTaskMethod = taskMethod;
        mListener = callback;
    }
    
    public CustomerHttpRequest(Map<String, String> params, Class<?> clazz, 
    		Context context, TaskMethod taskMethod, IRequestCallback callback)
    {
    	this(HttpMethod.HttpPost, params, clazz, context, taskMethod, callback);
    }

  
    
    @Override
    protected void onGetCookies(String cookieStore) {
    	super.onGetCookies(cookieStore);
    	
    	 if(mTaskMethod == TaskMethod.LOGIN || mTaskMethod == TaskMethod.REGISTER || mTaskMethod == TaskMethod.PWD_RESET)
         {
         	cookie = cookieStore;
         	
         }
    }
    @Override
    public void onDataArrival(JsonResult<JsonElement> rel) {
    	
    	if(rel == null)
    	{
    		setParseResult(HTTP_CODE.SC_JSON_ERROR, null);
    	}
    	else
    	{
    		mMessage=rel.getErrorMessage();
	        try {
	        	// Status 0 reports an error with the server message. Status 1 is success. Any
	        	// other status is reported with that status as the code.
	        	switch (rel.getStatus()) {
				case HTTP_CODE.ERROR_RETURN:
					
					setParseResult(rel.getStatus(), rel.getErrorMessage());
					return;
				case HTTP_CODE.SUCCESS_RETURN:
					
					if(mClass!=null){
	                	
						JsonElement result = rel.getData();
						
					    if(result!=null){
					    	// Array data becomes a ListModel. Its total comes from getHasnext(),
					    	// and its list is parsed as an array of mClass.
					    	if(result instanceof JsonArray)
					    	{
					    		mBean = new ListModel<Object>();
					    		((ListModel) mBean).setMessage(rel.getErrorMessage());
					    		((ListModel) mBean).setTotal(rel.getHasnext());

					    		// Gives the array class of mClass, for example Foo[].class for
					    		// Foo, so the parser returns Foo[].
					    		Class<?> array = Array.newInstance(mClass, 0).getClass();
					            Object[] list = (Object[]) JSONParser.getInstance().parser(array, result);
					           	if(list == null){
					           		
					           		// A null list goes to the catch below and is reported as
					           		// SC_JSON_ERROR.
					           		throw new Exception("json error");
					           	}
					
					           	((ListModel) mBean).setList(list);
					       }else{
					    	   mBean=JSONParser.getInstance().parser(rel.getData(), mClass);
					       }
					              	
					    }
					    // If the data is null, the bean parsed earlier stays in mBean, or null if
					    // none was.
					    setParseResult(HTTP_CODE.SC_OK, mBean);
	                    return;
	                }
					// 跳出到正常的情况下...
					
					break;
				default:
					setParseResult(rel.getStatus(), rel.getErrorMessage());
					return;
        	 }
			} catch (Exception e) {
				// Any parse failure reports SC_JSON_ERROR, with the envelope's string form as the
				// value.
				setParseResult(HTTP_CODE.SC_JSON_ERROR, rel.toString());
				return;
			}
			
			
	        if (mClass == null) {
	
				{
					// With no bean class, the success value is the envelope message.
					setParseResult(HTTP_CODE.SC_OK, rel.getErrorMessage());
				}
				
			}
    	}
    	
    	
    }

    @Override
    protected void onPostExecute(AsyncHttpTask.Result result) {
    	
    	 // Runs first, so the counter is released before the callbacks below.
    	 super.onPostExecute(result);
    	 
    	 switch (result.code)
         {
             case HTTP_CODE.SC_OK:

                	
                	// The user key is replaced only on success and only when a login-type cookie
                	// was captured.
                	if (!TextUtils.isEmpty(cookie)) {
						LoginUtils.setUserKey(mContext, cookie);
					}
            	
            	onSuccess(result.result);
            	
                break;
            default:
                
            	// Without a callback, failures are dropped silently.
            	if(mListener!=null){
            
                ClientHelper.catchError(mContext, mTaskMethod, mListener, result.code, (String) result.result);
            	}
        }
 
    }
    
    void onSuccess(Object obj)
    {
    	if(mListener != null)
    	{
    		// Exceptions from the callback are caught and printed so they do not escape
    		// onPostExecute.
    		try {
				mListener.onSuccess(mTaskMethod, obj,mMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
}
