// Stand-in for LiteHttp's HttpException (com.litesuits.http.exception): a failed request (no
// connection, or an HTTP status of 300 and up).
package com.litesuits.http.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
