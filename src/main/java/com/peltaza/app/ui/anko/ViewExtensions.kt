/*
 * Extension helpers for views, contexts and text fields that resolve colors, strings, fonts and
 * theme attributes, set visibility and click handling, and build drawables in code. The drawable
 * builders share one path: a lambda configures a PeltazaDrawable, PeltazaSelectorDrawable or
 * PeltazaColorSelector, then generateDrawableFrom turns each configured state into a
 * GradientDrawable, which createSelector places into a StateListDrawable. The one shared state is
 * the top-level selectableItemBackgroundCache, which holds a single resolved id for every view in
 * the process.
 */
package com.peltaza.app.ui.anko

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.Toast
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.peltaza.app.R
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.string
import com.peltaza.app.ui.visible
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

fun View.color(@ColorRes color: Int): Int = color("#$color")

/**
 * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a set of color names, and throws
 * IllegalArgumentException for anything else.
 */
fun View.color(color: String): Int = Color.parseColor(color)

fun View.colorRes(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun View.string(@StringRes res: Int, vararg args: Any): CharSequence = context.string(res, *args)

fun View.string(@StringRes res: Int): CharSequence = context.string(res)

/**
 * Falls back to the default typeface when getFont returns null.
 */
fun View.font(@FontRes res: Int): Typeface = ResourcesCompat.getFont(context, res) ?: Typeface.DEFAULT

fun View.setScale(scale: Float) {
    scaleX = scale
    scaleY = scale
}

/**
 * -1 marks "not resolved yet"; once set, the id from the first caller's theme is returned for
 * every later view, and a 0 from an unset attribute is cached as well.
 */
var selectableItemBackgroundCache = -1

fun View.getSelectableItemBackgroundResource(): Int {
    if (selectableItemBackgroundCache == -1) {
        selectableItemBackgroundCache = getResourceIdAttribute(context, R.attr.selectableItemBackground)
    }
    return selectableItemBackgroundCache
}

/**
 * Unlike the plain variant, this is resolved on every call and so follows each view's own theme.
 */
fun View.getSelectableItemBackgroundBorderlessResource(): Int = getResourceIdAttribute(context, R.attr.selectableItemBackgroundBorderless)

val View.selectableItemBackgroundResource: Int
    @JvmName("selectableItemBackgroundResourceValue") get() = getSelectableItemBackgroundResource()

val View.selectableItemBackgroundBorderlessResource: Int
    @JvmName("selectableItemBackgroundBorderlessResourceValue") get() = getSelectableItemBackgroundBorderlessResource()

/**
 * Resource id that the context's theme gives for [attr], or 0 when the theme does not set it.
 */
fun getResourceIdAttribute(context: Context, @AttrRes attr: Int): Int {
    val value = TypedValue()
    // With resolveRefs true, attribute references are followed to the final value; resourceId
    // stays 0 when that value is a literal rather than a resource.
    return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
}

fun View.onSingleClick(clickListener: View.OnClickListener) {
    // A view keeps one click listener, so this replaces any earlier one; the Java-style listener
    // is adapted to the lambda OnSingleClickListener takes.
    setOnClickListener(OnSingleClickListener { clickListener.onClick(it) })
}

fun View.onSingleClick(clickListener: (View) -> Unit) {
    setOnClickListener(OnSingleClickListener(clickListener))
}

/**
 * visible wins whatever keepSpace says; keepSpace only chooses between invisible() and gone() when
 * hiding.
 */
fun View.setVisible(visible: Boolean, keepSpace: Boolean = false) {
    when {
        visible                 -> visible()
        !visible && keepSpace   -> invisible()
        else                    -> gone()
    }
}

/**
 * Per-corner flags win over a single stateCornerRadius, gradient colors win over the solid
 * stateColor, and a stroke is added only when a width is set.
 */
fun generateDrawableFrom(drawable: PeltazaDrawable): Drawable {
    return GradientDrawable().apply {
        shape = drawable.stateShape

        if (drawable.stateCorners != null) {
            // GradientDrawable reads eight values as x/y pairs for top-left, top-right,
            // bottom-right, bottom-left; with tl and tr true and radius 8 the array is
            // [8,8,8,8,0,0,0,0], rounding only the top edge.
            cornerRadii = floatArrayOf(
                if (drawable.stateCorners!!.tl) drawable.stateCorners!!.radius else 0f,
                if (drawable.stateCorners!!.tl) drawable.stateCorners!!.radius else 0f,
                if (drawable.stateCorners!!.tr) drawable.stateCorners!!.radius else 0f,
                if (drawable.stateCorners!!.tr) drawable.stateCorners!!.radius else 0f,
                if (drawable.stateCorners!!.br) drawable.stateCorners!!.radius else 0f,
                if (drawable.stateCorners!!.br) drawable.stateCorners!!.radius else 0f,
                if (drawable.stateCorners!!.bl) drawable.stateCorners!!.radius else 0f,
                if (drawable.stateCorners!!.bl) drawable.stateCorners!!.radius else 0f
            )
        } else {
            drawable.stateCornerRadius?.let {
                cornerRadius = it.toFloat()
            }
        }
        if (drawable.stateGradientColors != null) {
            colors = drawable.stateGradientColors
        } else {
            setColor(drawable.stateColor)
        }
        // Always applied, but it only changes the look when gradient colors are set.
        orientation = drawable.stateGradientOrientaion
        drawable.stateStrokeWidth?.let {
            // The width is truncated to whole pixels, so 1.5f draws a 1 px stroke.
            setStroke(it.toInt(), drawable.stateStrokeColor)
        }
    }
}

/**
 * Returns the builder unrendered so it can be handed to a selector state; createDrawable below
 * renders it at once.
 */
fun createStateDrawable(init: PeltazaDrawable.() -> Unit): PeltazaDrawable {
    return PeltazaDrawable().apply(init)
}

fun createDrawable(init: PeltazaDrawable.() -> Unit): Drawable {
    return generateDrawableFrom(PeltazaDrawable().apply(init))
}

/**
 * StateListDrawable uses the first entry whose states match, so order matters: a pressed, selected
 * view shows the pressed state, and a disabled, unselected view matches none of the three entries.
 */
fun createSelector(init: PeltazaSelectorDrawable.() -> Unit): StateListDrawable {
    val selector = PeltazaSelectorDrawable().apply(init)
    return StateListDrawable().apply {
        selector.stateDefault?.let {
            addState(intArrayOf(-android.R.attr.state_pressed, -android.R.attr.state_selected, android.R.attr.state_enabled), generateDrawableFrom(it))
        }
        selector.statePressed?.let { state ->
            val b = if (selector.useRipple) {
                val outerRadii = floatArrayOf(3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f)
                val rr = RoundRectShape(outerRadii, null, null)
                val drawable = ShapeDrawable(rr).also { it.paint.color = state.stateColor }
                RippleDrawable(ColorStateList.valueOf(state.stateColor), null, drawable)
            } else {
                generateDrawableFrom(state)
            }
            addState(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), b)
        }
        selector.stateSelected?.let {
            addState(intArrayOf(android.R.attr.state_selected), generateDrawableFrom(it))
        }
    }
}

