/*
 * Loads one page of watch history from the server and the local database at the same time, and
 * reports a single list once both have finished. It also deletes history entries on the server.
 * getHistories sets isGetting so overlapping calls are dropped, and it snapshots the login state.
 * It starts the network request only when logged in and always starts the database read. Each
 * completion sets its own end flag and calls getFinish, which waits for both flags and then
 * reports the server list, or the database list when logged out or on a network error. It then
 * clears the flags for the next call.
 */
package com.torvevo.pandatv.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.IProgressShowing;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HistoriesGetHelper {

    private OnHistoriesGetCallBack onHistoriesGetCallBack;
    /**
     * Snapshot of the login state taken at the start of each getHistories. It decides both whether
     * the server is queried and which list is reported.
     */
    protected boolean hasLogin; // 同时包含网络、数据库
    protected boolean netEnd; // 网络结束
    protected boolean dbEnd; // 数据库结束
    /**
     * True from getHistories until getFinish calls reset. While it is set, further getHistories
     * calls return at once and do nothing.
     */
    private boolean isGetting;
    private List<WoHistory> netList; // 网络return的list
    private List<WoHistory> dbList; // 数据库return的list
    /**
     * Set only by a network failure and cleared when a fetch starts. reset does not clear it, so
     * isError() reflects the most recent fetch.
     */
    private boolean isError;
    /**
     * Holds the server's total on success and 0 on a network error. When logged out it holds the
     * database page size.
     */
    private int total;
    private IProgressShowing progressShowing;

    public HistoriesGetHelper(OnHistoriesGetCallBack onHistoriesGetCallBack) {
        super();
        this.onHistoriesGetCallBack = onHistoriesGetCallBack;
    }

    /**
     * A null or empty list reports 0 at once, with no progress shown and no request. Otherwise the
     * request is sent with the token, and the callback gets 1 for deleted or 0 for not.
     */
    public void delNetHistories(final List<WoHistory> list, final OnHistoriesDelCallBack callBack) {
        if (!DatasUtils.isListValued(list)) {
            callBack.onHistoriesDel(0);
            return;
        }
        if (progressShowing != null) {
            progressShowing.showProgress(-13, 0);
        }

        new ResultAsyncTask<String>(list) {
            @Override
            protected String doInBackground(Void... voids) {
                List<WoHistory> ls = (List<WoHistory>) obj;
                List<String> lss = new ArrayList<>();
                for (int i = 0; i < ls.size(); i++) {
                    // A channel entry is sent as "id#sId", for example id "12" and sId "7" become
                    // "12#7". Other entries send the bare id, so the JSON looks like
                    // ["12#7","15"].
                    if (!TextUtils.isEmpty(ls.get(i).getSId())) {
                        // 频道的历史
                        lss.add(ls.get(i).getId() + "#" + ls.get(i).getSId());
                    } else {
                        lss.add(ls.get(i).getId());
                    }
                }
                Gson gson = new Gson();
                String str = gson.toJson(lss);
                JLog.e("can del str=\n" + str + "\nlist is\n" + lss + "\n" + ls);
                return str;
            }

            @Override
            protected void onPostExecute(String str) {
                // An empty string reports 0 and closes the progress without sending a request.
                if (TextUtils.isEmpty(str)) {
                    if (callBack != null) {
                        callBack.onHistoriesDel(0);
                    }
                    if (progressShowing != null) {
                        progressShowing.closeProgress(-13, 0);
                    }
                    return;
                }
                NetUtils
                        .getInstance()
                        .getAdapter()
                        .removeRecordList(UserManager.getInstance().getToken(), str,
                                new AbsNetCallBack<Object>((Type) String.class) {
                                    @Override
                                    public void onSuc(Object s) {
                                        if (callBack != null) {
                                            callBack.onHistoriesDel(1);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, String errorMsg, int netCode) {
                                        super.onError(ex, errorMsg, netCode);
                                        int s = 0;
                                        // A failure that still carries netCode 200 is counted as
                                        // deleted (1). Any other code reports 0.
                                        if (netCode == 200) {
                                            s = 1;
                                        }
                                        if (callBack != null) {
                                            callBack.onHistoriesDel(s);
                                        }
                                    }

                                    @Override
                                    public void onEnd() {
                                        // Closes the progress opened before the background task,
                                        // with the same arguments that were passed to
                                        // showProgress.
                                        if (progressShowing != null) {
                                            progressShowing.closeProgress(-13, 0);
                                        }
                                    }
                                });
            }
        }.ex();
    }

    /**
     * 获取历史记录   同时取 数据库 和 网络的
     * @param offset */
    public synchronized void getHistories(final int offset, final int limit) {
        // Drops the call while a fetch is still in progress, so the two end flags from that fetch
        // are not mixed with a new one.
        if (isGetting) return;
        isGetting = true;
        hasLogin = UserManager.getInstance().isLogin();
        if (hasLogin) {
            getNetHistories(offset, limit);
        } else {
            // 未登录状态 只取db数据
            netEnd = true;
            isError = false;
        }
        // The database is always read, even when logged in. Its list is reported only when logged
        // out or when the network request failed.
        getDBHistories(offset, limit);
    }

    protected void getDBHistories(final int offset, final int limit) {
        HistoryCacheUtil.getHistoryList(offset, limit, new DBUtils.DBListAsyncCallBack<WoHistory>() {
            @Override
            public void findListInDB(List<WoHistory> result) {
                JLog.e("db get result is " + result);
                dbList = result;
                dbEnd = true;
                // Only used when logged out, so a server total from the same fetch is not
                // overwritten.
                if (result != null && !hasLogin)
                    total = result.size();
                // Both completions call getFinish. Whichever finishes second does the reporting.
                getFinish(offset);
            }

        });
    }

    protected void getNetHistories(final int offset, int limit) {
        // Cleared before the request so a failure from an earlier fetch does not carry over.
        isError = false;
        NetUtils.getInstance().getAdapter().getUserPlayRecord(UserManager.getInstance().getToken(), 0, offset, limit,
                new AbsPageNetCallback<WoHistory>(TypeUtils.getWoHistoryListType()) {
                    @Override
                    public void onSuc(NetResponseObjectArray<WoHistory> response) {
                        // Only stores the result. Reporting waits for onEnd, which sets netEnd.
                        netList = response.getData().getList();
                        total = response.getTotal();
                    }

                    @Override
                    public void onError(Throwable ex, String errorMsg, int netCode) {
                        super.onError(ex, errorMsg, netCode);
                        // On failure the server list and total are dropped and isError is set, so
                        // getFinish falls back to the database list.
                        netList = null;
                        total = 0;
                        isError = true;
                    }

                    @Override
                    public void onEnd() {
                        netEnd = true;
                        getFinish(offset);
                    }
                });
    }

    /**
     * Synchronized so the check of both flags, the report and the reset run as one step. Until
     * both netEnd and dbEnd are true it returns without doing anything.
     */
    protected synchronized void getFinish(int offset) {
        if (!netEnd || !dbEnd)
            return;
        JLog.e("dblist:\n" + dbList + "\nntlist:\n" + netList);
        if (onHistoriesGetCallBack != null) {
            // Logged in with no error reports netList. Logged in with an error reports dbList with
            // isError true. Logged out reports dbList with isError false.
            onHistoriesGetCallBack.onHistoriesGet(hasLogin && !isError ?
                    netList : dbList, offset, isError);
        }
        // Clears only isGetting and the two end flags. The lists, total and isError keep their
        // values.
        reset();
    }

    private void reset() {
        isGetting = false;
        dbEnd = false;
        netEnd = false;
    }

    public boolean isGetting() {
        return isGetting;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * Meaningful after a fetch has been reported. It comes from the server when logged in, or from
     * the database page size when logged out.
     */
    public int getTotal() {
        return total;
    }

    /**
     * Returns this so it can be chained after the constructor. While it is null, deletion shows no
     * progress.
     */
    public HistoriesGetHelper setProgressShowing(IProgressShowing progressShowing) {
        this.progressShowing = progressShowing;
        return this;
    }

    public interface OnHistoriesGetCallBack {
        /**
         * list may be null, either when the server returned none or when the database read failed.
         */
        void onHistoriesGet(List<WoHistory> list, int offset, boolean isError);
    }

    public interface OnHistoriesDelCallBack {
        /**
         * 1 means the entries were deleted, 0 means they were not or the input was empty.
         */
        void onHistoriesDel(int result);
    }
}
