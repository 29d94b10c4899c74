/*
 * Starts the app's screens and dialogs from anywhere in the UI through static helpers. Each helper
 * packs its arguments into Intent extras under fixed keys, and the target activities read those
 * keys back. Playback requests are routed by type: live channels and recorded programs go to the
 * live screen, other content goes to the on-demand screen, and a watch-history entry is turned
 * into content first. Launchers that take a Context add FLAG_ACTIVITY_NEW_TASK so they also work
 * outside an Activity, while those that take a request code need an Activity. isAllowPlay gates
 * region-limited content on the location providers and the app's location helper, and reports a
 * refusal by toast or by one of two dialogs.
 */
package com.torvevo.pandatv.ui.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.PWTV3Application;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.EventBean;
import com.torvevo.pandatv.bean.History;
import com.torvevo.pandatv.bean.PProduct;
import com.torvevo.pandatv.bean.Product;
import com.torvevo.pandatv.bean.Segment;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.ui.boutique.BoutiqueMoreActivity;
import com.torvevo.pandatv.ui.boutique.LookAllContentActivity;
import com.torvevo.pandatv.ui.boutique.MyChannelManageActivity;
import com.torvevo.pandatv.ui.boutique.TodayProgramListActivity;
import com.torvevo.pandatv.ui.boutique.movietype.MovieMoreActivity;
import com.torvevo.pandatv.ui.boutique.movietype.MovieVipMoreActivity;
import com.torvevo.pandatv.ui.live.LiveActivity;
import com.torvevo.pandatv.ui.order.OrderDetailActivity;
import com.torvevo.pandatv.ui.order.OrderListActivity;
import com.torvevo.pandatv.ui.pay.PayDialog;
import com.torvevo.pandatv.ui.player.VideoPlayerActivity;
import com.torvevo.pandatv.ui.privilege.PrivilegeActivity;
import com.torvevo.pandatv.ui.search.SearchActivity;
import com.torvevo.pandatv.ui.user.AgainLoginDialog;
import com.torvevo.pandatv.ui.user.MessageDetailActivity;
import com.torvevo.pandatv.ui.user.UserLoginActivity;
import com.torvevo.pandatv.ui.vod.VodActivity;
import com.torvevo.pandatv.ui.web.WebActivity;
import com.torvevo.pandatv.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开模块
 *
 */
public class OpenHandler {

    public static void openVodActivity(Context context, Content content) {
        // Plays from the start, with no episode and a last watch time of 0.
        openVodActivity(context, content, null, 0);
    }

