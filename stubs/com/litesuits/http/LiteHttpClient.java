// Stand-in for LiteHttp's LiteHttpClient (com.litesuits.http): sends a Request synchronously over
// HttpURLConnection (which follows the JVM's http.proxyHost/http.proxyPort). The process keeps one
// cookie jar, so a server session lasts across requests.
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiteHttpClient {

	static {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		}
	}

	public static LiteHttpClient newApacheHttpClient(Context context) {
		return new LiteHttpClient();
	}

	public Response execute(Request req) {
		Response res = new Response();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(req.getUrl()).openConnection();
			if (req.getMethod() == HttpMethod.Post) {
				conn.setRequestMethod("POST");
				if (req.getHttpBody() != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", req.getHttpBody().getContentType());
					OutputStream out = conn.getOutputStream();
					req.getHttpBody().writeTo(out);
					out.close();
				}
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
				in.close();
			}
			List<NameValuePair> headers = new ArrayList<NameValuePair>();
			for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
				if (e.getKey() != null) {
					for (String v : e.getValue()) {
						headers.add(new NameValuePair(e.getKey(), v));
					}
				}
			}
			res.setResult(new HttpStatus(code, conn.getResponseMessage()), headers.toArray(new NameValuePair[0]),
					bytes.toString(charset(conn.getContentType())));
			if (code >= 300) {
				res.setException(new HttpException("HTTP " + code + " " + conn.getResponseMessage()));
			}
		} catch (IOException e) {
			res.setException(new HttpException(e));
		}
		return res;
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String p : contentType.split(";")) {
				p = p.trim();
				if (p.toLowerCase().startsWith("charset=")) {
					return p.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
