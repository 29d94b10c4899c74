/*
 * Empty BaseFragment subclass with no members of its own.
 */
package com.torvevo.pandatv.ui.fragment;

import com.torvevo.pandatv.base.BaseFragment;

public class BaseEditListFragment extends BaseFragment {
}
