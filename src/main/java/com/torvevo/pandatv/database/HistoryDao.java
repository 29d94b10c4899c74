/*
 * Keeps viewing history as History beans through xUtils DbUtils, looked up by cid and ordered by
 * timestamp. The constructor loads every stored record into a list that is kept for the object's
 * lifetime. backupHistories later writes that snapshot back with saveOrUpdateAll, restoring those
 * records as they were when the DAO was built. The other methods query or change the database
 * directly and leave the snapshot untouched.
 */
package com.torvevo.pandatv.database;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.torvevo.pandatv.bean.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {
	/* 数据访问类 */
	private DbUtils db;
	private List<History> histories;

	public HistoryDao(Context appContext) {
		db = DbUtils.create(appContext);
		db.configAllowTransaction(true); // 设置是否允许事务
		db.configDebug(true); // 设置调试模式
		try {
			histories = getHistories();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A failed or null load leaves an empty list, so backupHistories always has a non-null
		// list to save.
		if(histories == null)
			histories = new ArrayList<History>();
	}

	//历史记录是否存在
	public boolean exist(int cid) throws DbException {
		List<History> histories = db.findAll(Selector.from(History.class)
				.where("cid", "=", cid));
		return histories != null && histories.size() > 0;
	}

	//查找历史记录
	public History findHistory(int cid) throws DbException {
		List<History> histories = db.findAll(Selector.from(History.class)
				.where("cid", "=", cid));
		History history = null;
		if (histories != null && histories.size() > 0)
			history = histories.get(0);
		return history;
	}

	//获取所有的历史记录
	public List<History> getHistories() throws DbException {
		// The true flag sorts in descending order, so the newest timestamp comes first.
		return db.findAll(Selector.from(History.class).orderBy("timestamp", true));
	}

	//获取最近一个历史记录
	public History getLastHistory() throws DbException {
		// Uses the same descending order, so the returned record has the largest timestamp.
		return db.findFirst(Selector.from(History.class).orderBy("timestamp", true));
	}

	//添加历史记录
	public void addHistory(History history) throws DbException {
		db.saveOrUpdate(history);

	}

	//删除历史记录
	public void deteleHistory(History history) throws DbException {
		db.delete(history);
	}

	//备份历史记录
	public void backupHistories() throws DbException {
		db.saveOrUpdateAll(histories);
	}
}
