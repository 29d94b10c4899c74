/*
 * Stand-in for the customised ConvenientBanner's TitlePagerChangeListener: called with the banner's
 * title TextView whenever another page is shown, so the caller can set that page's title.
 */
package com.bigkoo.convenientbanner.holder;

import android.widget.TextView;

public interface TitlePagerChangeListener<T> {
    void onTitlePagetChange(TextView title, int position, T data);
}
