// Stand-in for LiteHttp's HttpMethod (com.litesuits.http.request.param).
package com.litesuits.http.request.param;

public enum HttpMethod {
	Get, Post
}
