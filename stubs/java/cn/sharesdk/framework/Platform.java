/*
 * Part of the plain stand-in for ShareSDK (cn.sharesdk, served by no registry; see ShareSDK.java):
 * one share target (WeChat friends, Moments, QQ, QZone). share() records what is shared in
 * ShareSDK's share record and reports onComplete to the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    /** Share type of a web page card (title, text, image, link). */
    public static final int SHARE_WEBPAGE = 4;
    /** The action reported to PlatformActionListener for a share. */
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    /** Whether this platform's client app is installed: here every client counts as installed. */
    public boolean isClientValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        ShareSDK.record(getName(), new ShareParams(params));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /**
     * What to share. The getters are for reading the share record.
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private String url;
        private String site;
        private String siteUrl;
        private int shareType;

        public ShareParams() {
        }

        public ShareParams(ShareParams other) {
            if (other != null) {
                title = other.title;
                titleUrl = other.titleUrl;
                text = other.text;
                imageUrl = other.imageUrl;
                imagePath = other.imagePath;
                imageData = other.imageData;
                url = other.url;
                site = other.site;
                siteUrl = other.siteUrl;
                shareType = other.shareType;
            }
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public String getUrl() {
            return url;
        }

        public String getSite() {
            return site;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
