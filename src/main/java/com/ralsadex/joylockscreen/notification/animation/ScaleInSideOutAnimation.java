package com.ralsadex.joylockscreen.notification.animation;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the lock-screen notification list: cards fade and scale in where they are
 * added and leave the list sideways.
 */
public class ScaleInSideOutAnimation extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(android.support.v7.widget.RecyclerView.ViewHolder holder) {
        holder.itemView.setScaleX(0.9f);
        holder.itemView.setScaleY(0.9f);
        holder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(getAddDuration()).start();
        return super.animateAdd(holder);
    }

    @Override
    public boolean animateRemove(android.support.v7.widget.RecyclerView.ViewHolder holder) {
        holder.itemView.animate().translationX(holder.itemView.getWidth()).setDuration(getRemoveDuration()).start();
        return super.animateRemove(holder);
    }
}
