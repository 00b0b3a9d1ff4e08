package com.talvonex.holdinglibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout for a press-and-hold button (e.g. hold to record). While enabled, a press on the holding
 * view expands a circle with the hold icon under it; sliding left moves the circle and, past
 * {@link #CANCEL_OFFSET} of the layout's width, marks the hold as cancelled; the release collapses
 * it. A release before the expansion ends is a simple tap: it cancels the hold unless simple taps
 * are allowed.
 */
public class HoldingButtonLayout extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_EXPANDING = 1;
    private static final int STATE_EXPANDED = 2;

    /** Part of the layout's width the finger must slide left to cancel the hold. */
    public static final float CANCEL_OFFSET = 0.4f;

    public boolean mButtonEnabled = true;

    private final List<HoldingButtonLayoutListener> listeners = new ArrayList<>();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private final Rect holdingRect = new Rect();
    private final int[] ownLocation = new int[2];
    private final int[] viewLocation = new int[2];

    private View holdingView;
    private Drawable drawable;
    private int drawableWidth;
    private int drawableHeight;
    private int drawablePadding;
    private int drawableBackgroundColor;
    private int progressBackgroundColor;
    private int idleStateWidth;
    private int idleStateHeight;
    private int animationDuration;
    private int finalAnimationDuration;
    private int contentResId;
    private int idleContentResId;
    private boolean holdingAllowed;
    private boolean simpleTapAllowed;

    private int state = STATE_IDLE;
    private float downX;
    private float offset;
    private float expansion;
    private ValueAnimator animator;

    public HoldingButtonLayout(Context context) {
        this(context, null);
    }

    public HoldingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoldingButtonLayout);
        try {
            animationDuration = a.getInt(R.styleable.HoldingButtonLayout_hbAnimationDuration, 150);
            finalAnimationDuration = a.getInt(R.styleable.HoldingButtonLayout_hbFinalAnimationDuration, animationDuration);
            contentResId = a.getResourceId(R.styleable.HoldingButtonLayout_hbContentResId, 0);
            idleContentResId = a.getResourceId(R.styleable.HoldingButtonLayout_hbIdleContentResId, 0);
            int drawableResId = a.getResourceId(R.styleable.HoldingButtonLayout_hbDrawableResId, 0);
            if (drawableResId != 0) {
                drawable = ContextCompat.getDrawable(context, drawableResId);
            }
            drawableWidth = a.getDimensionPixelSize(R.styleable.HoldingButtonLayout_hbDrawableWidth, (int) (96 * density));
            drawableHeight = a.getDimensionPixelSize(R.styleable.HoldingButtonLayout_hbDrawableHeight, drawableWidth);
            drawablePadding = a.getDimensionPixelSize(R.styleable.HoldingButtonLayout_hbDrawablePadding, (int) (24 * density));
            drawableBackgroundColor = a.getColor(R.styleable.HoldingButtonLayout_hbDrawableBackgroundColor, Color.RED);
            progressBackgroundColor = a.getColor(R.styleable.HoldingButtonLayout_hbProgressBackgroundColor, Color.GRAY);
            idleStateWidth = a.getDimensionPixelSize(R.styleable.HoldingButtonLayout_hbIdleStateWidth, (int) (48 * density));
            idleStateHeight = a.getDimensionPixelSize(R.styleable.HoldingButtonLayout_hbIdleStateHeight, idleStateWidth);
            holdingAllowed = a.getBoolean(R.styleable.HoldingButtonLayout_hbIsHoldingAllowed, true);
            simpleTapAllowed = a.getBoolean(R.styleable.HoldingButtonLayout_hbIsSimpleTapAllowed, false);
        } finally {
            a.recycle();
        }
    }

    /** The view the hold starts on and the circle is drawn over. */
    public void setHoldingView(View view) {
        holdingView = view;
    }

    public void addListener(HoldingButtonLayoutListener listener) {
        listeners.add(listener);
    }

    public boolean isButtonEnabled() {
        return mButtonEnabled;
    }

    public void setButtonEnabled(boolean enabled) {
        mButtonEnabled = enabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showContent(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mButtonEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (state != STATE_IDLE || !holdingAllowed || !isOnHoldingView(event)) {
                    return false;
                }
                downX = event.getRawX();
                offset = 0f;
                expand();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_IDLE) {
                    return false;
                }
                offset = Math.max(0f, Math.min(1f, (downX - event.getRawX()) / Math.max(1, getWidth())));
                boolean cancelling = offset >= CANCEL_OFFSET;
                for (HoldingButtonLayoutListener listener : new ArrayList<>(listeners)) {
                    listener.onOffsetChanged(offset, cancelling);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_IDLE) {
                    return false;
                }
                boolean tap = state == STATE_EXPANDING;
                boolean cancel = event.getActionMasked() == MotionEvent.ACTION_CANCEL
                        || offset >= CANCEL_OFFSET
                        || (tap && !simpleTapAllowed);
                collapse(cancel);
                return true;
            default:
                return state != STATE_IDLE;
        }
    }

    private boolean isOnHoldingView(MotionEvent event) {
        if (holdingView == null) {
            return true;
        }
        holdingView.getLocationOnScreen(viewLocation);
        holdingRect.set(viewLocation[0], viewLocation[1],
                viewLocation[0] + holdingView.getWidth(), viewLocation[1] + holdingView.getHeight());
        return holdingRect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private void expand() {
        state = STATE_EXPANDING;
        for (HoldingButtonLayoutListener listener : new ArrayList<>(listeners)) {
            listener.onBeforeExpand();
        }
        showContent(true);
        animateExpansion(1f, animationDuration, () -> {
            state = STATE_EXPANDED;
            for (HoldingButtonLayoutListener listener : new ArrayList<>(listeners)) {
                listener.onExpand();
            }
        });
    }

    private void collapse(boolean isCancel) {
        state = STATE_IDLE;
        for (HoldingButtonLayoutListener listener : new ArrayList<>(listeners)) {
            listener.onBeforeCollapse();
        }
        for (HoldingButtonLayoutListener listener : new ArrayList<>(listeners)) {
            listener.onCollapse(isCancel);
        }
        offset = 0f;
        showContent(false);
        animateExpansion(0f, finalAnimationDuration, null);
    }

    private void animateExpansion(float target, int duration, Runnable onEnd) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            expansion = (float) animation.getAnimatedValue();
            invalidate();
        });
        if (onEnd != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        onEnd.run();
                    }
                }
            });
        }
        animator.start();
    }

    private void showContent(boolean holding) {
        View content = contentResId != 0 ? findViewById(contentResId) : null;
        View idle = idleContentResId != 0 ? findViewById(idleContentResId) : null;
        if (content != null) {
            content.setVisibility(holding ? VISIBLE : INVISIBLE);
        }
        if (idle != null) {
            idle.setVisibility(holding ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (expansion <= 0f || holdingView == null) {
            return;
        }
        getLocationOnScreen(ownLocation);
        holdingView.getLocationOnScreen(viewLocation);
        float cx = viewLocation[0] - ownLocation[0] + holdingView.getWidth() / 2f - offset * getWidth();
        float cy = viewLocation[1] - ownLocation[1] + holdingView.getHeight() / 2f;
        float width = idleStateWidth + (drawableWidth - idleStateWidth) * expansion;
        float height = idleStateHeight + (drawableHeight - idleStateHeight) * expansion;
        circlePaint.setColor((Integer) argbEvaluator.evaluate(Math.min(1f, offset / CANCEL_OFFSET),
                drawableBackgroundColor, progressBackgroundColor));
        canvas.drawCircle(cx, cy, Math.min(width, height) / 2f, circlePaint);
        if (drawable != null) {
            int halfW = (int) (width / 2f) - drawablePadding;
            int halfH = (int) (height / 2f) - drawablePadding;
            if (halfW > 0 && halfH > 0) {
                drawable.setBounds((int) cx - halfW, (int) cy - halfH, (int) cx + halfW, (int) cy + halfH);
                drawable.draw(canvas);
            }
        }
    }
}