    public static void openVodActivity(Context context, Content content, Segment segment, int lastWatchTime) {
        // A null content is ignored and nothing is opened.
        if (null != content) {
            if (content.isLiveChannelOrRecordProgram()) {//直播频道或回看节目
                // The live screen gets a fresh Channel that carries only the content's crumbs and
                // identifies the channel by content id.
                Channel channel = new Channel();
                channel.setCrumbs(content.getCrumbs());
                openLiveActivityByContentId(context, channel, content.getId(), content.isStatic());
            } else {
                Intent intent = new Intent(context, VodActivity.class);
                intent.putExtra("extra_cid", content.getId());
                intent.putExtra("is_static", content.isStatic());
                intent.putExtra("extra_content", content);
                intent.putExtra("extra_segment", segment);
                intent.putExtra("extra_last_watch_time", lastWatchTime);
                // NEW_TASK lets a non-Activity context, such as the application, start the screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static void openVideoPlayerActivity(Context context, String title, String uri) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openVodHistory(Context context, History history) {
        Segment segment = null;
        // Only multi-episode entries carry a segment, rebuilt from the stored episode title and
        // play URL.
        if (history.isMultiple()) {
            segment = new Segment();
            segment.setTitle(history.getSegmentTitle());
            segment.setPlayUrl(history.getPlayUrl());
        }
        Content content = history.toContent();
        // Records watch history as crumb level 1 before launching.
        content.addCrumb("观看历史", 1);
        // The stored watch time is narrowed to int for the resume position.
        OpenHandler.openVodActivity(context, content, segment, (int) history.getLastWatchTime());
    }

    public static boolean openWeb(Activity activity, String url) {
        // -1 means no request code, so the page opens with startActivity.
        return openWeb(activity, url, -1);
    }

    /**
     * Same as the request-code variant, except that it always uses startActivity and also passes
     * the bean under "data". Returns true only when a page was started: a null activity gives
     * false, and an empty URL gives false plus a toast.
     */
    public static boolean openWeb(Activity activity, EventBean bean, String url) {
        boolean result = false;
        if (null != activity) {
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showToast("没有可供打开的链接");
            } else {
                Intent intent = new Intent(activity, WebActivity.class);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.putExtra("data", bean);
                activity.startActivity(intent);
                result = true;
            }
        }
        return result;
    }

    public static boolean openWeb(Activity activity, String url, int requestCode) {
        boolean result = false;
        if (null != activity) {
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showToast("没有可供打开的链接");
            } else {
                Intent intent = new Intent(activity, WebActivity.class);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                // Any non-negative code, 0 included, starts for a result; a negative code does
                // not.
                if (requestCode >= 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                result = true;
            }
        }
        return result;
    }

    public static void openPrivilegeActivity(Activity activity, ArrayList<PProduct> products, int requestCode) {
        if (null != activity) {
            Intent intent = new Intent(activity, PrivilegeActivity.class);
            intent.putExtra("products", products);
            // Same request-code rule as openWeb: 0 or more starts for a result.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    public static void openPayDialog(Activity activity, Product product, PayDialog.OnPayResultListener onPayResultListener) {
        // No content or channel is given, so the dialog gets no title, node id or node type.
        openPayDialog(activity, product, null, null, onPayResultListener);
    }


    public static void openPayDialog(Activity activity, Product product, Content content, Channel channel, PayDialog.OnPayResultListener onPayResultListener) {
        PayDialog dialog = new PayDialog(activity);
        dialog.setOnPayResultListener(onPayResultListener);
        dialog.setProduct(product);
        // Content wins over channel when both are given. The node type tells the dialog whether
        // the purchase is for on-demand ("vod") or live ("live") playback.
        if (null != content) {
            dialog.setProductTitle(content.getTitle());
            dialog.setNodeId(content.getId());
            dialog.setNodeType("vod");
        } else if (null != channel) {
            dialog.setProductTitle(channel.getName());
            dialog.setNodeId(channel.getId());
            dialog.setNodeType("live");
        }
        dialog.show();
    }

    public static void openOrderListActivity(Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    public static void openOrderDetailActivity(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    public static void openTodayProgramListActivity(Context context) {
        Intent intent = new Intent(context, TodayProgramListActivity.class);
        context.startActivity(intent);
    }

    public static void openMyChannelManageActivity(Context context) {
        Intent intent = new Intent(context, MyChannelManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 查看全部
     *
     * @param context
     * @param title
     * @param type
     */
    public static void openLookAllContentActivity(Context context, String title, String type, int coulmnType, String imagelog) {
        // The caller's values pass straight through; the target must read them with these exact
        // keys, including "coulmnType" and "imagelog".
        Intent intent = new Intent(context, LookAllContentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("coulmnType", coulmnType);
        intent.putExtra("imagelog", imagelog);
        context.startActivity(intent);
    }

    public static void openBoutiqueMoreActivity(Context context, Column column) {
        if (null != column) {
            Intent intent = new Intent(context, BoutiqueMoreActivity.class);
            // The id and name travel as separate extras as well as inside the whole column object.
            intent.putExtra("columnid", column.getId());
            intent.putExtra("title", column.getName());
            intent.putExtra("column", column);
            context.startActivity(intent);
        }

    }

    public static void openBoutiqueMovieMoreActivity(Context context, Column column) {
        if (null != column) {
            Intent intent;
            // Columns for which isXmyyColumn is true open MovieVipMoreActivity, all others
            // MovieMoreActivity; both receive the same three extras.
            if (column.isXmyyColumn()) {
                intent = new Intent(context, MovieVipMoreActivity.class);
            } else {
                intent = new Intent(context, MovieMoreActivity.class);
            }
            intent.putExtra("columnid", column.getId());
            intent.putExtra("title", column.getName());
            intent.putExtra("column", column);
            context.startActivity(intent);
        }
    }

    /**
     * 打开消息页面
     *
     * @param context
     */
    public static void openMessageDetailActivity(Context context, Content content) {
        Intent intentAll = new Intent(context, MessageDetailActivity.class);
        intentAll.putExtra("content", content);
        context.startActivity(intentAll);
    }

    /**
     * 打开搜索页面
     *
     * @param context
     */
    public static void openSearchActivity(Context context, String keyword) {
        Intent intentAll = new Intent(context, SearchActivity.class);
        context.startActivity(intentAll);
    }

    /**
     * 未登录则打开登录页面
     */
    public static boolean openLoginIfNeed(Context context) {
        // Returns true when the login page was opened, so the caller can stop the action that
        // needed a login.
        boolean needOpen = !User.getInstance().isLogined();
        if (needOpen) openLoginActivity(context);
        return needOpen;
    }

    // 打开登录页面
    public static void openLoginActivity(Context context) {
        // The "please log in first" toast shows on every call, including calls from
        // openLoginIfNeed.
        ToastUtils.showToast("请先登录");
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openLoginActivity(Activity activity, int res) {
        Intent intent = new Intent(activity, UserLoginActivity.class);
        // Unlike openWeb, only a positive code starts for a result; 0 starts a plain activity.
        if (res > 0) {
            activity.startActivityForResult(intent, res);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 打开节目详情页面
     *
     * @param context
     * @param channel
     */
    public static void openLiveActivity(Context context, Channel channel) {
        // No program is given, so the live screen opens on the channel itself.
        openLiveActivity(context, channel, null, null, null);
    }

    /**
     * 打开节目详情页面
     *
     * @param context
     * @param channel
     * @param programId
     * @param programName
     * @param programDate
     */
    public static void openLiveActivity(Context context, Channel channel, String programId, String programName, String programDate) {
        if (null != channel) {
            // When crumb 1 is "精品", crumb 2 is set to "直播". This changes the caller's Channel
            // object in place.
            if ("精品".equals(channel.getCrumb(1))) {
                channel.addCrumb("直播", 2);
            }
            Intent intent = new Intent(context, LiveActivity.class);
            intent.putExtra("channelid", channel.getId());
            intent.putExtra("channel", channel);
            // Program extras are added only for a non-empty id; the name and date go with it even
            // when they are null.
            if (!TextUtils.isEmpty(programId)) {//指定节目
                intent.putExtra("programId", programId);
                intent.putExtra("programName", programName);
                intent.putExtra("programDate", programDate);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打开节目详情页面
     *
     * @param context
     * @param channel
     * @param contentId
     * @param isStaticGetContent 是否手机端点播接口获取直播频道详情
     */
    public static void openLiveActivityByContentId(Context context, Channel channel, int contentId, boolean isStaticGetContent) {
        Intent intent = new Intent(context, LiveActivity.class);
        // Sends "contentId" instead of "channelid" and sets "flagother" to true, which the other
        // openLiveActivity overload never sets.
        intent.putExtra("contentId", contentId);
        intent.putExtra("channel", channel);
        intent.putExtra("is_static_get_content", isStaticGetContent);
        intent.putExtra("flagother", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //多人登录提示框
    public static void OpenAgainLoginDialog(Context context) {
        AgainLoginDialog againLoginDialog = new AgainLoginDialog(context);
        againLoginDialog.show();
    }

    public static boolean isAllowPlay(int isProvince, Activity activity, boolean isShowToastTip) {
        // Has no callback, so closing a dialog notifies nobody.
        return isAllowPlay(isProvince, activity, isShowToastTip, null);
    }

    public interface OnCallBackListener {
        public void onCallBack();
    }

    /**
     * 是否允许内容播放 0不限省 1仅限四川
     *
     * @param isProvince
     * @return
     */
    public static boolean isAllowPlay(int isProvince, Activity activity, boolean isShowToastTip, final OnCallBackListener listener) {
        // Only 0 skips the check; every other value is treated as Sichuan-only. Example: with
        // isProvince 1, GPS off and network location on, the code consults the location helper.
        // With both providers off, it shows the settings dialog and returns false.
        if (isProvince == 0) {//不限省
            return true;
        }
        LocationManager locationManager;
        String contextService = Context.LOCATION_SERVICE;// 基于位置的服务
        locationManager = (LocationManager) activity
                .getSystemService(contextService);
        List<String> accessibleProviders = locationManager
                .getAllProviders();// 获得所有位置提供器
        System.out.println(accessibleProviders);

        // Either GPS or network location is enough to attempt the region check.
        if (locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Boolean inSiChuan = PWTV3Application.getInstance().getLocationHelper().isInSiChuan();
            // An unknown location lets playback through; only a known place outside Sichuan blocks
            // it.
            if (inSiChuan != null) {
                if (!inSiChuan) {
                    // In toast mode the listener is never called; only a dialog's OK button calls
                    // it.
                    if (isShowToastTip) {
                        Toast.makeText(activity, "该内容仅限四川省内播放", Toast.LENGTH_SHORT).show();
                    } else {
                        showTipDialog(activity, "该内容仅限四川省内播放", listener);
                    }
                    return false;
                }

            }
            return true;

        } else {
            // Both providers are off, so playback is refused and the dialog offers a shortcut to
            // the location settings.
            showDialog(activity, "该内容仅限四川省内播放\n需开启定位功能", listener);
            return false;
        }
    }

    /**
     * Checks GPS only, unlike isAllowPlay, which also accepts network location.
     */
    public static boolean isEnableGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    private static void showDialog(final Activity activity, String tip, final OnCallBackListener listener) {
        // Touching outside does not close the dialog, but the back key still can, and then the
        // listener is not called.
        final Dialog dialog = new Dialog(activity, R.style.mainNoticeDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.base_dialog);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_textview);
        textView.setText(tip);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel_button);
        // The left button is relabelled to open the system location settings; it closes the dialog
        // without calling the listener.
        cancel.setText("开启定位");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        Button ok = (Button) dialog.findViewById(R.id.dialog_ok_button);
        ok.setText("我知道了");
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener, if any, runs after the dialog is dismissed.
                if (null != listener) listener.onCallBack();
            }
        });
        dialog.show();
    }

    private static void showTipDialog(final Activity activity, String tip, final OnCallBackListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.mainNoticeDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.base_dialog);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_textview);
        textView.setText(tip);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel_button);
        // Hides the second button, so OK is the only choice.
        cancel.setVisibility(View.GONE);
        Button ok = (Button) dialog.findViewById(R.id.dialog_ok_button);
        ok.setText("我知道了");
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != listener) listener.onCallBack();
            }
        });
        dialog.show();
    }
}
