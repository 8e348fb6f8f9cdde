/*
 * Robolectric tests of how AdManager picks an ad provider from the stored ad_type, and of what
 * each provider's SDK init is told. Before each test, consent flags and location and IMEI values
 * go into the app's settings file, and ids go into the o_settings file. Each test checks the init
 * line logged under the chosen SDK's tag, which echoes those values.
 */
package com.zenmefen.vivoad.bazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * AdManager's choice of provider by ad_type, and each SDK's consent controller answering from the
 * stored flags and values.
 */
@RunWith(RobolectricTestRunner.class)
public class AdProvidersTest {

    /**
     * Runs before each test so that launch() finds the consent already given and skips the privacy
     * dialog.
     */
    @Before
    public void storeConsent() {
        AppProcess.settings().edit().putBoolean("is_privacy_pass", true).putBoolean("is_ask_permission", false)
                .putBoolean("is_can_use_location", true).putString("get_location_lng", "116.4").putString("get_location_lat", "39.9")
                .putBoolean("is_can_use_phone_state", true).putString("get_imei", "861234").putBoolean("personal_recommend", true)
                .commit();
        // The second settings file holds the provider ids: media_id appears in the vivo init line,
        // and app_id and app_name appear in the Toutiao init line.
        AppProcess.app().getSharedPreferences("com.adsuit.o_settings", Context.MODE_PRIVATE).edit()
                .putString("media_id", "m-1").putString("app_id", "tt-5").putString("app_name", "坦克").commit();
    }

    @Test
    public void vivoIsPickedByDefaultAndAsksTheStoredConsent() throws Exception {
        // With no ad_type stored, vivo is chosen. writeExternal and wifiState come out false
        // because @Before stores neither flag.
        AppProcess.launch();
        assertTrue(AppProcess.logged("VivoAdManager", "init mediaId=m-1, location=true lng=116.4, lat=39.9, phoneState=true imei=861234, "
                + "writeExternal=false, wifiState=false, personalRecommend=true"));
        assertFalse(AppProcess.logged("TTAdSdk", "init"));
    }

    @Test
    public void toutiaoIsPickedForAnotherAdTypeStartsTheGameAndHasNoRewardVideo() throws Exception {
        // Stored as an int because the app reads ad_type as a whole number; 1 selects Toutiao.
        AppProcess.settings().edit().putInt("ad_type", 1).commit();
        MainActivity activity = AppProcess.launch().get();
        assertTrue(AppProcess.logged("TTAdSdk", "init appId=tt-5, appName=坦克, location=true lng=116.4, lat=39.9, phoneState=true imei=861234, "
                + "oaid=null, appList=true, writeExternal=false, wifiState=false"));
        assertFalse(AppProcess.logged("VivoAdManager", "init"));
        // idle(0) runs the game start that launch posted; only then do the Unity and login lines
        // appear.
        AppProcess.idle(0);
        assertTrue(AppProcess.logged("Unity", "start"));
        assertTrue(AppProcess.logged("UnionSDK", "uid:guest-"));
        // Both hooks run on a thread of their own, as the Unity engine calls them.
        AppProcess.unityCall(activity, "AD_Screen_Play");
        AppProcess.unityCall(activity, "AD_Video");
        // No vivo load happens. The game is told 0 through ADCallBackCS, and the latest toast
        // carries the no-ad text.
        assertFalse(AppProcess.logged("VivoAd", "load"));
        assertTrue(AppProcess.logged("Unity", "UnitySendMessage(SDK, ADCallBackCS, 0)"));
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
    }
}
