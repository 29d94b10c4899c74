/*
 * Tells whether a refresh layout is busy: true only when it is non-null and is refreshing or
 * loading more.
 */
package com.torvevo.pandatv.utils;

import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;

/**
 * 刷新 工具类
 */
public class RefreshUtil {
    public static boolean checkFreshing(NestRefreshLayout refreshLayout) {
        return refreshLayout != null &&
                (refreshLayout.isLoadingMore() || refreshLayout.isRefreshing());
    }
}
