/*
 * Plays the coin toast once per start() call. The image spins a full turn on its Y axis, then the
 * layout rises by its own height, then it fades out. The running flag ignores repeated start()
 * calls until the end listener hides the layout, clears the flag and runs the callback.
 */
package cn.callerio.news.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The coin toast of the user centre: shows the gain, floats it up and fades it, then calls back.
 */
public class UserAnimationHelper {

    private final LinearLayout toastLayout;
    private final ImageView image;
    private final Runnable onEnd;
    private boolean running;

    public UserAnimationHelper(LinearLayout toastLayout, ImageView image, Runnable onEnd) {
        this.toastLayout = toastLayout;
        this.image = image;
        this.onEnd = onEnd;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        toastLayout.setVisibility(View.VISIBLE);
        toastLayout.setAlpha(1f);
        // Resets the position and alpha left over from a previous run, so every run starts visible
        // and unmoved.
        toastLayout.setTranslationY(0);
        AnimatorSet set = new AnimatorSet();
        // The height is read now, so a layout that has not yet been measured has height 0 and does
        // not rise.
        set.playSequentially(ObjectAnimator.ofFloat(image, View.ROTATION_Y, 0f, 360f),
                ObjectAnimator.ofFloat(toastLayout, View.TRANSLATION_Y, 0f, -toastLayout.getHeight()),
                ObjectAnimator.ofFloat(toastLayout, View.ALPHA, 1f, 0f));
        // The set gives each of its three steps 500 ms, so a whole run lasts 1500 ms.
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                toastLayout.setVisibility(View.GONE);
                running = false;
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        set.start();
    }

    public boolean isRunning() {
        return running;
    }
}
