package com.torvevo.pandatv.db;

import android.os.AsyncTask;

/**
 * Refreshes {@link #data} in place on the thread pool ({@link #dataFresh()}), then hands the same
 * object to onPostExecute on the main thread.
 */
public abstract class DataFreshAsyncTask<T> extends AsyncTask<Void, Void, T> {
    protected T data;

    public DataFreshAsyncTask(T data) {
        this.data = data;
    }

    /**
     * Runs on the background thread and works on {@link #data}.
     */
    protected abstract void dataFresh();

    @Override
    protected T doInBackground(Void... voids) {
        dataFresh();
        return data;
    }

    /**
     * Runs on the thread pool executor, so tasks can run at the same time.
     */
    public void ex() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }
}
