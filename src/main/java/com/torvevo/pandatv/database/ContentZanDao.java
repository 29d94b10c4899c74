/*
 * Records a per-content operation type as Zan beans through xUtils DbUtils, which maps the bean
 * class to its table. Callers can read the type stored for a content id, check it against a given
 * type, save a record or remove it. Database errors are not caught here and reach the caller as
 * DbException.
 */
package com.torvevo.pandatv.database;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.torvevo.pandatv.bean.Zan;

import java.util.List;

public class ContentZanDao {
	/* 数据访问类 */
	private DbUtils db;

	public ContentZanDao(Context appContext) {
		db = DbUtils.create(appContext);
		db.configAllowTransaction(true); // 设置是否允许事务
		db.configDebug(true); // 设置调试模式
	}

	public String exist(int cid) throws DbException {
		List<Zan> zan = db.findAll(Selector.from(Zan.class)
				.where("content_id", "=", cid));

		// An empty string means no record exists for cid. Otherwise the type of the first match is
		// returned.
		String opreation = "";
		if (zan != null && zan.size() > 0)
			opreation = zan.get(0).getType();

		return opreation;
	}

	public boolean exist(int cid, String type) throws DbException {
		List<Zan> zan = db.findAll(Selector.from(Zan.class).where("content_id","=",cid).and("type", "=", type) );
		return zan != null && zan.size() > 0;
	}

	public void addZan(Zan zan) throws DbException {
		db.saveOrUpdate(zan);
	}

	public void deteleZan(Zan zan) throws DbException {
		db.delete(zan);
	}
}
