/*
 * Single query telling a caller whether dragging is currently permitted.
 */
package com.torvevo.pandatv.ui.util;

public interface IDragableListener {
    boolean canDrag();
}
