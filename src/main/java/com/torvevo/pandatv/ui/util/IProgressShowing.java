/*
 * Shows, closes and queries a progress indicator by a level constant from -13 to -10 and an int
 * tag.
 */
package com.torvevo.pandatv.ui.util;

public interface IProgressShowing {
    int LEVEL_ACTIVITY = -13;
    int LEVEL_FRAGMENT = -12;
    int LEVEL_PARENT = -11;
    int LEVEL_SELF = -10;
    boolean showProgress(int level, int tag);
    boolean closeProgress(int level, int tag);
    boolean isProgressShowing(int level, int tag);

}
