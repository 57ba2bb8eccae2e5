/*
 * Shares a prepared set of ShareSDK parameters to WeChat friends, WeChat Moments, QQ friends or
 * QZone, and turns the outcome into a toast plus an optional listener call. Callers fetch the
 * process-wide instance with getInstance, give it the params with init, optionally set a listener,
 * then call one share method. Each share method checks the client, registers this object as the
 * platform's action listener and shares. The SDK then calls onComplete, onError or onCancel, which
 * post a message through UIHandler back to handleMessage. Because the instance is shared, its
 * params and listener stay in place for every later share until replaced.
 */
package com.cyrolix.train.common.onekeyshare;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cyrolix.train.common.utils.ToastUtils;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class CommonShare implements PlatformActionListener, Handler.Callback {
    private shareListener mShareListener;

    /**
     * Receives 1 for success, 2 for failure and 3 for cancel, as set in handleMessage.
     */
    public interface shareListener {
        public void shareResult(int result);
    }

    private static CommonShare commonShare;
    private Platform.ShareParams mShareParams;
    private Activity mActivity;

    /**
     * Creates the instance and initialises ShareSDK only on the first call; later calls ignore the
     * activity argument. The class lock keeps two threads from both creating it.
     */
    public static CommonShare getInstance(Activity activity) {
        synchronized (CommonShare.class) {
            if (commonShare == null) {
                commonShare = new CommonShare();
                ShareSDK.initSDK(activity);
            }
        }
        return commonShare;
    }

    /**
     * Stores the params that every share method reads and returns the shared instance so calls can
     * be chained. Without this call the share methods stop after the client check and share
     * nothing.
     */
    public CommonShare init(Platform.ShareParams shareParams) {
        this.mShareParams = shareParams;
        return commonShare;
    }

    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    /*****************************************************************
     *  分享接口
     * **************************************************************/
    /***
     * 分享给微信好友
     */
    public void share_WxFriend() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (!wechat.isClientValid()) {
            //the client is invalid
            ToastUtils.toastMsg("您还没有安装微信客户端");
            return;
        }
        // The share type is written into the shared params object, so it carries over to later
        // shares that set none of their own, such as share_QQFriend.
        if (mShareParams != null) {
            mShareParams.setShareType(Platform.SHARE_WEBPAGE);
            wechat.setPlatformActionListener(this);
            wechat.share(mShareParams);
        }
    }

    /***
     * 分享到朋友圈
     */
    public void share_WechatMoments() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // The WeChat client's presence is what gets tested; the Moments platform is used only for
        // the share itself.
        if (!wechat.isClientValid()) {
            //the client is invalid
            ToastUtils.toastMsg("您还没有安装微信客户端");
            return;
        }
        if (mShareParams != null) {
            mShareParams.setShareType(8);
            Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
            platform.setPlatformActionListener(this);
            platform.share(mShareParams);
        }
    }

    /***
     * 分享给QQ好友
     */
    public void share_QQFriend() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (!qq.isClientValid()) {
            //the client is invalid
            ToastUtils.toastMsg("您还没有安装QQ客户端");
            return;
        }

        if (null != mShareParams) {
            qq.setPlatformActionListener(this);
            qq.share(mShareParams);
        }
    }

    public void share_QZone() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);

        // Proceeds when either the QQ or the QZone client is valid; the toast appears only when
        // neither is.
        if (!qq.isClientValid() && !qzone.isClientValid()) {
            //the client is invalid
            ToastUtils.toastMsg("您还没有安装QQ客户端");
            return;
        }

        if (null != mShareParams) {
            mShareParams.setSite("在成长");
            mShareParams.setSiteUrl("");
            qzone.setPlatformActionListener(this);
            qzone.share(mShareParams);
        }
    }


    /***************************************************************
     *  分享回调接口
     * ************************************************************/
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Each callback only encodes its outcome in arg1 (1, 2 or 3) and hands the message to
        // UIHandler, which delivers it to handleMessage below.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = android.R.attr.action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = android.R.attr.action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = android.R.attr.action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message message) {

        // Any other arg1 value is ignored, and false is returned in every case.
        switch (message.arg1) {
            case 1:
                ToastUtils.toastMsg("分享成功");
                setShareResult(1);
                break;
            case 2:
                ToastUtils.toastMsg("分享失败");
                setShareResult(2);
                break;
            case 3:
                ToastUtils.toastMsg("取消分享");
                setShareResult(3);
                break;
        }
        return false;
    }

    private void setShareResult(int state) {
        // With no listener set, the outcome is shown only as a toast.
        if (mShareListener != null) {
            mShareListener.shareResult(state);
        }
    }

    public void setShareListener(shareListener mShareListener) {
        this.mShareListener = mShareListener;
    }
}
