/*
 * Stand-in for the ConvenientBanner library's CBViewHolderCreator: makes one page holder (a Holder)
 * for each banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
