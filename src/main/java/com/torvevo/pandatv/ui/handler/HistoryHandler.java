/*
 * Records a watch history entry for a Content in HistoryDao, either updating the stored entry for
 * the same content id or creating a new one. A null content does nothing.
 */
package com.torvevo.pandatv.ui.handler;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.History;
import com.torvevo.pandatv.bean.Segment;
import com.torvevo.pandatv.database.HistoryDao;

public class HistoryHandler {
	private HistoryDao dao;
	public HistoryHandler(Context context) {
		dao = new HistoryDao(context.getApplicationContext());
	}
	
	public void addOrUpdateHistory(Content content,Segment currentSegment,int lastWatchTime) {
		if (content != null) {
			try {
				// Database and other exceptions are printed and swallowed, so callers never see a
				// failed save.
				History oldhistory = dao.findHistory(content.getId());
				if (oldhistory != null) {
					oldhistory.setTimestamp(System.currentTimeMillis());
					// A position of 0 or less keeps the saved one, so opening without progress
					// does not reset it.
					if(lastWatchTime>0){
					    oldhistory.setLastWatchTime(lastWatchTime);
					}
					// Without a current segment, the stored segment title and play URL are kept.
					if (currentSegment != null) {
						oldhistory.setSegmentTitle(currentSegment.getTitle());
						oldhistory.setPlayUrl(currentSegment.getPlayUrl());
					}
					oldhistory.setTitle(content.getTitle());
					oldhistory.setImgUrl(content.getImg_16_9());
					// addHistory is also used to save the updated entry.
					dao.addHistory(oldhistory);
				} else {
					dao.addHistory(content.toHistory(currentSegment,lastWatchTime));
				}
			}
			catch (DbException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
