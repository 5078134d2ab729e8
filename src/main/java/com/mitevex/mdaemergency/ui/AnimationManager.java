/*
 * Loads fly-in and fly-out view animations from animation resources, builds two alpha fades in
 * code, and attaches them to views. Each get method loads a fresh Animation and sets the given
 * listener. The flyIn helpers show a view before it flies in, while the out helpers use a shared
 * listener that sets the view GONE when the animation ends. flySwitch_Down chains an out animation
 * on one view with an in animation on another.
 */
package com.mitevex.mdaemergency.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.mitevex.mdaemergency.R;

public class AnimationManager {
    /**
     * Used only to load the animation resources through AnimationUtils.loadAnimation.
     */
    Context context;
    public AnimationManager(Context context) {
        this.context = context;
    }

    /**
     * Swaps two views: outView flies down and out, and only when that ends does inView become
     * visible and fly in from the down-in resource.
     */
    public void flySwitch_Down(final View outView, final View inView){
        // inView is made visible here and hidden again as soon as the out animation starts.
        inView.setVisibility(View.VISIBLE);
        Animation animation = getDownOutAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                inView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    outView.setVisibility(View.GONE);
                    inView.setVisibility(View.VISIBLE);
                    // Runs after outView is GONE, so the two views never animate at once; the in
                    // animation gets no listener.
                    inView.setAnimation(getDownInAnimation(null));
                }
                catch (Exception ex) {}
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation schedules the animation rather than starting it, so it begins when outView
        // is next drawn.
        outView.setAnimation(animation);
    }

    /**
     * Each getter loads a new Animation from its resource and attaches listener, which may be null
     * for no callbacks; the eight getters differ only in the resource.
     */
    public  Animation getDownOutAnimation(Animation.AnimationListener listener){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fly_out_down);
        animation.setAnimationListener(listener);
        return  animation;
    }

    public  Animation getUpOutAnimation(Animation.AnimationListener listener){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fly_out_up);
        animation.setAnimationListener(listener);
        return  animation;
    }

    public  Animation getRightOutAnimation(Animation.AnimationListener listener){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fly_out_right);
        animation.setAnimationListener(listener);
        return  animation;
    }

    public  Animation getLeftOutAnimation(Animation.AnimationListener listener){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fly_out_left);
        animation.setAnimationListener(listener);
        return  animation;
    }

    public  Animation getDownInAnimation(Animation.AnimationListener listener){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fly_in_down);
        animation.setAnimationListener(listener);
        return  animation;
    }

    public  Animation getUpInAnimation(Animation.AnimationListener listener){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fly_in_up );
        animation.setAnimationListener(listener);
        return  animation;
    }

    public  Animation getRightInAnimation(Animation.AnimationListener listener){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fly_in_right);
        animation.setAnimationListener(listener);
        return  animation;
    }

    public  Animation getLeftInAnimation(Animation.AnimationListener listener){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fly_in_left);
        animation.setAnimationListener(listener);
        return  animation;
    }

    /**
     * Generic form of the flyIn helpers: makes layout visible and attaches the animation loaded
     * from resource id with the caller's listener.
     */
    public void start(int id, View layout, Animation.AnimationListener listener){
        layout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, id);
        animation.setAnimationListener(listener);
        layout.setAnimation(animation);
    }

    /**
     * Visibility is set first because a GONE view is not drawn, so its animation would not be
     * seen.
     */
    public  void flyIn_UP(View layout, Animation.AnimationListener listener){
        layout.setVisibility(View.VISIBLE);
        layout.setAnimation(getUpInAnimation(listener));
    }
    public  void flyIn_UP(View layout){
       flyIn_UP(layout, null);
    }

    public  void flyIn_Right(View layout, Animation.AnimationListener listener){
        layout.setVisibility(View.VISIBLE);
        layout.setAnimation(getRightInAnimation(listener));
    }
    public  void flyIn_Right(View layout){
        flyIn_Right(layout, null);
    }


    public  void flyIn_Left(View layout){
        layout.setVisibility(View.VISIBLE);
        layout.setAnimation(getLeftInAnimation(null));
    }

    public  void flyIn_Buttom(View layout){
        layout.setVisibility(View.VISIBLE);
        layout.setAnimation(getDownInAnimation(null));
    }


    /**
     * Out helpers change no visibility up front; the listener from setUnvisibleOnEndAnimation
     * shows the view at start and hides it at the end.
     */
    public  void flyOut_UP(final View layout){
        layout.setAnimation(getUpOutAnimation(setUnvisibleOnEndAnimation(layout)));
    }

    /**
     * Alpha from transparent to opaque over 1000 ms, fast at first, then slowing.
     */
    private Animation fadeInAnim(){
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(1000);
        return  fadeInAnimation;
    }

    /**
     * Alpha from opaque to transparent, speeding up; it waits 1000 ms and then fades over 1000 ms,
     * so the view is fully transparent 2000 ms after start.
     */
    private Animation fadeOutAnim(){
        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setStartOffset(1000);
        fadeOutAnimation.setDuration(1000);

        return  fadeOutAnimation;
    }

    /**
     * A null listener means the hide-on-end listener is used, so the view is set GONE when the
     * fade ends; a non-null listener replaces it.
     */
    public  void fadeIn(View layout, Animation.AnimationListener listener){
        Animation fadeInAnimation = fadeInAnim();
        if(listener == null) fadeInAnimation.setAnimationListener(setUnvisibleOnEndAnimation(layout));
        else fadeInAnimation.setAnimationListener(listener);
        layout.setAnimation(fadeInAnimation);
    }

    /**
     * Same listener choice as fadeIn: null means the view ends GONE after the 2000 ms run.
     */
    public  void fadeOut(View layout, Animation.AnimationListener listener){
        Animation fadeOutAnimation = fadeOutAnim();
        if(listener == null) fadeOutAnimation.setAnimationListener(setUnvisibleOnEndAnimation(layout));
        else fadeOutAnimation.setAnimationListener(listener);
        layout.setAnimation(fadeOutAnimation);
    }

    public  void flyOut_Right(final View layout){
        flyOut_Right(layout, setUnvisibleOnEndAnimation(layout));
    }

    /**
     * The caller's listener replaces the hide-on-end one, so visibility is left to that listener.
     */
    public  void flyOut_Right(final View layout, Animation.AnimationListener listener){
        layout.setAnimation(getRightOutAnimation(listener));
    }

    public  void flyOut_Left(final View layout){
        layout.setAnimation(getLeftOutAnimation(setUnvisibleOnEndAnimation(layout)));
    }

    public  void flyOut_Buttom(final View layout){
        layout.setAnimation(getDownOutAnimation(setUnvisibleOnEndAnimation(layout)));
    }

    /**
     * Each call builds a listener bound to one view: it forces the view VISIBLE at start, since a
     * GONE view would not show the animation, and sets it GONE at the end.
     */
    private Animation.AnimationListener setUnvisibleOnEndAnimation(final View view){
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);  // NOT GONE !!!
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }
}
