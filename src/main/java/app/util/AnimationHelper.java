/*
 * Plays a brief horizontal slide-in on a view using Android view animations. Each method builds
 * one AnimationSet from an instant 50-pixel offset, a 200 ms slide in the opposite direction and a
 * 100 ms fade-in, then starts it on the view.
 */
package app.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

    /**
     * (向左来回动1次）
     * @param view
     */
    public static void wobbleStartLeft(View view) {

        // Passing false lets each child keep its own interpolator, so only the slide eases in and
        // out.
        AnimationSet animationSet = new AnimationSet(false);
        Animation jump = new TranslateAnimation(0, -50, 0, 0);
        // One millisecond applies the offset almost at once, before the slide moves the other way.
        jump.setDuration(1);

        animationSet.addAnimation(jump);

        Animation slide = new TranslateAnimation(0, 50, 0, 0);
        slide.setDuration(200);
        // Keeps the slide's end transform after its 200 ms run.
        slide.setFillAfter(true);
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(slide);

        Animation alpha = new AlphaAnimation(0, 1);
        // Fades from invisible to opaque in half the slide's time.
        alpha.setDuration(100);
        animationSet.addAnimation(alpha);
        view.startAnimation(animationSet);
    }

    /**
     * (向右来回动1次）
     * @param view
     */
    public static void wobbleStartRight(View view) {

        AnimationSet animationSet = new AnimationSet(false);

        // Mirrors the left version: the offset is +50 and the slide is -50.
        Animation jump = new TranslateAnimation(0, 50, 0, 0);
        jump.setDuration(1);
        animationSet.addAnimation(jump);

        Animation slide = new TranslateAnimation(0, -50, 0, 0);
        slide.setDuration(200);
        slide.setFillAfter(true);
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(slide);

        Animation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(100);
        animationSet.addAnimation(alpha);

        view.startAnimation(animationSet);

    }

}
