/*
 * Base holder for card rows. It keeps the MessageCardView used as the item view and a
 * slide-deleted flag that swipe callbacks set and resetState clears on recycling, plus helpers to
 * tag and close the card. Subclasses extend resetState to clear their own card state.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;

public abstract class NotificationBaseViewHolder extends RecyclerView.ViewHolder {
    MessageCardView cardView;
    private boolean slideDeleted;

    NotificationBaseViewHolder(MessageCardView cardView) {
        super(cardView);
        this.cardView = cardView;
        this.slideDeleted = false;
    }

    public void setCardTag(Object tag) {
        if (cardView != null) {
            cardView.setTag(tag);
        }
    }

    void setSlideDeleted(boolean delete) {
        this.slideDeleted = delete;
    }

    public boolean isSlideDeleted() {
        return slideDeleted;
    }

    void resetState() {
        slideDeleted = false;
    }

    /**
     * Runs animateClose on the card; the adapter calls this before each bind.
     */
    void resetCard() {
        if (cardView != null) {
            cardView.animateClose();
        }
    }

    public MessageCardView getCardView() {
        return cardView;
    }

    /**
     * This is static so subclass constructors can pass its result to super(). The card is inflated
     * against the parent but not attached.
     */
    static MessageCardView createCardView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(LockApplication.getContext());
        return (MessageCardView) inflater.inflate(R.layout.layout_messagecardview, parent, false);
    }
}
