/*
 * Base for the vivo ad controllers, holding the Activity they work in plus a per-class log tag and
 * a main-thread check.
 */
package com.zenmefen.vivoad.adsuit.base;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

public class BaseAdController {
    private final Activity activity;

    public BaseAdController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Empty, so the log calls in the shown controllers add nothing beyond their Log.d lines.
     */
    protected void log(String message){}

    protected Activity getActivity() {
        return this.activity;
    }

    protected Context getContext() {
        return this.activity;
    }

    /**
     * getClass gives the runtime class, so each subclass logs under its own simple name, such as
     * BannerAdController, also from its inner listeners.
     */
    protected final String getLogTag() {
        return getClass().getSimpleName();
    }

    protected boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
