/*
 * Uses BaseLivingFragment unchanged, bound to the fragment_look_back layout.
 */
package com.torvevo.pandatv.ui.fragment;

import com.torvevo.pandatv.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_look_back)
public class LookBackFragment extends BaseLivingFragment {
}
