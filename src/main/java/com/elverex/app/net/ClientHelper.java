/*
 * Installs a process-wide URL stream handler factory that opens every http and https URL through
 * an OkHttp client. Connections to the API host get the stored user key as their Cookie header.
 * The class also builds request URLs from a TaskMethod's host and path. catchError is the shared
 * error path: the request callback gets the first chance to handle an error, and otherwise a toast
 * is shown. init must run before URLs that need this behaviour are opened.
 */
package com.elverex.app.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elverex.app.ui.CustomerApp;
import com.elverex.app.utils.LoginUtils;
import com.squareup.okhttp.AndroidInternal;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.InetAddress;
import java.net.Proxy;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.message.BasicNameValuePair;

// 联网框架
public class ClientHelper {
	// address
	private static InetAddress[] sAddresses;

	private static OkUrlFactory sOkUrlFactory;

	public static void init() {

		OkHttpClient client = new OkHttpClient();

		// Custom Hostname Verifier for SSL
		client.setHostnameVerifier(new BrowserCompatHostnameVerifier());

		// The platform's default response cache is attached to the OkHttp factory.
		ResponseCache rcache = ResponseCache.getDefault();

		final OkUrlFactory factory = new OkUrlFactory(client);

		AndroidInternal.setResponseCache(factory, rcache);

		sOkUrlFactory = factory;

		// Java allows this factory to be set only once per JVM; a second init() call throws an
		// Error.
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			@Override
			public URLStreamHandler createURLStreamHandler(String protocol) {

				// Returning null for other protocols lets URL use its built-in handler for them.
				if (protocol.equals("http") || protocol.equals("https"))
					return new URLStreamHandler() {
						@Override
						protected URLConnection openConnection(URL u) {

							URLConnection conn = factory.open(u);

							String value = LoginUtils
									.getUserkey(CustomerApp
											.getInstance());

							// Only connections to the API host carry the stored user key as their Cookie header.
							if (u.toString().startsWith(TaskMethod.LOGIN.getHost() + "/"))
								conn.setRequestProperty("Cookie", value);

							return conn;
						}
						@Override
						protected URLConnection openConnection(URL u,
								Proxy proxy) {
							URLConnection conn = factory.open(u);

							String value = LoginUtils
									.getUserkey(CustomerApp
											.getInstance());

							// The trailing slash makes the prefix test exact. With host H, a URL H
							// + "/x" gets the cookie, but a URL whose host only begins with H does
							// not.
							if (u.toString().startsWith(TaskMethod.LOGIN.getHost() + "/"))
								conn.setRequestProperty("Cookie", value);
							return conn;
						}
					};
				else
					return null;
			}
		});
	}


	public static String getUri(TaskMethod taskMethod) {
		// Host and path are joined as they are, with no separator added.
		return taskMethod.getHost() + taskMethod.getUrl();
	}
	
	/**
	 * With parameters, only the scheme, host and port are kept from the TaskMethod host, and the
	 * path comes from getUrl(). The query is form-encoded in UTF-8, so {a: "x y"} becomes "a=x+y".
	 * A port of -1 means none. Returns null if the URI cannot be built.
	 */
	public static String getUri(TaskMethod taskMethod, Map<String, String> params) {
		
		String url = null;
		
		if(params == null || params.isEmpty())
		{
			url = getUri(taskMethod);
		}
		else
		{
			List<BasicNameValuePair> proms = new ArrayList<BasicNameValuePair>();

			Set<Map.Entry<String, String>> entrys = params.entrySet();
			for(Map.Entry<String, String> item : entrys)
			{
				proms.add(new BasicNameValuePair(item.getKey(), item.getValue()));
			}
			
			try {
				URI host = new URI(taskMethod.getHost());
				URI uri = URIUtils.createURI(host.getScheme(), host.getHost(), host.getPort(), taskMethod.getUrl(), 
						URLEncodedUtils.format(proms, "utf-8"), null);
				
				// Host, path and query string.
				url = uri.toString();
				
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * 统一的异常处理模式
	 */
	public static void catchError(Context context, TaskMethod method, IRequestCallback listener, int errCode, String error)
	{
		// The listener is called unconditionally and returns true when it has handled the error;
		// with a null context nothing else happens.
		if(!listener.onError(method, errCode, error) && context != null){
				
				switch(errCode)
				{
					case HTTP_CODE.ERROR_RETURN:
						
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						break;
					case HTTP_CODE.USER_LOGOUT:
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						
						break;
					default:

						// Falls back to a fixed network-error message when the server gave no
						// text.
						if (!TextUtils.isEmpty(error)) {

							Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(context, "网络异常，请检查后重试", Toast.LENGTH_SHORT).show();
						}
						break;
				}
		}
	}
}
