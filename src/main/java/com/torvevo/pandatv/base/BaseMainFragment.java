/*
 * BaseFragment with an empty onLoginChanged hook that subclasses may override.
 */
package com.torvevo.pandatv.base;

public class BaseMainFragment extends BaseFragment {
	public void onLoginChanged() {
	}
}
