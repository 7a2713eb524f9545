/*
 * Animates in-place changes of city-management list rows, driven by String payloads.
 * recordPreLayoutInformation captures the first String payload of a pure change into a
 * CityItemHolderInfo. animateChange passes it to runChangeAnimation, which rotates or scales the
 * remove button, delete text and sort button in or out. Every started animator goes into one of
 * four maps keyed by holder and removes itself when it ends. RecyclerView is told the holder has
 * finished only once it is absent from all four maps, and because cancelling an animator runs its
 * end listener, the cancel paths also clear the maps.
 */
package com.norroro.weather.citymanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.norroro.weather.R;
import com.norroro.weather.util.LogUtils;
import com.norroro.weather.util.ObjectAnimUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityManageItemAnimator extends DefaultItemAnimator {

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Tension 1 overshoots less than the default tension of 2.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1f);

    /**
     * One entry per running animator per holder; an entry is present only while that animator has
     * not yet ended.
     */
    Map<RecyclerView.ViewHolder, Animator> rotationAnimators;
    Map<RecyclerView.ViewHolder, AnimatorSet> primaryAnimators;
    Map<RecyclerView.ViewHolder, AnimatorSet> secondaryAnimators;
    Map<RecyclerView.ViewHolder, AnimatorSet> tertiaryAnimators;

    public CityManageItemAnimator(){
        this.rotationAnimators = new HashMap<>();
        this.primaryAnimators = new HashMap<>();
        this.secondaryAnimators = new HashMap<>();
        this.tertiaryAnimators = new HashMap<>();
    }

    /**
     * Keeping the same holder makes animateChange receive oldHolder == newHolder, which the custom
     * payload path requires.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        return true;
    }

    @NonNull
    @Override
    public RecyclerView.ItemAnimator.ItemHolderInfo recordPreLayoutInformation(@NonNull RecyclerView.State state, @NonNull RecyclerView.ViewHolder viewHolder,
                                                                               int changeFlags, @NonNull List<Object> payloads) {
        // Only a change flagged exactly FLAG_CHANGED is inspected, and the first String payload
        // wins; anything else gets the default info, which animateChange does not animate itself.
        if (changeFlags == FLAG_CHANGED) {
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    return new CityItemHolderInfo((String) payload);
                }
            }
        }
        return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        // Different holders fall back to DefaultItemAnimator's own change animation.
        if (oldHolder != newHolder) {
            return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
        }
        if (preInfo instanceof CityItemHolderInfo) {
            CityItemHolderInfo cityInfo = (CityItemHolderInfo) preInfo;
            // Stops anything still running on this holder first; their end listeners clear the map
            // entries before new ones are added.
            cancelAnimations(newHolder);
            LogUtils.logInfo("anim",cityInfo.payload + "");
            runChangeAnimation((CityManagerAdapter.CityViewHolder) oldHolder, (CityManagerAdapter.CityViewHolder) newHolder,cityInfo.payload);
            // Reports finish at once when the payload matched none of the four statuses, so
            // nothing was recorded.
            dispatchFinishedIfIdle((CityManagerAdapter.CityViewHolder) newHolder);
            return true;
        }
        // Same holder without payload info: finish now and return false, so no pending animation
        // is queued.
        dispatchAnimationFinished(newHolder);
        return false;
    }

    /**
     * Confirm rotates the remove button, scales the delete text in after 200 ms and scales the
     * sort button out to GONE. Normal rotates it back, scales the delete text out to GONE and
     * scales the sort button in after 200 ms. Edit scales the remove and sort buttons in, and
     * noEdit scales both out to GONE. The old holder is the same object as newHolder here.
     */
    private void runChangeAnimation(CityManagerAdapter.CityViewHolder holder, final CityManagerAdapter.CityViewHolder newHolder, final String payload) {
        // A 300 ms turn from -90 to 0 degrees; the background is swapped at its start, so the new
        // icon turns into place.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(newHolder.removeButton, "rotation",-90f,0f);
        rotationAnimator.setDuration(300);
        rotationAnimator.setInterpolator(accelerateInterpolator);
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(payload.equals(CityManagerStatus.confirmPayload)){
                    newHolder.removeButton.setBackgroundResource(R.drawable.ic_manage_city_delete_end);
                }else {
                    newHolder.removeButton.setBackgroundResource(R.drawable.ic_manage_city_delete);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rotationAnimators.remove(newHolder);
                dispatchFinishedIfIdle(newHolder);
            }
        });

        AnimatorSet primaryAnimator = new AnimatorSet();
        AnimatorSet secondaryAnimator = new AnimatorSet();
        AnimatorSet tertiaryAnimator = new AnimatorSet();

        // Kept so the 200 ms delay can be attached below; each is dereferenced only for the
        // payload that set it.
        AnimatorSet.Builder primaryBuilder = null;
        AnimatorSet.Builder secondaryBuilder = null;

        if(payload.equals(CityManagerStatus.confirmPayload)){
            primaryBuilder = ObjectAnimUtils.playScaleIn(primaryAnimator, newHolder.deleteTextView,overshootInterpolator);
            secondaryBuilder = ObjectAnimUtils.playScaleOut(secondaryAnimator, newHolder.sortButton);
        } else if (payload.equals(CityManagerStatus.normalPayload)) {
            primaryBuilder = ObjectAnimUtils.playScaleOut(primaryAnimator, newHolder.deleteTextView);
            secondaryBuilder = ObjectAnimUtils.playScaleIn(secondaryAnimator, newHolder.sortButton,overshootInterpolator);
        } else if(payload.equals(CityManagerStatus.editPayload)){
            // No builder is kept for the tertiary set because it is never delayed.
            ObjectAnimUtils.playScaleIn(tertiaryAnimator, newHolder.removeButton,overshootInterpolator);
            secondaryBuilder = ObjectAnimUtils.playScaleIn(secondaryAnimator, newHolder.sortButton,overshootInterpolator);
        }else if(payload.equals(CityManagerStatus.noEditPayload)){
            ObjectAnimUtils.playScaleOut(tertiaryAnimator, newHolder.removeButton);
            secondaryBuilder = ObjectAnimUtils.playScaleOut(secondaryAnimator, newHolder.sortButton);
        }

        // At start the delete text's scale is set for its direction (hideScale for confirm,
        // resetScale for normal) before it is made VISIBLE, so it is not shown at its previous
        // scale while confirm's delay runs.
        primaryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(payload.equals(CityManagerStatus.confirmPayload)){
                    ObjectAnimUtils.hideScale(newHolder.deleteTextView);
                } else if (payload.equals(CityManagerStatus.normalPayload)) {
                    ObjectAnimUtils.resetScale(newHolder.deleteTextView);
                }
                newHolder.deleteTextView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After normal's scale-out the delete text is GONE; for confirm it stays VISIBLE
                // as set at start.
                if(payload.equals(CityManagerStatus.normalPayload)){
                    newHolder.deleteTextView.setVisibility(View.GONE);
                } else if(payload.equals(CityManagerStatus.normalPayload)){
                    newHolder.deleteTextView.setVisibility(View.VISIBLE);
                }
                // Removed before the idle check so that, of this holder's animators, the last to
                // end is the one that reports finish.
                primaryAnimators.remove(newHolder);
                dispatchFinishedIfIdle(newHolder);
            }
        });

        secondaryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The sort button scales out in confirm and noEdit, so it starts from reset scale;
                // it scales in for normal and edit, so it starts hidden.
                if(payload.equals(CityManagerStatus.confirmPayload)){
                    ObjectAnimUtils.resetScale(newHolder.sortButton);
                } else if (payload.equals(CityManagerStatus.normalPayload)) {
                    ObjectAnimUtils.hideScale(newHolder.sortButton);
                } else if (payload.equals(CityManagerStatus.editPayload)){
                    ObjectAnimUtils.hideScale(newHolder.sortButton);
                } else if(payload.equals(CityManagerStatus.noEditPayload)){
                    ObjectAnimUtils.resetScale(newHolder.sortButton);
                }
                newHolder.sortButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Scaling out ends with the button GONE, and normal's scale-in ends VISIBLE at
                // reset scale; edit keeps the visibility set at start.
                if(payload.equals(CityManagerStatus.confirmPayload)){
                    newHolder.sortButton.setVisibility(View.GONE);
                } else if (payload.equals(CityManagerStatus.normalPayload)) {
                    ObjectAnimUtils.resetScale(newHolder.sortButton);
                    newHolder.sortButton.setVisibility(View.VISIBLE);
                } else if(payload.equals(CityManagerStatus.editPayload)){
                    ObjectAnimUtils.resetScale(newHolder.sortButton);
                } else if(payload.equals(CityManagerStatus.noEditPayload)){
                    newHolder.sortButton.setVisibility(View.GONE);
                }
                secondaryAnimators.remove(newHolder);
                dispatchFinishedIfIdle(newHolder);
            }
        });
        // Drives the remove button only for edit and noEdit, mirroring the sort button's setup.
        tertiaryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
               if(payload.equals(CityManagerStatus.editPayload)){
                   ObjectAnimUtils.hideScale(newHolder.removeButton);
               }else if(payload.equals(CityManagerStatus.noEditPayload)){
                   ObjectAnimUtils.resetScale(newHolder.removeButton);
               }
                newHolder.removeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Edit leaves the remove button visible at reset scale; noEdit hides it as GONE.
                if(payload.equals(CityManagerStatus.editPayload)){
                    ObjectAnimUtils.resetScale(newHolder.removeButton);
                }else if(payload.equals(CityManagerStatus.noEditPayload)){
                    newHolder.removeButton.setVisibility(View.GONE);
                }
                tertiaryAnimators.remove(newHolder);
                dispatchFinishedIfIdle(newHolder);
            }
        });
        // Staggers the pair: in confirm the delete text waits 200 ms after the sort button starts
        // shrinking, and in normal the sort button waits 200 ms after the delete text starts
        // shrinking; Builder.after(long) inserts that delay.
        if(payload.equals(CityManagerStatus.confirmPayload)){
            primaryBuilder.after(200);
        } else if(payload.equals(CityManagerStatus.normalPayload)){
            secondaryBuilder.after(200);
        }
        // Confirm and normal run the rotation, delete-text and sort-button animators, while edit
        // and noEdit below run the sort and remove-button ones; each started animator is recorded
        // so cancelAnimations and dispatchFinishedIfIdle can find it.
        if(payload.equals(CityManagerStatus.confirmPayload) || payload.equals(CityManagerStatus.normalPayload)){
            rotationAnimator.start();
            primaryAnimator.start();
            secondaryAnimator.start();
            rotationAnimators.put(newHolder, rotationAnimator);
            primaryAnimators.put(newHolder, primaryAnimator);
            secondaryAnimators.put(newHolder, secondaryAnimator);
        }
        if(payload.equals(CityManagerStatus.editPayload) || payload.equals(CityManagerStatus.noEditPayload)){
            secondaryAnimator.start();
            tertiaryAnimator.start();
            secondaryAnimators.put(newHolder, secondaryAnimator);
            tertiaryAnimators.put(newHolder, tertiaryAnimator);
        }
    }

    /**
     * Cancelling runs each animator's end listener, which removes its map entry and may dispatch
     * finish for the holder.
     */
    private void cancelAnimations(RecyclerView.ViewHolder holder) {
        if (rotationAnimators.containsKey(holder)) {
            rotationAnimators.get(holder).cancel();
        }
        if (primaryAnimators.containsKey(holder)) {
            primaryAnimators.get(holder).cancel();
        }
        if (secondaryAnimators.containsKey(holder)) {
            secondaryAnimators.get(holder).cancel();
        }
        if (tertiaryAnimators.containsKey(holder)) {
            tertiaryAnimators.get(holder).cancel();
        }
    }

    /**
     * Called after each animator ends and once right after starting, so finish is dispatched when
     * the holder's last animator ends, or immediately if none was started.
     */
    private void dispatchFinishedIfIdle(CityManagerAdapter.CityViewHolder holder) {
        if (!rotationAnimators.containsKey(holder) && !primaryAnimators.containsKey(holder) && !secondaryAnimators.containsKey(holder) && !tertiaryAnimators.containsKey(holder)) {
            dispatchAnimationFinished(holder);
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Lets DefaultItemAnimator end its own animations for the item, then cancels this class's
        // ones, whose end listeners may report finish.
        super.endAnimation(item);
        cancelAnimations(item);
    }

    @Override
    public void endAnimations() {
        super.endAnimations();
        // Iterates a copy because each cancel runs an end listener that removes from this map;
        // iterating the live values would throw ConcurrentModificationException.
        for (Animator animator: new ArrayList<>(rotationAnimators.values())) {
            animator.cancel();
        }
        for (AnimatorSet animatorSet: new ArrayList<>(primaryAnimators.values())) {
            animatorSet.cancel();
        }
        for (AnimatorSet animatorSet: new ArrayList<>(secondaryAnimators.values())) {
            animatorSet.cancel();
        }
        for (AnimatorSet animatorSet: new ArrayList<>(tertiaryAnimators.values())) {
            animatorSet.cancel();
        }
    }

    /**
     * Carries the String payload from recordPreLayoutInformation to animateChange, which checks
     * for this type to choose the custom path.
     */
    public static class CityItemHolderInfo extends RecyclerView.ItemAnimator.ItemHolderInfo {

        public String payload;

        public CityItemHolderInfo(String payload){
            this.payload = payload;
        }
    }


}
