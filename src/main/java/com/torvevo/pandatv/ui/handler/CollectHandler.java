/*
 * Sends add, delete and status-check requests for a content collection through Api and handles the
 * replies asynchronously. Each reply is parsed with JsonParser.collectRelative. A status of "1"
 * sets the Content's collected flag first and then calls the optional callback, so callers can
 * refresh the UI once the flag is current. Add and delete show a toast for success and for each
 * failure path, while the status check stays silent.
 */
package com.torvevo.pandatv.ui.handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Result;
import com.torvevo.pandatv.utils.ToastUtils;

public class CollectHandler {

	// flag 0 uses the 16:9 image, otherwise the default image
	public static void addContentCollection(final Content content,
			final int flag, final Callback callback) {
		String title = content.getTitle();
		String img = flag == 0 ? content.getImg_16_9() : content.getImg();
		Api.addContentCollection(content.getId(), title, img,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String json = responseInfo.result;
							// Exceptions thrown while parsing or inside the callback are caught
							// and only printed, so in that case neither the flag nor any toast
							// changes.
							Result result = JsonParser.collectRelative(json);
							if (result != null) {
								// Any status other than "1", or a null result, leaves the flag
								// untouched and shows the failure toast.
								if (result.getStatus().equals("1")) {
									ToastUtils.showToast("收藏成功");
									content.setIscollected(true);
									if (callback != null) {
										callback.onComplete();
									}
								} else {
									ToastUtils.showToast("收藏失败");
								}
							} else {
								ToastUtils.showToast("收藏失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast("收藏失败");
					}
				});
	}

	/**
	 * contentIds is sent exactly as given; content is used only to clear its flag on success.
	 */
	public static void deleteContentCollection(final Content content,
			String contentIds, final Callback callback) {
		Api.deleteContentCollection(contentIds, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String json = responseInfo.result;
					Result result = JsonParser.collectRelative(json);

					if (result != null) {
						if (result.getStatus().equals("1")) {
							ToastUtils.showToast("取消收藏");

							content.setIscollected(false);

							if (callback != null) {
								callback.onComplete();
							}

						} else {
							ToastUtils.showToast("取消失败");
						}
					} else {
						ToastUtils.showToast("取消失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast("取消失败");
			}
		});
	}

	// 1已收藏，0未被收藏
	public static void isCollected(final Content content, final Callback callback) {

		Api.isCollected(content.getId(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					String json = responseInfo.result;
					Result result = JsonParser.collectRelative(json);

					if (result != null) {
						// Unlike the other two methods, the callback here runs for both statuses,
						// with the flag set to match. It does not run for a null result or a
						// network failure, and both of those leave the flag as it was.
						if (result.getStatus().equals("1")) {

							content.setIscollected(true);

							if (callback != null) {
								callback.onComplete();
							}
						} else {

							content.setIscollected(false);
							if (callback != null) {
								callback.onComplete();
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});

	}

}
