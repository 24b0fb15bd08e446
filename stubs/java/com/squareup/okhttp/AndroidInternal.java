// Stand-in for okhttp's Android glue com.squareup.okhttp.AndroidInternal: puts a
// java.net.ResponseCache behind an OkUrlFactory's client (a null cache turns caching off).
package com.squareup.okhttp;

import com.squareup.okhttp.internal.InternalCache;
import com.squareup.okhttp.internal.http.CacheRequest;
import com.squareup.okhttp.internal.http.CacheStrategy;
import com.squareup.okhttp.internal.http.OkHeaders;

import java.io.IOException;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.util.List;
import java.util.Map;

import okio.Okio;
import okio.Sink;

public class AndroidInternal {

	public static void setResponseCache(OkUrlFactory factory, ResponseCache responseCache) {
		factory.client().setCache(null);
		factory.client().setInternalCache(responseCache == null ? null : new ResponseCacheAdapter(responseCache));
	}

	/**
	 * Reads and stores GET responses through the ResponseCache. That API has no removal, update or
	 * statistics, so those calls leave it as it is.
	 */
	private static class ResponseCacheAdapter implements InternalCache {
		private final ResponseCache mCache;

		ResponseCacheAdapter(ResponseCache cache) {
			mCache = cache;
		}

		@Override
		public Response get(Request request) throws IOException {
			if (!"GET".equals(request.method())) {
				return null;
			}
			CacheResponse cached = mCache.get(request.uri(), request.method(), request.headers().toMultimap());
			if (cached == null) {
				return null;
			}
			Response.Builder builder = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1);
			Headers.Builder headers = new Headers.Builder();
			for (Map.Entry<String, List<String>> entry : cached.getHeaders().entrySet()) {
				for (String value : entry.getValue()) {
					if (entry.getKey() == null) {
						String[] status = value.split(" ", 3);
						builder.code(Integer.parseInt(status[1])).message(status.length > 2 ? status[2] : "");
					} else {
						headers.add(entry.getKey(), value);
					}
				}
			}
			Headers built = headers.build();
			String type = built.get("Content-Type");
			return builder.headers(built).body(ResponseBody.create(type == null ? null : MediaType.parse(type),
					OkHeaders.contentLength(built), Okio.buffer(Okio.source(cached.getBody())))).build();
		}

		@Override
		public CacheRequest put(final Response response) throws IOException {
			if (!"GET".equals(response.request().method())) {
				return null;
			}
			final String statusLine = "HTTP/1.1 " + response.code() + " " + response.message();
			HttpURLConnection connection = new HttpURLConnection(response.request().url()) {
				@Override
				public Map<String, List<String>> getHeaderFields() {
					return OkHeaders.toMultimap(response.headers(), statusLine);
				}

				@Override
				public String getHeaderField(String name) {
					return name == null ? statusLine : response.header(name);
				}

				@Override
				public int getResponseCode() {
					return response.code();
				}

				@Override
				public String getResponseMessage() {
					return response.message();
				}

				@Override
				public void connect() {
					connected = true;
				}

				@Override
				public void disconnect() {
					connected = false;
				}

				@Override
				public boolean usingProxy() {
					return false;
				}
			};
			final java.net.CacheRequest request = mCache.put(response.request().uri(), connection);
			if (request == null) {
				return null;
			}
			return new CacheRequest() {
				@Override
				public Sink body() throws IOException {
					return Okio.sink(request.getBody());
				}

				@Override
				public void abort() {
					request.abort();
				}
			};
		}

		@Override
		public void remove(Request request) {
		}

		@Override
		public void update(Response cached, Response network) {
		}

		@Override
		public void trackConditionalCacheHit() {
		}

		@Override
		public void trackResponse(CacheStrategy cacheStrategy) {
		}
	}
}
