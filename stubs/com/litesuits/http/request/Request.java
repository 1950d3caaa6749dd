// Stand-in for LiteHttp's Request (com.litesuits.http.request): a URL with its query parameters,
// method and (for a multipart POST) body.
package com.litesuits.http.request;

import com.litesuits.http.request.content.MultipartBody;
import com.litesuits.http.request.param.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Request {
	private final StringBuilder url;
	private HttpMethod method = HttpMethod.Get;
	private MultipartBody body;

	public Request(String url) {
		this.url = new StringBuilder(url);
	}

	public Request setMethod(HttpMethod method) {
		this.method = method;
		return this;
	}

	public Request addUrlParam(String name, String value) {
		if (value == null) {
			return this;
		}
		url.append(url.indexOf("?") < 0 ? '?' : '&');
		try {
			url.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	public Request setHttpBody(MultipartBody body) {
		this.body = body;
		return this;
	}

	public String getUrl() {
		return url.toString();
	}

	public HttpMethod getMethod() {
		return method;
	}

	public MultipartBody getHttpBody() {
		return body;
	}
}
