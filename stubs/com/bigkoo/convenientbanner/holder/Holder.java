/*
 * Stand-in for the ConvenientBanner library's Holder: builds one banner page's view and fills it.
 * createView runs first, then UpdateUI with the page's position and item.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
