/*
 * Provides helpers for Android spring animations: a one-shot end callback, a wrapper that builds a
 * MultiSpringEndListener over several springs, and a View extension that returns a cached
 * SpringAnimation for each view property. The cache lives in the view's tags, so repeated spring
 * calls for the same view and property share one animation and one SpringForce. Each call
 * overwrites that spring's damping and stiffness.
 */
package com.peltaza.app.ui

import android.view.View
import androidx.annotation.FloatRange
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.DynamicAnimation.ALPHA
import androidx.dynamicanimation.animation.DynamicAnimation.OnAnimationEndListener
import androidx.dynamicanimation.animation.DynamicAnimation.ROTATION
import androidx.dynamicanimation.animation.DynamicAnimation.ROTATION_X
import androidx.dynamicanimation.animation.DynamicAnimation.ROTATION_Y
import androidx.dynamicanimation.animation.DynamicAnimation.SCALE_X
import androidx.dynamicanimation.animation.DynamicAnimation.SCALE_Y
import androidx.dynamicanimation.animation.DynamicAnimation.SCROLL_X
import androidx.dynamicanimation.animation.DynamicAnimation.SCROLL_Y
import androidx.dynamicanimation.animation.DynamicAnimation.TRANSLATION_X
import androidx.dynamicanimation.animation.DynamicAnimation.TRANSLATION_Y
import androidx.dynamicanimation.animation.DynamicAnimation.TRANSLATION_Z
import androidx.dynamicanimation.animation.DynamicAnimation.ViewProperty
import androidx.dynamicanimation.animation.DynamicAnimation.X
import androidx.dynamicanimation.animation.DynamicAnimation.Y
import androidx.dynamicanimation.animation.DynamicAnimation.Z
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.peltaza.app.R

/**
 * Registers a one-shot end listener: after the block runs, it removes itself so it never fires
 * again for this animation.
 */
fun SpringAnimation.doOnEnd(block: () -> Unit): SpringAnimation {
    val endListener = object : OnAnimationEndListener {
        override fun onAnimationEnd(
            animation: DynamicAnimation<*>?,
            canceled: Boolean,
            value: Float,
            velocity: Float
        ) {
            // The block runs before the listener is removed, so if it throws, the removal is
            // skipped and the listener stays registered.
            block.invoke()
            removeEndListener(this)
        }
    }
    addEndListener(endListener)
    return this
}

fun listenForAllSpringsEnd(
    onSpringsEnded: (Boolean) -> Unit,
    vararg springAnimations: SpringAnimation
): MultiSpringEndListener {
    // The springs are spread back into varargs and handed, with the callback, to
    // MultiSpringEndListener.
    return MultiSpringEndListener(onSpringsEnded, *springAnimations)
}

fun View.spring(
    property: ViewProperty,
    @FloatRange(from = 0.0) stiffness: Float = 500f,
    @FloatRange(from = 0.0) dampingRatio: Float = SpringForce.DAMPING_RATIO_NO_BOUNCY,
    startValue: Float? = null
): SpringAnimation {
    // Each supported property maps to its own tag id, so different properties of one view keep
    // separate animations; any other ViewProperty throws.
    val tag = when (property) {
        TRANSLATION_X -> R.id.translation_x
        TRANSLATION_Y -> R.id.translation_y
        TRANSLATION_Z -> R.id.translation_z
        SCALE_X -> R.id.scale_x
        SCALE_Y -> R.id.scale_y
        ROTATION -> R.id.rotation
        ROTATION_X -> R.id.rotation_x
        ROTATION_Y -> R.id.rotation_y
        X -> R.id.x
        Y -> R.id.y
        Z -> R.id.z
        ALPHA -> R.id.alpha
        SCROLL_X -> R.id.scroll_x
        SCROLL_Y -> R.id.scroll_y
        else -> throw IllegalAccessException("Unknown ViewProperty: $property")
    }

    // Reusing the tagged instance means that two calls with TRANSLATION_X on the same view return
    // the same SpringAnimation stored under R.id.translation_x, rather than creating a second
    // animation for that property.
    val springAnimation: SpringAnimation =
        (getTag(tag) as? SpringAnimation) ?: SpringAnimation(this, property).also { setTag(tag, it) }

    // An existing SpringForce keeps its other settings and only gets new damping and stiffness. A
    // fresh one is created on first use, with 500 stiffness and no-bounce damping unless the
    // caller passes other values.
    springAnimation.setSpring(
        (springAnimation.spring ?: SpringForce()).also { spring ->
            spring.setDampingRatio(dampingRatio)
            spring.setStiffness(stiffness)
        }
    )
    return springAnimation
}
