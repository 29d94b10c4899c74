/*
 * Switches which fragment is visible inside one container view, so that at most one fragment is
 * shown through this helper at a time. showFragment hides the fragment it last showed, then shows
 * the new one if it is already added, or adds it to the container, optionally under a tag built
 * from a position. getFragmentByTag rebuilds that same tag to look the fragment up in the
 * FragmentManager.
 */
package com.torvevo.pandatv.ui.util;

import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.base.BaseFragment;

public class CustomFragmentChangeHelper<T extends BaseFragment> {

    @IdRes
    private int contentId;
    /**
     * The fragment this helper last committed as visible; it is compared by identity so the same
     * fragment is not shown twice.
     */
    private T showingFragment;
    private int tagCount;

    public CustomFragmentChangeHelper(@IdRes int contentId) {
        this.contentId = contentId;
    }

    public void showFragment(T fragment, FragmentManager fragmentManager) {
        // A null fragment, or the one already showing, is only logged; no transaction is started.
        if (fragment != null && showingFragment != fragment) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The previous fragment is hidden rather than removed, so it stays added in the
            // manager and can be shown again later.
            if (showingFragment != null && showingFragment.isAdded()) {
                ft.hide(showingFragment);
            }
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(contentId, fragment);
            }
            ft.commit();
            showingFragment = fragment;
            JLog.e("show fragment->" + fragment);
        } else {
            JLog.e("show fragment faile fragment :" + fragment + "  showingFragment:" + showingFragment);
        }
    }

    public T getFragmentByTag(FragmentManager fragmentManager, int pos) {
        // Builds the same tag the positional showFragment adds under, so with tagCount 0, pos 0
        // finds the fragment tagged with index 1; the unchecked cast assumes the result is a T.
        String tag = UIUtils.makeFragmentName(contentId, getNamePos(pos));
        return (T) fragmentManager.findFragmentByTag(tag);
    }

    public void showFragment(T fragment, FragmentManager fragmentManager, int pos) {
        showFragment(fragment, fragmentManager, UIUtils.makeFragmentName(contentId, getNamePos(pos)));
    }

    private void showFragment(T fragment, FragmentManager fragmentManager, String tag) {
        if (fragment != null && showingFragment != fragment) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (showingFragment != null && showingFragment.isAdded()) {
                ft.hide(showingFragment);
            }
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(contentId, fragment, tag);
            }
            ft.commit();
            showingFragment = fragment;
            JLog.e("show fragment->" + fragment);
        } else {
            JLog.e("show fragment faile fragment :" + fragment + "  showingFragment:" + showingFragment);
        }
    }

    /**
     * The tag index is 1-based and, when tagCount is set, wraps every tagCount positions. For
     * example, with tagCount 3, pos 4 gives 2.
     */
    private int getNamePos(int pos) {
        return tagCount > 0 ? pos % tagCount + 1 : pos + 1;
    }

    public T getShowingFragment() {
        return showingFragment;
    }
}
