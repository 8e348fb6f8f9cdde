package com.zenmefen.vivoad.adsuit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

/**
 * Wrapper over one private SharedPreferences file named by tag. A single editor is reused for all
 * writes.
 */
public final class SettingsPrefs {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private SettingsPrefs(Context context, String tag) {
        initPrefs(context, tag);
    }

    public static SettingsPrefs create(Context context, String tag) {
        return new SettingsPrefs(context, tag);
    }

    private void initPrefs(Context context, String tag) {
        prefs = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        Log.d("SettingSp get",key +": "+ prefs.getBoolean(key, defValue));

        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * A stored 0 cannot be told apart from a missing key, so both return defVal. For example, a
     * stored 0 with defVal 12 returns 12.
     */
    public int getIntWithDefault(String key, int defVal) {
        int r = getInt(key);
        return r == 0 ? defVal : r;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Empty and missing values both return defVal.
     */
    public String getStringWithDefault(String key, String defVal) {
        String result = getString(key);
        Log.d("SettingSp get",key +": " + (TextUtils.isEmpty(result) ? defVal : result));
        return TextUtils.isEmpty(result) ? defVal : result;
    }

    /**
     * commit() writes synchronously before returning.
     */
    public void putBoolean(String key, boolean value) {
        Log.d("SettingSp set",key +": " + value);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        Log.d("SettingSp set",key +": " + value);
        editor.putString(key, value);
        editor.commit();
    }
}
