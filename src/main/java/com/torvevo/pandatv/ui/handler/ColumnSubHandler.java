package com.torvevo.pandatv.ui.handler;

import android.content.Context;

import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.utils.ToastUtils;

public class ColumnSubHandler {
	/**
	 * Shared across all calls; it holds the flag from the last toggle, 1 subscribed and 0
	 * unsubscribed.
	 */
	private static int subscribeFlag;
	/**
	 * Toggles the local subscription of a column and reports it to the server.
	 * 
	 * @return true if the column is subscribed afterwards
	 */
	public static boolean handleSubState(ColumnSubDao dao, Column column,
			Context mContext) {
		boolean isSub = false;
		// A null column changes nothing and returns false.
		if (column != null) {
			if (dao.queryOne(column.getId()) != null) {
				dao.deleteById(column.getId());
				isSub = false;
				subscribeFlag = 0;
				ToastUtils.showToast("取消订阅");
			} else {
				dao.insert(column);
				isSub = true;
				subscribeFlag = 1;
				ToastUtils.showToast("订阅成功");

			}

			// The local DAO decides the state. The server report has no callback, so a failed
			// report does not undo the local change.
			handleColumnSubscribe(column, subscribeFlag);
		}

		return isSub;
	}

	public static void handleColumnSubscribe(final Column column, int subFlag) {
		Api.columnSubscribe(column.getId(), subFlag, null);
	}
}
