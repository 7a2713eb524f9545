/*
 * Settings-screen counterpart of the grid point. It has the same press animation and transparent
 * background, but uses the settings versions of the normal and wrong point drawables.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class GesturePointEdit extends BasePoint {

    /**
     * Created empty for each point; nothing in this class reads or fills it.
     */
    public List<Integer> pathIds;

    private Animation animation;

    public GesturePointEdit(Context context, int left, int right, int top, int bottom, ImageView ivPoint, int index) {
        super(context,left,right,top,bottom,ivPoint,index);
        pathIds = new ArrayList<>();
    }

    @Override
    void showWrong() {
        getImageView().setImageResource(R.drawable.ic_settings_pattern_point_wrong);
        getImageView().setBackgroundResource(R.color.transparent);
    }

    @Override
    void playPressAnimation() {
        // The background is cleared before the animation starts, so the press plays over a
        // transparent cell, as in the normal and wrong states.
        getImageView().setBackgroundResource(R.color.transparent);
        animation = AnimationUtils.loadAnimation(context, R.anim.anim_gesture_press);
        getImageView().startAnimation(animation);
    }

    @Override
    void showNormal() {
        getImageView().setImageResource(R.drawable.ic_settings_pattern_point);
        getImageView().setBackgroundResource(R.color.transparent);
    }


}
