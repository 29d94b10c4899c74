/*
 * Runs a camera barcode scanner inside a fragment and uses what it reads to bind a top box to the
 * current account. The CaptureManager is created in onViewCreated and then driven by the fragment
 * lifecycle: resume, pause, save state, and destroy on detach. Every decode lands in onScanResult,
 * which pulls a ticket code out of the text and sends it to the bindTopBox request with the login
 * token. Scanning restarts after a delay whatever the outcome. On success the box is flagged as
 * bound, any registered BindTopBoxCallBack is told, and a success dialog is shown.
 */
package com.torvevo.pandatv.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jiongbull.jlog.JLog;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ICaptureResultCallBack;
import com.journeyapps.barcodescanner.IPreviewBgReSet;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.dialog.AlertDialogFragment;
import com.torvevo.pandatv.ui.dialog.BindSuccessDialogFragment;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.UserManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_scan)
public class ScanFragment extends BaseBindFragment implements ICaptureResultCallBack
{
    /**
     * The Message.what value sent to BindTopBoxCallBack after a successful bind.
     */
    public static final int BIND_SUCCESS = 1 ;
    /**
     * Fragment tag for the success dialog on the activity's support fragment manager.
     */
    public static final String BIND_DIALOG = "fragment_dia_bind_suc";
    @ViewInject(R.id.scan_view)
    private DecoratedBarcodeView scanView;
    private CaptureManager capture;

    private static final long DEFAULT_INTENT_RESULT_DURATION_MS = 1500L;
    private static final long BULK_MODE_SCAN_DELAY_MS = 1000L;

    private static final String[] ZXING_URLS = new String[]{"http://zxing.appspot.com/scan", "zxing://scan/"};
    /**
     * Set once the status label has been moved under the viewfinder, so recetStatusText only runs
     * its layout change one time per fragment instance.
     */
    private boolean hasSetStatusText ;
    private AlertDialogFragment dialogFragment ;
    private BindTopBoxCallBack bindTopBoxCallBack ;
    private BindSuccessDialogFragment binddSucDiaFragment;

    public BindTopBoxCallBack getBindTopBoxCallBack() {
        return bindTopBoxCallBack;
    }

    /**
     * Returns this so the callback can be set in the same expression that creates the fragment.
     */
    public ScanFragment setBindTopBoxCallBack(BindTopBoxCallBack bindTopBoxCallBack) {
        this.bindTopBoxCallBack = bindTopBoxCallBack;
        return this;
    }

