/*
 * Reports user actions on content to the server and keeps a local record of likes and dislikes.
 * Both network calls go through Api with a string callback and parse the reply with
 * JsonParser.addVodCountData. The optional listener gets a single boolean: the server's success
 * flag, or false on an HTTP failure, a parse error or a null result. isOperation checks
 * ContentZanDao for an existing rating, and insertZan stores a new one.
 */
package com.torvevo.pandatv.ui.handler;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Result;
import com.torvevo.pandatv.bean.Zan;
import com.torvevo.pandatv.database.ContentZanDao;
import com.torvevo.pandatv.utils.L;
import com.torvevo.pandatv.utils.ToastUtils;

import org.json.JSONException;

public class StatHandler {
	
	/**
	 * Called once per request; callers may pass a null listener.
	 */
	public interface OnStatResultListener {
		public void onStatResult(boolean success);
	}
	
	/**
	 * The op is sent as its string value together with the content id.
	 */
	public static void count(StatOp op, int cid, final OnStatResultListener listener) {
		Api.addVodCountData(op.getValue(), cid, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Result result = null;
				try {
					L.p(responseInfo.resultFormCache + json);
					result = JsonParser.addVodCountData(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(null != listener) {
					if(null != result) {
						listener.onStatResult(result.isSuccess());
					} else {
						listener.onStatResult(false);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(null != listener) {
					listener.onStatResult(false);
				}
			}
		});
	}

	/**
	 * Each constant's string is what the server receives and what is stored as a rating type.
	 */
	public static enum StatOp {

		play("play"), //播放
		top("top"), //顶
		step("step"), //踩
		download("download"), //下载
		collection("collection"), //收藏
		share("share");  //分享

		private final String value;
		
		StatOp(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}

	}
	
	/**
	 * Returns true and shows a toast when a rating is already stored for the content. Any stored
	 * value other than "top" is reported as a dislike.
	 */
	public static boolean isOperation(Content content, ContentZanDao contentZanDao, Context context) throws DbException {
		String opreation = contentZanDao.exist(content.getId());
		if(!TextUtils.isEmpty(opreation)) {//已点赞或已点踩
			if(opreation.equals(StatHandler.StatOp.top.getValue())) {
				ToastUtils.showToast("已经点过赞");
			} else {
				ToastUtils.showToast("已经点过踩");
			}
			return true;
		}
		return false;
	}
	
	public static void insertZan(Content content, String type, ContentZanDao contentZanDao) {
		try {
			Zan zan = new Zan();
			zan.setContent_id(content.getId());
			zan.setType(type);
			contentZanDao.addZan(zan);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void subscribeSchedule(String programId, final OnStatResultListener listener) {
		Api.subscribeSchedule(programId, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Result result = null;
				try {
					// The schedule reply is parsed with the same parser as the count reply.
					result = JsonParser.addVodCountData(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(null != listener) {
					if(null != result) {
						listener.onStatResult(result.isSuccess());
					} else {
						listener.onStatResult(false);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(null != listener) {
					listener.onStatResult(false);
				}
			}
		});
	}

}
