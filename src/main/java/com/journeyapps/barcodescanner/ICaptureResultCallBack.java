/*
 * Callback for barcode capture: one method receives a scan result with its request code, the other
 * a click on the capture dialog; both return a boolean.
 */
package com.journeyapps.barcodescanner;

import android.content.DialogInterface;

public interface ICaptureResultCallBack {
    boolean onScanResult(int requestCode,BarcodeResult rawResult);

    boolean onCaptureDialogClick(DialogInterface dialogInterface, int which);
}
