// Stand-in for xUtils' HttpException (com.lidroid.xutils.exception): a failed request (no connection,
// or an HTTP status of 300 and up).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
