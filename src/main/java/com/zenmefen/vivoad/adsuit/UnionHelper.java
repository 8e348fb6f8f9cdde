package com.zenmefen.vivoad.adsuit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenmefen.vivoad.adsuit.base.MessageCallback;
import com.zenmefen.vivoad.adsuit.base.SizeCallback;
import com.zenmefen.vivoad.adsuit.base.TextCallback;
import com.zenmefen.vivoad.adsuit.manager.AgeBadgeView;
import com.zenmefen.vivoad.adsuit.manager.PrivacyDialog;
import com.zenmefen.vivoad.adsuit.manager.RealNameChecker;
import com.zenmefen.vivoad.adsuit.manager.VivoLoginHelper;
import com.zenmefen.vivoad.adsuit.permission.PermissionManager;
import com.zenmefen.vivoad.adsuit.permission.PermissionStore;
import com.zenmefen.vivoad.adsuit.permission.UiUtil;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Arrays;
import java.util.Objects;

/**
 * Process-wide singleton that ties the vivo union SDK, privacy consent, permission requests and
 * the ad anchor layout to the current activity. The activity is set only in
 * requestPermissionsWithCallback, so any method that uses it needs that call first.
 */
public class UnionHelper {
    private static final byte[] lock = new byte[0];
    @SuppressLint("StaticFieldLeak")
    private static UnionHelper instance;
    @SuppressLint("StaticFieldLeak")
    private static FrameLayout anchorLayout;

    private Activity activity;
    private static SettingsPrefs settings;
    private SizeCallback callback;

    private PermissionStore permissionStore;

    private boolean hasPrivacy;
    private boolean privacyAgreed = false;

    /**
     * Get UnionHelper Instance
     *
     * @return UnionHelper Instance
     */
    public static UnionHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UnionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Init Vivo Union SDK
     *
     * @param application Android Application
     */
    public static boolean init(Context application) {
        // Returns false only for a null context. Any non-null context is cast to Application, so a
        // different Context type throws ClassCastException.
        if (Objects.isNull(application))
            return false;
        UnionHelper.getInstance().initSdk((Application) application);
        return true;
    }

    /**
     * Passes the delay on to the age badge.
     *
     * @param delayMs delay in milliseconds before the age badge is hidden
     */
    public void hideAgeBadge(int delayMs) {
        AgeBadgeView.getInstance().hideAfterDelay(activity, delayMs);
    }

    /**
     * Any earlier anchor is removed first, so only one exists at a time. The new anchor is
     * screen-sized and centred, and it is added on top of the current content.
     */
    public void createAnchorLayout() {
        removeAnchorLayout();

        Log.d("Union", "create anchor");
        anchorLayout = new FrameLayout(this.activity);
        this.activity.addContentView(anchorLayout, new FrameLayout.LayoutParams(
                UiUtil.dpToPx(activity, UiUtil.getScreenWidthDp(activity)),
                UiUtil.dpToPx(activity, UiUtil.getScreenHeightDp(activity)), Gravity.CENTER));
    }

    /**
     * Exit Vivo Union SDK
     */
    public void exitSdk() {
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                activity.finish();
            }

