package com.torvevo.pandatv.db;

import com.torvevo.pandatv.beans.WoChannel;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * Maps what the local database holds onto data that came from the network.
 */
public class CacheUtils {

    /**
     * Copies the stored collect state of the channel (found by id in the WoChannel table) onto the
     * given channel, plus the values {@link WoChannel#initLocal(Object)} restores. A channel that is
     * not stored is left as it is. Reads the database synchronously, so call it off the main thread.
     */
    public static void mappingLocal(WoChannel wc) throws DbException {
        if (wc == null || wc.getId() == null) {
            return;
        }
        WoChannel local = DBUtils.getInstance().getDbManager().findById(WoChannel.class, wc.getId());
        if (local != null) {
            wc.setCollectDateL(local.getCollectDateL());
            wc.initLocal(local);
        }
    }

    public interface ICacheCallBack<T> {
        /**
         * Called on the background thread after one item has been mapped.
         */
        void anotherFresh(T t);

        /**
         * Called on the main thread with the whole mapped list.
         */
        void onCacheListFinished(List<T> list);
    }

    /**
     * {@link ICacheCallBack} for callers that only want the finished list.
     */
    public static abstract class CacheListCallBack<T> implements ICacheCallBack<T> {
        @Override
        public void anotherFresh(T t) {

        }
    }
}
