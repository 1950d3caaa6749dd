// Stand-in for LiteHttp's AsyncExecutor (com.litesuits.android.async): runs a Worker's
// doInBackground on a new thread and hands its result to onPostExecute on the main thread.
package com.litesuits.android.async;

import android.os.Handler;
import android.os.Looper;

public class AsyncExecutor {

	public <T> void execute(final Worker<T> worker) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final T data = worker.doInBackground();
				main.post(new Runnable() {
					@Override
					public void run() {
						worker.onPostExecute(data);
					}
				});
			}
		}.start();
	}

	public static abstract class Worker<T> {
		protected abstract T doInBackground();

		protected abstract void onPostExecute(T data);
	}
}
