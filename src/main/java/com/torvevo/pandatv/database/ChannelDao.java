package com.torvevo.pandatv.database;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.torvevo.pandatv.bean.Channel;

import java.util.List;

/**
 * The user's own channels ("我的频道"), kept in the Channel table of DbUtils, keyed by channel id.
 */
public class ChannelDao {
	private static ChannelDao instance;

	/* 数据访问类 */
	private DbUtils db;

	private ChannelDao(Context appContext) {
		db = DbUtils.create(appContext);
		db.configAllowTransaction(true); // 设置是否允许事务
	}

	/**
	 * One DAO for the whole app, built on the application context at the first call.
	 */
	public static synchronized ChannelDao getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelDao(context.getApplicationContext());
		}
		return instance;
	}

	//频道是否已加入我的频道
	public boolean exist(int channelId) throws DbException {
		return db.findFirst(Selector.from(Channel.class).where("id", "=", channelId)) != null;
	}

	//获取我的频道
	public List<Channel> getChannels() throws DbException {
		return db.findAll(Selector.from(Channel.class));
	}

	//加入我的频道，已有的频道被更新
	public void addChannel(Channel channel) throws DbException {
		db.saveOrUpdate(channel);
	}

	//移出我的频道
	public void deteleChannel(Channel channel) throws DbException {
		db.delete(channel);
	}
}
