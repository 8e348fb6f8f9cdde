package com.zenmefen.vivoad.bazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.zenmefen.vivoad.adsuit.UnionHelper;
import com.zenmefen.vivoad.adsuit.permission.UiUtil;
import com.zenmefen.vivoad.adsuit.vivo.controller.FloatIconAdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's calls on MainActivity, made from a thread of their own as the Unity engine makes
 * them, in a game started by a returning player.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    private static MainActivity game() throws Exception {
        // The flag is committed before launch() so that it is already stored when the activity is
        // created; commit writes it synchronously, unlike apply.
        AppProcess.settings().edit().putBoolean("is_privacy_pass", true).commit();
        MainActivity activity = AppProcess.launch().get();
        // The permission request is answered and the looper idled before the activity is returned,
        // so each test's first command reaches an activity that is past its start-up.
        AppProcess.answerPermissions(activity);
        AppProcess.idle(0);
        return activity;
    }

    private static View child(ViewGroup parent, String word) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // contentEquals compares any CharSequence with the word, so a non-String text still
            // matches. Only direct children are searched, not deeper descendants.
            if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        // Null means no direct child shows the word; the tests assert this after a close.
        return null;
    }

    @Test
    public void bannerLoadsOnceIntoTheAnchorAtBottomCentre() throws Exception {
        MainActivity activity = game();
        AppProcess.unityCall(activity, "AD_Screen_Play");
        // The repeated command must not load a second banner; the count of 1 below checks that.
        AppProcess.unityCall(activity, "AD_Screen_Play");
        View banner = child(UnionHelper.getInstance().getAnchorLayout(), "Banner");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(1, AppProcess.count("VivoAd", "UnifiedVivoBannerAd load"));
    }

    @Test
    public void bannerClosedOrFailedIsTornDownAndMayLoadAgain() throws Exception {
        MainActivity activity = game();
        // Three loads in all: this offline one fails, the online one shows, and the one after the
        // close makes the third.
        AppProcess.setOnline(false);
        AppProcess.unityCall(activity, "AD_Screen_Play");
        AppProcess.setOnline(true);
        AppProcess.unityCall(activity, "AD_Screen_Play");
        FrameLayout anchor = UnionHelper.getInstance().getAnchorLayout();
        assertTrue(child(anchor, "Banner") != null);

        child(anchor, "Banner").performClick(); // the player closes it
        // The closed banner must leave the anchor, and only then may the next AD_Screen_Play load
        // again.
        assertNull(child(anchor, "Banner"));
        AppProcess.unityCall(activity, "AD_Screen_Play");
        assertEquals(3, AppProcess.count("VivoAd", "UnifiedVivoBannerAd load"));
    }

    @Test
    public void bannerLoadsIntoTheAnchorOfALaterActivity() throws Exception {
        AppProcess.unityCall(game(), "AD_Screen_Play");
        // A second activity replaces the first, and the anchor must now belong to it, as the
        // identity check on its context shows.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppProcess.idle(0);
        AppProcess.unityCall(again, "AD_Screen_Play");
        FrameLayout anchor = UnionHelper.getInstance().getAnchorLayout();
        assertTrue(anchor.getContext() == again && child(anchor, "Banner") != null);
    }

    @Test
    public void mainUiReplacesBannerWithOneNativeExpressAdThatClosesOnTap() throws Exception {
        // The position id is stored in its own preferences file before launch, and the expected
        // load log line carries it ("pos-9").
        AppProcess.app().getSharedPreferences("com.adsuit.o_settings", Context.MODE_PRIVATE).edit().putString("position_id", "pos-9").commit();
        MainActivity activity = game();
        AppProcess.unityCall(activity, "AD_Screen_Play");
        AppProcess.unityCall(activity, "AD_Screen_MainUI");
        AppProcess.unityCall(activity, "AD_Screen_MainUI");
        FrameLayout anchor = UnionHelper.getInstance().getAnchorLayout();
        assertNull(child(anchor, "Banner"));
        int shown = 0;
        View ad = null;
        // Counts the wrappers whose first child is the native express view; two MainUI commands
        // give two loads but must leave just one wrapper.
        for (int i = 0; i < anchor.getChildCount(); i++) {
            View view = anchor.getChildAt(i);
            if (view instanceof FrameLayout && ((FrameLayout) view).getChildAt(0) instanceof VivoNativeExpressView) {
                ad = ((FrameLayout) view).getChildAt(0);
                shown++;
            }
        }
        assertEquals(1, shown);
        assertEquals(2, AppProcess.count("VivoAd", "UnifiedVivoNativeExpressAd load pos-9"));
        ad.performClick();
        // A tap on the ad must detach it from its wrapper.
        assertNull(ad.getParent());
    }

    @Test
    public void settingScreenShowsAnInterstitial() throws Exception {
        AppProcess.unityCall(game(), "AD_Screen_Setting");
        assertTrue(AppProcess.logged("InterstitialAdController", "onAdShow"));
    }

    @Test
    public void rewardVideoTellsUnityOneWhenWatchedAndZeroWithoutAds() throws Exception {
        MainActivity activity = game();
        AppProcess.unityCall(activity, "AD_Video");
        assertTrue(AppProcess.logged("Unity", "UnitySendMessage(SDK, ADCallBackCS, 1)"));

        AppProcess.setOnline(false);
        AppProcess.unityCall(activity, "AD_Video");
        AppProcess.setOnline(true);
        // Offline, the answer to Unity is 0 and the player gets the no-ads toast.
        assertTrue(AppProcess.logged("Unity", "UnitySendMessage(SDK, ADCallBackCS, 0)"));
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());

        // With ads switched off, no ad loads and the answer is "0" too.
        AppProcess.settings().edit().putBoolean("ad_enable", false).commit();
        AppProcess.unityCall(activity, "AD_Video");
        AppProcess.unityCall(activity, "AD_Screen_Play");
        // Two zero answers: the offline one above and the one with ads switched off. There are two
        // reward loads because the switched-off call loads none, and with no banner load either.
        assertEquals(2, AppProcess.count("Unity", "ADCallBackCS, 0"));
        assertEquals(2, AppProcess.count("VivoAd", "UnifiedVivoRewardVideoAd load"));
        assertEquals(0, AppProcess.count("VivoAd", "UnifiedVivoBannerAd load"));
    }

    @Test
    public void floatIconShowsOneAtATimeAndAnotherAfterFailureOrClose() throws Exception {
        MainActivity activity = game();
        // The margins asserted below are compared in pixels, so the dp offsets are converted for
        // the test device's density.
        int x = UiUtil.dpToPx(activity, 10), y = UiUtil.dpToPx(activity, 200);
        AppProcess.setOnline(false);
        FloatIconAdController.scheduleShow(activity, x, y, 0, Integer.MAX_VALUE);
        // The ad result arrives later, so awaitLog polls for it rather than asserting at once.
        awaitLog("FloatIconAdController", "onAdFailed");
        AppProcess.setOnline(true);
        FloatIconAdController.scheduleShow(activity, x, y, 0, Integer.MAX_VALUE);
        awaitLog("FloatIconAdController", "onAdShow");
        // A third request while an icon is shown must not load; after the pause and idle the load
        // count must still be 2.
        FloatIconAdController.scheduleShow(activity, x, y, 0, Integer.MAX_VALUE);
        Thread.sleep(200);
        AppProcess.idle(0);
        assertEquals(2, AppProcess.count("VivoAd", "UnifiedVivoFloatIconAd load"));
        // The icon is placed in the activity's content view, not in UnionHelper's anchor.
        View icon = child(activity.findViewById(android.R.id.content), "Icon");
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(x, lp.leftMargin);
        assertEquals(y, lp.topMargin);

        icon.performClick();
        assertNull(icon.getParent());
        // After the icon is closed, a new request loads again, making the third load.
        FloatIconAdController.scheduleShow(activity, x, y, 0, Integer.MAX_VALUE);
        Thread.sleep(200);
        AppProcess.idle(0);
        assertEquals(3, AppProcess.count("VivoAd", "UnifiedVivoFloatIconAd load"));
    }

    private static void awaitLog(String tag, String text) throws InterruptedException {
        // Polls at most 100 times with 20 ms sleeps, about two seconds, and idles the main looper
        // each round so that posted work can run. The final assert names the text if it never
        // appeared.
        for (int i = 0; i < 100 && !AppProcess.logged(tag, text); i++) {
            Thread.sleep(20);
            AppProcess.idle(0);
        }
        assertTrue(text, AppProcess.logged(tag, text));
    }

    @Test
    public void quitEndsTheActivityOnConfirm() throws Exception {
        MainActivity activity = game();
        AppProcess.unityCall(activity, "AD_QuitGame");
        // After the quit command, the activity must be finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherScreensAreLogged() throws Exception {
        MainActivity activity = game();
        String[] screens = {"AD_Screen_Pause", "AD_Screen_Store", "AD_Screen_Lose", "AD_Screen_Win", "AD_Screen_Achievement", "AD_Screen_Statistics", "AD_MoreGame"};
        for (String screen : screens) {
            AppProcess.unityCall(activity, screen);
            // Each of these seven commands is expected only to be logged under the tag
            // 11111111111111111, and no banner is loaded for any of them.
            assertTrue(screen, AppProcess.logged("11111111111111111", screen));
        }
        assertFalse(AppProcess.logged("VivoAd", "Banner"));
    }
}
