package com.mad.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of the prize wheel; its state tells the screen what the wheel is doing.
 */
public class LuckyWheelView extends FrameLayout {

    /** Told the index of the sector the wheel stopped on. */
    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    public static final int STATE_IDLE = 0;
    /** The wheel was released: it no longer turns or reports. */
    public static final int STATE_DESTROYED = 3;

    public int mState = STATE_IDLE;

    /** Whether the spin button shows the rewarded-video icon. */
    public boolean spinRewardIcon = false;

    public LuckyWheelView(Context context) {
        super(context);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows or hides the rewarded-video icon on the spin button.
     */
    public void setSpinRewardIcon(boolean show) {
        spinRewardIcon = show;
        invalidate();
    }

    /**
     * Stops any running animation of the wheel and marks it released.
     */
    public void destroy() {
        animate().cancel();
        clearAnimation();
        mState = STATE_DESTROYED;
    }
}
