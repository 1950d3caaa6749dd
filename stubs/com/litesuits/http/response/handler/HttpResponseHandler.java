// Stand-in for LiteHttp's HttpResponseHandler (com.litesuits.http.response.handler): the callbacks
// HttpAsyncExecutor calls on the main thread.
package com.litesuits.http.response.handler;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public abstract class HttpResponseHandler {

	public abstract void onSuccess(Response res, HttpStatus status, NameValuePair[] headers);

	public abstract void onFailure(Response res, HttpException e);
}
