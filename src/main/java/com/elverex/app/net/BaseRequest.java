/*
 * Base for the app's requests; it ties each task's lifecycle to the APIRequestCounter of its
 * context. The counter is looked up at construction, notified in onPreExecute before the
 * superclass runs, and notified again in onPostExecute or onCancelled, so a started task releases
 * its count through either path. When a common parameter map is given, the current user id is
 * added to it under "uid".
 */
package com.elverex.app.net;

import android.content.Context;

import com.obnonia.commonlibs.net.AsyncBeanRequest;
import com.obnonia.commonlibs.net.AsyncHttpTask;
import com.obnonia.commonlibs.net.HttpMethod;
import com.elverex.app.ui.CustomerApp;
import com.elverex.app.utils.LoginUtils;

import java.util.Map;

/**
 * Base request used for HTTP or HTTPS requests.
 *
 */
public abstract class BaseRequest<T> extends AsyncBeanRequest<T>
{
    protected String TAG = getClass().getSimpleName(); 
    
    private String mFileCache;
	
	
	protected Context mContext;
    protected APIRequestCounter mApiCounter;
    
    public BaseRequest(Context context, HttpMethod method, String url) {
        this(context, method, url, null);
    }
    
    public BaseRequest(Context context, HttpMethod method, String url, Map<String, String> commonParams) {
    	super(method, url, commonParams);
    
    	if(commonParams!=null)
    	{
    		// The caller's map is modified in place, so it also gains the uid entry.
    		commonParams.put("uid", LoginUtils.getUserId(CustomerApp.getInstance()));
    	}
        initCounter(context);
    }

    private void initCounter(Context context) {
        mContext = context;
        // With a null context there is no counter, so the task is neither counted nor shows a
        // dialog.
        if (context != null) {
            mApiCounter = APIRequestCounter.getInstance(context);
        }

    }
    
    @Override
    protected void onPreExecute() {
    	
    	if (mApiCounter != null) {
            mApiCounter.onPreExecute(this);
        }
    
    	super.onPreExecute();
    }
    
    @Override
    protected void onCancelled() {
    	super.onCancelled();
    	 if (mApiCounter != null)
         {
             // Cancelled tasks release their count here, because onPostExecute is not where they
             // report.
             mApiCounter.onPostResult(this);
         }
    }
    
    @Override
    public BaseRequest<T> execute(Object... params) {
    	
    	// Narrows the return type so callers keep the BaseRequest type when chaining.
    	return (BaseRequest<T>) super.execute(params);
    }
    
    @Override
    protected void onPostExecute(AsyncHttpTask.Result result) {
    	if (mApiCounter != null)
        {
            // Released before super.onPostExecute, so the dialog count drops before subclass
            // result handling runs.
            mApiCounter.onPostResult(this);
        }
    	
    	super.onPostExecute(result);
    }

	public String getFileCache() {
		return mFileCache;
	}

	public void setFileCache(String fileCache) {
		this.mFileCache = fileCache;
	}
    
}
