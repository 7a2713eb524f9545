/*
 * Grid point for the lock-screen pattern check. It switches its image between the normal and wrong
 * point drawables and plays a press animation, and the background stays transparent in every
 * state.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class GesturePoint extends BasePoint {

    /**
     * Created empty for each point; nothing in this class reads or fills it.
     */
    public List<Integer> pathIds;

    private Animation animation;

    public GesturePoint(Context context, int left, int right, int top, int bottom, ImageView ivPoint, int index) {
        super(context,left,right,top,bottom,ivPoint,index);
        pathIds = new ArrayList<>();
    }

    @Override
    void showWrong() {
        getImageView().setImageResource(R.drawable.ic_pattern_point_wrong);
        getImageView().setBackgroundResource(R.color.transparent);
    }

    @Override
    void playPressAnimation() {
        getImageView().setBackgroundResource(R.color.transparent);
        // The animation is loaded from resources again on each press and kept in the field,
        // replacing the one from the previous press.
        animation = AnimationUtils.loadAnimation(context, R.anim.anim_gesture_press);
        getImageView().startAnimation(animation);
    }

    @Override
    void showNormal() {
        getImageView().setImageResource(R.drawable.ic_pattern_point);
        getImageView().setBackgroundResource(R.color.transparent);
    }


}
