// Stand-in for zxing-android-embedded's DecoratedBarcodeView (with the project's fork additions): the camera
// preview, the ViewfinderView overlay and a status line. The camera is a device: while resumed it delivers a
// frame every FRAME_INTERVAL_MS, and the frame is the image file named by the Java system property "scan.image"
// (PNG or JPEG), read with BitmapFactory on the decoder thread. No file means a dark frame. While a single decode
// is requested, each frame is decoded with zxing (RGBLuminanceSource, HybridBinarizer, MultiFormatReader); the
// first code found ends the request and is handed to the callback on the main looper.
// The status line is the app's CustomFontTextView, as in the vendored fork this stands in for.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import java.util.Map;

public class DecoratedBarcodeView extends FrameLayout {
    private static final String TAG = "DecoratedBarcodeView";
    public static final String PROP_SCAN_IMAGE = "scan.image";
    private static final long FRAME_INTERVAL_MS = 200;

    /** Receives the code of a single decode, on the main looper. */
    interface BarcodeCallback {
        void barcodeResult(BarcodeResult result);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FramePreview preview;
    private final ViewfinderView viewFinder;
    private final TextView statusView;
    private HandlerThread decoderThread;
    private Handler decoderHandler;
    private boolean previewActive;
    private boolean torchOn;
    private volatile BarcodeCallback decodeCallback;
    private Map<DecodeHintType, Object> decodeHints;

    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (previewActive && decoderHandler != null) {
                decoderHandler.post(grabFrame);
            }
        }
    };

    private final Runnable grabFrame = new Runnable() {
        @Override
        public void run() {
            final Bitmap frame = readFrame();
            final Result result = frame != null && decodeCallback != null ? decodeFrame(frame) : null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFrame(frame, result);
                }
            });
        }
    };

    public DecoratedBarcodeView(Context context) {
        this(context, null);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new FramePreview(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewFinder = new ViewfinderView(context);
        addView(viewFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        statusView = new CustomFontTextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusView.setText("将二维码放入框内，即可自动扫描");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = Math.round(24 * context.getResources().getDisplayMetrics().density);
        addView(statusView, lp);
    }

    public ViewfinderView getViewFinder() {
        return viewFinder;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }

    /** Lets the app change the preview background frame drawn around the scan area. */
    public void setPreviewBgReSet(IPreviewBgReSet previewBgReSet) {
        viewFinder.setPreviewBgReSet(previewBgReSet);
    }

    /** Opens the camera: frames start arriving. */
    public void resume() {
        if (previewActive) {
            return;
        }
        decoderThread = new HandlerThread("scan-decoder");
        decoderThread.start();
        decoderHandler = new Handler(decoderThread.getLooper());
        previewActive = true;
        mainHandler.post(frameTick);
    }

    /** Closes the camera. A requested decode stays requested until the next resume. */
    public void pause() {
        previewActive = false;
        mainHandler.removeCallbacks(frameTick);
        if (decoderThread != null) {
            decoderThread.quit();
            decoderThread = null;
            decoderHandler = null;
        }
        preview.setFrame(null);
    }

    public void setTorchOn() {
        torchOn = true;
        Log.d(TAG, "torch on");
    }

    public void setTorchOff() {
        torchOn = false;
        Log.d(TAG, "torch off");
    }

    /** Volume up and down switch the torch on and off; the camera and focus keys are taken too. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                setTorchOff();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                setTorchOn();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void setDecodeHints(Map<DecodeHintType, Object> hints) {
        decodeHints = hints;
    }

    /** Decodes frames until one holds a code, which goes to callback. */
    void decodeSingle(BarcodeCallback callback) {
        decodeCallback = callback;
    }

    void stopDecoding() {
        decodeCallback = null;
    }

    private void onFrame(Bitmap frame, Result result) {
        if (!previewActive) {
            return;
        }
        preview.setFrame(frame);
        if (frame != null) {
            viewFinder.setFrameSize(frame.getWidth(), frame.getHeight());
        }
        BarcodeCallback callback = decodeCallback;
        if (result != null && callback != null) {
            decodeCallback = null;
            Log.d(TAG, "decoded " + result.getBarcodeFormat() + ": " + result.getText());
            callback.barcodeResult(new BarcodeResult(result));
        }
        mainHandler.postDelayed(frameTick, FRAME_INTERVAL_MS);
    }

    private Bitmap readFrame() {
        String path = System.getProperty(PROP_SCAN_IMAGE);
        if (path == null || path.isEmpty()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    private Result decodeFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(bitmap, decodeHints);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** Shows the last camera frame, scaled to fit, on black. */
    private static class FramePreview extends View {
        private final Rect src = new Rect();
        private final Rect dst = new Rect();
        private Bitmap frame;

        FramePreview(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        void setFrame(Bitmap frame) {
            if (this.frame != frame) {
                this.frame = frame;
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap bitmap = frame;
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            int w = Math.round(bitmap.getWidth() * scale);
            int h = Math.round(bitmap.getHeight() * scale);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dst.set(left, top, left + w, top + h);
            canvas.drawBitmap(bitmap, src, dst, null);
        }
    }
}
