/*
 * Base fragment that keeps the attached activity as its context and tracks HTTP requests so they
 * are cancelled in onDestroy. It also provides toast, progress-dialog, empty-view and
 * soft-keyboard helpers. Handlers registered through addHttpHandler go into a list that is created
 * on first use, and onDestroy cancels each one. The dialog and empty-view helpers build views from
 * context, so they work only after onAttach.
 */
package com.torvevo.pandatv.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources.NotFoundException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.HttpHandler;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements ImageLoaderInterface {
	protected Context context;
	private ProgressDialog dialog;
	protected HttpHandler<String> httpHandler;
	/**
	 * Stays null until the first non-null handler is added; null handlers are skipped.
	 */
	protected List<HttpHandler<String>> httpHandlers;

	/**
	 * 添加HttpHandler至列表中，用于在页面销毁前取消请求
	 * 
	 * @param httpHandler
	 *            HttpHandler对象
	 */
	protected void addHttpHandler(HttpHandler<String> httpHandler) {
		if (httpHandler != null) {
			if (httpHandlers == null) {
				httpHandlers = new ArrayList<HttpHandler<String>>();
			}
			httpHandlers.add(httpHandler);
		}
	}

	/**
	 * 取消所有HttpHandler
	 */
	protected void cancelAllHttpRequest() {
		if (httpHandlers != null) {
			// The list is not cleared afterwards, so a second call cancels the same handlers
			// again.
			for (HttpHandler<String> httpHandler : httpHandlers) {
				httpHandler.cancel();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and cancels every request registered through addHttpHandler.
		cancelAllHttpRequest();
	}

	@Override
	public void onAttach(Activity activity) {
		// context holds the activity and stays null until attach.
		this.context = activity;
		super.onAttach(activity);
	}

	protected void showToast(String msg) {
		ToastUtils.showToast(msg);
	}

	protected void showToast(String msg, int duration) {
		ToastUtils.showToast(msg, duration);
	}

	protected void showDialog(String message) {
		showDialog("", message);
	}

	protected void showDialog(String title, String message) {
		if (dialog != null && dialog.isShowing()) {
			dialog.setTitle(title);
			dialog.setMessage(message);
		} else {
			// Unlike the activity version, this dialog is built on context, which is null until
			// onAttach.
			dialog = ProgressDialog.show(context, title, message);
		}
	}

	protected void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Adds a centred, initially hidden TextView next to the list in the list's parent and
	 * registers it as the list's empty view; this overload sets no text colour.
	 */
	public void setEmptyView(PullToRefreshListView refreshListView, String text) {
		try {
			TextView emptyView = new TextView(context);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			emptyView.setTextSize(16);
			emptyView.setText(text);
			emptyView.setVisibility(View.GONE);
			((ViewGroup) refreshListView.getParent()).addView(emptyView);
			refreshListView.setEmptyView(emptyView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the overload above, but it also colours the text with base_color.
	 */
	public void setEmptyView(ListView listView, String text) {
		try {
			TextView emptyView = new TextView(context);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			emptyView.setTextSize(16);
			emptyView.setTextColor(getResources().getColor(R.color.base_color));
			emptyView.setText(text);
			emptyView.setVisibility(View.GONE);
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void showSoftInputFromWindow(EditText editText) {
		FragmentActivity actionbar = getActivity();
		if (actionbar != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) actionbar
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly; both keyboard
			// helpers do nothing when the fragment has no activity.
			inputMethodManager.showSoftInput(editText,
					InputMethodManager.SHOW_FORCED);
		}
	}

	public void hideSoftInputFromWindow(EditText editText) {
		FragmentActivity actionbar = getActivity();
		if (actionbar != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) actionbar
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager
					.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
