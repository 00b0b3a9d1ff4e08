/*
 * ViewPager that advances itself every 4000 ms and wraps to the first page, pauses while touched,
 * scrolls with a fixed 500 ms duration, and takes the height of its tallest child. The looper
 * Runnable is posted on a WeakHandler and reposts itself after each step. Every place that posts
 * it first removes any pending copy, so only one is queued. Setting an adapter or restoring saved
 * state starts the cycle, and saving state stops it.
 */
package com.peltaza.app.presentation.ui.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.badoo.mobile.util.WeakHandler;

import java.lang.reflect.Field;
import java.util.Objects;

public class ViewPagerCustomDuration extends ViewPager {
    public WeakHandler mHandler = new WeakHandler();


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        mHandler.removeCallbacks(looper);
        mHandler.postDelayed(looper, 4000);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        mHandler.removeCallbacks(looper);
        return super.onSaveInstanceState();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        mHandler.removeCallbacks(looper);
        // Each new adapter starts at page 0 with a fresh 4000 ms delay.
        setCurrentItem(0, true);
        mHandler.postDelayed(looper, 4000);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch down stops auto-advance, and the lifting or cancelled touch schedules it
        // again after 4000 ms.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(looper);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mHandler.removeCallbacks(looper);
            mHandler.postDelayed(looper, 4000);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Touches that reach onTouchEvent also restart the delay on up or cancel.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mHandler.removeCallbacks(looper);
            mHandler.postDelayed(looper, 4000);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        View view = null;
        // Every child is measured with unbounded height, and the tallest sets an exact height:
        // children of 120, 200 and 180 px give 200.
        for (int i = 0; i < getChildCount(); i++) {
            view = getChildAt(i);
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            if (h > maxHeight) maxHeight = h;
        }
        if (maxHeight != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = 0;
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // When maxHeight is nonzero the spec is exact, so h is maxHeight. Otherwise h comes from
        // the last child measured, or 0 if there are no children, capped by an AT_MOST limit.
        if (heightMode != View.MeasureSpec.EXACTLY) {
            h = view != null ? view.getMeasuredHeight() : 0;
            if (heightMode == View.MeasureSpec.AT_MOST) {
                h = Math.min(h, heightSize);
            }
        } else {
            h = heightSize;
        }
        setMeasuredDimension(w, h);
    }


    public ViewPagerCustomDuration(Context context) {
        super(context);
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // The replacement scroller keeps ViewPager's own static interpolator and is also
            // stored in this class's mScroller field. Any reflection failure is swallowed, and
            // that field then stays null.
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            mScroller.set(this, this.mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) sInterpolator.get(null)));
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onDragEvent(DragEvent event) {

        return super.onDragEvent(event);
    }

    public static class ScrollerCustomDuration extends Scroller {

        public ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, 500);
        }

    }

    public ScrollerCustomDuration mScroller = null;

    public Runnable looper = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() == null) {
                return;
            }
            // childCount holds the current page index, not a count. With 3 pages, index 0 or 1
            // moves one page on and index 2 wraps to 0. With no pages nothing moves, but the
            // runnable still reposts itself.
            int childCount = getCurrentItem();
            if (childCount < getAdapter().getCount() - 1) {
                setCurrentItem(childCount + 1);
            } else if (childCount == getAdapter().getCount() - 1 && getAdapter().getCount() != 0) {
                setCurrentItem(0, true);
            }
            mHandler.postDelayed(this, 4000);
        }
    };

    public void setScrollDurationFactor(double scrollFactor) {
        Objects.requireNonNull(mScroller);
    }
}
