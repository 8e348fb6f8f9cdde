package com.zenmefen.vivoad.adsuit.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.zenmefen.vivoad.adsuit.UnionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class PermissionManager {

    private static final String TAG = "PermissionManager";

    private final Map<Integer, String> permissionsByCode = new HashMap<>();

    private PermissionCallback callback;

    private static volatile PermissionManager instance;

    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to other
     * threads, and LOCK serves only as the monitor.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.LOCK) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }


    /**
     * Unboxes each element, so a null entry would throw. The callers only pass map keys.
     */
    private int[] toIntArray(List<Integer> values) {
        int[] ints = new int[values.size()];
        int i = 0;
        for (Integer n : values) {
            ints[i++] = n;
        }
        return ints;
    }

    /**
     * Show dialog message and setting button
     *
     * @param context    The context
     * @param msg        The message
     * @param onCallback The call back
     */
    private static void showSettingsDialog(final Activity context, String msg, DialogInterface.OnDismissListener onCallback) {
        // The positive button opens this package's application details settings page. onCallback
        // is used only on the dismiss or cancel path.
        showDialog(context, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Log.d(TAG, "getPackageName(): " + context.getPackageName());
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        }, onCallback);
    }

    /**
     * activity权限结果回调
     *
     * @param activity    activity
     * @param permissions 权限标志
     * @param grantResult 授权结果
     */
    private void handlePermissionResult(Activity activity, String[] permissions, int[] grantResult) {
        // With no activity, results are not read and (null, null) is reported.
        if (activity == null) {
            callback.onResult(null, null);
            return;
        }
        Log.d(TAG, "onRequestPermissionsResult permissions length:" + permissions.length);
        Map<String, Integer> perms = new HashMap<>();
        final List<Integer> noGranted = new ArrayList<>();
        // granted starts as every registered code, and each denied permission, or one not asked
        // for and not held, moves its matching codes into noGranted. For example, after init with
        // {2, 8, 6, 5} and only WRITE_EXTERNAL_STORAGE denied, granted holds 2, 6 and 5 in HashMap
        // order, and noGranted holds 8.
        final List<Integer> granted = new ArrayList<>(permissionsByCode.keySet());
        // permissions and grantResult are read at the same index, so grantResult must be at least
        // as long.
        for (int i = 0; i < permissions.length; i++) {
            Log.d(TAG, "permissions: " +
                    "[i]:" + i +
                    ", permissions[i]" + permissions[i] +
                    ",grantResults[i]:" + grantResult[i]
            );
            perms.put(permissions[i], grantResult[i]);
            if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                for (Map.Entry<Integer, String> code : permissionsByCode.entrySet()) {
                    if (Objects.equals(code.getValue(), permissions[i])) {
                        noGranted.add(code.getKey());
                        // getKey() is an Integer, so this calls remove(Object) and drops the
                        // value. Unboxing it to int would call remove(int) and drop by position
                        // instead.
                        granted.remove(code.getKey());
                    }
                }
            }
        }
        // A registered permission left out of this request counts as granted only if it is held.
        for (Map.Entry<Integer, String> code : permissionsByCode.entrySet()) {
            if (!perms.containsKey(code.getValue())
                    && ContextCompat.checkSelfPermission(activity, code.getValue()) != PackageManager.PERMISSION_GRANTED) {
                noGranted.add(code.getKey());
                granted.remove(code.getKey());
            }
        }
        int[] grantedArray = toIntArray(granted);
        int[] noGrantedArray = toIntArray(noGranted);

        // When everything is granted, the result is the single request code 100, not the
        // individual codes.
        if (noGranted.size() == 0) {

            UiUtil.showToast(activity, "所有权限已开启");
            // Granted.
            callback.onResult(new int[]{100}, null);
        } else {
            // Not all granted
            if (isEnabled()) {
                // show message dialog
                getInstance().callback.onPermissionsDenied();
                showSettingsDialog(activity, "为了更好的游戏体验，请开启相关权限再继续", new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onResult(grantedArray, noGrantedArray);
                    }
                });
            } else {
                // with callback
                callback.onResult(grantedArray, noGrantedArray);
            }
        }
    }

    /**
     * Show message dialog with message
     *
     * @param activity
     * @param message
     * @param okListener
     */
    private static void showDialog(final Activity activity,
                                   String message,
                                   final DialogInterface.OnClickListener okListener,
                                   final DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Below API 17 Cancel forwards to dismissListener itself; from 17 on the
                        // dialog's own dismiss delivers it once. The listener may be null, as in
                        // the settings dialog raised from handleRequestResult.
                        if (Objects.nonNull(dismissListener) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                });

        AlertDialog alertDialog;
        // setOnDismissListener needs API 17. Below that, the dialog closes itself 2000 ms after
        // scheduling, and only the Cancel button delivers dismissListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertBuilder.setOnDismissListener(dismissListener);
            alertDialog = alertBuilder.create();
        } else {
            alertDialog = alertBuilder.create();
            // Older versions lack setOnDismissListener, so the dialog is closed after a delay.
            final AlertDialog finalAlertDialog = alertDialog;
            final Timer timer = new Timer();
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if (Objects.nonNull(finalAlertDialog)) {
                                finalAlertDialog.dismiss();
                            }
                        }
                    },
                    2000);
        }
        alertDialog.show();
    }

    /**
     * 获取没有授权的权限
     *
     * @param activity activity
     * @param withRationale true:返回提示用户并且拒绝过的权限; false:返回未授权的权限
     * @return 没有授权的权限
     */
    public ArrayList<String> getNoGrantedPermissions(Activity activity, boolean withRationale) {
        // withRationale true returns denied permissions whose rationale flag is set; false returns
        // denied permissions without it. Two calls therefore split the ungranted set in two.
        // Returns null if a permission check throws.
        ArrayList<String> permissions = new ArrayList<>();
        int permissionCheck;
        for (String permission : permissionsByCode.values()) {
            try {
                permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                Toast.makeText(activity,
                        "please open those permission",
                        Toast.LENGTH_SHORT).show();
                Log.e(TAG, "RuntimeException:" + e.getMessage());
                return null;
            }

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "getNoGrantedPermission ActivityCompat" +
                        ".checkSelfPermission != PackageManager.PERMISSION_GRANTED:" + permission);

                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Log.d(TAG, "shouldShowRequestPermissionRationale if");
                    if (withRationale) {
                        permissions.add(permission);
                    }
                } else {
                    if (!withRationale) {
                        permissions.add(permission);
                    }
                    Log.d(TAG, "shouldShowRequestPermissionRationale else");
                }
            }
        }
        return permissions;
    }

    /**
     * 初始化权限申请管理器
     *
     * @param permission 所有权限
     * @param callback   权限申请结果回调
     */
    public void init(int[] permission, PermissionCallback callback) {
        // Put to map.
        for (int p : permission) {
            // Each code is an index into PERMISSIONS and must be 0..8, or this throws
            // ArrayIndexOutOfBoundsException. A repeated code overwrites its own key. A later init
            // adds to the earlier codes rather than replacing them, but it does replace the
            // callback.
            permissionsByCode.put(p, PERMISSIONS[p]);
        }
        this.callback = callback;
    }

    /**
     * Permissions with no rationale flag (never asked, or "don't ask again") are requested first.
     * The rationale list is requested only when that list is empty. Both use request code 100, so
     * the answer comes back to handlePermissionResult.
     */
    public void requestPermissions(Activity activity) {
        // When requests are disabled, the callback gets (null, null) and no dialog or request is
        // made.
        if (!isEnabled()) {
            callback.onResult(null, null);
            return;
        }
        List<String> permissionsList;
        List<String> shouldRationalePermissionsList;
        permissionsList = getNoGrantedPermissions(activity, false);
        shouldRationalePermissionsList = getNoGrantedPermissions(activity, true);

        if (permissionsList != null && shouldRationalePermissionsList != null) {
            Log.d(TAG, "requestMultiPermissions permissionsList:"
                    + permissionsList.size()
                    + ",shouldRationalePermissionsList:" + shouldRationalePermissionsList.size());
            if (permissionsList.size() > 0) {
                String[] array = new String[permissionsList.size()];
                ActivityCompat
                        .requestPermissions(
                                activity,
                                permissionsList.toArray(array),
                                100);
                Log.d(TAG, "showMessageOKCancel requestPermissions");
            } else if (shouldRationalePermissionsList.size() > 0) {
                //request permission
                String[] array = new String[shouldRationalePermissionsList.size()];
                ActivityCompat
                        .requestPermissions(
                                activity,
                                shouldRationalePermissionsList.toArray(array),
                                100);
                Log.d(TAG, "showMessageOKCancel requestPermissions");
            } else {
                callback.onResult(new int[]{100}, null);
            }
        } else {
            // This is also reached when a permission check threw and returned null, and it is
            // reported the same way as all granted.
            callback.onResult(new int[]{100}, null);
        }
    }

    /**
     * From activity result.
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResult
     */
    public void handleRequestResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        if (activity == null) {
            callback.onResult(null, null);
            return;
        }
        Log.d(TAG, "requestPermissionsResult requestCode:" + requestCode);
        // 100 is the batch code used by requestPermissions. Any other code must be one code
        // registered by init, or it is reported as illegal. When it is denied, only the settings
        // dialog is shown and the callback is not called.
        if (requestCode == 100) {
            handlePermissionResult(activity, permissions, grantResult);
            return;
        }

        if (!permissionsByCode.containsKey(requestCode)) {
            Log.w(TAG, "requestPermissionsResult illegal requestCode:" + requestCode);
            UiUtil.showToast(activity, "illegal requestCode:" + requestCode);
            callback.onResult(null, null);
        } else {
            Log.i(TAG, "onRequestPermissionsResult requestCode:" + requestCode
                    + ",permissions:" + Arrays.toString(permissions) +
                    ",grantResults:" + Arrays.toString(grantResult) +
                    ",length:" + grantResult.length);

            if (grantResult.length == 1 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "onRequestPermissionsResult PERMISSION_GRANTED");
                callback.onResult(new int[]{requestCode}, null);
            } else {
                Log.i(TAG, "onRequestPermissionsResult PERMISSION NOT GRANTED");
                showSettingsDialog(activity, "没有此权限，无法开启这个功能，请开启权限:" + permissionsByCode.get(requestCode), null);
            }
        }
    }

    public boolean isEnabled() {
        return UnionHelper.getInstance().getPermissionStore().isPermissionRequestEnabled();
    }

    /**
     * granted {100} with denied null means everything is granted. (null, null) means no result was
     * available.
     */
    public interface PermissionCallback {
        void onResult(int[] granted, int[] denied);

        void onPermissionsDenied();
    }

    private static final byte[] LOCK = new byte[0];

    /**
     * Array order defines the numeric codes passed to init, so entries must not be reordered.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
}
