/*
 * Static helpers for the UI. They build the tag a fragment pager gives its pages, and turn a show
 * type, ad item or video type into an Intent for the on-demand, live, main, topic or H5 screen.
 * They also size list items from the screen width. The Intent builders return null for any type
 * they do not handle, so callers must check the result before starting it.
 */
package com.torvevo.pandatv.ui.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoAdavertisingItem;
import com.torvevo.pandatv.ui.activity.H5ShowActivity;
import com.torvevo.pandatv.ui.activity.LivingActivity;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.TopicDetailActivity;
import com.torvevo.pandatv.utils.ScreenUtils;

import java.io.Serializable;

public class UIUtils {

    /**
     * 返回FragmentAdapter中 指定Fragment的名称
     */
    public static String makeFragmentName(int viewId, long id) {
        // Uses the same tag format the support FragmentPagerAdapter gives its pages, so a page can
        // be found again with findFragmentByTag.
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * 用来根据Show Type 页面上不同的妆容获得点击之后 跳转的页面.
     * 0 -> 单个视频   1->系列视频  2  直播
     * @param showType
     * @return
     */
    public static <T extends Serializable>Intent getSkipIntentByShowType(Context context, int showType, T data) {

        Intent intent = null;
        // Types 0 and 1 open on-demand play with the id and the type; type 2 opens live play with
        // the id only; any other type returns null.
        switch (showType){
            case 0:
            case 1:
                intent = new Intent(context, OnDemandPlayActivity.class);
                // Data that does not implement IId still gets an Intent, but with no extras.
                if(data instanceof IId) {
                    intent.putExtra("ex_play__id", ((IId) data).getId());
                    intent.putExtra("ex_video__type", showType);
                }
                break;
            case 2:
                intent = new Intent(context , LivingActivity.class);
                if(data instanceof IId){
                    intent.putExtra("ex_play__id", ((IId) data).getId());
                }
                break;
        }
        return intent;
    }

    /**
     * 根据广告返回Intent
     * @param dat 广告参数
     */
    public static <T extends Serializable>Intent getSplashIntentByShowType(Context context, int showType, WoAdavertisingItem dat) {
        Intent intent = null;
        // dat must be non-null for every type except 3, whose main-screen Intent reads nothing
        // from it.
        switch (showType){
            case 0:
            case 1:
                intent = new Intent(context, OnDemandPlayActivity.class);
                intent.putExtra("ex_play__id", dat.getSource());
                intent.putExtra("ex_video__type", showType);
                intent.putExtra("ex_from_ad", "ex_from_ad");
                break;
            case 2:
                intent = new Intent(context , LivingActivity.class);
                intent.putExtra("ex_play__id", dat.getSource());
                intent.putExtra("ex_from_ad", "ex_from_ad");
                break;
            case 3:
                // Type 3 brings an existing MainActivity to the front and passes it column id 2.
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("ex_push_column_id", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case 4:
                intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("ex_datas", dat.getSource());
                intent.putExtra("ex_title", "专题详情");
                intent.putExtra("ex_from_ad", "ex_from_ad");
                break;
            case 5:
                // An H5 ad whose source does not contain "http" returns null, just like an unknown
                // type.
                if (dat.getSource().contains("http")) {
                    intent = new Intent(context, H5ShowActivity.class);
                    intent.putExtra("ex_play__id", dat.getSource());
                    intent.putExtra("ex_title", "分享H5");
                    intent.putExtra("ex_from_ad", "ex_from_ad");
                }
                break;
        }
        return intent;
    }

    public static <T extends Serializable>Intent getColumnEdit(Context context, int showType, T dat) {
        Intent intent = null;
        // Each of the three types opens MainActivity with no extras; any other type returns null.
        switch (showType){
            case 0:
                intent = new Intent(context, MainActivity.class);
                break;
            case 1:
                intent = new Intent(context, MainActivity.class);
                break;
            case 2:
                intent = new Intent(context, MainActivity.class);
                break;
        }
        return intent;
    }


    /**
     * 根据视频类型跳转相应的播放页面
     *
     * @param type     0点播, 1直播
     * @param dat      视频实体类
     * @return intent  调用不同的播放activity
     */
    public static <T extends Serializable>Intent getSkipIntentByVideoType(Context context, int type, T dat){
        Intent intent = null;
        // Only 0 (on demand) and 1 (live) produce an Intent; a null dat gives the Intent with no
        // "ex_datas" extra.
        if(type == 0){
                intent = new Intent(context, OnDemandPlayActivity.class);
                if(dat != null){
                    intent.putExtra("ex_datas", dat);
                }
        }else if(type == 1){
            intent = new Intent(context, LivingActivity.class);
            if(dat != null){
                intent.putExtra("ex_datas", dat);
            }
        }
        return intent;
    }

    /**
     * 根据屏幕宽度设置控件宽度
     */
    public static void setItemWidth(Context context, View itemView, View otherView){

        // The item's layout params must already exist, because lp is written without a null check.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams lp =  itemView.getLayoutParams();
        JLog.e("lp=" + lp);
        int padding  = context.getResources().getDimensionPixelOffset(R.dimen.home_item_padding_right);
        // Half the screen less 4/3 of the padding, then cut further by size band. For example,
        // screen 1080 and padding 30 give 540 - 40 = 500; 500 is above 240, so 60 more is taken
        // off, leaving 440. The integer division rounds each cut down.
        lp.width = screenWidth / 2 - padding * 4 / 3;
        if(lp.width > padding * 8){
            lp.width -= padding * 6 / 3;
        }else if(lp.width > padding * 4){
            lp.width -= padding * 4 / 3;
        }else if(lp.width >= padding * 2){
            lp.width -= padding * 2 / 3;
        }else{
            lp.width -= padding / 4;
        }
        itemView.setLayoutParams(lp);
        // The optional second view gets the same final width.
        if(otherView != null){
            int width = lp.width;
            lp = otherView.getLayoutParams();
            lp.width = width;
            otherView.setLayoutParams(lp);
        }
    }

}
