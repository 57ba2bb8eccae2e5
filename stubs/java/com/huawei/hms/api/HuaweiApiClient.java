/*
 * Plain stand-in for Huawei HMS's com.huawei.hms.api.HuaweiApiClient (HMS push, served by no
 * registry; HMS Core and the push service cannot run here). Only what SplashActivity and the
 * settings screens call: connect() succeeds at once and reports onConnected on the main thread;
 * HuaweiPush.HuaweiPushApi then hands out a token made on the device (retCode 0) and keeps the
 * "receive normal messages" switch. No message ever arrives.
 */
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected;
    private volatile boolean receiveNormalMsg = true;

    private HuaweiApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = new ArrayList<Api>(builder.apis);
        this.connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.connectionCallbacks);
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Connects to the added services; onConnected follows on the main thread (onConnectionFailed
     * with code 1 when no service was added).
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (apis.isEmpty()) {
                    connected = false;
                    for (OnConnectionFailedListener l : failedListeners) {
                        l.onConnectionFailed(new ConnectionResult(1));
                    }
                    return;
                }
                connected = true;
                for (ConnectionCallbacks c : connectionCallbacks) {
                    c.onConnected();
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /** Set through HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg. */
    public void setReceiveNormalMsg(boolean enable) {
        receiveNormalMsg = enable;
    }

    public boolean isReceiveNormalMsg() {
        return receiveNormalMsg;
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
