package com.zenmefen.vivoad.adsuit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Content provider with no data role: every query, insert, update and delete is a no-op. It exists
 * for onCreate, which the platform runs at process start, before any activity.
 */
public class AdHelperProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // The init result is only logged. onCreate returns false whether or not init succeeded.
        if (UnionHelper.init(getContext())) {
            Log.i(AdHelperProvider.class.toString(), "UnionHelper initialization successful");
        } else {
            Log.i(AdHelperProvider.class.toString(), "UnionHelper initialization failed");
        }
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }


    @Override
    public @Nullable
    String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public @Nullable
    Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public @Nullable
    Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
