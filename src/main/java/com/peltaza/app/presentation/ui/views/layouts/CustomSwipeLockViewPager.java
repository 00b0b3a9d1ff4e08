/*
 * ViewPager that can limit swiping to one direction, report a swipe attempt once per page change,
 * scroll with a replaced scroller, and fit its height to the current page. Both touch entry points
 * ask isSwipeAllowed first and only then hand the event to ViewPager. isSwiped is a shared latch:
 * isSwipeAllowed clears it when it fires a listener callback. The page change listener sets it
 * again once a different page is selected, and also records the page that onMeasure sizes to.
 */
package com.peltaza.app.presentation.ui.views.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.peltaza.app.common.AnalyticsLogger;
import com.peltaza.app.kasha.widget.FixedSpeedScroller;

import java.lang.reflect.Field;

public class CustomSwipeLockViewPager extends ViewPager {

    public boolean isSwiped = true;
    public OnSwipeDetectListener mOnSwipeDetectListener;
    public float mInitialXValue;
    public boolean isBlockSwipeRight = false;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener, which the constructor already added,
        // registered only once after a detach and reattach.
        removeOnPageChangeListener(mOnPageChangeListener);
        addOnPageChangeListener(mOnPageChangeListener);
    }

    public enum SwipeDirection {
        all, left, right, none;
    }

    public SwipeDirection mDirection;

    public void setBlockSwipeRight(boolean blockSwipeRight) {
        isBlockSwipeRight = blockSwipeRight;
    }

    public void setOnSwipeDetectListener(OnSwipeDetectListener mOnSwipeDetectListener) {
        this.mOnSwipeDetectListener = mOnSwipeDetectListener;
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.mDirection = direction;
    }

    public CustomSwipeLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces ViewPager's private mScroller through reflection. If the field cannot be found
        // or set, the exception is logged and the default scroller stays.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
            mScroller.set(this, scroller);
        } catch (Exception e) {
            AnalyticsLogger.logException(e);
            e.getMessage();
        }
        addOnPageChangeListener(mOnPageChangeListener);
        mDirection = SwipeDirection.all;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because of the short-circuit, a refused event never reaches ViewPager, so ViewPager can
        // neither intercept it nor scroll for it.
        return this.isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.isSwipeAllowed(event) && super.onTouchEvent(event);
    }

    public final boolean isSwipeAllowed(MotionEvent event) {
        if (this.mDirection == SwipeDirection.none)
            return false;

        if (this.mDirection == SwipeDirection.all)
            return true;

        // The down position is kept for the move events that follow. The action is compared
        // unmasked, so secondary pointer actions fall through to the final return true.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mInitialXValue = event.getX();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                // A positive mDiff means the finger has moved right since the down; a zero
                // difference is refused.
                float mDiff = event.getX() - mInitialXValue;
                if (mDiff == 0) return false;
                // In right mode, a rightward move is always refused. Only the first such move
                // after a page change sets the block flag, clears isSwiped and calls
                // onSwipedRight; later ones are refused silently.
                if (mDirection == SwipeDirection.right && mDiff > 0) {
                    if (isSwiped && !isBlockSwipeRight) {
                        isBlockSwipeRight = true;
                        isSwiped = false;
                        if (mOnSwipeDetectListener != null) {
                            mOnSwipeDetectListener.onSwipedRight();
                        }
                        return false;
                    } else {
                        return false;
                    }
                } else if (mDirection == SwipeDirection.right && mDiff <= 0) {
                    isBlockSwipeRight = false;
                    if (isSwiped) {
                        isSwiped = false;
                        if (mOnSwipeDetectListener != null) {
                            mOnSwipeDetectListener.onSwipedLeft();
                        }
                    }
                    return true;

                }
                // In left mode, only a rightward move is allowed, and it also calls onSwipedLeft
                // once. A leftward move reaches the return false below.
                if (mDirection == SwipeDirection.left && mDiff > 0) {
                    if (isSwiped) {
                        isSwiped = false;
                        if (mOnSwipeDetectListener != null) {
                            mOnSwipeDetectListener.onSwipedLeft();
                        }
                    }
                    return true;
                }

            } catch (Exception e) {
                e.getMessage();
                return true;
            }


            return false;
        }

        return true;
    }

    public interface OnSwipeDetectListener {
        void onSwipedLeft();

        void onSwipedRight();
    }

    public int mCurrentPagePosition = 0;
    public OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {

        int prevPosition = 0;


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // isSwiped is set again only when the selected page differs from the one that last
            // re-armed it, so selecting that same page keeps the callbacks silent.
            if (position != prevPosition) {
                if (!isSwiped) {
                    prevPosition = position;
                    isSwiped = true;
                }
            }

            // Storing the current item and requesting layout lets onMeasure fit the height to the
            // newly shown page.
            mCurrentPagePosition = getCurrentItem();
            requestLayout();
        }
    };

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {

            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // Only a wrap_content height (AT_MOST) is replaced. The child showing page
            // mCurrentPagePosition is measured without a height limit, and its height becomes an
            // exact height. Children keep the order they were added in, so the page is found by
            // the position ViewPager keeps in each child's layout params.
            boolean heightWrap = mode == MeasureSpec.AT_MOST;
            if (heightWrap) {
                Field position = LayoutParams.class.getDeclaredField("position");
                position.setAccessible(true);
                View firstChild = null;
                for (int i = 0; i < getChildCount(); i++) {
                    LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
                    // Decor views are skipped, and if several children match, the last one wins.
                    if (!params.isDecor && position.getInt(params) == mCurrentPagePosition) {
                        firstChild = getChildAt(i);
                    }
                }
                if (firstChild != null) {
                    firstChild.measure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int measuredHeight = firstChild.getMeasuredHeight();
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
                            MeasureSpec.EXACTLY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The height spec is replaced only after every reflective lookup succeeds, so on a failure
        // ViewPager receives the spec unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
