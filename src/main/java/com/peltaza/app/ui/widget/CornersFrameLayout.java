package com.peltaza.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that clips its background and children to a rounded rectangle. Radii are in px;
 * a radius of 0 draws square corners.
 */
public class CornersFrameLayout extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float corners = 0f;
    private RoundedCornersParams params = new RoundedCornersParams(0f, true, true, true, true);

    public CornersFrameLayout(Context context) {
        super(context);
    }

    public CornersFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getCorners() {
        return corners;
    }

    /**
     * Rounds all four corners by [radius] px.
     */
    public void setCorners(float radius) {
        setCorners(new RoundedCornersParams(radius, true, true, true, true));
    }

    public void setCorners(int radius) {
        setCorners((float) radius);
    }

    public void setCorners(RoundedCornersParams params) {
        this.params = params;
        this.corners = params.getRadius();
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int w, int h) {
        float r = params.getRadius();
        float tl = params.getTopLeft() ? r : 0f;
        float tr = params.getTopRight() ? r : 0f;
        float br = params.getBottomRight() ? r : 0f;
        float bl = params.getBottomLeft() ? r : 0f;
        clipPath.reset();
        bounds.set(0f, 0f, w, h);
        clipPath.addRoundRect(bounds, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        if (corners <= 0f) {
            super.draw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (corners <= 0f) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Layout params of the children; the same as a frame layout's.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
