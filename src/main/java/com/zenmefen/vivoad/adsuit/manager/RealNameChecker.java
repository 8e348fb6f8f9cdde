/*
 * Checks whether the player has passed real-name verification and reports success as
 * callback.onMessage(null). A cached "has_realname" flag skips the SDK query; otherwise the SDK
 * result goes to RealNameInfoCallback, which also sets that flag once verification is confirmed.
 */
package com.zenmefen.vivoad.adsuit.manager;

import android.app.Activity;
import android.util.Log;

import com.zenmefen.vivoad.adsuit.UnionHelper;
import com.zenmefen.vivoad.adsuit.base.MessageCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class RealNameChecker {

    public void checkRealName(Activity activity, MessageCallback callback) {
        Log.d("UnionSDK", "RealnameInfo");
        boolean hasRealName = UnionHelper.getInstance().getSettings().getBoolean("has_realname", false);
        if (hasRealName) {
            callback.onMessage(null);
            return;
        }
        VivoUnionSDK.getRealNameInfo(activity, new RealNameInfoCallback(this, callback, activity));
    }
}
