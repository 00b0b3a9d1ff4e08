/*
 * Builds several float property animations on one view and plays them together. Callers register
 * properties through scaleX, scaleY, alpha or setUpAnimator, and each animator is stored under its
 * property flag. withDuration, the listener helpers and saveToTag all act on the shared
 * AnimatorSet, so they belong before start, which gathers the stored animators and runs them at
 * once.
 */
package com.peltaza.motion

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Property
import android.view.View

import androidx.collection.SparseArrayCompat
import androidx.collection.forEach

import com.peltaza.app.R

class ComplexPropertyAnimator(dest: View) : AnimatorCreator(dest) {

    /**
     * Shared set that start fills and runs, and its duration applies to every child animator.
     */
    @JvmField val animatorSet: AnimatorSet = AnimatorSet()
    /**
     * Keyed by property flag, so each property holds at most one animator.
     */
    @JvmField val animators = SparseArrayCompat<Animator>()

    /**
     * Each call adds another listener, and earlier callbacks stay registered.
     */
    fun doOnCancel(function: (animator: Animator) -> Unit) {
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) = Unit
            override fun onAnimationEnd(animator: Animator) = Unit
            override fun onAnimationCancel(animator: Animator) = function.invoke(animator)
            override fun onAnimationStart(animator: Animator) = Unit
        })
    }

    fun doOnEnd(function: (animator: Animator) -> Unit) {
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) = Unit
            override fun onAnimationEnd(animator: Animator) = function.invoke(animator)
            override fun onAnimationCancel(animator: Animator) = Unit
            override fun onAnimationStart(animator: Animator) = Unit
        })
    }

    /**
     * Storing the set under motion_tag lets View.cancelMotion find and end it later.
     */
    fun saveToTag(saveToTag: Boolean) {
        if (saveToTag) {
            dest.setTag(
                R.id.motion_tag,
                animatorSet
            )
        }
    }

    internal fun setUpAnimator(
        propertyType: Int,
        vararg values: Float
    ) {
        // Each property type is a single-bit flag; unknown types fall back to an empty property
        val property: Property<View, Float> = when (propertyType) {
            1 -> View.TRANSLATION_X
            2 -> View.TRANSLATION_Y
            4 -> View.TRANSLATION_Z
            8 -> View.SCALE_X
            16 -> View.SCALE_Y
            32 -> View.ROTATION
            64 -> View.ROTATION_X
            128 -> View.ROTATION_Y
            256 -> View.X
            512 -> View.Y
            1024 -> View.Z
            2048 -> View.ALPHA
            else -> EmptyFloatProp(Float::class.java)
        }
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(dest, property, *values)
        // Put replaces any animator already stored for the flag, so calling alpha twice keeps only
        // the second.
        animators.put(propertyType, animator)
    }

    fun scaleX(vararg values: Float) = setUpAnimator(8, *values)

    fun scaleY(vararg values: Float) = setUpAnimator(16, *values)

    fun alpha(vararg values: Float) = setUpAnimator(2048, *values)

    fun start(): Animator {
        val list: ArrayList<Animator> = ArrayList()
        animators.forEach { _, animator ->
            list.add(animator)
        }
        animatorSet.playTogether(list.toList())
        animatorSet.start()
        return animatorSet
    }

    fun withDuration(duration: Long) {
        // Zero is accepted, while withDuration(-1) throws IllegalStateException.
        if (duration < 0) {
            throw IllegalStateException("Duration can't be negative value. Current duration = $duration")
        }

        animatorSet.duration = duration
    }
}
