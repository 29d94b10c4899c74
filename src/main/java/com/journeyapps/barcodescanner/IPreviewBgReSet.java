/*
 * Lets an implementer replace the preview background rectangle, given the initial one, with a
 * non-null result.
 */
package com.journeyapps.barcodescanner;

import android.graphics.Rect;
import android.support.annotation.NonNull;

public interface IPreviewBgReSet {
    @NonNull
    Rect onResetPreviewBgRect(Rect initRect);
}
