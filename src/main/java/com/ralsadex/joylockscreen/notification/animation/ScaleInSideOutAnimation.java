package com.ralsadex.joylockscreen.notification.animation;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the lock-screen notification list: cards fade and scale in where they are
 * added and leave the list sideways.
 */
public class ScaleInSideOutAnimation extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(android.support.v7.widget.RecyclerView.ViewHolder holder) {
        boolean added = super.animateAdd(holder);
        holder.itemView.setScaleX(0.9f);
        holder.itemView.setScaleY(0.9f);
        holder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(getAddDuration()).start();
        return added;
    }

    @Override
    public void onAddFinished(android.support.v7.widget.RecyclerView.ViewHolder item) {
        item.itemView.setScaleX(1f);
        item.itemView.setScaleY(1f);
    }

    @Override
    public boolean animateRemove(android.support.v7.widget.RecyclerView.ViewHolder holder) {
        boolean removed = super.animateRemove(holder);
        holder.itemView.animate().translationX(holder.itemView.getWidth()).setDuration(getRemoveDuration()).start();
        return removed;
    }

    @Override
    public void onRemoveFinished(android.support.v7.widget.RecyclerView.ViewHolder item) {
        // The slide ends before the parent's fade and fires its listener early; the fade is
        // stopped so the recycled view is not left transparent.
        item.itemView.animate().cancel();
        item.itemView.setAlpha(1f);
        item.itemView.setTranslationX(0f);
    }
}
