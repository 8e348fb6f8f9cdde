/*
 * Handles the result of the vivo union SDK real-name query. Success is reported as a null message,
 * failure as a non-null text. A verified user is cached under "has_realname" and reported at once.
 * An unverified user is sent to the SDK's fill-in flow, whose outcome goes to
 * FillRealNameStatusCallback built with this object.
 */
package com.zenmefen.vivoad.adsuit.manager;

import android.app.Activity;

import com.zenmefen.vivoad.adsuit.UnionHelper;
import com.zenmefen.vivoad.adsuit.base.MessageCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

class RealNameInfoCallback implements VivoRealNameInfoCallback {
    final MessageCallback callback;
    final Activity activity;

    RealNameInfoCallback(RealNameChecker checker, MessageCallback callback, Activity activity) {
        super();
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onGetRealNameInfoFailed() {
        // A non-null message marks failure, the opposite of the null that signals success.
        callback.onMessage("获取实名制失败");
    }

    @Override
    public void onGetRealNameInfoSucc(boolean isRealName, int ageRange) {
        if (isRealName) {
            // Caching the flag lets RealNameChecker skip the SDK query on later checks.
            UnionHelper.getInstance().getSettings().putBoolean("has_realname", true);
            callback.onMessage(null);
        } else {
            VivoUnionSDK.fillRealNameInfo(activity, new FillRealNameStatusCallback(this));
        }
    }
}
