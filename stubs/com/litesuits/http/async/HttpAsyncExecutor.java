// Stand-in for LiteHttp's HttpAsyncExecutor (com.litesuits.http.async): sends a Request with the
// given client on a worker thread and reports to the handler on the main thread.
package com.litesuits.http.async;

import com.litesuits.android.async.AsyncExecutor;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

public class HttpAsyncExecutor extends AsyncExecutor {
	private final LiteHttpClient client;

	private HttpAsyncExecutor(LiteHttpClient client) {
		this.client = client;
	}

	public static HttpAsyncExecutor newInstance(LiteHttpClient client) {
		return new HttpAsyncExecutor(client);
	}

	public void execute(final Request req, final HttpResponseHandler handler) {
		execute(new Worker<Response>() {
			@Override
			protected Response doInBackground() {
				return client.execute(req);
			}

			@Override
			protected void onPostExecute(Response res) {
				if (res.getException() == null) {
					handler.onSuccess(res, res.getHttpStatus(), res.getHeaders());
				} else {
					handler.onFailure(res, res.getException());
				}
			}
		});
	}
}
