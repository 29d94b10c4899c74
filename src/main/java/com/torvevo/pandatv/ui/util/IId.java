/*
 * Single accessor exposing an item's identifier as a String.
 */
package com.torvevo.pandatv.ui.util;

public interface IId {
    /**返回id*/
    String getId();
}
