package com.torvevo.pandatv.ui.fragment;

import android.widget.Button;

import com.torvevo.pandatv.base.BaseFragment;

/**
 * 绑定机顶盒各页面的基类
 */

public abstract class BaseBindFragment extends BaseFragment {

    /**
     * Mode constants are what getMode() returns and what arrives as preMode in bottomBtnReset.
     */
    public static final int MODE_DETAIL = 0; //说明
    public static final int MODE_SCAN = 1; //扫描
    public static final int MODE_INTRO = 2; //介绍

    /**
     * 当前页面模式
     *
     * @return MODE_DETAIL / MODE_SCAN / MODE_INTRO
     */
    public abstract int getMode();

    /**
     * 重置底部按钮文字
     *
     * @param preMode       前一个fragment模式
     * @param bottonTvTitle 底部文字控件,可能为null
     * @return 文字资源id
     */
    public abstract int bottomBtnReset(int preMode, Button bottonTvTitle);

    /**
     * 底部按钮点击事件
     *
     * @return 重新定义按钮事件
     */
    public boolean onBottomClick() {
        // The default is false, meaning the page does not redefine the bottom button click.
        return false;
    }
}
