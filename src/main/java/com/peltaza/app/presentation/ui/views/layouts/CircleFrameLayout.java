/*
 * Frame layout that clips its children to a circle centred in the view. Children are drawn only
 * when the canvas is square. dispatchDraw rebuilds circlePath on every draw, while the path built
 * in onSizeChanged is only kept in a public field.
 */
package com.peltaza.app.presentation.ui.views.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CircleFrameLayout extends FrameLayout {
    public Path path = new Path();
    public Path circlePath = new Path();

    public CircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        float minRadius = canvas.getWidth() / 2.0F;
        float maxRadius = canvas.getHeight() / 2.0F;

        // If width and height differ, nothing is drawn. For a 200 by 200 canvas, the clip circle
        // is centred at (100, 100) with radius 100.
        if (maxRadius == minRadius) {
            circlePath.reset();
            circlePath.addCircle(minRadius, maxRadius, Math.min(minRadius, maxRadius), Path.Direction.CW);
            circlePath.close();

            // Restoring to the saved count removes the clip once the children have drawn.
            int clipRestoreCount = canvas.save();

            canvas.clipPath(circlePath);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(clipRestoreCount);
        }
    }

    @Override
    public boolean performClick() {
        return true;
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float minRadius = w / 2.0F;
        float maxRadius = h / 2.0F;
        path.reset();
        path.addCircle(minRadius, maxRadius, Math.min(minRadius, maxRadius), Path.Direction.CW);
        path.close();
    }
}
