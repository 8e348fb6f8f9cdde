/*
 * Shows an age-rating badge image in the bottom-right corner of an activity's content FrameLayout
 * and later removes it, either at once or after a delay. One shared instance and one static badge
 * layout are kept, so at most one badge is attached at a time. show returns early while the
 * current badge still has a parent. Each removal path detaches the badge and clears the static
 * field so the next show builds a fresh one. Removal casts the parent to FrameLayout, which
 * matches how show attaches it.
 */
package com.zenmefen.vivoad.adsuit.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenmefen.vivoad.adsuit.permission.UiUtil;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class AgeBadgeView {
    @SuppressLint("StaticFieldLeak")
    private static AgeBadgeView instance;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout badgeLayout;

    private static final byte[] LOCK = new byte[0];

    /**
     * Creates the shared instance on the first call; the second null check inside the LOCK block
     * stops two threads that both passed the outer check from each creating one.
     */
    public static AgeBadgeView getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AgeBadgeView();
                }
            }
        }
        return instance;
    }

    /**
     * delay is in milliseconds, as Timer.schedule takes it. Zero removes the badge right away on
     * the calling thread; any other value removes it later, and a negative value makes
     * Timer.schedule throw.
     */
    public void hideAfterDelay(final Activity activity, int delay) {
        if (delay == 0) {
            if (Objects.nonNull(badgeLayout) && Objects.nonNull(badgeLayout.getParent())) {
                FrameLayout parent = (FrameLayout) badgeLayout.getParent();
                parent.removeView(badgeLayout);
                badgeLayout = null;
            }
        } else {
            // One task per Timer: the Timer is cancelled once it has run, so its thread ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    try {
                        // Timer runs its task on its own background thread, so the view change is
                        // posted to the UI thread; if posting throws, the exception is swallowed
                        // and the badge stays.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again when the task runs, because the badge may already
                                // have been removed during the delay; whatever badge is current at
                                // that moment is the one removed.
                                if (Objects.nonNull(badgeLayout) && Objects.nonNull(badgeLayout.getParent())) {
                                    FrameLayout parent = (FrameLayout) badgeLayout.getParent();
                                    parent.removeView(badgeLayout);
                                    badgeLayout = null;
                                }
                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            }, delay);
        }
    }

    public void show(Activity activity, FrameLayout content, int age) {
        if (Objects.nonNull(badgeLayout) && Objects.nonNull(badgeLayout.getParent())) {
            return;
        }
        // The drawable is looked up by name, e.g. age 12 looks for a drawable called age12; 0
        // means no such resource, so no badge is shown.
        int drawableId = activity.getResources().getIdentifier("age" + age, "drawable", activity.getPackageName());
        if (drawableId == 0) {
            return;
        }
        badgeLayout = new RelativeLayout(activity);
        // 20 dp of padding on every side keeps the image off the screen corner.
        badgeLayout.setPadding(UiUtil.dpToPx(activity, 20), UiUtil.dpToPx(activity, 20), UiUtil.dpToPx(activity, 20), UiUtil.dpToPx(activity, 20));
        ImageView badgeImage = new ImageView(activity);
        badgeImage.setImageResource(drawableId);
        // The image is fixed at 56 by 72.1 dp, converted to pixels for this activity.
        LinearLayout.LayoutParams imgLayoutParam = new LinearLayout.LayoutParams(UiUtil.dpToPx(activity, 56), UiUtil.dpToPx(activity, 72.1f));
        badgeLayout.addView(badgeImage, imgLayoutParam);
        // Wrap-content size with RIGHT|BOTTOM gravity pins the padded badge to the bottom-right of
        // content.
        FrameLayout.LayoutParams badgeLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        content.addView(badgeLayout, badgeLayoutParam);
    }
}
