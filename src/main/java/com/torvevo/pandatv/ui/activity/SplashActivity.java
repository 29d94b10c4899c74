/*
 * Shows a splash screen with an ad banner and a per-second countdown, then opens MainActivity and
 * closes itself. onCreate starts the update check, location and server time sync. onResume starts
 * a default 3-second countdown, shows the ad config cached in shared preferences, then fetches a
 * fresh one; each config that is shown restarts the countdown with one round per ad. Navigation
 * comes from the countdown ending, the skip button or an ad click, and all of these go through
 * toMainCheck while holding toMainObjSync. If UpdateDialog has not finished its check, toMainCheck
 * sets hasCallToMain, and the UpdateDialog.WHAT_FINISH message later completes the navigation in
 * onOtherCallback.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.beans.ServerTime;
import com.torvevo.pandatv.beans.WoAdavertising;
import com.torvevo.pandatv.beans.WoAdavertisingItem;
import com.torvevo.pandatv.beans.WoJPush;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.adapter.holder.AdInfoHolder;
import com.torvevo.pandatv.ui.dialog.UpdateDialog;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.SharedPreferencesUtil;
import com.torvevo.pandatv.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 启动页
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    /**
     * Shared preferences key for the latest ad config, stored as Gson JSON; getCachedData reads it
     * back on every resume.
     */
    private  final String KEY_AD = "key_ad";
    @ViewInject(R.id.splash_time)
    private TextView time_tv;
    @ViewInject(R.id.splash_images)
    private ConvenientBanner<WoAdavertisingItem> splash_images;
    /**
     * Number of banner pages; onPageSelected compares against adCount - 1 to detect the last page.
     */
    private int adCount;
    private List<WoAdavertisingItem> al_adInfo;
    private WoAdavertising wad;

    /**
     * Seconds each ad is shown, taken from the config; CuntDownTask.run uses it as the banner
     * turning interval and treats 0 as 3.
     */
    private int length;
    private MyCountDownTimer myCountDownTimer;
    private Handler handler;
    /**
     * Set only after toMainSync reports that navigation happened, so later countdown ends or skip
     * taps do not navigate again.
     */
    private boolean hasCallFinish;
    /**
     * True when navigation was requested while the update check was still pending; the WHAT_FINISH
     * handler navigates only when it is set.
     */
    private boolean hasCallToMain;
    /**
     * Keeps CuntDownTask.run from restarting auto-turning once the last page was shown;
     * setBannerPic resets it for each new page set.
     */
    private boolean lastPageReached;
    private CuntDownTask cuntDownRunable;
    private Gson gson;
    /**
     * Payload built from a clicked ad; toMain forwards it only when the launch intent has no
     * "ex_push_data" extra.
     */
    private WoJPush push;
    private UpdateDialog updateDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.init(this);
        // The update check starts before the countdown, so its result can be ready by the time
        // toMainCheck asks hasCheckFinish.
        updateDialog = new UpdateDialog( this );
        updateDialog.updateVersion();


        mApplication.getLocationHelper().startAutoLocation();
        syncServerTime();
        al_adInfo = new ArrayList<WoAdavertisingItem>();
        splash_images.setIs169( false );
        handler = new Handler();
        splash_images.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected( int position ) {
                // With 3 ads, selecting position 2 marks the last page and stops turning, so the
                // banner stays on the final ad until navigation.
                if (position == adCount - 1) {
                    lastPageReached = true;
                    splash_images.stopTurning();
                }
            }

            @Override
            public void onPageScrollStateChanged( int state ) {

            }
        } );
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The update dialog handles its own permission requests, so results are passed on to it.
        updateDialog.onRequestPermissionsResult(requestCode,  permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only UpdateDialog.SETTING_REQUEST is passed on to the update dialog.
        if ( requestCode == UpdateDialog.SETTING_REQUEST && updateDialog !=null)updateDialog.onActivityResult();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the update dialog keep its state across recreation; onRestoreInstanceState restores
        // it the same way.
        if ( updateDialog != null )updateDialog.onSaveInstance();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if ( updateDialog!= null )updateDialog.onRestoreInstance();
    }

    @Override
    public int onOtherCallback(Message msg) {
        // UpdateDialog.WHAT_FINISH resumes a navigation that toMainCheck deferred. It waits 200 ms
        // and takes the same lock as the other navigation paths.
        if ( msg != null && msg.what == UpdateDialog.WHAT_FINISH ) {
            time_tv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized ( toMainObjSync ) {
                        // A finish message that arrives with no deferred navigation does nothing.
                        if ( hasCallToMain ) {
                            toMain();
                            finish();
                        }
                    }
                }
            }, 200);
        }
        return super.onOtherCallback(msg);
    }

    private void syncServerTime() {
        NetUtils.getInstance().getAdapter().serverTime(new AbsNetCallBack<String>(String.class) {
            @Override
            public void onSuc(String s) {
                JLog.e("syncServerTime&&onSuc:" + s);
                if ( !TextUtils.isEmpty( s ) ) {
                    // Long.decode also accepts hex with a 0x or # prefix and octal with a leading
                    // 0; the value seeds ServerTime.
                    long time = Long.decode(s);
                    ServerTime.getInstance(time);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Default countdown with adPos 0: ticks show 3, 2, 1, then adPos drops to -1 and
        // onCountDownFinish runs about 3 seconds after resume, unless an ad config restarts it.
        startCuntDown(0, 3);
        // The cached config shows immediately; getAdInfo then replaces it with the network result.
        getCachedData();
    }

    private Gson initGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Returns false and records hasCallToMain while the update check is pending; otherwise starts
     * MainActivity, finishes and returns true. Callers hold toMainObjSync.
     */
    private boolean toMainCheck(){
        boolean flag = true;
        if ( updateDialog !=null && !updateDialog.hasCheckFinish() ){
            flag = false;
            hasCallToMain = true;
        }else{
            toMain();
            finish();
        }
        return flag;
    }

    /**
     * Lock shared by toMainSync, the ad click handler and the WHAT_FINISH runnable, so reading
     * hasCallToMain and navigating do not interleave.
     */
    private Object toMainObjSync = new Object();


    private boolean toMainSync(){
        synchronized ( toMainObjSync ){
            return toMainCheck();
        }
    }

    private void toMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // An "ex_push_data" extra from the launch intent takes priority over a payload from an ad
        // click.
        if (getIntent() != null && getIntent().hasExtra("ex_push_data")) {
            intent.putExtra("ex_push_data", getIntent().getSerializableExtra("ex_push_data"));
        }else if ( push != null ){
            intent.putExtra("ex_push_data", push );
        }
        startActivity(intent);

    }


    private void getAdInfo() {
        NetUtils.getInstance().getAdapter().getAdInfo(new AbsNetCallBack<WoAdavertising>(WoAdavertising.class) {
            @Override
            public void onSuc(WoAdavertising items) {
                setAdPic(items);
            }

            @Override
            public void onError(Throwable ex, String errorMsg) {
                if (ex != null) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, String errorMsg, int netCode) {
                super.onError(ex, errorMsg, netCode);
            }
        });
    }

    private void setAdPic(WoAdavertising woAdavertising) {

        if ( woAdavertising == null )return;
        try{
            // Cached before display so the next launch shows this config at once; any exception
            // while serializing or showing is caught and printed.
            SharedPreferencesUtil.setParams(this, KEY_AD, initGson().toJson(woAdavertising));
            setBannerPic(woAdavertising);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts down adPos rounds of showTime seconds, posting itself on the handler every second and
     * showing count. Example with adPos 2 and showTime 3: shows 3, 2, 1, 3, 2, 1, then calls
     * onCountDownFinish.
     */
    private class CuntDownTask implements Runnable {
        private int showTime;
        private int count;
        private int adPos;

        public CuntDownTask(int showTime) {
            this.showTime = showTime;
        }

        public CuntDownTask(int adPos, int showTime) {
            this.adPos = adPos;
            this.showTime = showTime;
            this.count = showTime;
        }

        /**
         * Resets the rounds and the count without posting; the caller must post the task for it to
         * run.
         */
        public void setCountDownInfo(int adPos, int showTime) {
            this.adPos = adPos;
            this.showTime = showTime;
            this.count = showTime;
        }

        @Override
        public void run() {

            if ( length == 0 )length = 3;
            // Auto-turning restarts after anything stops it, unless the last page was reached; the
            // interval is length seconds, e.g. 5 gives 5000 ms.
            if (!lastPageReached && !splash_images.isTurning()) {
                splash_images.startTurning(length * 1000);
            }
            time_tv.setText("" + count);
            count--;
            if (count > 0) {
                handler.postDelayed(this, 1000);
            } else {
                adPos--;
                if (adPos <= 0) {
                    onCountDownFinish(adPos);
                } else {
                    count = showTime;
                    handler.postDelayed(this, 1000);
                }
            }
        }
    }

    /**
     * Removes the pending task before replacing it so only one countdown ticks; the first tick
     * comes after 1 second, and pos is the number of rounds.
     */
    private synchronized void startCuntDown(int pos, int length) {
        if (cuntDownRunable != null) {
            handler.removeCallbacks(cuntDownRunable);
        }
        cuntDownRunable = new CuntDownTask(pos, length);
        handler.postDelayed(cuntDownRunable, 1000);
    }

    private synchronized void onCountDownFinish(int currentPos) {

        if (!hasCallFinish) {
            JLog.e("will toMain");
            // toMainCheck already finishes the activity when it navigates. When it defers,
            // hasCallFinish stays false, so a later countdown end or skip tap can try again.
            if ( toMainSync() ){
                finish();
                hasCallFinish = true;
            }
        }
    }

    private void getCachedData() {

        // Null when no config was ever cached, so only the network request runs.
        String ad_data = SharedPreferencesUtil.getSharedPreferenceInstance(this).getString(KEY_AD, null);
        if (!TextUtils.isEmpty(ad_data)) {
            WoAdavertising wad = initGson().fromJson(ad_data, WoAdavertising.class);
            setBannerPic(wad);
        }

        getAdInfo();
    }

    /**
     * Callers pass a non-null config; it returns early when DatasUtils.isListValued rejects the
     * image list. Otherwise it replaces the pages and click handler and restarts the countdown,
     * e.g. 2 ads of length 5 give 10 seconds.
     */
    private void setBannerPic( WoAdavertising wad ) {
        final List<WoAdavertisingItem> woAdavertisingItems = wad.getImages();
        if ( !DatasUtils.isListValued( woAdavertisingItems ) ) return;
        this.wad = wad;
        if (woAdavertisingItems != null && woAdavertisingItems.size() > 0) {
            lastPageReached = false;
            splash_images.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new AdInfoHolder();
                }
            }, woAdavertisingItems).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            splash_images.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick( int position ) {
                    WoAdavertisingItem woAd = woAdavertisingItems.get(position);
                    if (woAd != null) {
                        // The click builds push and calls toMainCheck under the same lock as the
                        // countdown and WHAT_FINISH paths.
                        synchronized ( toMainObjSync ) {
                            // Type 5 ads navigate only when their source contains "http:" or "https:". Every
                            // other type always navigates with its source.
                            if (woAd.getType() == 5) {
                                if (woAd.getSource().contains("http:") || woAd.getSource().contains("https:")) {//外部地址
                                    push = new WoJPush();
                                    push.setSourceId(woAd.getSource());
                                    push.setType(woAd.getType());
                                    toMainCheck();
                                }
                            } else {
                                push = new WoJPush();
                                push.setSourceId(woAd.getSource());
                                push.setType(woAd.getType());
                                toMainCheck();
                            }
                        }
                    }
                }
            });
            // adCount must be set before the countdown restarts, since onPageSelected reads it for
            // the new pages.
            adCount = woAdavertisingItems.size();
            length = wad.getLength();
            startCuntDown(adCount, wad.getLength());
        }
    }

    @Event(R.id.cun_down)
    private void onClick(View view) {
        // The skip button ends the countdown at once through the same guarded path as a countdown
        // end.
        onCountDownFinish(0);
    }


    @Override
    protected void onDestroy() {
        // Stops turning and removes the pending countdown so neither runs after the activity is
        // destroyed.
        if (splash_images != null && splash_images.isTurning()) splash_images.stopTurning();
        if (cuntDownRunable != null) {
            handler.removeCallbacks(cuntDownRunable);
            cuntDownRunable = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the whole seconds left on each tick, e.g. 2500 ms shows 2, and shows 0 when done.
     */
    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总的倒计时时间
         * @param countDownInterval 回调的间隔
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int time = (int) millisUntilFinished / 1000;
            time_tv.setText(time + "");
        }

        @Override
        public void onFinish() {
            time_tv.setText(0 + "");
        }
    }
}
