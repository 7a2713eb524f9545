/*
 * Keypad key that passes its bounds, view and digit code to BasePoint and gives press feedback.
 * playPressAnimation shows the key's image view only while the press animation runs, hiding it at
 * the end; showNormal cancels a running animation, and showWrong does nothing.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;

public class PinPoint extends BasePoint {

    public PinPoint(Context context, int left, int right, int top, int bottom, ImageView view, int ptnCode) {
        super(context, left, right, top, bottom, view, ptnCode);
    }

    @Override
    void showWrong() {

    }

    /**
     * Loaded afresh on each press, so every press gets its own animation and listener.
     */
    private Animation pressAnimation;

    @Override
    void playPressAnimation() {
        pressAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_digital_press);
        getImageView().startAnimation(pressAnimation);
        pressAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                getImageView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getImageView().setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    void showNormal() {
        getImageView().clearAnimation();
    }
}
