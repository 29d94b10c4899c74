/*
 * Base fragment that injects its layout with xUtils, tracks whether it is visible, reports page
 * time to MobclickAgent and registers itself as the active fragment on resume. Progress requests
 * are routed by level. Level -13 goes straight to the parent. Level -11 climbs while pNumber is
 * above 0, decrementing it at each step. Any other level, or a missing parent, falls back to this
 * fragment's own showProgress or closeProgress, which are empty here. The parent is the attached
 * Context when it implements IProgressShowing, as BaseActivity does.
 */
package com.torvevo.pandatv.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.beans.ServerTime;
import com.torvevo.pandatv.ui.util.IProgressShowing;
import com.torvevo.pandatv.utils.UserManager;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

public class BaseFragment extends Fragment implements IProgressShowing {
	protected boolean isThisShowing;
	protected int userExpiredCode;
	protected long refreshTime;
	protected IProgressShowing parentProgressShowing;
	private String TAG = "";
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only a Context that implements IProgressShowing is taken as parent; otherwise the field
		// is not set here and requests without a parent are handled locally.
		if (context instanceof IProgressShowing) {
			parentProgressShowing = (IProgressShowing) context;
		}
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getName();
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The returned view is whatever xUtils injection inflates for this fragment.
		return x.view().inject(this, inflater, container);
	}
	/**
	 * This and onHiddenChanged keep isThisShowing in step with pager visibility and with show and
	 * hide, in addition to onResume and onPause.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isThisShowing = isVisibleToUser;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isThisShowing = !hidden;
	}
	protected void toast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}
	protected void toast(@StringRes int strRes) {
		Toast.makeText(getContext(), strRes, Toast.LENGTH_SHORT).show();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	public boolean onBackPressed() {
		return false;
	}
	public void onLocationSCChanged(boolean isInsichuan) {
	}
	public long getCurrentTime() {
		return ServerTime.getInstance(-1L).getServerRealTimeMilByEla();
	}
	/**
	 * Empty here; a subclass that owns a progress indicator overrides these three, which serve as
	 * the local fallback of the routing methods below.
	 */
	protected void showProgress() {
	}
	protected void closeProgress() {
	}
	protected boolean isProgressShowing() {
		return false;
	}

	/**
	 * 通过父节点（级别 -11）显示进度条，没有可用的父节点时自身展现 progressbar
	 *
	 * @param pNumber 父节点的个数，为0时自身展现 progressbar
	 * */
	protected void showParentProgress(int pNumber) {
		// Example: pNumber 1 with a parent calls parent.showProgress(-11, 0); pNumber 0, or no
		// parent, shows locally.
		if (pNumber > 0 && parentProgressShowing != null) {
			parentProgressShowing.showProgress(-11, pNumber - 1);
		} else {
			JLog.e("showing in self with level=-11 number=" + pNumber);
			showProgress();
		}
	}
	/**
	 * Defaults to one parent level.
	 */
	protected void showParentProgress() {
		showParentProgress(1);
	}
	/**
	 * 以级别 -13 交给父窗体显示进度条，没有父窗体时自身展现 progressbar
	 * */
	protected void showActivityProgress() {
		if (parentProgressShowing == null) {
			JLog.e("parentProgressShowing is null with activity level");
			showProgress();
		} else {
			// pNumber is passed as 0 because level -13 does not count levels.
			parentProgressShowing.showProgress(-13, 0);
		}
	}
	/**
	 * 返回内容所在view  用于规范可以滚动竖向的滚动框
	 * */
	public View getScrolledView() {
		return null;
	}
	/**
	 * 向上滚动是否已到达顶端 返回 false可继续滚动
	 * */
	public boolean canScrollUp(MotionEvent event) {
		return false;
	}
	/**
	 * 向下滚动是否已到达底部 返回 false可继续滚动
	 * */
	public boolean canScrollDown(MotionEvent event) {
		return false;
	}
	/**
	 * 根据级别找出父类或父窗体的显示进度函数：-13 交给父窗体，-11 按 pNumber 向上传递，其余自身显示
	 **/
	@Override
	public boolean showProgress(int level, int pNumber) {
		// Trace: with a BaseActivity parent, showProgress(-11, 2) calls the activity's
		// showProgress(-11, 1), which ignores both arguments and shows its own dialog, so the
		// count stops there.
		if (level == -13) {
			if (parentProgressShowing != null) {
				parentProgressShowing.showProgress(level, pNumber);
			} else {
				JLog.e("parentProgressShowing is null with level=" + level + " number=" + pNumber);
				showProgress();
			}
		} else if (level == -11) {
			if (pNumber > 0 && parentProgressShowing != null) {
				parentProgressShowing.showProgress(level, pNumber - 1);
			} else {
				JLog.e("showing in self with level=" + level + " number=" + pNumber);
				showProgress();
			}
		} else {
			showProgress();
		}
		return false;
	}

	@Override
	public boolean isProgressShowing(int level, int pNumber) {
		// True if either this fragment or the parent reports showing; a BaseActivity parent
		// answers from its own isProgressShowing().
		boolean parentShowing = parentProgressShowing != null && parentProgressShowing.isProgressShowing(level, pNumber);
		return isProgressShowing() || parentShowing;
	}

	@Override
	public boolean closeProgress(int level, int pNumber) {
		// Closing uses the same routing as showProgress so the request reaches the holder that
		// showed the progress; keep the two methods in step when changing levels.
		if (level == -13) {
			if (parentProgressShowing != null) {
				parentProgressShowing.closeProgress(level, pNumber);
			} else {
				JLog.e("parentProgressShowing is null with level=" + level + " number=" + pNumber);
				closeProgress();
			}
		} else if (level == -11) {
			if (pNumber > 0 && parentProgressShowing != null) {
				parentProgressShowing.closeProgress(level, pNumber - 1);
			} else {
				closeProgress();
			}
		} else {
			closeProgress();
		}
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Marks this fragment as showing and registers it with UserManager as the active fragment
		// before reporting to analytics.
		setThisFragmentShowing();
		MobclickAgent.onResume(getContext());
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	public void onPause() {
		// Cleared before super.onPause, as in BaseActivity.
		isThisShowing = false;
		super.onPause();
		MobclickAgent.onPause(getContext());
		MobclickAgent.onPageEnd(TAG);
	}
	private void setThisFragmentShowing() {
		isThisShowing = true;
		UserManager.setActiveFragment(this);
	}
	public boolean isThisShowing() {
		return isThisShowing;
	}
	/**
	 * Repeats of the last code are ignored: codes 3, 3, 4 call onUserExpired() twice, and a first
	 * code of 0 is ignored because the field starts at 0.
	 */
	public void onUserExpired(int code) {
		if (userExpiredCode == code) {
			return;
		}
		userExpiredCode = code;
		onUserExpired();
	}
	protected void onUserExpired() {
	}
}
