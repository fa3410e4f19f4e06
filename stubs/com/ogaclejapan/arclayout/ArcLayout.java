/*
 * Stand-in for the ArcLayout library (not served by any registry): a small ViewGroup that lays its
 * children out on a quarter circle around its bottom-right corner, from the left (first child) up to
 * the top (last child), on evenly spaced angles. The radius comes from its size; each child is
 * measured as its layout params ask (usually wrap_content) and centred on its point of the arc.
 */
package com.ogaclejapan.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ArcLayout extends ViewGroup {
    private int mMaxChildSize;

    public ArcLayout(Context context) {
        super(context);
    }

    /**
     * The library reads its arc's origin and radius from XML attributes; this stub reads none and
     * always uses the bottom-right quarter.
     */
    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = 0;
        mMaxChildSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            mMaxChildSize = Math.max(mMaxChildSize,
                    Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            count++;
        }
        // Without a given size: room for the children along the arc, plus one child's size.
        int side = mMaxChildSize * (Math.max(count, 1) + 1);
        setMeasuredDimension(
                resolveSize(side + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(side + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) count++;
        }
        if (count == 0) return;

        int width = r - l;
        int height = b - t;
        float half = mMaxChildSize / 2f;
        // The arc's centre sits half a child in from the bottom-right corner, so every child fits inside.
        float cx = width - getPaddingRight() - half;
        float cy = height - getPaddingBottom() - half;
        float radius = Math.max(0f, Math.min(width - getPaddingLeft() - getPaddingRight(),
                height - getPaddingTop() - getPaddingBottom()) - mMaxChildSize);

        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // From 180 degrees (left) to 270 degrees (up); a single child sits at 225 degrees.
            double degrees = count == 1 ? 225.0 : 180.0 + 90.0 * index / (count - 1);
            double angle = Math.toRadians(degrees);
            int x = Math.round((float) (cx + radius * Math.cos(angle)));
            int y = Math.round((float) (cy + radius * Math.sin(angle)));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
            index++;
        }
    }
}
