// Stand-in for xUtils' HttpUtils (com.lidroid.xutils): sends a form POST with httpclient's
// DefaultHttpClient on a worker thread (routed through the JVM's http.proxyHost/http.proxyPort when
// set) and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class HttpUtils {
	private final DefaultHttpClient client = new DefaultHttpClient();

	public HttpClient getHttpClient() {
		return client;
	}

	public void configCookieStore(CookieStore cookieStore) {
		client.setCookieStore(cookieStore);
	}

	public void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
		}
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread() {
			@Override
			public void run() {
				String body = null;
				HttpException error = null;
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), "UTF-8"));
					HttpResponse res = client.execute(post);
					String text = EntityUtils.toString(res.getEntity(), "UTF-8");
					int code = res.getStatusLine().getStatusCode();
					if (code < 300) {
						body = text;
					} else {
						error = new HttpException(code + " " + res.getStatusLine().getReasonPhrase());
					}
				} catch (IOException e) {
					error = new HttpException(e);
				}
				final String result = body;
				final HttpException failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		}.start();
	}
}
