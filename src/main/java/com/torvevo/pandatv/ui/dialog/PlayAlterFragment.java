/*
 * Keeps three controls in step with outside state: a seek bar mapped onto the music stream volume
 * on a 0 to 100 scale, a collect check box compared against a remembered state, and a share
 * button. User actions are forwarded to an IPlayAlterCallBack, and the host reports the collect
 * result back through collectChangeCallback, which shows a toast and sets the box to the confirmed
 * state. Data arrives through setDataTmp, and both show overloads resync volume and collect state
 * when the views already exist.
 */
package com.torvevo.pandatv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.ui.widget.CustomCheckBox;
import com.torvevo.pandatv.utils.ICollect;
import com.torvevo.pandatv.utils.IShares;

/**
 * 视频播放时的弹出层，有分享、收藏、音量调节
 */
public class PlayAlterFragment extends BaseDialogFragment {

    private ICollect collectData;

    private IShares shareData;

    private CustomCheckBox collectBtn;

    private ImageView shareBtn;

    private SeekBar volumeController;

    private AudioManager audioManager;

    private int mMaxVolume;

    private IPlayAlterCallBack playAlterCallBack;

    /**
     * Last confirmed collect state: read from haseCollected in syncCollect and flipped only by a
     * successful collectChangeCallback; a check change is forwarded only when it differs from
     * this.
     */
    private boolean oldCollectState;

    /**
     * Set true when a collect change is forwarded and cleared only in onDestroy; exposed through
     * isCollectCalling.
     */
    private boolean isCollecting;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Cached once and used as the divisor when mapping volume to seek bar percent.
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy() {
        isCollecting = false;
        super.onDestroy();
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_play_alter;
    }

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.PlayerVoiceDialogStyle);
    }

    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        JLog.e("dialog grav=" + lp.gravity + "  and center=" + Gravity.CENTER);
        collectBtn = (CustomCheckBox) dialog.findViewById(R.id.play_alter_collect);
        collectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                JLog.e("dialog collect click");
                if (collectData != null && playAlterCallBack != null) {
                    // Only real changes from the confirmed state reach the host; with no collect
                    // data or no callback, a box change is ignored.
                    if (oldCollectState != b) {
                        playAlterCallBack.onCollectChanged(collectData, b);
                        isCollecting = true;
                    }
                }
            }
        });
        shareBtn = (ImageView) dialog.findViewById(R.id.play_alter_share);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JLog.e("dialog share click " + " data=" + shareData + "\nback=" + playAlterCallBack);

                if (shareData != null && playAlterCallBack != null) {
                    playAlterCallBack.onShareClick(shareData);
                }
            }
        });

        volumeController = (SeekBar) dialog.findViewById(R.id.player_volume_controller);

        syncSysVolume();
        syncCollect();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int re = super.show(transaction, tag);
        whenShow();
        return re;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        whenShow();
    }

    /**
     * The fields are only set in initViews, so on a first show they are null and initViews does
     * the sync itself; later shows resync here.
     */
    private void whenShow() {
        JLog.e("volumeController=" + volumeController);
        if (volumeController != null) {
            syncSysVolume();
        }
        if (collectBtn != null) {
            syncCollect();
        }
    }

    private void syncSysVolume() {
        // Percent of maximum, using integer division: with a maximum of 15 and a current volume of
        // 9, the bar shows 9*100/15 = 60.
        volumeController.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / mMaxVolume);
        volumeController.setOnSeekBarChangeListener(volumeChange);
    }

    public void syncCollect() {
        if (collectData != null) {
            collectBtn.setEnabled(true);
            oldCollectState = collectData.haseCollected();
            collectBtn.setChecked(oldCollectState, false);
        } else {
            collectBtn.setEnabled(false);
            collectBtn.setChecked(false, false);
        }
    }

    public void collectChangeCallback(boolean isSuc, String msg) {

        // Example: the confirmed state is false, the user checks the box and the host succeeds, so
        // collect_suc is shown, the state becomes true and the box stays checked; if the host
        // fails, collect_failed is shown and the box is set back to unchecked. A non-empty msg
        // replaces the default toast.
        if (isSuc) {
            if (TextUtils.isEmpty(msg)) {
                if (oldCollectState) {
                    toast(R.string.uncollect_suc);
                } else {
                    toast(R.string.collect_suc);
                }
            } else {
                toast(msg);
            }
            oldCollectState = !oldCollectState;
        } else {
            if (TextUtils.isEmpty(msg)) {
                if (oldCollectState) {
                    toast(R.string.uncollect_failed);
                } else {
                    toast(R.string.collect_failed);
                }
            } else {
                toast(msg);
            }
        }
        collectBtn.setChecked(oldCollectState, false);
    }

    /**
     * Accepts an object implementing IShares, ICollect or both; each matching role is replaced,
     * and any other input, including null, leaves both fields unchanged.
     */
    public PlayAlterFragment setDataTmp(Object object) {
        if (object instanceof IShares) {
            shareData = (IShares) object;
        }

        if (object instanceof ICollect) {
            collectData = (ICollect) object;
        }

        // Resyncs only when the views exist, since syncCollect dereferences collectBtn.
        if (collectBtn != null) {
            syncCollect();
        }

        return this;
    }

    public PlayAlterFragment setPlayAlterCallBack(IPlayAlterCallBack playAlterCallBack) {
        this.playAlterCallBack = playAlterCallBack;
        return this;
    }

    public boolean isCollectCalling() {
        return isCollecting;
    }


    private SeekBar.OnSeekBarChangeListener volumeChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags write the volume, so setProgress from syncSysVolume does not feed
            // back into the stream.
            if (fromUser) {
                // Inverse of syncSysVolume, truncated: with a maximum of 15, progress 60 gives 9
                // and progress 33 gives 4.95, stored as 4; the clamp keeps the result within 0 and
                // the maximum.
                int v = (int) (((double) mMaxVolume) * 0.01 * progress);
                if (v > mMaxVolume) {
                    v = mMaxVolume;
                } else if (v < 0) {
                    v = 0;
                }
                // Flags 0 changes the volume without asking the system to show its volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Implemented by the host to carry out share and collect actions; collectChangeCallback is the
     * public entry for reporting an onCollectChanged outcome back to the dialog.
     */
    public interface IPlayAlterCallBack {
        void onShareClick(IShares iShares);

        void onCollectChanged(ICollect iShares, boolean isleacted);

    }
}
