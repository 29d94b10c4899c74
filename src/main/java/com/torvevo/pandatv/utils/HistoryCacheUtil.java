/*
 * Reads and deletes locally stored watch-history rows on background threads. A paged read filters
 * on userId: the logged-in user's uid, or null values when logged out. It first counts all
 * matching rows and gives that count to the callback through setI1. It then fetches the page
 * ordered on time and passes it to doOther while still on the background thread. Back on the main
 * thread the callback gets findListInDB and then onEnd(null). The delete methods swallow errors
 * for each row, so one failed row does not stop the rest.
 */
package com.torvevo.pandatv.utils;

import android.os.AsyncTask;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.ui.util.DatasUtils;

import java.util.List;

import org.xutils.db.Selector;

/**
 * 我的-历史 数据库 缓存 保存 工具类
 */

public class HistoryCacheUtil {
    public static void getHistoryList(int offset, DBUtils.DBListAsyncCallBack<WoHistory> callBack) {
        // Shortcut that uses a page size of 20.
        getHistoryList(offset, 20, callBack);
    }

    /**
     * Picks the filter value from the current login state at call time.
     */
    public static void getHistoryList(int offset, int limit, DBUtils.DBListAsyncCallBack<WoHistory> callBack) {
        if (UserManager.getInstance().isLogin()) {
            getHistoryList(offset, limit, new String[]{"" + UserManager.getInstance().getUser().getUid()}, callBack);
        } else {
            // 未登录的情况 随便传
            getHistoryList(offset, limit, null, callBack);
        }
    }

    /** 取未登录缓存 */
    public static void getNoUerHistoryList(DBUtils.DBListAsyncCallBack<WoHistory> callBack) {
        DBUtils.getInstance().findListByColumnAsycn(WoHistory.class, new String[]{"userId"}, new String[]{"="}, null, null, false, callBack);
    }

    /**
     * values is passed as the AsyncTask varargs, so it arrives in doInBackground as the array
     * named voids.
     */
    private static void getHistoryList(final int offset, final int limit, String[] values, final DBUtils.DBListAsyncCallBack<WoHistory> callBack) {
         new AsyncTask<String, Void, List<WoHistory>>() {
            @Override
            protected List<WoHistory> doInBackground(String... voids) {
                long count = 0;
                try {
                    Selector<WoHistory> countSelector = DBUtils.getInstance().getColumnSelector(WoHistory.class, new String[]{"userId"}, new String[]{"="}, voids);
                    if (countSelector != null) {
                        // The count selector has no offset or limit, so setI1 receives the number
                        // of all matching rows, not the size of the page.
                        count = countSelector.count();
                        callBack.setI1(count);
                    }
                    // Same filter as the count, plus ordering on the time column with the flag set
                    // to true, and the given offset and limit.
                    Selector<WoHistory> selector = DBUtils.getInstance().getColumnSelector(WoHistory.class, new String[]{"userId"}, new String[]{"="}, voids, "time", offset, limit, true);
                    if (selector != null) {
                        JLog.e("sql->" + selector.toString() + "\ncount=" + count);
                        List<WoHistory> list = selector.findAll();
                        // Runs on the background thread before the list reaches the main thread,
                        // so the callback can do extra work off the UI.
                        callBack.doOther(list);
                        return list;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when a selector is null or any exception is thrown. The callback then
                // receives null, not an empty list.
                return null;
            }

            @Override
            protected void onPostExecute(List<WoHistory> woHistories) {
                // Runs on the main thread. findListInDB and then onEnd(null) are called in that
                // order, even when the read failed.
                callBack.findListInDB(woHistories);
                callBack.onEnd(null);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, values);
    }

    /**
     * Deletes one row by primary key on the thread pool. Any error is only printed.
     */
    public static void delById(String videoId) {
        new ResultAsyncTask<Void>(videoId) {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    DBUtils.getInstance().getDbManager().deleteById(WoHistory.class, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.ex();
    }

    public static void delById(List<String> ids) {
        // A null or empty list starts no task.
        if (DatasUtils.isListValued(ids)) {
            new ResultAsyncTask<Void>(ids) {
                @Override
                protected Void doInBackground(Void... voids) {
                    List<String> list= (List<String>) obj;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            // Each id is deleted inside its own try block, so one failure still
                            // lets the remaining ids be deleted.
                            DBUtils.getInstance().getDbManager().deleteById(WoHistory.class, list.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            }.ex();
        }
    }

    /**
     * Same as delById for a list, but deletes by entity object instead of by id.
     */
    public static void delByObj(List<WoHistory> ids) {
        if (DatasUtils.isListValued(ids)) {
            new ResultAsyncTask<Void>(ids) {
                @Override
                protected Void doInBackground(Void... voids) {
                    List<WoHistory> list= (List<WoHistory>) obj;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            DBUtils.getInstance().getDbManager().delete(list.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            }.ex();
        }
    }
}
