// Stand-in for vivo's union (account) SDK, which no registry serves: a sign-in service is not
// rebuilt. It keeps what the app tells it and answers each request on the main thread, posted:
// a guest login (a new account each time), a real-name query that needs an active network and
// answers verified only once the account has filled in its real name, a fill-in that passes, and
// an exit that is confirmed.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String appId;
    private static boolean passPrivacy;
    private static VivoAccountCallback accountCallback;
    /** Whether the signed-in account has filled in its real name. */
    private static boolean realNameFilled;

    public static void initSdk(Context context, String id, boolean debug, VivoConfigInfo info) {
        appId = id;
        passPrivacy = info.isPassPrivacy();
        Log.i(TAG, "initSdk appId=" + appId + ", passPrivacy=" + passPrivacy);
    }

    public static void onPrivacyAgreed(Context context) {
        passPrivacy = true;
        Log.i(TAG, "onPrivacyAgreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final String uid = "guest-" + UUID.randomUUID().toString().substring(0, 8);
        Log.i(TAG, "login as " + uid + " (appId " + appId + ")");
        realNameFilled = false;
        MAIN.post(() -> {
            if (accountCallback != null) {
                accountCallback.onVivoAccountLogin("guest", uid, "guest");
            }
        });
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        Log.i(TAG, "getRealNameInfo online=" + online);
        MAIN.post(() -> {
            if (online) {
                callback.onGetRealNameInfoSucc(realNameFilled, 18);
            } else {
                callback.onGetRealNameInfoFailed();
            }
        });
    }

    public static void fillRealNameInfo(Activity activity, FillRealNameCallback callback) {
        Log.i(TAG, "fillRealNameInfo");
        MAIN.post(() -> {
            realNameFilled = true;
            callback.onRealNameStatus(0);
        });
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        Log.i(TAG, "exit");
        MAIN.post(callback::onExitConfirm);
    }
}
