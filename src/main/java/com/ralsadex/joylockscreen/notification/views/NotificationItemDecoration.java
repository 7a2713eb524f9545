/*
 * Draws a solid-color divider under each visible row and reserves room for it. getItemOffsets adds
 * dividerSize pixels below every item, and onDraw paints a strip of that height just past each
 * child's bottom margin, spanning the list width inside its padding. A second branch, chosen by
 * orientation, places the divider to the right of each child instead.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用于Item的分割线绘制
 */
public class NotificationItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int inset;
    private int dividerSize;
    // 0 draws the divider below each child, anything else to its right
    private int orientation = 0;

    public NotificationItemDecoration(Context context, @ColorRes int color, @DimenRes int size) {
        // Color and size are resolved once from resources, and the size is in pixels.
        this.divider = new ColorDrawable(ContextCompat.getColor(context, color));
        this.dividerSize = context.getResources().getDimensionPixelSize(size);
        // A negative inset widens the divider by one pixel past each padding edge and gives every
        // item a one-pixel negative offset on the cross axis.
        this.inset = -1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            drawVertical(c, parent, state);
        } else {
            drawHorizontal(c, parent, state);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - inset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child bottom of 100, a bottomMargin of 4 and a dividerSize of 2 give
            // a strip from y 104 to 106.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop() + inset;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - inset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The same arithmetic turned sideways: the strip starts at the child's right edge plus
            // its right margin.
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Vertical mode reserves dividerSize below each item and horizontal mode reserves it to
        // the right; both pass inset on the other axis.
        if (orientation == 0) {
            outRect.set(inset, 0, inset, dividerSize);
        } else {
            outRect.set(0, inset, dividerSize, inset);
        }
    }

}
