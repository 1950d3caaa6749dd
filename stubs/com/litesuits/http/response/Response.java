// Stand-in for LiteHttp's Response (com.litesuits.http.response): status, headers and body text of
// an answer, or the exception that stopped the request.
package com.litesuits.http.response;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;

public class Response {
	private HttpStatus status;
	private NameValuePair[] headers;
	private HttpException exception;
	private final DataParser parser = new DataParser();

	public void setResult(HttpStatus status, NameValuePair[] headers, String data) {
		this.status = status;
		this.headers = headers;
		parser.data = data;
	}

	public void setException(HttpException exception) {
		this.exception = exception;
	}

	public HttpStatus getHttpStatus() {
		return status;
	}

	public NameValuePair[] getHeaders() {
		return headers;
	}

	public HttpException getException() {
		return exception;
	}

	public DataParser getDataParser() {
		return parser;
	}

	public static class DataParser {
		private String data;

		public String getData() {
			return data;
		}
	}
}
