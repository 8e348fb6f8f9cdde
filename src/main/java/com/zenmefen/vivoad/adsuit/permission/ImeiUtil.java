/*
 * Reads a device identifier for a SIM slot by trying several routes in turn. Each failure becomes
 * an empty result so the next route runs. getImei first requires READ_PHONE_STATE. It then tries
 * TelephonyManager.getImei by reflection on Android O and above, or the "ril.gsm.imei" system
 * property on Lollipop through N. Failing those, it falls back to getDeviceId, which tries the
 * direct getDeviceId(int) call and then the same method by reflection.
 */
package com.zenmefen.vivoad.adsuit.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class ImeiUtil {
    public static String getDeviceId(Context context, int slotIndex) {
        // TextUtils.isEmpty treats both null and "" as empty, so reflection runs when the direct
        // call returns either.
        String deviceId = getDeviceIdDirect(context, slotIndex);
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceIdReflect(context, slotIndex);
        }
        return deviceId;
    }

    public static String getDeviceIdReflect(Context context, int slotIndex) {
        String deviceId ="";
        try {
            context = context.getApplicationContext();
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            final Method method = manager.getClass().getMethod("getDeviceId", int.class);
            // Catching Throwable also covers a missing method and a null manager or a null return
            // value; in each case the result stays "".
            deviceId = method.invoke(manager, slotIndex).toString();
        }catch(Throwable ignored) {

        }
        return deviceId;
    }

    public static String getDeviceIdDirect(Context context, int slotIndex) {
        String deviceId = "";
        try {
            context = context.getApplicationContext();
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if(manager == null) {
                return deviceId;
            }
            // getDeviceId(int) exists only from API 23, so on older releases the result stays ""
            // and the caller moves on to reflection.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                deviceId = manager.getDeviceId(slotIndex);
            }
        }catch(Throwable ignored) {

        }
        return deviceId;
    }

    /**
     * 获得imei
     */
    public static String getImei(Context context, int slotIndex) {
        String imei = "";
        // Without READ_PHONE_STATE the method returns "" at once and tries no route at all.
        int permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            Log.d("IMEIUtil", "imei:not granted");
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // getImei(int) is reached by reflection rather than called directly; a failure
                    // here leaves imei empty for the fallback below.
                    final Method method = tm.getClass().getMethod("getImei", int.class);
                    imei = (String) method.invoke(tm, slotIndex);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Below Lollipop neither route runs here, so only the getDeviceId fallback
                        // can produce a value.
                        imei = getSystemProperty("ril.gsm.imei");
                    }
                }
            }
        } catch (Exception ignored) {

        }
        if (TextUtils.isEmpty(imei)) {
            imei = getDeviceId(context, slotIndex);
        }
        Log.d("IMEIUtil", "imei:" + imei);
        return imei;
    }

    /**
     * Calls the hidden SystemProperties.get(name, default) by reflection with "" as the default;
     * the method is static, so the receiver passed to invoke does not matter. Any failure yields
     * "".
     */
    private static String getSystemProperty(String propName) {
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class, String.class);
            return (String) method.invoke(SystemProperties, propName, "");
        } catch (Exception e) {
            return "";
        }
    }
}