    public ScanFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preview hook is set before the CaptureManager is built so it is already in place
        // when decoding starts. onResume, onPause, onDetach and onSaveInstanceState all use
        // capture, so they need this method to have run first.
        scanView.setPreviewBgReSet(previewBgReSet);
        capture = new CaptureManager(getActivity(), scanView).setResultCallBack(this);
        capture.initializeFromIntent(getActivity().getIntent(), savedInstanceState);
        capture.decode();
    }




    @Override
    public void onResume() {
        super.onResume();
        capture.onResume();
        // The one second delay gives the scan view time to be laid out, so the viewfinder's
        // framing rect exists when the status label is placed.
        scanView.postDelayed(new Runnable() {
            public void run() {
                ViewfinderView vv = scanView.getViewFinder();
                JLog.e(" finder view size " + vv.getWidth() + "  " + vv.getHeight());
                JLog.e(" scan view size " + scanView.getWidth() + "  " + scanView.getHeight());
                recetStatusText();
            }
        }, 1000);

    }

    @Override
    public void onPause() {
        super.onPause();
        capture.onPause();
    }

    /**
     * The capture is destroyed on detach, not in onDestroy, which is empty apart from super.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        capture.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ignores oldStrRes and always shows and returns the bind intro text. A null button still gets
     * the resource id back.
     */
    @Override
    public int bottomBtnReset(int oldStrRes, Button ok) {
        if (ok != null) {
            ok.setText(R.string.bind_box_intro);
        }
        return R.string.bind_box_intro;
    }

    @Override
    public int getMode() {
        return 1;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Boolean b = capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(b!=null){
            if(!b){
            }else{
                //通过了相机权限审请，什么都不用干
            }
        }
    }

    /**
     * Grows the preview background rect by m pixels on each side. For example, (10,10,110,110)
     * becomes (7,7,113,113).
     */
    private IPreviewBgReSet previewBgReSet = new IPreviewBgReSet() {
        int m = 3 ;
        @NonNull
        @Override
        public Rect onResetPreviewBgRect(Rect baseRect) {
            // Works on a copy so the caller's baseRect is left unchanged.
            Rect rect = new Rect(baseRect);
            rect.left -= m ;
            rect.right += m ;
            rect.top -= m ;
            rect.bottom += m ;
            return rect;
        }
    };

    /**
     * The scan view gets the key first, and the base class sees it only if the scan view does not
     * consume it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scanView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCaptureDialogClick(DialogInterface dialog, int which) {
        return true;
    }

    /**
     * Always returns true. A read with no usable ticket is just logged, and a cancelled result
     * only shows a toast.
     */
    @Override
    public boolean onScanResult(int resultCode, BarcodeResult rawResult) {
        if(resultCode ==Activity.RESULT_OK) {
            String address = rawResult.toString() ;
            if(getTicket(address)){
                recetStatusText();
            }
        }else{
            toast("cancle");
        }
        // Decoding is started again one second later on every path, so the scanner keeps reading
        // codes one after another without leaving the screen.
        this.capture.delayDecode(BULK_MODE_SCAN_DELAY_MS);
        return true ;
    }

    private boolean getTicket(String address) {
        boolean ticket = false ;
        JLog.e("parse pic geted address:" + "\n" + address);
        if (!TextUtils.isEmpty(address)) {
            int index = address.indexOf("ticket");
            if (index >= 0) {
                String ticketStr = address.substring(index);
                boolean contain = ticketStr.contains("=");
                if (contain) {
                    // For "ticket=AB&x=1", split gives ["ticket","AB&x","1"], so arr[1] is "AB&x".
                    String[] arr = ticketStr.split("=");
                    if (arr.length > 1) {
                        String ticketCode = arr[1];
                        if (!TextUtils.isEmpty(ticketCode)) {
                            bindCode(ticketCode);
                            ticket = true ;
                        }
                    }
                }
            }
        }
        return ticket ;
    }



    private void showDialogFragment() {
        if(dialogFragment == null){
            dialogFragment = new AlertDialogFragment();
            dialogFragment.setOnViewClick(new AlertDialogFragment.OnViewClick() {
                @Override
                public boolean onViewClick(View v, int viewItem, int mode) {
                    return true ;
                }
            });
            dialogFragment.setMsgStr(getString(R.string.scan_no_permission));
            dialogFragment.setTitleStr("提示");
            dialogFragment.setOkStrRes(R.string.go_setting);
            dialogFragment.setCancleStrRes(R.string.cancel);
        }
        dialogFragment.show(getFragmentManager(),"dialog");
    }

    private void dialogCallBack(int viewItem, int mode) {
    }

    /**
     * Puts the status label just below the viewfinder's frame. Its first call comes from onResume
     * after layout.
     */
    private void recetStatusText(){
        if(!hasSetStatusText) {
            CustomFontTextView cft = (CustomFontTextView) scanView.getStatusView();
            Rect rect = scanView.getViewFinder().getFramingRect();
            // Falls back to the preview framing rect. If both are null it returns before setting
            // the flag, so a later call can try again.
            if (rect == null) {
                rect = scanView.getViewFinder().getPreviewFramingRect();
                if (rect == null) {
                    JLog.e("can't get rect from view finder ");
                    return;
                }
            }
            JLog.e("preview rect t:" + rect.top + " b:" + rect.bottom + " l:" + rect.left + " r:" + rect.right);

            ViewGroup.LayoutParams lp = cft.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
                int h = scanView.getHeight();
                final int defBottomMagrin = flp.bottomMargin;
                JLog.e("original bottom margin:" + defBottomMagrin);
                // Worked example: a view height of 1000, rect.bottom of 700, an original margin of
                // 20 and a label height of 40 give a new bottom margin of 1000-700-20-40 = 240.
                flp.bottomMargin = h  - rect.bottom  - defBottomMagrin - cft.getHeight();
                cft.setLayoutParams(flp);
            } else {
                JLog.e("status is not int framelayout");
            }
            // Set even when the layout params are not FrameLayout params, so no second attempt is
            // made in that case.
            hasSetStatusText = true;
        }
    }

    /**
     * Sets result code 8 with the extra "collect"="1" on the host activity before the usual back
     * handling.
     */
    @Override
    public boolean onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("collect", "1");
        getActivity().setResult(8);
        getActivity().setResult(8, intent);

        return super.onBackPressed();
    }


    /**
     * Without a login the token stays null and is sent as null. The bind still goes ahead.
     */
    private void bindCode(String code){

        String token = null ;

        if(UserManager.getInstance().isLogin()) {
            token = UserManager.getInstance().getToken();
        }

        JLog.e("----===" +code);
        // The application context is taken now, while the activity still exists, because onSuc may
        // run after the fragment has left it.
        final Context appContext = getActivity().getApplicationContext();

        NetUtils.getInstance().getAdapter().bindTopBox(token, code, new AbsNetCallBack<Object>(null){
            @Override
            public void onSuc(Object o) {
                // The box is marked bound even when the fragment has already been detached.
                UserManager.getInstance().setBindBox(appContext, true);
                // Everything from here on needs a live activity, so it is skipped once the
                // fragment is detached.
                if(getActivity()==null){
                    return;
                }
                toast("绑定机顶盒成功!");
                if(bindTopBoxCallBack!=null){
                    Message message = new Message();
                    message.what = BIND_SUCCESS ;
                    bindTopBoxCallBack.onBindCallBackMsg(message);
                }
                showBindSuccessDialog();

            }

            @Override
            public void onError(Throwable ex, String errorMsg, int netCode) {
                // The toast is shown only while a context is still attached. The base callback's
                // onError runs in every case.
                if(ex!=null){
                    ex.printStackTrace();
                }
                JLog.e("net code=" + errorMsg);
                if(getContext()!=null) {
                    toast(errorMsg);
                }
                super.onError(ex, errorMsg, netCode);
            }
        });
    }

    /**
     * Reuses one dialog instance. The isAdded check keeps a second success from showing it twice.
     */
    private void showBindSuccessDialog() {
        if(binddSucDiaFragment ==null){
            binddSucDiaFragment = new BindSuccessDialogFragment();
        }
        if(!binddSucDiaFragment.isAdded()) {
            binddSucDiaFragment.show(getActivity().getSupportFragmentManager(),BIND_DIALOG);
        }

    }

    /**
     * Lets the owner hear about a successful bind through a Message whose what is BIND_SUCCESS.
     */
    public static interface BindTopBoxCallBack{
        void onBindCallBackMsg(Message message);
    }

    }