            @Override
            public void onExitCancel() {
            }
        });
    }

    /**
     * Get current activity instance
     *
     * @return returns the current activity instance
     */
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * VIVO广告锚定布局
     *
     * @return VIVO广告锚定布局
     */
    public FrameLayout getAnchorLayout() {
        // Created lazily on first use, which requires the activity to be set.
        if (Objects.isNull(anchorLayout)) {
            createAnchorLayout();
        }
        return anchorLayout;
    }

    /**
     * Get current permission store instance
     *
     * @return returns the current permission store instance
     */
    public PermissionStore getPermissionStore() {
        return permissionStore;
    }

    /**
     * Get current settings prefs instance
     *
     * @return returns the current settings prefs instance
     */
    public SettingsPrefs getSettings() {
        return settings;
    }

    /**
     * Initialize the settings and the vivo union SDK
     */
    protected void initSdk(Application application) {
        // Settings and permissionStore are created only on the first call. Later calls reuse them
        // but re-read has_privacy and the app id and re-initialize the SDK.
        if (Objects.isNull(settings)) {
            settings = SettingsPrefs.create(application, "com.adsuit.admanager_settings");
            permissionStore = new PermissionStore(settings);
        }
        hasPrivacy = settings.getBoolean("has_privacy", true);
        String appID = settings.getStringWithDefault("app_id", "YOUR_VIVO_APP_ID");
        boolean passPrivacy = settings.getBoolean("is_privacy_pass", false);
        VivoConfigInfo configInfo = new VivoConfigInfo();
        configInfo.setPassPrivacy(passPrivacy);
        VivoUnionSDK.initSdk(application, appID, false, configInfo);
    }

    /**
     * Request a list of permissions with empty callback events
     *
     * @param activity    the activity
     * @param permissions permission array int
     */
    public void requestPermissions(Activity activity, int[] permissions) {
        requestPermissionsWithCallback(activity, permissions, new SizeCallback() {
            @Override
            public void onResult(int[] granted, int[] denied) {
            }
        });
    }

    /**
     * Request a list of permissions with callback events
     *
     * @param activity    the activity
     * @param permissions permission array int
     * @param callback    request result callback events
     */
    public void requestPermissionsWithCallback(Activity activity, int[] permissions, SizeCallback callback) {
        // The activity is stored first because showAgeBadge and every later step use it.
        this.activity = activity;

        UnionHelper.getInstance().showAgeBadge();

        // Permissions are requested on every path. When the privacy dialog is shown, any non-null
        // code counts as agreement. Otherwise privacyAgreed keeps its earlier value, which is
        // false by default, and startUnity takes the splash-ad path.
        if (hasPrivacy) {
            if (!settings.getBoolean("is_privacy_pass", false)) {
                PrivacyDialog.showPrivacyDialog(activity, new MessageCallback() {
                    @Override
                    public void onMessage(String code) {
                        privacyAgreed = Objects.nonNull(code);
                        initPermissions(permissions, callback);
                    }
                });
            } else {
                initPermissions(permissions, callback);
            }
        } else {
            initPermissions(permissions, callback);
        }
    }

    /**
     * Logs in, then runs the real-name check; exits with a toast when the check reports an error.
     *
     * @param textCallback called with the login result when the check passes
     */
    public void loginAndCheckRealName(TextCallback textCallback) {
        VivoLoginHelper loginHelper = new VivoLoginHelper();
        loginHelper.registerLoginCallback(activity, new TextCallback() {
            @Override
            public void onText(String text) {
                RealNameChecker checker = new RealNameChecker();
                checker.checkRealName(activity, new MessageCallback() {
                    @Override
                    public void onMessage(String error) {
                        if (error != null) {
                            UiUtil.exitWithToast(activity, error);
                        } else {
                            textCallback.onText(text);
                        }
                    }
                });
            }
        });
        loginHelper.login(activity);
    }

    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.getInstance().handleRequestResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Remove the anchor layout from its parent
     */
    public void removeAnchorLayout() {
        // The field is cleared even when the anchor has no parent, so the next getAnchorLayout
        // builds a fresh one.
        if (Objects.nonNull(anchorLayout)) {
            if (Objects.nonNull(anchorLayout.getParent()))
                ((ViewGroup) anchorLayout.getParent()).removeView(anchorLayout);
            anchorLayout = null;
        }
    }

    public void initPermissions(int[] permissions, SizeCallback cb) {
        // The callback is stored for permissionCallback, which calls it only after Unity setup. A
        // later call replaces it.
        this.callback = cb;
        PermissionManager.getInstance().init(permissions, permissionCallback);
        PermissionManager.getInstance().requestPermissions(activity);
    }

    /**
     * Shows the age-rating badge on the anchor layout
     */
    public void showAgeBadge() {
        // An unset or zero value shows 12.
        int age = settings.getIntWithDefault("cadpa_age", 12);
        AgeBadgeView.getInstance().show(activity, getAnchorLayout(), age);
    }

    /**
     * Each granted or denied code is recorded in permissionStore. Code 100 grants all three flags.
     * Wifi state is written true if granted is non-null and false if denied is non-null; when both
     * are non-null, false wins because it is written last.
     */
    private final PermissionManager.PermissionCallback permissionCallback = new PermissionManager.PermissionCallback() {
        @Override
        public void onResult(int[] granted, int[] denied) {
            Log.d("111111111111111", "权限允许：" + Arrays.toString(granted));
            Log.d("111111111111111", "权限拒绝：" + Arrays.toString(denied));
            if (Objects.nonNull(granted)) {
                for (int code : granted) {
                    switch (code) {
                        case 2:
                            permissionStore.setPhoneStateAllowed(activity, true);
                            break;
                        case 5:
                        case 6:
                            permissionStore.setLocationAllowed(activity, true);
                            break;
                        case 8:
                            permissionStore.setWriteExternalAllowed(activity, true);
                            break;
                        case 100:
                            permissionStore.setLocationAllowed(activity, true);
                            permissionStore.setPhoneStateAllowed(activity, true);
                            permissionStore.setWriteExternalAllowed(activity, true);
                            break;
                    }
                }
                permissionStore.setWifiStateAllowed(activity, true);
            }


            if (Objects.nonNull(denied)) {
                for (int code : denied) {
                    switch (code) {
                        case 2:
                            permissionStore.setPhoneStateAllowed(activity, false);
                            break;
                        case 5:
                        case 6:
                            permissionStore.setLocationAllowed(activity, false);
                            break;
                        case 8:
                            permissionStore.setWriteExternalAllowed(activity, false);
                            break;
                    }
                }
                permissionStore.setWifiStateAllowed(activity, false);
            }


            // Order matters here. setContentView in setupUnityPlayer discards any view added
            // earlier, so the anchor is rebuilt after it to sit on top of the player.
            // AdManager.init must run before startUnity, which uses the ad delegate.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((UnityBaseActivity) activity).setupUnityPlayer();

                    UnionHelper.getInstance().hideAgeBadge(0);
                    UnionHelper.this.createAnchorLayout();
                    AdManager.init(activity.getApplication());

                    UnionHelper.this.startUnity(privacyAgreed);
                    // Called only after the Unity setup above; a null callback would throw here.
                    callback.onResult(granted, denied);
                }
            });
        }

        @Override
        public void onPermissionsDenied() {
            permissionStore.setAskPermission(activity, false);
        }
    };

    /**
     * With privacy agreed, the player starts at once. Otherwise it starts only when the splash ad
     * (orientation 2) reports back, whatever the message. Both paths then run the same steps: badge
     * delay, float icon, then login and the real-name check.
     */
    protected void startUnity(boolean isPassPrivacy) {
        // The badge is shown again because createAnchorLayout replaced the anchor it was first
        // shown on.
        UnionHelper.getInstance().showAgeBadge();
        if (isPassPrivacy) {
            ((UnityBaseActivity) activity).startUnityPlayer();

            UnionHelper.getInstance().hideAgeBadge(4000);
            AdManager.getInstance().showFloatIcon();

            UnionHelper.getInstance().loginAndCheckRealName(new TextCallback() {
                @Override
                public void onText(String text) {
                }
            });
        } else {
            AdManager.getInstance().showSplash(2, new MessageCallback() {
                @Override
                public void onMessage(String message) {
                    ((UnityBaseActivity) activity).startUnityPlayer();

                    UnionHelper.getInstance().hideAgeBadge(4000);
                    AdManager.getInstance().showFloatIcon();
                    UnionHelper.getInstance().loginAndCheckRealName(new TextCallback() {
                        @Override
                        public void onText(String text) {
                        }
                    });
                }
            });
        }
    }
}
