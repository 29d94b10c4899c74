// Stand-in for ShareSDK's Platform. The share service is a stand-in: share(params) hands the params to the service
// (ShareSDK records every delivered share, see ShareSDK.getDeliveredShares()) and then reports onComplete to the
// platform's PlatformActionListener on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    /** The action code reported to the listener for share(). */
    public static final int ACTION_SHARE = 9;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile PlatformActionListener platformActionListener;

    public abstract String getName();

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    public void share(ShareParams params) {
        ShareSDK.deliver(this, params);
        // Unlike ShareSDK, which sends the content to the platform and may report onError or
        // onCancel, this stub only records the params and always reports onComplete with an empty
        // result map, posted to the main looper; the listener is read when that task runs, not
        // when share() is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener listener = platformActionListener;
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    @Override
    public String toString() {
        return getName();
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private String site;
        private String siteUrl;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "ShareParams{title=" + title + ", titleUrl=" + titleUrl + ", text=" + text + ", imageUrl="
                    + imageUrl + ", url=" + url + ", site=" + site + ", siteUrl=" + siteUrl + ", shareType="
                    + shareType + "}";
        }
    }
}
