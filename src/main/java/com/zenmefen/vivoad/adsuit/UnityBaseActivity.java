package com.zenmefen.vivoad.adsuit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.Objects;

/**
 * Shows a loading placeholder first. Lifecycle and input events go to the Unity player only after
 * a subclass creates it in setupUnityPlayer; until then every hook falls back to default Activity
 * behaviour.
 */
public abstract class UnityBaseActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    /**
     * Set only by startUnityPlayer. Until then onStart and onResume leave the player created but
     * not started or resumed.
     */
    protected boolean isInit = false;
    /**
     * True between onResume and onPause, so that startUnityPlayer resumes a player that starts
     * after the activity was resumed.
     */
    private boolean resumed = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && Objects.nonNull(mUnityPlayer))
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Objects.nonNull(mUnityPlayer))
            mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, so it comes
        // before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Subclasses may rewrite the "unity" extra. The result is written back into the intent, so
        // later readers see the rewritten value.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        // Placeholder view shown until the Unity player is set up
        FrameLayout placeholder = new FrameLayout(this);
        placeholder.setBackgroundColor(Color.WHITE);
        TextView loading = new TextView(this);
        loading.setText("加载中……");
        loading.setTextSize(24);
        FrameLayout.LayoutParams loadLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        placeholder.addView(loading, loadLayoutParam);
        setContentView(placeholder);
    }

    @Override
    protected void onDestroy() {
        if (Objects.nonNull(mUnityPlayer))
            mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (Objects.nonNull(mUnityPlayer))
            return mUnityPlayer.injectEvent(event);
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Objects.nonNull(mUnityPlayer))
            return mUnityPlayer.injectEvent(event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (Objects.nonNull(mUnityPlayer))
            return mUnityPlayer.injectEvent(event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (Objects.nonNull(mUnityPlayer))
            mUnityPlayer.lowMemory();
    }

    /**
     * Only the stored intent is replaced; the player is not told about the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (Objects.nonNull(mUnityPlayer))
            mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (Objects.nonNull(mUnityPlayer) && isInit)
            mUnityPlayer.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Objects.nonNull(mUnityPlayer) && isInit)
            mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Objects.nonNull(mUnityPlayer))
            mUnityPlayer.stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Objects.nonNull(mUnityPlayer))
            return mUnityPlayer.injectEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded as low memory; all other trim levels are
        // ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL && Objects.nonNull(mUnityPlayer))
            mUnityPlayer.lowMemory();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Objects.nonNull(mUnityPlayer))
            mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Replaces the loading placeholder with the player view. The player stays stopped until
     * startUnityPlayer runs.
     */
    protected void setupUnityPlayer() {
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    /**
     * isInit must be set before onStart is re-run, or onStart would skip mUnityPlayer.start(). An
     * activity that is already resumed gets no onResume of its own, so the player is resumed here.
     */
    protected void startUnityPlayer() {
        isInit = true;
        onStart();
        if (resumed)
            mUnityPlayer.resume();
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
