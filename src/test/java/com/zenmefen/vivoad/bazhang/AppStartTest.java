/*
 * Robolectric tests of the start-up path: process start and SDK init, the launch screen with its
 * age badge, the privacy dialog, the permission request and its answers, the splash or immediate
 * game start, the guest login and the real-name check. Each test starts a fresh process through
 * AppProcess.launch() or startProcess(). It sets up preconditions in the settings files or in
 * platform shadows first, then drives dialogs and permission answers. Results are read from views,
 * toasts, started intents, stored flags and tagged log lines.
 */
package com.zenmefen.vivoad.bazhang;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.zenmefen.vivoad.adsuit.UnionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Process start, launch screen, privacy consent, permissions, game start, login and the real-name
 * check.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Launches a fresh process and presses the privacy dialog's positive button; idle(0) runs what
     * the click posted. It returns with the permission request pending.
     */
    private static MainActivity agreed() throws Exception {
        MainActivity activity = AppProcess.launch().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppProcess.idle(0);
        return activity;
    }

    /**
     * The layout UnionHelper places above the content; the age badge and the splash sit in it.
     */
    private static FrameLayout anchor() {
        return UnionHelper.getInstance().getAnchorLayout();
    }

    @Test
    public void processStartInitialisesUnionSdkFromSettings() throws Exception {
        // Stored before startProcess, because the provider's init reads these values while the
        // process starts.
        AppProcess.settings().edit().putString("app_id", "105123").putBoolean("is_privacy_pass", true).commit();
        AppProcess.startProcess();
        assertNotNull(UnionHelper.getInstance().getPermissionStore());
        assertTrue(AppProcess.logged("VivoUnionSDK", "initSdk appId=105123, passPrivacy=true"));
    }

    @Test
    public void launchShowsPlaceholderBadgeAndPrivacyDialog() throws Exception {
        MainActivity activity = AppProcess.launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content holds the loading text as its own first child; the anchor
        // must stay at index 1, above it.
        TextView loading = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("加载中……", loading.getText().toString());
        assertEquals(1, content.indexOfChild(anchor()));
        ViewGroup badge = (ViewGroup) anchor().getChildAt(0);
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) badge.getLayoutParams()).gravity);
        // The drawable id is looked up by name, and the badge must have been made from it, since
        // no age is stored and the default is 12.
        int age12 = activity.getResources().getIdentifier("age12", "drawable", activity.getPackageName());
        assertEquals(age12, shadowOf(((ImageView) badge.getChildAt(0)).getDrawable()).getCreatedFromResId());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("坦克山地大作战隐私协议", shadowOf(dialog).getTitle().toString());
        // The dialog message must match the privacy.txt asset exactly, read as UTF-8 from the
        // project directory.
        String text = new String(Files.readAllBytes(Paths.get("src/main/assets/privacy.txt")), StandardCharsets.UTF_8);
        assertEquals(text, shadowOf(dialog).getMessage().toString());
        assertEquals("同意", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("不同意", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void badgeFollowsStoredAgeAndReturningPlayerSeesNoDialog() throws Exception {
        // A stored 0 reads as the default 12; an age with no drawable shows no badge.
        AppProcess.settings().edit().putBoolean("is_privacy_pass", true).putInt("cadpa_age", 0).commit();
        MainActivity activity = AppProcess.launch().get();
        // Consent is stored, so no privacy dialog shows and the permission request comes straight
        // away.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, anchor().getChildCount());

        AppProcess.settings().edit().putInt("cadpa_age", 16).commit();
        // Hiding and then showing the badge again is how the test makes the helper read the
        // changed age.
        UnionHelper.getInstance().hideAgeBadge(0);
        UnionHelper.getInstance().showAgeBadge();
        assertEquals(0, anchor().getChildCount());
    }

    @Test
    public void gameStartsAtOnceAfterConsentThenLogsIn() throws Exception {
        // The media id goes into the o_settings file and must reappear in the vivo init line.
        AppProcess.app().getSharedPreferences("com.adsuit.o_settings", Context.MODE_PRIVATE).edit().putString("media_id", "m-77").commit();
        MainActivity activity = agreed();
        AppProcess.answerPermissions(activity);
        AppProcess.idle(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Once the permissions are granted, the UnityPlayer takes index 0 in place of the
        // placeholder, and the anchor stays above it.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertEquals(1, content.indexOfChild(anchor()));
        assertTrue(AppProcess.logged("VivoAdManager", "init mediaId=m-77"));
        assertTrue(AppProcess.logged("Unity", "start"));
        assertTrue(AppProcess.logged("UnionSDK", "uid:guest-"));
        // No has_realname was stored, so the fill-in flow runs and stores the flag.
        assertTrue(AppProcess.logged("VivoUnionSDK", "fillRealNameInfo"));
        assertTrue(AppProcess.settings().getBoolean("has_realname", false));
        assertEquals(1, anchor().getChildCount());
        // The badge is removed on a real-time timer, not on the looper's clock, so the test sleeps
        // for real, past that delay; idle(0) then runs what the timer posted.
        Thread.sleep(4300);
        AppProcess.idle(0);
        assertEquals(0, anchor().getChildCount());
    }

    @Test
    public void returningPlayerSeesSplashBeforeTheGame() throws Exception {
        AppProcess.settings().edit().putBoolean("is_privacy_pass", true).commit();
        MainActivity activity = AppProcess.launch().get();
        AppProcess.answerPermissions(activity);
        AppProcess.idle(0);
        // The splash is the anchor's last child.
        TextView splash = (TextView) anchor().getChildAt(anchor().getChildCount() - 1);
        assertEquals("Splash", splash.getText().toString());
        assertFalse(AppProcess.logged("Unity", "start"));
        // Unity starts only after the looper is advanced 3000 ms, and the splash has left its
        // parent by then.
        AppProcess.idle(3000);
        assertTrue(AppProcess.logged("Unity", "start"));
        assertNull(splash.getParent());
    }

    @Test
    public void agreeingStoresConsentAndAsksPermissions() throws Exception {
        MainActivity activity = agreed();
        assertTrue(AppProcess.settings().getBoolean("is_privacy_pass", false));
        assertTrue(AppProcess.logged("VivoUnionSDK", "onPrivacyAgreed"));
        // Request code 100. The four permissions are compared as sets, so their order does not
        // matter.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(new HashSet<>(Arrays.asList(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)),
                new HashSet<>(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)));
    }

    @Test
    public void decliningPrivacyExits() throws Exception {
        AppProcess.launch();
        // Declining shows the exit toast and schedules the exit within a second. Consent is not
        // stored, so the dialog returns on the next launch.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppProcess.idle(0);
        assertEquals("游戏退出", ShadowToast.getTextOfLatestToast());
        assertTrue(AppProcess.exitScheduled());
        assertFalse(AppProcess.settings().getBoolean("is_privacy_pass", false));
    }

    @Test
    public void allGrantedStoresFlagsAndLocationFix() throws Exception {
        LocationManager lm = (LocationManager) AppProcess.app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadowed last known GPS fix is what the app stores. The doubles 39.9 and 116.4 are
        // stored as the strings "39.9" and "116.4".
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf((TelephonyManager) AppProcess.app().getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "861234567890123");
        AppProcess.answerPermissions(agreed());
        assertEquals("所有权限已开启", ShadowToast.getTextOfLatestToast());
        SharedPreferences s = AppProcess.settings();
        for (String flag : new String[]{"is_can_use_location", "is_can_use_phone_state", "is_can_use_write_external", "is_can_use_wifi_state"}) {
            assertTrue(flag, s.getBoolean(flag, false));
        }
        assertEquals("39.9", s.getString("get_location_lat", ""));
        assertEquals("116.4", s.getString("get_location_lng", ""));
        assertEquals("861234567890123", s.getString("get_imei", ""));
    }

    @Test
    public void deniedAsksForSettingsAndCancelGoesOnOnceWithFlagsOff() throws Exception {
        // "READ_PHONE_STATE" matches by suffix, because answerPermissions also accepts a name
        // ending in "." plus the given text.
        AppProcess.answerPermissions(agreed(), "READ_PHONE_STATE");
        assertFalse(AppProcess.settings().getBoolean("is_ask_permission", true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为了更好的游戏体验，请开启相关权限再继续", shadowOf(dialog).getMessage().toString());
        // Cancelling goes on without the denied permission. The phone-state and wifi-state flags
        // end up false although only phone state was denied, location stays true, and the game is
        // created exactly once.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppProcess.idle(0);
        assertFalse(AppProcess.settings().getBoolean("is_can_use_phone_state", true));
        assertFalse(AppProcess.settings().getBoolean("is_can_use_wifi_state", true));
        assertTrue(AppProcess.settings().getBoolean("is_can_use_location", false));
        assertEquals(1, AppProcess.count("Unity", "created"));
    }

    @Test
    public void permissionLeftOutOfTheRequestCountsAsDenied() throws Exception {
        // Asked before and refused: the rationale list waits while the others are requested.
        shadowOf(AppProcess.app().getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        MainActivity activity = agreed();
        assertFalse(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(READ_PHONE_STATE));
        AppProcess.answerPermissions(activity);
        assertFalse(AppProcess.settings().getBoolean("is_ask_permission", true));
        assertEquals("为了更好的游戏体验，请开启相关权限再继续", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void settingsButtonOpensThisAppsDetails() throws Exception {
        MainActivity activity = agreed();
        shadowOf(activity).getNextStartedActivity(); // the permission request itself
        // Denying every requested permission brings up the settings dialog, whose positive button
        // must open this package's details screen.
        AppProcess.answerPermissions(activity, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppProcess.idle(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.zenmefen.vivoad.bazhang", intent.getData().toString());
    }

    @Test
    public void laterLaunchWithAskingOffGoesOnWithoutRequest() throws Exception {
        AppProcess.settings().edit().putBoolean("is_privacy_pass", true).putBoolean("is_ask_permission", false).commit();
        MainActivity activity = AppProcess.launch().get();
        // With asking turned off, no request is made and the game takes the content at once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void realNameQueryFailureEndsTheGame() throws Exception {
        MainActivity activity = agreed();
        // Going offline before answering makes the real-name query fail. The toast shows and the
        // exit is scheduled.
        AppProcess.setOnline(false);
        AppProcess.answerPermissions(activity);
        AppProcess.idle(0);
        assertEquals("获取实名制失败", ShadowToast.getTextOfLatestToast());
        assertTrue(AppProcess.exitScheduled());
        // Restores the network that setOnline cached in its static field.
        AppProcess.setOnline(true);
    }
}
