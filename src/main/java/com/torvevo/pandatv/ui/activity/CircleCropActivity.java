/*
 * Lets the user crop a picture file to the region under a circular eye overlay and saves the
 * result as a JPEG. The image is shown in a ZoomImageView whose border and intersect bounds come
 * from the CircelEyeView. On OK, a background task maps the eye rectangle back into the file's
 * pixel coordinates using the view's matrix. It decodes only that region, writes it to a per-user
 * file, and returns its path. Cancel simply finishes the activity.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.ui.util.PhotoUtils;
import com.torvevo.pandatv.ui.widget.CircelEyeView;
import com.torvevo.pandatv.ui.widget.ZoomImageView;
import com.torvevo.pandatv.utils.ScreenUtils;
import com.torvevo.pandatv.utils.UserManager;
import com.torvevo.pandatv.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_circle_crop)
public class CircleCropActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener{

    /**
     * EX_IMAG_PATH is read in onCreate. EX_IMAG_RESULT carries the saved file's absolute path back
     * in the result intent. Of the result codes, only RESULT_ERROR is set in this class, on a
     * failed save.
     */
    public final static String EX_IMAG_PATH = "ex_img_path";
    public final static String EX_IMAG_RESULT = "ex_img_result";
    public final static int REQUEST_CROP = 501;
    public final static int RESULT_ERROR = 202;
    public final static int RESULT_SUC = 201;
    public final static int RESULT_CANCLE = 203;

    @ViewInject(R.id.circle_crop_img)
    private ZoomImageView imageView;

    @ViewInject(R.id.circle_crop_eye)
    private CircelEyeView circelEyeView;

    /**
     * This is the image file to show and crop. onCreate replaces it with the EX_IMAG_PATH extra
     * when the launching intent has one. The displayed image and createClippedBitmap both read
     * this same path, which the crop math relies on.
     */
    String path = "storage/emulated/0/Download/1450682816646.jpg" ;

    private Handler handler;
    private File mOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null && intent.hasExtra(EX_IMAG_PATH)){
            path = intent.getStringExtra(EX_IMAG_PATH);
        }

        // Each layout pass is forwarded to the image view through onGlobalLayout. The listener is
        // removed again in onDestroy.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // The output directory is created before any save, so the later FileOutputStream on a file
        // inside it has a parent to write into.
        mOutput = Utils.getImgCacheDir(new File(getExternalCacheDir(), "avatar"),"icons");
        if(!mOutput.exists())
            mOutput.mkdirs();
        JLog.e("rrr external cache dir " + mOutput);

        // Only message 22 is handled. It sets the border rectangle from the eye view before
        // loading the image, so the view already has the eye bounds when the picture arrives. It
        // runs 200 ms after onCreate.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg != null && msg.what == 22){
                    imageView.setBorderRectf(circelEyeView.getEyeRect());
                    imageView.setImageURI(Uri.parse(path));
                }
            }
        };
        handler.sendEmptyMessageDelayed(22, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intersect rectangle and radius are copied from the eye view only while the image
        // view still reports them empty, and only after a 200 ms delay.
        if(imageView.isIntersectEmpty()){
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setIntersectRect(circelEyeView.getEyeRect());
                    imageView.setCircleIntersectRadius(circelEyeView.getCircleEyeRadius());
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroy();
    }

    @Event({R.id.circle_crop_btn_cancel, R.id.circle_crop_btn_ok})
    private void btnClick(View view){
        int id = view.getId();
        if(id == R.id.circle_crop_btn_cancel){
            finish();
        }else if(id == R.id.circle_crop_btn_ok){
            // Decoding, compressing and file work run in doInBackground. onPostExecute then
            // finishes or reports on the UI thread, based on isSuc.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                private boolean isSuc = true;
                private File out;
                @Override
                protected Void doInBackground(Void... params) {
                    FileOutputStream fos = null;
                    try {
                        // One file per user id. An earlier crop is replaced only once the new
                        // one is fully written, so the output always holds the latest good result.
                        out = new File(mOutput,UserManager.getInstance().getUser().getUid() + ".jpg");
                        // If createClippedBitmap returns null, the compress call below throws. The
                        // catch block then sets isSuc to false, which sends it down the error
                        // path.
                        Bitmap bitmap = createClippedBitmap();
                        File tmp = new File(mOutput, out.getName() + ".tmp");
                            fos = new FileOutputStream(tmp);
                        // The bitmap is written at quality 100 and then recycled straight away,
                        // because only the written bytes are needed from here on.
                        boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        if(!bitmap.isRecycled())
                            bitmap.recycle();
                        // The stream is closed before the written flag is checked and before the
                        // rename, so the temp file is complete when it takes the final name.
                        Utils.close(fos);
                        if(!written){
                            tmp.delete();
                            throw new IOException("compress failed");
                        }
                            // Any older crop is deleted just before the temp file is renamed into
                            // its place.
                            if(out.exists())
                                out.delete();
                        if(!tmp.renameTo(out))
                            throw new IOException("rename failed");
                        PhotoUtils.broadPic(CircleCropActivity.this, out.getAbsolutePath());
                        JLog.e("bit map path=" + out.getAbsolutePath());
                        Intent intent = new Intent();
                        intent.putExtra(EX_IMAG_RESULT, out.getAbsolutePath());
                        // The result code here is 2, with the path extra. It is set in the
                        // background, but the activity finishes only in onPostExecute.
                        setResult(2, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSuc = false;
                    }finally {
                        Utils.close(fos);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // The activity is finished only on success. On failure a message is shown,
                    // the error result is set, and the screen stays.
                    if(isSuc){
                        JLog.e(out.toString());
                        finish();
                    }else{
                        setResult(RESULT_ERROR);
                        Toast.makeText(CircleCropActivity.this, "裁剪失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            task.execute();
        }
    }

    @Override
    public void onGlobalLayout() {
        imageView.onGlobalLayout();
    }

    /**
     * This helper keeps halving sample while half of it still exceeds w, doubling s each time. For
     * example, sample=1000 and w=200 give 500 with s=2, then 250 with s=4. It stops because 125 is
     * not above 200, and returns 4.
     */
    private static int findBestSample(int sample, int w){
        int s = 1;
        while(sample/2 > w){
            sample = sample/2;
            s *= 2;
        }
        return s;
    }

    /**
     * Converts the eye rectangle from view coordinates to file pixel coordinates by undoing the
     * image view's translate and scale. It then decodes just that region of the file. Returns null
     * if decoding fails.
     */
    private Bitmap createClippedBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the file's dimensions are read here, not its pixels, so that options.outWidth is
        // available for sc.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int mSampleSize = 1;

        float[] matrixValues = imageView.getClipMatrixValues();
        //预览框
        RectF rectF = circelEyeView.getEyeRect();

        // sc turns the drawable's on-screen scale into file pixels. For example, a minimum width
        // of 540 and an intrinsic width of 1080 give 0.5. When the two widths are equal, the
        // file's real width is used instead: 1080 / 2160 also gives 0.5.
        float sc ;
        int width = imageView.getDrawable().getMinimumWidth();
        int valueW = imageView.getDrawable().getIntrinsicWidth();//原图大小
        sc = width * 1f / valueW;
        if(width == valueW){
            sc = width * 1f / options.outWidth;
        }

        // Matrix values 0, 2 and 5 are the x scale, the x translation and the y translation.
        float scale = matrixValues[0] * sc;
        float transX = matrixValues[2];
        float transY = matrixValues[5];

        JLog.e("out w=" + options.outWidth);
        JLog.e("matrix v=" + Arrays.toString(matrixValues) + "\n  " + rectF + "\nss=" + mSampleSize + "  tx=" + transX + "  ty="+ transY  + "  scw=" + ScreenUtils.getScreenWidth(CircleCropActivity.this));

        // Each eye-rectangle edge is shifted by the image's translation and divided by the
        // combined scale. For example, transX=-100, rect left=50 and scale=0.5 give
        // (100+50)/0.5=300, and a 200-pixel-wide rect gives faW=400. Because mSampleSize is 1, the
        // multiplication leaves these values unchanged.
        float faX = ((-transX + rectF.left)/ scale) * mSampleSize;
        float faY = ((-transY + rectF.top) / scale) * mSampleSize;
        float faW = ((rectF.width())/ scale) * mSampleSize;
        float faH = (rectF.height() / scale) * mSampleSize ;
        // Left and top are clamped to 0 when the image is dragged past the eye. Right and bottom
        // are computed from the unclamped faX and faY.
        RectF outRect = new RectF(faX > 0? faX:0 , faY > 0? faY: 0 , faX + faW, faY + faH);
        JLog.e("crop rect " + outRect + "\n" + faX + "  " + faY);
        Rect clipRect = new Rect((int) outRect.left,  (int) outRect.top,
                (int) outRect.right, (int) outRect.bottom);
        options = new BitmapFactory.Options();

        BitmapRegionDecoder mDecoder = null;
        Bitmap bitmap = null;
        Matrix m = new Matrix();
        try {
            // The region decoder reads only the pixels inside clipRect from the file, so the full
            // image is never loaded into memory.
            mDecoder = BitmapRegionDecoder.newInstance(path, false);
            bitmap =mDecoder.decodeRegion(clipRect, options) ;
            // Matrix m is left as identity, so the returned bitmap has clipRect's pixel size. It
            // is also logged in the finally block.
            bitmap = bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false) ;
            return bitmap ;
        } catch (Exception e) {
            e.printStackTrace();
            JLog.e("when crop catch e\n" + e);
            return null ;
        } finally {
            JLog.e("before re the out put matrix :\n" + m);
            // The decoder is released on the success path and on the exception path alike.
            if(mDecoder != null && !mDecoder.isRecycled()){
                mDecoder.recycle();
            }
        }
    }

}
