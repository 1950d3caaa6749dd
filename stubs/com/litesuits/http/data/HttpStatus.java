// Stand-in for LiteHttp's HttpStatus (com.litesuits.http.data): a response's status code and text.
package com.litesuits.http.data;

public class HttpStatus {
	private final int code;
	private final String description;

	public HttpStatus(int code, String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String toString() {
		return code + " " + description;
	}
}
