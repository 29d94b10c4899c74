package com.torvevo.pandatv.database;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.torvevo.pandatv.bean.Channel;

import java.util.List;

/**
 * The user's own channels ("my channels"), kept in the Channel table of DbUtils, keyed by channel id.
 */
public class ChannelDao {
	private static ChannelDao instance;

	private DbUtils db;

	private ChannelDao(Context appContext) {
		db = DbUtils.create(appContext);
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

	// whether the channel is one of the user's channels
	public boolean exist(int channelId) throws DbException {
		return db.findFirst(Selector.from(Channel.class).where("id", "=", channelId)) != null;
	}

	// the user's channels
	public List<Channel> getChannels() throws DbException {
		return db.findAll(Selector.from(Channel.class));
	}

	// adds the channel; a channel already there is updated
	public void addChannel(Channel channel) throws DbException {
		db.saveOrUpdate(channel);
	}

	// removes the channel
	public void deteleChannel(Channel channel) throws DbException {
		db.delete(channel);
	}
}
