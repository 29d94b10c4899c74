/*
 * Shows a paged, pull-to-refresh list of comments for one content id and lets a logged-in user
 * post a new one. The id is set through setCid, then onViewCreated wires up the input filter, the
 * text watcher and the list, and calls loadData for the first page. Pull-down clears the adapter
 * and starts again from the first page. Pull-up advances the shared Page and appends rows, and a
 * load that fails or comes back empty rolls that Page back. Posting checks for empty text and the
 * weighted length limit first, and opens the login screen when no user is logged in.
 */
package com.torvevo.pandatv.ui.vod;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Comment;
import com.torvevo.pandatv.bean.Page;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.vod.adapter.CommentAdapter;
import com.torvevo.pandatv.utils.ToastUtils;
import com.torvevo.pandatv.view.CustomPullToRefreshListView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class CommentFragment extends BaseFragment {
	public static final String TAG = CommentFragment.class.getSimpleName();
	/**
	 * The limit applies to the weighted length from calcChineseCharacterCount, not to the raw char
	 * count. The "/50" tip texts repeat this value by hand.
	 */
	public static final int LIMIT_LENGTH = 50;
	@ViewInject(R.id.edit_comment)
	private EditText editComment;
	@ViewInject(R.id.comment_list)
	private CustomPullToRefreshListView listView;
	private CommentAdapter adapter;
	/**
	 * Content id whose comments are listed and posted to. It must be set through setCid before
	 * onViewCreated, because the first load starts there.
	 */
	private int cid;
	@ViewInject(R.id.comment_length_tip)
	private TextView commentLengthTip;
	@ViewInject(R.id.comment_count_text)
	private TextView comment_count_text;
	private int totalCommentCount = 0;
	/**
	 * Paging cursor shared by loadData and by both refresh directions.
	 */
	private Page page = new Page();
	@ViewInject(R.id.loading_layout)
	private ViewGroup loadingLayout;
	/**
	 * Weighted length from the previous text change. It lets the warning toast fire only while the
	 * text grows past the limit.
	 */
	private int oldLength = 0;

	public void setCid(int contentId) {
		this.cid = contentId;
	}

	/**
	 * Rejects a whole insertion when any char in it falls in the listed ranges. Returning "" drops
	 * the inserted text and returning null keeps it as typed, so a paste with one matching char
	 * among plain text is dropped entirely.
	 */
	private static InputFilter emojiFilter = new InputFilter() {
		Pattern emoji = Pattern
				.compile(
						"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
				return "";
			}
			return null;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_comment, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this);
		// setFilters replaces the EditText's whole filter array, so this filter is the only one in
		// force.
		editComment.setFilters(new InputFilter[] { emojiFilter });

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(onRefreshListener2);
		adapter = new CommentAdapter(getActivity());
		listView.setAdapter(adapter);
		editComment.addTextChangedListener(textWatcher);
		commentLengthTip.setText("0/50");
		loadData();
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			int length = calcChineseCharacterCount(s.toString());
			commentLengthTip.setText(length + "/50");
			// Example: the 102nd Latin letter moves the count from 50 to 51, which shows the toast
			// and the warn color. Deleting from 52 down to 51 shows no toast and keeps the warn
			// color, which is only reset once the count is back at 50 or below.
			if (length > LIMIT_LENGTH) {
				if (length > oldLength) {
					ToastUtils.showToast("评论最多输入50个字");
					commentLengthTip.setTextColor(getResources().getColor(
							R.color.warn_color));
				}
			} else {
				commentLengthTip.setTextColor(getResources().getColor(
						R.color.base_color));
			}
			oldLength = length;
		}
	};

	/**
	 * Counts Chinese characters as one and any other character as half,
	 * rounded down.
	 */
	public int calcChineseCharacterCount(String text) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		float length = 0.0f;
		// Weights are summed as a float and truncated at the end. For example, "ab中" gives 0.5 +
		// 0.5 + 1 = 2, and a single Latin letter gives 0. Each half of a surrogate pair is a
		// separate char adding 0.5.
		for (char c : text.toCharArray()) {
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
				length += 1.0f;
			} else {
				length += 0.5f;
			}
		}
		return (int) length;
	}

	@OnClick({ R.id.btn_close, R.id.btn_publish })
	public void onClick(View v) {
		if (v.getId() == R.id.btn_close) {
			getFragmentManager().popBackStack();
		} else if (v.getId() == R.id.btn_publish) {
			String text = editComment.getText().toString();
			// Whitespace-only text counts as empty. A non-empty comment is sent untrimmed, and its
			// length is checked with the surrounding spaces included.
			if (TextUtils.isEmpty(text.trim())) {
				showToast("说点什么吧~");
			} else if (calcChineseCharacterCount(text) > LIMIT_LENGTH) {
				ToastUtils.showToast("评论最多输入50个字");
			} else {
				publishComment(text);
			}
		}
	}

	private void loadData() {
		// onStart shows the loading overlay. Every completion path hides it and calls
		// onRefreshComplete so the pull indicator stops.
		Api.listCommentByContentid(cid, page, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				loadingLayout.setVisibility(View.VISIBLE);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				try {
					loadingLayout.setVisibility(View.GONE);
					List<Comment> comments = JsonParser
							.listCommentByContentid(json);
					// The header shows the server-reported total, not the number of rows loaded so
					// far.
					totalCommentCount = JsonParser.getTotal(json);
					comment_count_text.setText("共" + totalCommentCount + "条评论");
					adapter.addComments(comments);
					// When a page comes back empty, the Page is rolled back so a later pull-up
					// asks for the same page again instead of skipping past it.
					if (comments == null || comments.size() == 0) {
						page.rollBackPage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					page.rollBackPage();
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("评论加载失败");
				page.rollBackPage();
				loadingLayout.setVisibility(View.GONE);
				listView.onRefreshComplete();
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
				loadingLayout.setVisibility(View.GONE);
				listView.onRefreshComplete();
			};
		});
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// loadData always appends through addComments, so clearing first keeps pull-down from
			// duplicating rows.
			adapter.clear();
			page.setFirstPage();
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page.nextPage();
			loadData();
		}
	};

	private void publishComment(String content) {
		User user = User.getInstance();
		// Posting needs a logged-in user. Otherwise the login screen opens and nothing is sent.
		if (user.isLogined()) {
			Api.addComment(user.getUserId(), cid, content,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// A successful post only clears the input and hides the keyboard.
								// The list is not reloaded, since the toast says the comment
								// appears after review.
								if (JsonParser.isSucessful(responseInfo.result)) {
									showToast("评论成功，审核后显示");
									editComment.setText("");
									hideSoftInputFromWindow(editComment);
								} else if (JsonParser.isInvalidToken(responseInfo.result)) {
									// The re-login dialog needs an attached Activity, so a
									// response that arrives after the fragment is detached shows
									// nothing.
									Activity activity = getActivity();
									if (activity != null) {
										OpenHandler.OpenAgainLoginDialog(getActivity());
									} 
								} else {
									showToast("评论失败");
								}
							} catch (Exception e) {
								// Parsing errors are reported to the user as a failed post.
								e.printStackTrace();
								showToast("评论失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showToast("评论失败");
							hideSoftInputFromWindow(editComment);
						}
					});
		} else {
			OpenHandler.openLoginActivity(getActivity());
		}
	}

}
