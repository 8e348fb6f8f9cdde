package com.zenmefen.vivoad.adsuit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.zenmefen.vivoad.adsuit.base.AdProvider;
import com.zenmefen.vivoad.adsuit.base.MessageCallback;
import com.zenmefen.vivoad.adsuit.base.ResultCallback;
import com.zenmefen.vivoad.adsuit.permission.PermissionStore;
import com.zenmefen.vivoad.adsuit.permission.UiUtil;
import com.zenmefen.vivoad.adsuit.provider.ToutiaoAdProvider;
import com.zenmefen.vivoad.adsuit.provider2.VivoAdProvider;

import java.util.Objects;

/**
 * Process-wide singleton that forwards ad calls to one provider chosen from the "ad_type" setting.
 * Every show method does nothing until initAdType has set a delegate, or while "ad_enable" is
 * false. A missing "ad_enable" counts as true.
 */
public class AdManager {
    private static final byte[] lock = new byte[0];
    @SuppressLint("StaticFieldLeak")
    private static volatile AdManager instance;

    private static AdProvider adDelegate;

    private int adType = -1;

    private Activity getActivity() {
        return UnionHelper.getInstance().getActivity();
    }

    private FrameLayout getAnchorLayout() {
        return UnionHelper.getInstance().getAnchorLayout();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public static void init(Application application) {
        getInstance().initInternal(application);
    }

    private void initInternal(Application application) {
        initAdType(application);
    }

    private boolean isAdEnabled() {
        return Objects.nonNull(adDelegate) && getSettings().getBoolean("ad_enable", true);
    }

    public void destroyBanner() {
        if (!isAdEnabled()) {
            return;
        }
        adDelegate.destroyBanner();
    }

    public PermissionStore getPermissionStore() {
        return UnionHelper.getInstance().getPermissionStore();
    }

    public SettingsPrefs getSettings() {
        return UnionHelper.getInstance().getSettings();
    }

    /**
     * The delegate is re-selected only when the stored type differs from the last one seen. adType
     * starts at -1, so the first call always selects. Type 0, which is also what an unset key
     * yields, picks the vivo provider; any other value picks Toutiao. The provider's init runs
     * once per switch.
     */
    public void initAdType(Application application) {
        int type = getSettings().getIntWithDefault("ad_type", 0);
        if (adType == type) {
            return;
        }
        adType = type;
        if (type == 0) {
            adDelegate = VivoAdProvider.getInstance();
        } else {
            adDelegate = ToutiaoAdProvider.getInstance();
        }
        adDelegate.init(application);
    }

    public void showBanner() {
        if (!isAdEnabled()) {
            return;
        }
        adDelegate.showBanner(getActivity(), getAnchorLayout());
    }

    public void showInterstitial() {
        if (!isAdEnabled()) {
            return;
        }
        adDelegate.showInterstitial(getActivity());
    }

    public void showFullscreen() {
        if (!isAdEnabled()) {
            return;
        }
        adDelegate.showNativeExpress(getActivity(), getAnchorLayout());
    }

    /**
     * When ads are off, failed() is called synchronously, before this method returns.
     */
    public void showRewardAd(ResultCallback callback) {
        if (!isAdEnabled()) {
            callback.failed();
            return;
        }
        adDelegate.showRewardVideo(getActivity(), callback);
    }

    public void showFloatIcon() {
        if (!isAdEnabled()) {
            return;
        }
        // The 10dp and 200dp offsets are converted to pixels for the current screen density. The
        // other two values are passed to the provider unchanged.
        int x = UiUtil.dpToPx(getActivity(), 10.0F);
        int y = UiUtil.dpToPx(getActivity(), 200.0F);
        int initialDelayMs = 20000;
        int periodMs = 300000;
        adDelegate.showFloatIcon(getActivity(), x, y, initialDelayMs, periodMs);
    }

    /**
     * There is no enabled check here, so initAdType must already have set the delegate. The
     * caller's callback always receives null, on the UI thread, whatever the provider reported.
     */
    public void showSplash(int orientation, MessageCallback callback) {
        adDelegate.showSplash(getActivity(), getAnchorLayout(), orientation, new MessageCallback() {
            @Override
            public void onMessage(String error) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMessage(null);
                    }
                });
            }
        });
    }
}
