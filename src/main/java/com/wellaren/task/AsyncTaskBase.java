/*
 * Wraps a fresh platform AsyncTask for each execute call. onPreExecute runs on the calling thread
 * before the background work is queued, doInBackground runs on the task's executor, and
 * onPostExecute receives its result.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A task that runs doInBackground off the UI thread, with onPreExecute and onPostExecute on it;
 * status is FINISHED once it is done.
 */
public abstract class AsyncTaskBase {
	public enum Status { PENDING, RUNNING, FINISHED }

	public volatile Status status = Status.PENDING;

	protected abstract Object doInBackground();

	protected void onPreExecute() {
	}

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}

	public final void execute() {
		status = Status.RUNNING;
		onPreExecute();
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				return AsyncTaskBase.this.doInBackground();
			}

			@Override
			protected void onPostExecute(Object result) {
				AsyncTaskBase.this.onPostExecute(result);
				// Set after the callback returns, so status still reads RUNNING inside
				// onPostExecute.
				status = AsyncTaskBase.Status.FINISHED;
			}
		}.execute();
	}
}
