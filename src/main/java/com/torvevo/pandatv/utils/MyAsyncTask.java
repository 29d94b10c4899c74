/*
 * Runs doInBackground on a new thread and posts its result to onPostExecute through a Handler
 * bound to the thread that created the task, after onPreExecute runs on the calling thread. cancel
 * and isCancelled go through rein, which aborts a request that a subclass registered there.
 */
package com.torvevo.pandatv.utils;

import android.os.Handler;

public abstract class MyAsyncTask {
	private static int id = 0;
	public Rein rein = new Rein();
	private Handler handler = new Handler();

	public MyAsyncTask execute() {
		onPreExecute();
		new Thread("MyAsyncTask #" + id){
			@Override
			public void run() {
				final Object result = doInBackground();

				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			};
		}.start();
		id++;
		return this;
	}

	protected void onPreExecute() {

	}

	protected void onPostExecute(Object result) {

	}

	protected void onProgressUpdate() {

	}

	protected void onCancelled() {

	}

	protected abstract Object doInBackground();

	public void cancel() {
		rein.stop();
	}

	public boolean isCancelled() {
		return rein.isCancelled();
	}
}
