/*
 * Starts vivo account login and passes the logged-in account's uid to a TextCallback.
 * registerLoginCallback stores the listener and registers one account callback with the SDK; login
 * then opens the SDK login. The listener must be registered before a login result arrives, because
 * the login handler calls it directly. Logout and login cancellation are ignored.
 */
package com.zenmefen.vivoad.adsuit.manager;

import android.app.Activity;
import android.util.Log;

import com.zenmefen.vivoad.adsuit.base.TextCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoLoginHelper {

    private TextCallback listener;

    /**
     * Created once per helper, so every registration hands the SDK the same callback object.
     */
    private final VivoAccountCallback accountCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(final String loginInfo, final String uid, final String name) {
            Log.d("UnionSDK", "login:" + loginInfo + ", uid:" + uid);
            listener.onText(uid);
        }

        @Override
        public void onVivoAccountLogout(int type) {

        }

        @Override
        public void onVivoAccountLoginCancel() {

        }
    };

    /**
     * 注册账号回调
     */
    public void registerLoginCallback(Activity activity, TextCallback textListener) {
        // A later registration replaces the listener that receives the uid.
        this.listener = textListener;
        VivoUnionSDK.registerAccountCallback(activity, accountCallback);
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }
}
