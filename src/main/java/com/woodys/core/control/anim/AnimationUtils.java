package com.woodys.core.control.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * View animations.
 */
public class AnimationUtils {

    /**
     * Shakes a view sideways, e.g. an input that was refused.
     */
    public static void shakeView(Context context, View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10 * context.getResources().getDisplayMetrics().density, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }

    public static void shake(Context context, View view) {
        shakeView(context, view);
    }

    /**
     * Grows a view and lets it spring back.
     */
    public static void bounce(View view) {
        scale(view, 1.3f).start();
    }

    /**
     * @return an animation that scales the view to the factor and back; start() starts it
     */
    public static Scale scale(View view, float factor) {
        return new Scale(view, factor);
    }

    public static class Scale {
        private final AnimatorSet set = new AnimatorSet();

        Scale(View view, float factor) {
            set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, factor, 1f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, factor, 1f));
            set.setDuration(400);
            set.setInterpolator(new OvershootInterpolator());
        }

        /**
         * Starts the animation.
         */
        public void start() {
            set.start();
        }
    }
}
