/*
 * Turns Android network callbacks into two listener calls, connection available and connection
 * lost, delivered on the main thread. A caller builds an instance with a Context, a NetworkRequest
 * and a ConnectionStateEvent, then calls startMonitor to register it with ConnectivityManager and
 * stop to unregister it. All instances share one static registration count that startMonitor
 * checks and raises and stop lowers, so startMonitor refuses further registrations once that count
 * passes the limit.
 */
package com.peltaza.app.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.badoo.mobile.util.WeakHandler;

import timber.log.Timber;

/**
 * Слушает события изменения подключения к сети используя {@link ConnectivityManager.NetworkCallback}
 */
public class ConnectivityV21 extends ConnectivityManager.NetworkCallback {

    /**
     * Количество зарегистрированных Callback'ов.
     */
    public static int REGISTERED_CALLBACK_COUNT = 0;
    /**
     * Checked with a strict greater-than: at a count of 20 a further start still registers and
     * raises it to 21, and only at 21 does startMonitor log and return.
     */
    private static final int MAX_CALLBACKS_COUNT = 20;

    @NonNull public final ConnectionStateEvent connectionStateEvent;
    @Nullable public NetworkRequest mNetworkRequest;
    @Nullable public ConnectivityManager mConnectivityManager;
    public boolean isStarted = false;
    /**
     * Handler bound to the main looper that receives the posted listener calls.
     */
    public WeakHandler mHandler;
    public boolean isFirstStart;

    public ConnectivityV21(@NonNull Context context, @Nullable NetworkRequest networkRequest, @NonNull ConnectionStateEvent connectionStateEvent) {
        mNetworkRequest = networkRequest;
        mConnectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        this.connectionStateEvent = connectionStateEvent;
        mHandler = new WeakHandler(Looper.getMainLooper());
        isFirstStart = true;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        // Posted to the main looper so the listener always runs on the main thread, whichever
        // thread the system uses for this callback.
        mHandler.post(() -> connectionStateEvent.onConnectionAvailable());

    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        mHandler.post(() -> connectionStateEvent.onConnectionLost());
    }

    /**
     * Запустить слушатель событий подключения к сети
     */
    public void startMonitor() {
        boolean hasRegisteredAtLeastMax = REGISTERED_CALLBACK_COUNT > MAX_CALLBACKS_COUNT;
        if(hasRegisteredAtLeastMax) {
            Timber.e(new RegisteredCallbackLimitExceedException(REGISTERED_CALLBACK_COUNT, MAX_CALLBACKS_COUNT));
            return;
        }
        // A started instance is not registered twice; isStarted and the count change only after
        // registerNetworkCallback returns without throwing.
        if (!isStarted) {
            // Ошибку регистрации только логируем
            try {
                mConnectivityManager.registerNetworkCallback(mNetworkRequest, this);
                REGISTERED_CALLBACK_COUNT++;
                isStarted = true;
            } catch (Throwable e) {
                Timber.e(e);
            }
        }

    }

    /**
     * Errors from unregistering are only logged, and the shared count is still lowered for a started monitor.
     */
    public void stop() {
        if (isStarted) {
            // Lowered only for a started instance, so a repeated stop does not drive the shared
            // count down twice.
            REGISTERED_CALLBACK_COUNT--;
        }
        isStarted = false;
        try {
            mConnectivityManager.unregisterNetworkCallback(this);
        } catch (Throwable e) {
            Timber.e(e);
        }

    }

    public static class RegisteredCallbackLimitExceedException extends Exception {

        public RegisteredCallbackLimitExceedException(int currentlyRegisteredCount, int maxCount) {
            super("Registered callback count exceeded, maxCount = " + maxCount + ", registered count = " + currentlyRegisteredCount);
        }
    }

    public interface ConnectionStateEvent {
        void onConnectionAvailable();

        void onConnectionLost();
    }
}
