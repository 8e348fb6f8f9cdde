/*
 * Turns the status that the vivo union SDK reports after its real-name fill-in flow into app state
 * and a result for the waiting caller. It stores the has_realname flag in AdManager's settings
 * when the player counts as verified. It reports every handled status through the owner's
 * callback, null meaning success and a text meaning failure. The owner's activity is used only to
 * show failure toasts.
 */
package com.zenmefen.vivoad.adsuit.manager;

import android.util.Log;
import android.widget.Toast;

import com.zenmefen.vivoad.adsuit.AdManager;
import com.vivo.unionsdk.open.FillRealNameCallback;

class FillRealNameStatusCallback implements FillRealNameCallback {
    /**
     * Set once in the constructor; its activity and callback fields must be usable by the time the
     * SDK reports a status.
     */
    final RealNameInfoCallback owner;

    FillRealNameStatusCallback(RealNameInfoCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onRealNameStatus(int status) {
        // The log line is written for every status, including ones the switch ignores.
        Log.d("UnionSDK", "RealNameInfo:" + status);
        // A final local with a constant initializer is a compile-time constant, so it can serve as
        // a case label.
        final int FILL_REAL_NAME_STATUS_UNAVAILABLE = 5;
        // Statuses 0 and 1 count as verified and store has_realname. Statuses 2 to 5 show a toast
        // and pass the same text to callback. Any other status is ignored, so callback is never
        // called.
        switch (status) {
            case 0:
            case 1:
                AdManager.getInstance().getSettings().putBoolean("has_realname", true);
                // Null is the success signal; the tests expect null for statuses 0 and 1.
                owner.callback.onMessage(null);
                break;
            case 2:
                Toast.makeText(owner.activity, "实名制失败", Toast.LENGTH_SHORT).show();
                owner.callback.onMessage("实名制失败");
                break;
            case 3:
                Toast.makeText(owner.activity, "实名状态未知", Toast.LENGTH_SHORT).show();
                owner.callback.onMessage("实名状态未知");
                break;
            case 4:
                Toast.makeText(owner.activity, "apk版本不支持，请去应用商店更新vivo服务安全插件", Toast.LENGTH_SHORT).show();
                owner.callback.onMessage("apk版本不支持，请去应用商店更新vivo服务安全插件");
                break;
            case FILL_REAL_NAME_STATUS_UNAVAILABLE:
                Toast.makeText(owner.activity, "非vivo手机不支持", Toast.LENGTH_SHORT).show();
                owner.callback.onMessage("非vivo手机不支持");
                break;
        }
    }
}
