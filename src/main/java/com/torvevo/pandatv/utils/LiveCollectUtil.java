/*
 * Keeps the collected live channels in the local database and maps server channel lists against
 * that store on background threads. Collecting stamps the current time as the collect date and
 * replaces the row. Un-collecting deletes the row by id in the background. The two mapping tasks
 * run CacheUtils.mappingLocal on each channel and call anotherFresh after each one. When the list
 * is done, onCacheListFinished receives the result on the main thread.
 */
package com.torvevo.pandatv.utils;

import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.beans.WoStation;
import com.torvevo.pandatv.db.CacheUtils;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.db.DataFreshAsyncTask;
import com.torvevo.pandatv.ui.util.DatasUtils;

import java.util.List;

/**
 * 直播 收藏 相关 工具类
 */
public class LiveCollectUtil {
    /** 取收藏列表 */
    public static void getLiveCollectsList(DBUtils.DBListAsyncCallBack<WoChannel> callBack) {
        // All stored channels, with no column filter, ordered on collectDate.
        DBUtils.getInstance().findListByColumnAsycn(WoChannel.class, null, null, null, "collectDate", true, callBack);
    }

    /** 取是否有某个收藏 */
    public static void checkLiveCollect(String id, DBUtils.DBObjAsyncCallBack<WoChannel> callBack) {
        // Looks up the channel by primary key in the background. The callback tells whether the
        // channel is collected.
        DBUtils.getInstance().findObjByIdAsync(WoChannel.class, id, callBack);
    }

    public static void mappingStationsChannel(final List<WoStation> list, final CacheUtils.ICacheCallBack<WoStation> cacheCallBack) {
        new DataFreshAsyncTask<List<WoStation>>(list) {
            @Override
            protected void dataFresh() {
                // Null stations and stations with an empty channel list are skipped.
                for (int i = 0; i < data.size(); i++) {
                    WoStation ws = data.get(i);
                    if (ws != null) {
                        List<WoChannel> lwcs = ws.getChannelList();
                        if (DatasUtils.isListValued(lwcs)) {
                            for (int j = 0; j < lwcs.size(); j++) {
                                WoChannel wc = lwcs.get(j);
                                try {
                                    CacheUtils.mappingLocal(wc);
                                    if (cacheCallBack != null){
                                        // Called once per mapped channel, with the station rather
                                        // than the channel. A station with 3 channels is therefore
                                        // reported 3 times.
                                        cacheCallBack.anotherFresh(ws);
                                    }
                                } catch (Exception e) {
                                    // A failure on one channel is printed and skipped, so the rest
                                    // of the list is still mapped.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(List<WoStation> result) {
                if (cacheCallBack != null){
                    cacheCallBack.onCacheListFinished(result);
                }
            }
        }.ex();
    }

    /** 直播 映射 收藏缓存 */
    public static void mappingChannel(final List<WoChannel> list, final CacheUtils.ICacheCallBack<WoChannel> cacheCallBack) {
        new DataFreshAsyncTask<List<WoChannel>>(list) {
            @Override
            protected void dataFresh() {
                for (int i = 0; i < data.size(); i++) {
                    WoChannel wc = data.get(i);
                    try {
                        // Each channel is mapped in its own try block, so one failure does not
                        // stop the loop.
                        CacheUtils.mappingLocal(wc);
                         if (cacheCallBack != null){
                            cacheCallBack.anotherFresh(wc);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onPostExecute(List<WoChannel> result) {
                if (cacheCallBack != null){
                    cacheCallBack.onCacheListFinished(result);
                }
            }
        }.ex();
    }

    /**
     * Collecting sets collectDate to now and replaces the row in the background, which inserts it
     * or overwrites an existing one. Un-collecting deletes by id in the background. No result is
     * reported.
     */
    public static void collectLivingChannel(WoChannel woChannel, boolean doCollect) {
        if (doCollect) {
            woChannel.setCollectDateL(System.currentTimeMillis());
            DBUtils.getInstance().replaceAxync(woChannel);
            return;
        }
        new ResultAsyncTask<Void>(woChannel) {
            String msg = null;

            @Override
            protected Void doInBackground(Void... voids) {
                WoChannel wc = (WoChannel) obj;
                try {
                    DBUtils.getInstance().getDbManager().deleteById(WoChannel.class, wc.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.toString();
                }
                return null;
            }
        }.ex();
    }

    public static void collectLivingChannel(WoChannel woChannel, boolean doCollect, final DBUtils.DBObjAsyncCallBack<WoChannel> callBack) {
        if (doCollect) {
            woChannel.setCollectDateL(System.currentTimeMillis());
            // When collecting, the callback is handed to the replace call, which reports the
            // result.
            DBUtils.getInstance().replaceAxync(woChannel, callBack);
            return;
        }
        new ResultAsyncTask<Void>(woChannel) {
            String msg = null;

            @Override
            protected Void doInBackground(Void... voids) {
                WoChannel wc = (WoChannel) obj;
                try {
                    DBUtils.getInstance().getDbManager().deleteById(WoChannel.class, wc.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    // The error text is kept so onPostExecute can hand it to the callback.
                    msg = e.toString();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after the delete. msg is null on success and holds the
                // exception text on failure. callBack must be non-null when un-collecting.
                callBack.onEnd(msg);
            }
        }.ex();
    }
}
