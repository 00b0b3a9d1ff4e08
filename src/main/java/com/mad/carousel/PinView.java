/*
 * Draws a square view holding a pie-shaped wedge that is centred on straight up, outlined first
 * with a wide, shadowed white pen and then with a narrow black pen on top. onMeasure fixes the
 * square size and sets the inset and box size that onDraw reads. setSweepAngle sets how wide the
 * wedge is and schedules a redraw.
 */
package com.mad.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class PinView extends View {
   public RectF rectF;
   public int mPadding;
   public int mRadius;
   public Paint mArcWhite, mArcBlack;
   public float sweepAngle;

   public PinView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Software rendering lets the shadow layer on the white paint show around the arc, because
      // hardware-accelerated canvases skip shadow layers on shapes on older platform levels.
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      setWillNotDraw(false);//얘가 있어야 그려짐.....,.

      mArcWhite = new Paint();
      mArcWhite.setAntiAlias(true);
      mArcWhite.setDither(true);
      mArcWhite.setStrokeWidth(dpToPx(8));
      mArcWhite.setStyle(Paint.Style.STROKE);
      mArcWhite.setStrokeJoin(Paint.Join.ROUND);
      mArcWhite.setStrokeCap(Paint.Cap.ROUND);
      mArcWhite.setColor(Color.WHITE);
      // Shadow blur radius 4 px, shifted 6 px down, in half-transparent black.
      mArcWhite.setShadowLayer(4, 0, 6, Color.parseColor("#80000000"));


      mArcBlack = new Paint();
      mArcBlack.setAntiAlias(true);
      mArcBlack.setDither(true);
      mArcBlack.setStrokeWidth(dpToPx(4));
      mArcBlack.setStyle(Paint.Style.STROKE);
      mArcBlack.setStrokeJoin(Paint.Join.ROUND);
      mArcBlack.setStrokeCap(Paint.Cap.ROUND);
      mArcBlack.setColor(Color.BLACK);
   }

   public int dpToPx(final int dp) {
      // Scales by densityDpi / 160, so on a 480 dpi screen dpToPx(8) gives 24.
      return Math.round(dp * ((float) getContext().getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // mRadius is the side of the box rather than a radius: in a 200 px view at 3x density, the
      // padding is 54, mRadius is 92 and the box spans 54 to 146.
      rectF = new RectF(mPadding, mPadding, mPadding + mRadius, mPadding + mRadius);
      // -90 degrees is twelve o'clock, so a sweep of 60 starts at -120 and ends at -60, keeping
      // the wedge symmetric, and useCenter closes it to the centre. White goes first so the black
      // stroke covers its middle and leaves a white rim.
      canvas.drawArc(rectF, -90-(sweepAngle/2), sweepAngle, true, mArcWhite);
      canvas.drawArc(rectF, -90-(sweepAngle/2), sweepAngle, true, mArcBlack);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      // The smaller measured side becomes both sides of the square.
      int measuredWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
      // Only the left padding is read, and it is used on every side, with 18dp when it is zero.
      mPadding = getPaddingLeft() == 0 ? dpToPx(18) : getPaddingLeft();
      mRadius = measuredWidth - mPadding * 2;
      setMeasuredDimension(measuredWidth, measuredWidth);

   }

   public void setSweepAngle(float sweepAngle) {
      this.sweepAngle = sweepAngle;
      // postInvalidate can also be called from a non-UI thread.
      postInvalidate();
   }
}
