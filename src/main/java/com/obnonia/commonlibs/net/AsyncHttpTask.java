/*
 * Runs an HTTP request in the background and keeps the outcome in a single Result object that is
 * reused across runs. doInBackground asks the subclass for the request and executes it, or in
 * debug mode takes a canned string keyed by the URL. It records the status code, cookies and body,
 * and only on status 200 passes the body to doParseInBackground, whose setParseResult overwrites
 * both the code and the result.
 */
package com.obnonia.commonlibs.net;

import android.text.TextUtils;

import com.obnonia.commonlibs.net.client.ClientRequest;
import com.obnonia.commonlibs.utils.CommonLog;
import com.obnonia.commonlibs.utils.DummyUtil;

public abstract class AsyncHttpTask extends
		HttpTask<Object, Integer, AsyncHttpTask.Result> {
	private String TAG = this.getClass().getSimpleName();

	public static class Result {
		public int code;
		public Object result;
	}
	
	private Result mResult = new Result();
    protected ClientRequest mRequest;

	@Override
	protected Result doInBackground(Object... params) {
        mRequest = getHttpRequestBase();
        CommonLog.d(TAG, "Http url = " + mRequest.getUrl());
        
        // When the task is cancelled before the request runs, it returns null instead of mResult.
        if (isCancelled()) return null;
        
        if(DummyUtil.isDebug())
        {
        	// 执行请求
            mResult.result= DummyUtil.getApiString(mRequest.getUrl());
            mResult.code = RequestStatus.SC_OK;
        } else
        {
            // 执行请求
            mRequest.execute();
            
            // 获得状态码
            int responsecode = mRequest.getState();
            mResult.code = responsecode;
                
            // cookie
            String cookiestore = mRequest.getCookie();
            if(!TextUtils.isEmpty(cookiestore))
            {
                onGetCookies(cookiestore);
            }
            
            // 请求返回数据
            mResult.result = mRequest.getResult();
        }
        
        // JSON 解析
        if(mResult.code==RequestStatus.SC_OK){
        	// The body is cast to String before parsing.
        	doParseInBackground((String)mResult.result);
        }
        
        return mResult;
	}
	
	protected void onGetCookies(String cookieStore) {
        
    }

	protected void doParseInBackground(String json){
		setParseResult(RequestStatus.SC_OK, json);
	}
    
	protected void setParseResult(int parsecode, Object parseresult) {
	    mResult.code = parsecode;
	    mResult.result = parseresult;
	}
	
	protected abstract ClientRequest getHttpRequestBase();
}
