/*
 * Shows a bottom sheet listing the DLNA devices held by DLNAContainer and casts a video URL to the
 * one the user taps. initView builds the controller, finds the views, takes the device list and
 * registers as the device-change listener. resetView then calls loadData, which rebuilds one row
 * per device. Tapping a row highlights it, records it as selected in DLNAContainer and starts
 * playback on a background thread, which dismisses the sheet once the play call returns. The
 * cancel button and stopDLNA send a stop command on a background thread.
 */
package com.torvevo.pandatv.dlna;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.dlna.engine.DLNAContainer;
import com.torvevo.pandatv.dlna.engine.MultiPointController;
import com.torvevo.pandatv.dlna.inter.IController;
import com.torvevo.pandatv.dlna.util.LogUtil;
import com.torvevo.pandatv.ui.fragment.BaseBottomSheetFrag;

import java.util.List;

import org.cybergarage.upnp.Device;

public class DLNAFragment extends BaseBottomSheetFrag implements DLNAContainer.DeviceChangeListener {

    private static final String TAG = "DLNAFragment";
    /**
     * Starts true; setPeekHeight sets it when the height actually differs, and resetHeight clears
     * it, so resetView resizes only after a real change.
     */
    private boolean heightChanged = true;
    /**
     * Set by initView so that the resetView call right after it skips the height reset; that
     * resetView then clears the flag.
     */
    private boolean haseCallInitView;
    private View llDeviceSearchModel;
    private LinearLayout llDeviceContainer;
    private View vCancel;
    private IController mController;
    private List<Device> mDevices;
    private String videoUrl;
    /**
     * Row currently drawn as selected; handleDeviceView resets it before highlighting a new row.
     */
    private View currentView;
    /**
     * Device last sent to play; loadData compares it by reference to re-highlight its row after a
     * rebuild.
     */
    private Device mCurrentDevice;

    private OnDeviceItemClickListener listener;

