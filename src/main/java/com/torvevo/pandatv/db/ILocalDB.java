package com.torvevo.pandatv.db;

import java.sql.Date;

/**
 * A bean kept in the local database (see {@link DBUtils}).
 *
 * @param <K> type of the key the row is stored under
 * @param <D> type of the collect date
 */
public interface ILocalDB<K, D> {

    /**
     * The key the row is stored and looked up under.
     */
    K getKey();

    /**
     * Copies the values that only the local row holds from the stored copy onto this object
     * (usually a fresh network copy).
     *
     * @param local the stored row; other types are ignored
     */
    void initLocal(Object local);

    void setCollectData(D d);

    D getCollectData();

    void setHistory(Date d);

    Date getHistoryTime();
}
