// Stand-in for xUtils' HttpRequest (com.lidroid.xutils.http.client): only its HttpMethod, of which
// the app uses POST.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
