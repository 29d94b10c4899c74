/*
 * Stand-in for the NestRefresh library's AbsRefreshLayout: the common base of its refresh layouts.
 * The pull gesture and the refreshing / loading-more states are those of the CanRefreshLayout
 * stand-in, which this extends.
 */
package cn.appsdream.nestrefresh.base;

import android.content.Context;
import android.util.AttributeSet;

import com.canyinghao.canrefresh.CanRefreshLayout;

public abstract class AbsRefreshLayout extends CanRefreshLayout {

    public AbsRefreshLayout(Context context) {
        super(context);
    }

    public AbsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
