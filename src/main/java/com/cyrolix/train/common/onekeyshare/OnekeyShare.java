package com.cyrolix.train.common.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * One-key share: collects the content (title, title link, text, image URL, link, site) and show()
 * opens a list of the share targets; the picked one shares it as a web page card and reports to the
 * callback set with setCallback. Written with the share stand-in in stubs/ (ShareSDK).
 */
public class OnekeyShare {
    private static final String[] PLATFORM_LABELS = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间"};
    private static final String[] PLATFORM_NAMES = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};

    private final Platform.ShareParams shareParams = new Platform.ShareParams();
    private PlatformActionListener callback;
    private boolean disableSSO;

    public OnekeyShare() {
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * 关闭sso授权: sign in through the web page instead of the platform's client. The share
     * stand-in signs in nowhere, so the flag is only kept.
     */
    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        shareParams.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        shareParams.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        shareParams.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        shareParams.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        shareParams.setUrl(url);
    }

    public void setSite(String site) {
        shareParams.setSite(site);
    }

    /**
     * 启动分享GUI: a list of the share targets; picking one shares to it.
     */
    public void show(Context context) {
        ShareSDK.initSDK(context.getApplicationContext());
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(PLATFORM_LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(PLATFORM_NAMES[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(callback);
        platform.share(new Platform.ShareParams(shareParams));
    }
}
