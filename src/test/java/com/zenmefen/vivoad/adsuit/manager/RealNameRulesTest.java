/*
 * Robolectric tests of the real-name rules, calling RealNameChecker and both callbacks directly
 * instead of going through the activity. AppProcess starts a fresh app process and reads the
 * shared settings file and the log lines each step leaves under its tag.
 */
package com.zenmefen.vivoad.adsuit.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenmefen.vivoad.bazhang.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The real-name rules: a stored real name skips the query; an unverified player goes to the
 * fill-in flow, whose statuses 0 and 1 store the real name and 2 to 5 report their text.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameRulesTest {

    @Test
    public void storedRealNameSkipsTheQuery() throws Exception {
        // Committed before startProcess, because settings files outlive the process reset and the
        // checker must find the flag at once.
        AppProcess.settings().edit().putBoolean("has_realname", true).commit();
        AppProcess.startProcess();
        // The "unset" sentinel tells a call with null apart from no call at all: assertNull passes
        // only if the callback overwrote it.
        String[] result = {"unset"};
        new RealNameChecker().checkRealName(Robolectric.setupActivity(Activity.class), message -> result[0] = message);
        assertNull(result[0]);
        // The query's absence shows as no getRealNameInfo line under the VivoUnionSDK tag.
        assertFalse(AppProcess.logged("VivoUnionSDK", "getRealNameInfo"));
    }

    @Test
    public void unverifiedPlayerFillsInAndStatusesDecide() throws Exception {
        AppProcess.startProcess();
        List<String> messages = new ArrayList<>();
        RealNameInfoCallback query = new RealNameInfoCallback(null, messages::add, Robolectric.setupActivity(Activity.class));
        // Reporting the player as not verified sends the flow to fill-in; idle(0) then runs what
        // it posted to the main looper.
        query.onGetRealNameInfoSucc(false, 0);
        AppProcess.idle(0);
        assertTrue(AppProcess.logged("VivoUnionSDK", "fillRealNameInfo"));
        assertTrue(AppProcess.settings().getBoolean("has_realname", false));

        // Removed so that the later assertion proves a status in the loop stored the flag again.
        AppProcess.settings().edit().remove("has_realname").commit();
        FillRealNameStatusCallback fill = new FillRealNameStatusCallback(query);
        // Status 1 stores the flag and reports null, 2 to 5 each toast and report their text, and
        // 6 is not handled, so it adds neither message nor toast.
        for (int status = 1; status <= 6; status++) {
            fill.onRealNameStatus(status);
        }
        assertTrue(AppProcess.settings().getBoolean("has_realname", false));
        assertEquals(Arrays.asList(null, null, "实名制失败", "实名状态未知", "apk版本不支持，请去应用商店更新vivo服务安全插件", "非vivo手机不支持"), messages);
        // Four toasts, from statuses 2 to 5; the success paths show none.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("非vivo手机不支持", ShadowToast.getTextOfLatestToast());
    }
}
