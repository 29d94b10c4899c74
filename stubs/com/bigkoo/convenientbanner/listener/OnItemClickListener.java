/*
 * Stand-in for the ConvenientBanner library's OnItemClickListener: a click on a banner page, with
 * the page's position in the list given to setPages.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
