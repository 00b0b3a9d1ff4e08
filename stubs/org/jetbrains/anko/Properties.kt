// Stand-in for JetBrains Anko (org.jetbrains.anko), which Maven Central does not serve.
// Written from the app's own calls: only the members the app uses.
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

// Property-style setters. Where Android has no way to read a value back, the getter throws.

private fun noGetter(name: String): Nothing = throw UnsupportedOperationException("$name can only be set")

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.hintTextColor: Int
    get() = currentHintTextColor
    set(v) = setHintTextColor(v)

var TextView.linkTextColor: Int
    get() = linkTextColors.defaultColor
    set(v) = setLinkTextColor(v)

/** Applies the text appearance style resource. */
var TextView.textAppearance: Int
    get() = noGetter("textAppearance")
    set(v) = setTextAppearance(v)

/** Text size taken from a dimension resource, in px. */
var TextView.textSizeDimen: Int
    get() = noGetter("textSizeDimen")
    set(v) = setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(v))

var TextView.allCaps: Boolean
    get() = isAllCaps
    set(v) = setAllCaps(v)

var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(v) = setSingleLine(v)

var ImageView.imageResource: Int
    get() = noGetter("imageResource")
    set(v) = setImageResource(v)

/**
 * Reading returns the color of a plain ColorDrawable background and throws
 * UnsupportedOperationException for any other background; in Anko this property has no usable
 * getter, so every read fails there.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: noGetter("backgroundColor")
    set(v) = setBackgroundColor(v)

var View.backgroundColorResource: Int
    get() = noGetter("backgroundColorResource")
    set(v) = setBackgroundColor(context.getColor(v))

var View.backgroundResource: Int
    get() = noGetter("backgroundResource")
    set(v) = setBackgroundResource(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) { background = v }

var View.padding: Int
    get() = noGetter("padding")
    set(v) = setPadding(v, v, v, v)

var View.horizontalPadding: Int
    get() = noGetter("horizontalPadding")
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

var View.verticalPadding: Int
    get() = noGetter("verticalPadding")
    set(v) = setPadding(paddingLeft, v, paddingRight, v)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

var ViewGroup.MarginLayoutParams.margin: Int
    get() = noGetter("margin")
    set(v) = setMargins(v, v, v, v)

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = noGetter("horizontalMargin")
    set(v) { leftMargin = v; rightMargin = v }

var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = noGetter("verticalMargin")
    set(v) { topMargin = v; bottomMargin = v }
