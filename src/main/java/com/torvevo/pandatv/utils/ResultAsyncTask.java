package com.torvevo.pandatv.utils;

import android.os.AsyncTask;

/**
 * 之所以有这个 就是因为 如Void 的 TASK拿到 obj 在 doin.. onpost.. 都可以用 简化代码 尽量在doinback 就拿出obj 这样doin.. onpost.. 都公用一份obj
 */
public abstract class ResultAsyncTask<Result> extends AsyncTask<Void, Void, Result> {
    /**
     * obj is set before execution and shared by doInBackground and onPostExecute. logTag never
     * becomes null.
     */
    protected Object obj;
    protected String logTag = "";

    public ResultAsyncTask(Object obj) {
        this.obj = obj;
    }

    public ResultAsyncTask(String logTag) {
        if (logTag != null)
            this.logTag = logTag;
    }

    public ResultAsyncTask(Object obj, String logTag) {
        this.obj = obj;
        if (logTag != null)
            this.logTag = logTag;

    }

    public ResultAsyncTask() {

    }

    /**
     * Runs on the thread pool executor, so tasks can run at the same time.
     */
    public void ex() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }
}
