package com.zenmefen.vivoad.bazhang;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Answers under request codes other than the batch code 100, as PermissionManager.handleRequestResult
 * treats them: a registered code denied shows the settings dialog and stops; one not registered is
 * reported with a toast and the game goes on; one granted goes on with its flag stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCodesTest {

    @Test
    public void singleCodesFollowTheirBranches() throws Exception {
        AppProcess.settings().edit().putBoolean("is_privacy_pass", true).commit();
        MainActivity activity = AppProcess.launch().get();
        String[] phone = {READ_PHONE_STATE};

        // Codes are the registered ones (2, 8, 6, 5), not positions below their count.
        activity.onRequestPermissionsResult(8, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有此权限，无法开启这个功能，请开启权限:" + WRITE_EXTERNAL_STORAGE,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, AppProcess.count("Unity", "created"));

        activity.onRequestPermissionsResult(3, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("illegal requestCode:3", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppProcess.count("Unity", "created"));
        assertFalse(AppProcess.settings().contains("is_can_use_phone_state"));

        shadowOf(AppProcess.app()).grantPermissions(READ_PHONE_STATE);
        activity.onRequestPermissionsResult(2, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(AppProcess.settings().getBoolean("is_can_use_phone_state", false));
        assertEquals(2, AppProcess.count("Unity", "created"));
    }
}