fun createColorSelector(init: PeltazaColorSelector.() -> Unit): ColorStateList {
    val stateList = PeltazaColorSelector().apply(init)
    // Again the first matching row wins, so a view that is both pressed and checked gets the
    // pressed color.
    return ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_pressed, -android.R.attr.state_selected, -android.R.attr.state_checked, android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_checked)
        ),
        intArrayOf(
            stateList.stateNormal.stateColor,
            stateList.statePressed.stateColor,
            stateList.stateSelected.stateColor,
            stateList.stateChecked.stateColor
        )
    )
}

fun PeltazaSelectorDrawable.setDefaultState(init: PeltazaDrawable.() -> Unit) {
    // also and apply give the same result here: a fresh PeltazaDrawable configured by init.
    stateDefault = PeltazaDrawable().also(init)
}

fun PeltazaSelectorDrawable.setPressedState(init: PeltazaDrawable.() -> Unit) {
    statePressed = PeltazaDrawable().also(init)
}

fun TextView.withString(@StringRes id: Int, caps: Boolean = false): CharSequence {
    // apply returns the looked-up string itself, so callers get its original casing even when caps
    // upper-cases the displayed text.
    return string(id).apply {
        text = if (caps) upperCase(this) else this@apply
    }
}

fun TextInputLayout.hideError() {
    error = null
    isErrorEnabled = false
}

fun EditText.getString(): String {
    // Leading and trailing whitespace is dropped, so a field holding only spaces yields "".
    return text.toString().trim()
}

fun upperCase(text: CharSequence): CharSequence {
    // Upper-casing follows the device's default locale, so results can differ, e.g. "i" becomes
    // "İ" under Turkish.
    return String(text.toString().toCharArray()).uppercase(Locale.getDefault())
}

fun TextView.withString(@StringRes id: Int, args: Array<Any>, caps: Boolean = false): CharSequence {
    return string(id, *args).apply {
        text = if (caps) upperCase(this) else this@apply
    }
}

/**
 * [value] dp in whole pixels for the context's density (the fraction is dropped).
 */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.toast(text: CharSequence) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
