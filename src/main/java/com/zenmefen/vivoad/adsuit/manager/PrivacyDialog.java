/*
 * Reads the privacy text from the app's assets and shows it in a dialog that only its two buttons
 * can close. Disagreeing exits through UiUtil.exitWithToast. Agreeing stores "is_privacy_pass" as
 * true in the shared settings, tells the vivo union SDK, closes the dialog and, when a callback
 * was given, sends it the message "privacy" on the UI thread.
 */
package com.zenmefen.vivoad.adsuit.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.zenmefen.vivoad.adsuit.UnionHelper;
import com.zenmefen.vivoad.adsuit.base.MessageCallback;
import com.zenmefen.vivoad.adsuit.permission.UiUtil;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

public class PrivacyDialog {

    /**
     * Each line read from privacy.txt gets "\n" appended, so the text always ends with a newline.
     * On an IOException the method returns "" and the dialog shows an empty message. The finally
     * block closes the reader chain from outermost to innermost and ignores any close failure.
     */
    public static String readPrivacyText(Activity activity) {
        InputStream is = null;
        InputStreamReader r = null;
        BufferedReader br = null;
        StringBuilder buf = new StringBuilder();
        String s;
        try {
            is = activity.getAssets().open("privacy.txt");
            r = new InputStreamReader(is);
            br = new BufferedReader(r);
            while ((s = br.readLine()) != null) {
                buf.append(s).append("\n");
            }
            return buf.toString();
        } catch (IOException e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    /**
     * 弹出隐私协议弹窗
     */
    public static void showPrivacyDialog(Activity activity, MessageCallback callback) {
        Log.d("UnionSDK", "PrivacyDialogShow");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("坦克山地大作战隐私协议");
        builder.setMessage(readPrivacyText(activity));
        builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UiUtil.exitWithToast(activity, "游戏退出");
            }
        });
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 记录用户已同意隐私协议
                UnionHelper.getInstance().getSettings().putBoolean("is_privacy_pass", true);
                // 通知SDK用户已同意隐私协议
                VivoUnionSDK.onPrivacyAgreed(activity);
                // The dialog is closed before the callback is notified.
                dialog.cancel();
                if (Objects.nonNull(callback)) {
                    // A null callback is allowed; the agreement is still stored and reported to
                    // the SDK.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onMessage("privacy");
                        }
                    });
                }
            }
        });
        // Back presses and outside touches do not dismiss the dialog, so the user must choose one
        // of the buttons.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
