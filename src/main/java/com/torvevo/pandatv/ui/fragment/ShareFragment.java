/*
 * Shows a share dialog with a grid of four targets: WeChat, WeChat Moments, Sina Weibo and QQ.
 * Tapping one looks up the ShareSDK platform by the item's tag and sets this fragment as its
 * listener. It then builds platform-specific share parameters from the IShares content and calls
 * share. setShares must be called before an item is tapped, or only an error toast appears.
 * ShareSDK results come back through onComplete, onError and onCancel, which send messages to a
 * Handler that shows toasts and closes the dialog on success.
 */
package com.torvevo.pandatv.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.beans.ShareItem;
import com.torvevo.pandatv.ui.adapter.ShareGrideAdapter;
import com.torvevo.pandatv.utils.IShares;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener ,
        PlatformActionListener{

    private IShares shares ;
    private GridView shareList ;
    private ShareGrideAdapter shareAdapter ;

    private  static final int WHAT_ERROR = 1 ;
    private static final int WHAT_CANCLE = 2 ;
    private static final int WHAT_SUC = 3 ;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * created the fragment. Share callbacks that arrive on any thread update the UI there.
     */
    private Handler handler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg!=null){
                JLog.e("msg:"+msg);
                switch(msg.what){
                    case WHAT_ERROR:
                        toast((String)msg.obj);
                        break;
                    case WHAT_CANCLE:
                        toast("分享取消");
                        break;
                    case WHAT_SUC:
                        toast("分享成功");
                        // Dismissing with state loss allowed avoids an exception if the success
                        // arrives after the host has saved its state.
                        dismissAllowingStateLoss();
                        break;
                }
            }
        }
    };

    public ShareFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getContentRes() {
        return R.layout.share_;
    }

    /**
     * Each item's tag is the ShareSDK platform NAME, and onItemClick uses that tag to find the
     * platform.
     */
    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        shareList = (GridView)dialog.findViewById(R.id.share_list);
        List<ShareItem> list = new ArrayList<ShareItem>();
        list.add(new ShareItem(R.drawable.share_weixin, R.string.share_weixin).setTag(Wechat.NAME));
        list.add(new ShareItem(R.drawable.share_penyq, R.string.share_pyq).setTag(WechatMoments.NAME));
        list.add(new ShareItem(R.drawable.share_sina, R.string.share_sina).setTag(SinaWeibo.NAME));
        list.add(new ShareItem(R.drawable.share_qq, R.string.share_qq).setTag(QQ.NAME));
        shareAdapter = new ShareGrideAdapter(getContext() ,list);
        shareList.setAdapter(shareAdapter);
        shareList.setOnItemClickListener(this);
        dialog.findViewById(R.id.share_lay_bottom).setOnClickListener(this);
    }

    public IShares getShares() {
        return shares;
    }

    public void setShares(IShares shares) {
        this.shares = shares;
    }

    private void setSharePlatform(Platform form,IShares shares){
        // 设置错误回调函数等
        form.setPlatformActionListener(this);
    }


    /**
     * Returns null for any name not handled here, and onItemClick then shows an error toast. Weibo
     * gets title plus URL as its text and no separate URL. QQ gets two spaces in place of an empty
     * digest. Every other matched platform gets the digest as its text.
     */
    private Platform.ShareParams getShareParams(String name ,IShares ishares){
        JLog.e("ishare=" + ishares);
        Platform.ShareParams sp = null ;
        boolean setUrl = true ;
        boolean isQQ = false ;
        if(Wechat.NAME.equals(name)){
            sp = new Wechat.ShareParams();
        }else if(WechatMoments.NAME.equals(name)){
            sp = new WechatMoments.ShareParams();
        }else if(SinaWeibo.NAME.equals(name)){
            sp = new SinaWeibo.ShareParams();
            sp.setText(ishares.getShareTitle()+" "+ishares.getShareURL());

            setUrl = false ;
        }else if(QZone.NAME.equals(name)){
            sp = new QZone.ShareParams();
        }else if(QQ.NAME.equals(name)){
            sp = new QQ.ShareParams();
            isQQ = true ;

        }

        // Fields every matched platform shares: title, title link, share type 4 and the optional
        // image.
        if(sp!=null){
            sp.setTitle(ishares.getShareTitle());
            sp.setTitleUrl(ishares.getShareURL());
            if(setUrl) {
                sp.setUrl(ishares.getShareURL());
            }
            sp.setShareType(4);
            String imgStr = ishares.getShareImage();
            if(!TextUtils.isEmpty(imgStr)){
                // Only the first entry of a ';'-separated image list is used. For example,
                // "a.jpg;b.jpg" becomes "a.jpg".
                if(imgStr.contains(";")){
                   String[] arr = imgStr.split(";");
                    imgStr = arr[0];
                }
                sp.setImageUrl(imgStr);
            }

            sp.setTitleUrl(ishares.getShareURL()); // 标题的超链接
            sp.setSiteUrl("http://www.site.example");
            sp.setSite(getString(R.string.app_name));
            String str = ishares.getDigest();
            // Filling the text with spaces stops QQ from receiving an empty text.
            if(isQQ && TextUtils.isEmpty(str)){ // QQ 平台文字为空时填入空格
                str = "  ";
            }
            // Weibo keeps the title and link set above as its text.
            if(setUrl) {
                sp.setText(str);
            }
        }else{
            JLog.e("have none match :"+name);
        }


        return sp ;
    }

    /**
     * Needs shares to be set and the tapped item to carry a non-empty platform tag. Otherwise a
     * toast is shown and nothing is shared.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        JLog.e("in item click pos:"+i);
        if(shares == null){
            toast("数据错误");
        }else {

            ShareItem si = shareAdapter.getItem(i);
            JLog.e("pos:"+i+" shares:"+shares+" item:"+si);
            if(si!=null&& !TextUtils.isEmpty(si.getTag())){
                Platform p = ShareSDK.getPlatform(si.getTag());
                // Registers this fragment first, so the result callbacks for this share come back
                // to it.
                setSharePlatform(p ,shares);
                Platform.ShareParams sp = getShareParams(p.getName() ,shares);
                if(sp == null){
                    toast("解析分享渠道错误");
                }else{
                    JLog.e("platform:"+p +" listener:"+p.getPlatformActionListener());
                    p.share(sp);
                }
            }else{
                toast("组件数据错误");

            }
            }


    }

    @Override
    public void onClick(View view) {
        // The bottom area acts as the close button.
        dismiss();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // This and the other two callbacks only post a message. The Handler does the toasts and
        // the dismiss.
        handler.sendEmptyMessage(WHAT_SUC);

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        // Defaults to a generic failure text. The text is replaced when a string resource
        // matching the chosen name exists, or by the detail of an invalid access token error.
        Message msg = Message.obtain();
        msg.what = WHAT_ERROR ;
        msg.obj = "分享失败";
        if(throwable!=null){
            throwable.printStackTrace();
            JLog.e("msg:"+throwable.getMessage()+"\ncause:"+throwable.getCause()+"\n"+throwable.getLocalizedMessage());
            // The exception is matched by its simple class name as a string. For example,
            // QQClientNotExistException maps to "ssdk_qq_client_inavailable". Any other throwable
            // maps to "ssdk_oks_share_failed", except when its message contains
            // "invalid_access_token".
            String expName = throwable.getClass().getSimpleName();
            String strName = null ;
            if("WechatClientNotExistException".equals(expName)
                    ||"WechatTimelineNotSupportedException".equals(expName)
                    ||"WechatFavoriteNotSupportedException".equals(expName)){
                strName = "ssdk_wechat_client_inavailable";
            }else if("GooglePlusClientNotExistException".equals(expName)){
                strName = "ssdk_google_plus_client_inavailable" ;
            }else if("QQClientNotExistException".equals(expName)){
                strName = "ssdk_qq_client_inavailable" ;

            }else if("YixinClientNotExistException".equals(expName)
                    ||"YixinTimelineNotSupportedException".equals(expName)){

                strName = "ssdk_yixin_client_inavailable" ;
            }else if("KakaoTalkClientNotExistException".equals(expName)){
                strName = "ssdk_kakaotalk_client_inavailable" ;

            }else if("KakaoStoryClientNotExistException".equals(expName)){
                strName = "ssdk_kakaostory_client_inavailable" ;
            }else if("WhatsAppClientNotExistException".equals(expName)){
                strName = "ssdk_whatsapp_client_inavailable" ;
            }else if("FacebookMessengerClientNotExistException".equals(expName)){
                strName = "ssdk_facebookmessenger_client_inavailable" ;
            }else if(throwable.getMessage()!=null&& throwable.getMessage().contains("invalid_access_token")){
                    msg.obj = "权限错误:" + throwable.getMessage();
            }
            else{
                strName = "ssdk_oks_share_failed" ;
            }

            // A result of 0 or less means no string resource has that name, so the default text
            // stays.
            if(strName!=null) {
                int res = com.mob.tools.utils.R.getStringRes(getContext() ,strName);
                if(res>0){
                    msg.obj = getContext().getString(res);
                }
            }

        }
        // A null throwable skips the checks above and posts the generic failure text.
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Posts a cancel toast and leaves the dialog open so another target can be chosen.
        handler.sendEmptyMessage(WHAT_CANCLE);
    }
}
