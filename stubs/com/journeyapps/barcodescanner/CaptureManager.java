// Stand-in for zxing-android-embedded's CaptureManager (with the project's fork additions: the
// ICaptureResultCallBack, delayDecode and a Boolean from onRequestPermissionsResult). It runs the camera of a
// DecoratedBarcodeView with the host's lifecycle (asking for the CAMERA permission first) and hands decoded codes
// to the callback on the main looper. A callback that returns false, or none, makes the capture return the code
// as the activity's result (extras SCAN_RESULT, SCAN_RESULT_FORMAT) and finish it, as the unforked library does.
// Intent extras read: SCAN_FORMATS (comma-separated zxing BarcodeFormat names) and PROMPT_MESSAGE (status text).
package com.journeyapps.barcodescanner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CaptureManager {
    private static final String TAG = "CaptureManager";
    private static final int CAMERA_PERMISSION_REQUEST = 250;
    private static final String EXTRA_SCAN_FORMATS = "SCAN_FORMATS";
    private static final String EXTRA_PROMPT_MESSAGE = "PROMPT_MESSAGE";
    private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    private static final String EXTRA_SCAN_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ICaptureResultCallBack resultCallBack;
    private boolean askedPermission;
    private boolean destroyed;

    private final DecoratedBarcodeView.BarcodeCallback callback = new DecoratedBarcodeView.BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (destroyed) {
                return;
            }
            if (resultCallBack == null || !resultCallBack.onScanResult(Activity.RESULT_OK, result)) {
                returnResult(result);
            }
        }
    };

    private final Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            decode();
        }
    };

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    public CaptureManager setResultCallBack(ICaptureResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
        return this;
    }

    /**
     * Takes the scan options from the intent. The capture keeps no state of its own across a
     * recreation, so savedInstanceState is not read.
     */
    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        if (intent == null) {
            return;
        }
        String formats = intent.getStringExtra(EXTRA_SCAN_FORMATS);
        if (formats != null) {
            List<BarcodeFormat> list = new ArrayList<>();
            for (String name : formats.split(",")) {
                try {
                    list.add(BarcodeFormat.valueOf(name.trim()));
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "unknown barcode format " + name);
                }
            }
            if (!list.isEmpty()) {
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                hints.put(DecodeHintType.POSSIBLE_FORMATS, list);
                barcodeView.setDecodeHints(hints);
            }
        }
        String prompt = intent.getStringExtra(EXTRA_PROMPT_MESSAGE);
        if (prompt != null) {
            barcodeView.setStatusText(prompt);
        }
    }

    /** Decodes the next code the camera sees. */
    public void decode() {
        if (!destroyed) {
            barcodeView.decodeSingle(callback);
        }
    }

    /** Calls decode() after delay milliseconds. */
    public void delayDecode(long delay) {
        handler.removeCallbacks(decodeRunnable);
        handler.postDelayed(decodeRunnable, delay);
    }

    /** Opens the camera, or asks once for the camera permission when it is missing. */
    public void onResume() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        } else if (!askedPermission) {
            askedPermission = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST);
        }
    }

    public void onPause() {
        barcodeView.pause();
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacks(decodeRunnable);
        barcodeView.stopDecoding();
        barcodeView.pause();
    }

    /** Nothing to save: the options come from the intent again. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Null when the request is not the capture's; true when the camera permission was granted
     * (the camera opens), false when it was refused (a message dialog is shown).
     */
    public Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CAMERA_PERMISSION_REQUEST) {
            return null;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
            return true;
        }
        showCameraErrorDialog();
        return false;
    }

    /**
     * The dialog's button goes to the callback; unless it handles the click, the activity
     * finishes.
     */
    private void showCameraErrorDialog() {
        if (activity.isFinishing() || destroyed) {
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (resultCallBack == null || !resultCallBack.onCaptureDialogClick(dialog, which)) {
                    activity.finish();
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("无法使用相机，请在设置中允许相机权限")
                .setPositiveButton("确定", listener)
                .setCancelable(false)
                .show();
    }

    private void returnResult(BarcodeResult result) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SCAN_RESULT, result.getText());
        intent.putExtra(EXTRA_SCAN_RESULT_FORMAT, result.getBarcodeFormat().toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
