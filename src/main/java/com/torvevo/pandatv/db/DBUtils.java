package com.torvevo.pandatv.db;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.List;

/**
 * 本地数据库 工具类 (xUtils 3 DbManager). The tables are the beans annotated with @Table
 * (WoHistory, WoChannel); xUtils creates a table on its first write.
 * <p>
 * The ...Async methods run one at a time in call order (AsyncTask's serial executor), so a read
 * started after a write sees it. Their callbacks are called on the main thread; a null error string in onEnd
 * means success.
 */
public class DBUtils {
    public static final String DB_NAME = "pandatv.db";
    public static final int DB_VERSION = 1;

    private static DBUtils instance;

    private final DbManager dbManager;

    private DBUtils() {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setAllowTransaction(true);
        dbManager = x.getDb(config);
    }

    public static synchronized DBUtils getInstance() {
        if (instance == null) {
            instance = new DBUtils();
        }
        return instance;
    }

    /**
     * For synchronous work; call it off the main thread.
     */
    public DbManager getDbManager() {
        return dbManager;
    }

    /**
     * Inserts the object, or replaces the row with the same id.
     */
    public void replaceAxync(final Object obj) {
        new DBTask<Void>() {
            @Override
            protected Void run() throws Exception {
                dbManager.replace(obj);
                return null;
            }
        }.start();
    }

    /**
     * As {@link #replaceAxync(Object)}; then findObjInDB gets the object (null on failure) and
     * onEnd gets null or the error text.
     */
    public <T> void replaceAxync(final T obj, final DBObjAsyncCallBack<T> callBack) {
        new DBTask<T>() {
            @Override
            protected T run() throws Exception {
                dbManager.replace(obj);
                return obj;
            }

            @Override
            protected void onResult(T result, String error) {
                if (callBack != null) {
                    callBack.findObjInDB(result);
                    callBack.onEnd(error);
                }
            }
        }.start();
    }

    /**
     * Replaces every item of the list in one transaction.
     */
    public void replaceListAxync(final List<?> list) {
        new DBTask<Void>() {
            @Override
            protected Void run() throws Exception {
                if (list != null && !list.isEmpty()) {
                    dbManager.replace(list);
                }
                return null;
            }
        }.start();
    }

    /**
     * findObjInDB gets the row with this id, or null when there is none (or on failure); then
     * onEnd gets null or the error text.
     */
    public <T> void findObjByIdAsync(final Class<T> cls, final Object id, final DBObjAsyncCallBack<T> callBack) {
        new DBTask<T>() {
            @Override
            protected T run() throws Exception {
                return dbManager.findById(cls, id);
            }

            @Override
            protected void onResult(T result, String error) {
                if (callBack != null) {
                    callBack.findObjInDB(result);
                    callBack.onEnd(error);
                }
            }
        }.start();
    }

    /**
     * All rows matching the conditions (see {@link #getColumnSelector(Class, String[], String[], String[])}),
     * ordered on orderBy when it is not empty.
     */
    public <T> void findListByColumnAsycn(Class<T> cls, String[] columns, String[] ops, String[] values,
                                          String orderBy, boolean desc, DBListAsyncCallBack<T> callBack) {
        findPageListByColumnAsycn(cls, columns, ops, values, orderBy, 0, 0, desc, callBack);
    }

    /**
     * One page of the matching rows: limit rows from row offset (a limit of 0 or less reads all).
     * doOther gets the list on the background thread; then findListInDB gets it on the main thread
     * (null when the table does not exist yet or on failure), then onEnd gets null or the error
     * text.
     */
    public <T> void findPageListByColumnAsycn(final Class<T> cls, final String[] columns, final String[] ops,
                                              final String[] values, final String orderBy, final int offset,
                                              final int limit, final boolean desc,
                                              final DBListAsyncCallBack<T> callBack) {
        new DBTask<List<T>>() {
            @Override
            protected List<T> run() throws Exception {
                List<T> list = getColumnSelector(cls, columns, ops, values, orderBy, offset, limit, desc).findAll();
                if (callBack != null) {
                    callBack.doOther(list);
                }
                return list;
            }

            @Override
            protected void onResult(List<T> result, String error) {
                if (callBack != null) {
                    callBack.findListInDB(result);
                    callBack.onEnd(error);
                }
            }
        }.start();
    }

    /**
     * Selector for the rows where columns[i] ops[i] values[i] holds for every i, joined with AND.
     * Null columns select all rows; null ops mean "="; null values (or a null value) compare with
     * NULL ("=" becomes IS NULL). The values are bound by xUtils' WhereBuilder.
     */
    public <T> Selector<T> getColumnSelector(Class<T> cls, String[] columns, String[] ops, String[] values) throws DbException {
        Selector<T> selector = dbManager.selector(cls);
        if (columns != null && columns.length > 0) {
            WhereBuilder where = WhereBuilder.b();
            for (int i = 0; i < columns.length; i++) {
                String op = ops != null && i < ops.length && ops[i] != null ? ops[i] : "=";
                Object value = values != null && i < values.length ? values[i] : null;
                where.and(columns[i], op, value);
            }
            selector.where(where);
        }
        return selector;
    }

    /**
     * As {@link #getColumnSelector(Class, String[], String[], String[])}, ordered on orderBy (when
     * not empty) and limited to limit rows from row offset (when limit is above 0).
     */
    public <T> Selector<T> getColumnSelector(Class<T> cls, String[] columns, String[] ops, String[] values,
                                             String orderBy, int offset, int limit, boolean desc) throws DbException {
        Selector<T> selector = getColumnSelector(cls, columns, ops, values);
        if (!TextUtils.isEmpty(orderBy)) {
            selector.orderBy(orderBy, desc);
        }
        if (limit > 0) {
            selector.limit(limit).offset(Math.max(offset, 0));
        }
        return selector;
    }

    /**
     * Runs {@link #run()} on AsyncTask's serial executor (one task at a time, in call order) and
     * passes the result, or null and the error text, to {@link #onResult(Object, String)} on the
     * main thread.
     */
    private abstract static class DBTask<R> extends AsyncTask<Void, Void, R> {
        private String error;

        protected abstract R run() throws Exception;

        protected void onResult(R result, String error) {

        }

        @Override
        protected R doInBackground(Void... voids) {
            try {
                return run();
            } catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
                return null;
            }
        }

        @Override
        protected void onPostExecute(R r) {
            onResult(r, error);
        }

        void start() {
            execute();
        }
    }

    /**
     * Callback for the list reads.
     */
    public static abstract class DBListAsyncCallBack<T> {
        /**
         * A number the reader may hand over, e.g. the total row count (see HistoryCacheUtil).
         */
        protected long i1;

        /**
         * Main thread: the rows read, or null.
         */
        public abstract void findListInDB(List<T> result);

        /**
         * Background thread, before findListInDB: extra work on the rows read (may be null).
         */
        public void doOther(List<T> result) {

        }

        /**
         * Main thread, after findListInDB: null on success, else the error text.
         */
        public void onEnd(String error) {

        }

        public void setI1(long i1) {
            this.i1 = i1;
        }
    }

    /**
     * Callback for the single-row reads and writes.
     */
    public static abstract class DBObjAsyncCallBack<T> {
        /**
         * Main thread: the row, or null.
         */
        public abstract void findObjInDB(T result);

        /**
         * Main thread, after findObjInDB: null on success, else the error text.
         */
        public void onEnd(String error) {

        }
    }
}
