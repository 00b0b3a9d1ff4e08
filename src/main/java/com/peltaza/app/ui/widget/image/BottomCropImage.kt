/*
 * An image view that scales its drawable to cover the whole frame, centered horizontally and
 * aligned to the bottom, so any overflow is cropped at the top. The matrix is recomputed in
 * setFrame each time layout bounds are set. The MATRIX scale type makes the view draw with
 * imageMatrix.
 */
package com.peltaza.app.ui.widget.image

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max

class BottomCropImage @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

	init {
		scaleType = ImageView.ScaleType.MATRIX
	}

	override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
		// With no drawable there are no intrinsic sizes to fit, so only the frame is applied.
		if (drawable == null) {
			return super.setFrame(l, t, r, b)
		}
		val drawableWidth = drawable.intrinsicWidth.toFloat()
		val drawableHeight = drawable.intrinsicHeight.toFloat()
		val viewWidth = (r - l).toFloat()
		val viewHeight = (b - t).toFloat()
		val scale = max(viewWidth / drawableWidth, viewHeight / drawableHeight)

		val matrix = imageMatrix
		matrix.setScale(scale, scale, 0f, 0f)
		// Example: a 100x200 drawable in a 300x300 view gives scale max(3, 1.5) = 3, so the image
		// is 300x600. The x shift is 0 and the y shift is 300 - 600 = -300, which hides the top
		// 300 px.
		matrix.postTranslate((viewWidth - drawableWidth * scale) / 2, viewHeight - drawableHeight * scale)

		imageMatrix = matrix

		return super.setFrame(l, t, r, b)
	}
}