    public void setDeviceItemClickListener(OnDeviceItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_device_list;
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    @Override
    public void initView() {
        haseCallInitView = true;
        setController(new MultiPointController());
        llDeviceSearchModel = rootView.findViewById(R.id.ll_title);
        llDeviceContainer = (LinearLayout) rootView.findViewById(R.id.ll_device_list_container);
        vCancel = rootView.findViewById(R.id.tv_device_list_close);
        // The selected device is read before the listener is removed, and stop runs on its own
        // thread so the click returns at once; the sheet closes whenever it is showing, even if no
        // device was selected.
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    if (mController != null) {
                        final Device device = DLNAContainer.getInstance().getSelectedDevice();
                        DLNAContainer.getInstance().removeDeviceChangeListener(DLNAFragment.this);
                        if (device != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mController.stop(device);
                                }
                            }).start();
                        }
                    }
                   close(true);
                }
            }
        });

        // The list reference is taken only here, so loadData from resetView or onDeviceChange does
        // nothing before initView has run.
        mDevices = DLNAContainer.getInstance().getDevices();
        DLNAContainer.getInstance().setDeviceChangeListener(this);

    }

    /**
     * The controller result is only logged; the dismiss is posted to the UI thread on success and
     * failure alike, and is skipped if the fragment has no activity by then.
     */
    private synchronized void play(final Device mDevice, final String path) {
        new Thread() {
            @Override
            public void run() {
                boolean isSuccess = mController.play(mDevice, path);
                if (isSuccess) {
                    LogUtil.d(TAG, "play success");
                } else {
                    LogUtil.d(TAG, "play failed..");
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    private void setController(IController controller) {
        mController = controller;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        DLNAContainer.getInstance().removeDeviceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected BottomSheetDialog creatBottomSheetDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(), R.style.DemandBottomSheetStyle);
    }

    /**
     * Example: a root of 800 px with a peek height of 600 px posts a resize to 600. Posting runs
     * it after the current layout pass instead of inside it.
     */
    @Override
    protected void onRootViewGlobalLayout(int rootWith, final int rootHeght) {
        if (rootHeght != getPeekHight()) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    resetHeight(getPeekHight());
                }
            });
        }
    }

    /**
     * The listener is registered again because the cancel button removes it.
     */
    @Override
    public void resetView() {
        DLNAContainer.getInstance().setDeviceChangeListener(this);
        if (haseCallInitView) {
            haseCallInitView = false;
        } else {
            if (heightChanged) {
                resetHeight(getPeekHight());
            }
        }
        if (mDevices != null){
            loadData();
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void close(boolean isAnimation) {
        super.close(isAnimation);
    }

    @Override
    public BaseBottomSheetFrag setPeekHeight(int peekHeight) {
        // Compared before the base class stores the new value; setting 600 when 600 is already
        // stored gives false.
        heightChanged = peekHeight != this.peekHeight;
        super.setPeekHeight(peekHeight);
        return this;
    }

    private void resetHeight(int height) {
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.height = height;
        rootView.setLayoutParams(lp);
        rootView.requestLayout();
        heightChanged = false;
    }

    private void loadData() {
        if (mDevices == null) return;
       // An empty list shows the search header and clears the container's rows.
       if (!mDevices.isEmpty()) {
           llDeviceSearchModel.setVisibility(View.GONE);
           if (llDeviceContainer != null) {
               llDeviceContainer.removeAllViews();
           }
           final LayoutInflater inflater = LayoutInflater.from(mContext);
           // Rows are inflated without a parent, so the container assigns their layout params on
           // addView.
           for (final Device device : mDevices) {
               View itemView = inflater.inflate(R.layout.item_dlna_device, null);
               itemView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       handleDeviceView(v);
                       // With an empty URL the row is still highlighted, but nothing is played or
                       // stored as selected.
                       if (TextUtils.isEmpty(videoUrl)) {
                           Toast.makeText(getActivity(),"视频播放地址错误", Toast.LENGTH_SHORT).show();
                       } else {
                           DLNAContainer.getInstance().setSelectedDevice(device);
                           play(device, videoUrl);

                           if (listener != null) {
                               listener.onClick(device.getFriendlyName());
                           }
                           mCurrentDevice = device;
                       }
                   }
               });
               TextView tvName = (TextView) itemView.findViewById(R.id.tv_device_name);
               tvName.setText(device.getFriendlyName());
               // Because the rebuild creates new row views, this call also makes the new row
               // currentView.
               if (mCurrentDevice != null && mCurrentDevice == device) {
                   handleDeviceView(itemView);

               }

               llDeviceContainer.addView(itemView);
           }

       } else {
           llDeviceSearchModel.setVisibility(View.VISIBLE);
           if (llDeviceContainer != null) {
               llDeviceContainer.removeAllViews();
           }
       }
    }

    private void handleDeviceView(View v) {
        // On the first selection currentView is null and nothing is reset.
        resetViewState(currentView);

        CheckBox cCheckBox = (CheckBox) v.findViewById(R.id.cb_item_device);
        cCheckBox.setChecked(true);
        TextView name = (TextView) v.findViewById(R.id.tv_device_name);
        name.setTextColor(getResources().getColor(R.color.colorPrimary));
        v.findViewById(R.id.iv_item_device_selected).setVisibility(View.VISIBLE);
        currentView = v;
    }

    /**
     * Puts a row back to the unselected look: unchecked, gray name, marker hidden but still taking
     * up its space.
     */
    private void resetViewState(View v) {
        if (v != null) {
            CheckBox cCheckBox = (CheckBox) v.findViewById(R.id.cb_item_device);
            cCheckBox.setChecked(false);
            TextView name = (TextView) v.findViewById(R.id.tv_device_name);
            name.setTextColor(getResources().getColor(R.color.colorTxGray73));
            v.findViewById(R.id.iv_item_device_selected).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDeviceChange(Device device) {
        // loadData changes views, so it is sent to the UI thread; the update is dropped while the
        // fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            });
        }
    }

    /**
     * Sends the same stop as the cancel button but leaves the listener registered and the sheet
     * open.
     */
    public void stopDLNA(){
        final Device device = DLNAContainer.getInstance().getSelectedDevice();
        if (mController != null){
            if (device != null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mController.stop(device);
                    }
                }).start();
            }
        }
    }

    /**
     * Called with the device's friendly name after play has been started for it.
     */
    public interface OnDeviceItemClickListener {
        public void onClick(String deviceName);
    }
}
