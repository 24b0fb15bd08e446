/*
 * Typed HTTP request whose response JSON is converted into the type argument of the concrete
 * subclass. setMethod creates a ClientRequest that matches the chosen HttpMethod. The fluent
 * setters then forward the URL, query, headers, cookies, timeouts, encoding and upload file to
 * that object, so setMethod must run before any of them. After the inherited doInBackground gets a
 * 200 response, doParseInBackground resolves the type argument by reflection, parses the body and
 * passes the object to onDataArrival, which stores it as the task result with SC_OK.
 */
package com.obnonia.commonlibs.net;

import android.text.TextUtils;

import com.obnonia.commonlibs.net.client.ClientHttpGet;
import com.obnonia.commonlibs.net.client.ClientHttpPost;
import com.obnonia.commonlibs.net.client.ClientRequest;
import com.obnonia.commonlibs.net.client.ClientUploadFile;
import com.obnonia.commonlibs.utils.CommonLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 *使用说明
 *
 *创建异步任务  new AsyncBeanRequest<JavaBean>(){};

 *设置的方法：setUri,setParams,addHttpHeader,addCookie,uploadFile
 *
 *
 *这里是JavaBean模式
 *
 *返回的自动填入到了JavaBean中，通过onDataArrival(JavaBean result)回调
 *
 *
 */
public abstract class AsyncBeanRequest<T> extends AsyncHttpTask{
    private T mObject = null;

    /**
     * Leaves mRequest null; until setMethod is called, every setter only prints a message to
     * System.err and does nothing else.
     */
    public AsyncBeanRequest() {}

    public AsyncBeanRequest(HttpMethod method) {
        this(method, null);
    }
    
    public AsyncBeanRequest(HttpMethod method,String uri) {
    	this(method,uri,null);
    }
    
	public AsyncBeanRequest(HttpMethod method,String uri,Map<String, String> params){
		this.setMethod(method);
		this.setUri(uri);
		this.setParams(params);
	}
    
    /**
     * Each call builds a new request object, so anything set through the other setters before it
     * stays on the old object and no longer applies.
     */
    public AsyncBeanRequest<T> setMethod(HttpMethod method) {
        switch (method) {
            case HttpGet:
                mRequest = new ClientHttpGet(this);
                break;
            case HttpPost:
                mRequest = new ClientHttpPost(this);
                break;
            case HttpUpload:
                mRequest = new ClientUploadFile(this);
                break;
            case HttpDelete:
                // a GET whose method is DELETE: the query goes in the URL
                mRequest = new ClientHttpGet(this) {
                    @Override
                    protected void send(HttpURLConnection connection) throws IOException {
                        connection.setRequestMethod("DELETE");
                    }
                };
                break;
        }
        
        return this;
    }

    @Override
    protected void doParseInBackground(String json) {
        CommonLog.v("json:"+json);
        
    	// Walks up from the runtime class until a generic superclass carries type arguments; for B
    	// extends A and A extends AsyncBeanRequest<User>, B's superclass A is a plain class, so
    	// the loop moves up to A, finds AsyncBeanRequest<User> and yields User.
    	Class<?> cls =getClass();
        Type superType = cls.getGenericSuperclass();
        
        // 若不成对，则退到原始类中取. 寻找参数的实际类型
        while ( !(superType instanceof ParameterizedType) ) {
        	cls = cls.getSuperclass();
        	superType = cls.getGenericSuperclass();
        }
        
        Type[] actualTypes = ((ParameterizedType) superType).getActualTypeArguments();
        
        // 如果没有数据，则设置为解析错误
        if(TextUtils.isEmpty(json)){
            // An empty body becomes a parse error with a null result, even though the HTTP status
            // was 200.
            setParseResult(RequestStatus.SC_JSON_ERROR, null);
            return;
        }
        
        // string类型则不用进行完成转换
        if(actualTypes[0] == String.class)
        {
        	onDataArrival((T) json);
        	return;
        }
        
        try {
            JSONParser parse =  JSONParser.getInstance();
            
            // The unchecked cast relies on the parser returning an instance of actualTypes[0].
            mObject = (T) parse.parser(json, actualTypes[0]);
        } catch (Exception e) {
            e.printStackTrace();
            // The raw JSON text, not null, is stored as the result alongside SC_JSON_ERROR.
            setParseResult(RequestStatus.SC_JSON_ERROR, json);
            return;
        } 
        
        onDataArrival(mObject);
    }
    
    /**
     * If a subclass overrides this without calling super, the code stays SC_OK and the result
     * stays the raw body string set by doInBackground.
     */
    protected void onDataArrival(T result) {
        setParseResult(RequestStatus.SC_OK, result);
    }

    /**
     * Cookies returned by the server are ignored by this class.
     */
    @Override
	protected void onGetCookies(String cookieStore) {
    	
    }

    public AsyncBeanRequest<T> addHttpHeader(String field, String value) {
    	if ( this.mRequest == null ) {
    		System.err.append("please call setMethod first");
    	} else {
    		this.mRequest.addHttpHeader(field, value);
    	}
    	
    	return this;
    }

    public AsyncBeanRequest<T> setParams(Map<String, String> params){
    	if ( this.mRequest == null ) {
    		System.err.append("please call setMethod first");
    	} else {
    		this.mRequest.setQuery(params);
    	}
    	
    	return this;
    }
    
    /**
     * 添加Cookie请求头
     * @param cookies
     * @return
     */
    public AsyncBeanRequest<T> addCookie(String cookies){
    	if ( this.mRequest == null ) {
    		System.err.append("please call setMethod first");
    	} else {
    		// The given string is passed unchanged as the Cookie header value.
    		this.mRequest.addHttpHeader("Cookie", cookies);
    	}
    	
    	return this;
    }
    
    /**
     * uploadFile
     * @param key
     * @param filename
     * @param file
     * @return
     */
    public AsyncBeanRequest<T> uploadFile(String key,String filename,InputStream file){
    	if ( this.mRequest == null ) {
    		System.err.append("please call setMethod first");
    	} else if (!(this.mRequest instanceof ClientUploadFile)) {
    		System.err.append("this is not a upload task");
    	}else {
    		((ClientUploadFile)this.mRequest).setFile(key, filename, file);
    	}
    	
    	return this;
    }
    
    public void clearCookies(){
    }
    

	@Override
	protected ClientRequest getHttpRequestBase() {
	    // doInBackground reads this when the task runs, so the request object current at that
	    // moment is the one that gets executed.
	    return mRequest;
	}
	
	public AsyncBeanRequest<T> setUri(String url) {
	    if (mRequest == null) {
	        System.err.append("please call setMethod first");
	    } else {
	        mRequest.setUrl(url);
	    }
	    
	    return this;
	}
	
	public AsyncBeanRequest<T> setConnTimeout(int time) {
	    if (mRequest == null) {
	        System.err.append("please call setMethod first");
	    } else {
	        mRequest.setConnTimeout(time);
	    }
	    return this;
	}
	
	
	public AsyncBeanRequest<T> setSoTimeout(int time) {
	    if (mRequest == null) {
	        System.err.append("please call setMethod first");
	    } else {
	        mRequest.setSoTimeout(time);
	    }
	    return this;
	}
	
	public AsyncBeanRequest<T> setEncoding(String encoding) {
	    if (mRequest == null) {
            System.err.append("please call setMethod first");
        } else {
            mRequest.setRequestEncoding(encoding);
        }
	    return this;
	}
}
