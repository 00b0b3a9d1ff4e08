package com.mad.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of the prize wheel; its state tells the screen what the wheel is doing. The wheel draws
 * its sectors (LuckyItem) in equal slices, sector 0 centred at the top under the pointer, the others
 * following clockwise.
 */
public class LuckyWheelView extends FrameLayout {

    /** Told the index of the sector the wheel stopped on. */
    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    public static final int STATE_IDLE = 0;
    /** The wheel's work is over: it stopped on its sector, or was released. The screen reads 3. */
    public static final int STATE_FINISHED = 3;

    public int mState = STATE_IDLE;

    /** Whether the spin button shows the rewarded-video icon. */
    public boolean spinRewardIcon = false;

    private final List<LuckyItem> items = new ArrayList<>();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public LuckyWheelView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** The wheel's sectors, in the server's order. */
    public void setData(List<LuckyItem> sectors) {
        items.clear();
        items.addAll(sectors);
        invalidate();
    }

    /**
     * The rotation (degrees, clockwise) that ends the given number of full turns with sector index
     * under the pointer at the top.
     */
    public float rotationFor(int index, int rounds) {
        if (items.isEmpty()) return rounds * 360f;
        float sweep = 360f / items.size();
        return rounds * 360f + (360f - index * sweep) % 360f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) return;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        float sweep = 360f / items.size();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(size / 20f);
        for (int i = 0; i < items.size(); i++) {
            float start = -90f - sweep / 2f + i * sweep;
            slicePaint.setColor(i % 2 == 0 ? Color.parseColor("#7B3FE4") : Color.parseColor("#E43F8C"));
            canvas.drawArc(bounds, start, sweep, true, slicePaint);
            double middle = Math.toRadians(start + sweep / 2f);
            canvas.drawText(items.get(i).title,
                    bounds.centerX() + (float) Math.cos(middle) * size / 3f,
                    bounds.centerY() + (float) Math.sin(middle) * size / 3f,
                    textPaint);
        }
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
        mState = STATE_FINISHED;
    }
}
