/*
 * Plays a one-time staggered entrance animation for the offer screen the first time the list is
 * about to draw. Each visible list row fades in from alpha 0 and slides up from 60dp (100 px if
 * the fragment has no context), with each row starting 50 ms after the previous one. The bottom
 * price panel does the same from 70dp after the last row. All the sets are started together, and
 * their own start delays produce the stagger.
 */
package com.peltaza.app.presentation.ui.fragments.store.offer

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver

import com.peltaza.app.ui.animations.AppInterpolators

import org.jetbrains.anko.dip

internal class PlayItemsAnimationListener(private val fragment: PremiumStoreOfferFragment) : ViewTreeObserver.OnPreDrawListener {
	override fun onPreDraw(): Boolean {
		
		// The listener is removed before anything else, so later pre-draw passes do not replay the
		// animation.
		fragment.recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
		
		// Start delays are 300, 350, 400 ms for three rows; the counter is then 450, and the
		// bottom panel starts at that value.
		var playDelay = 300L
		
		mutableListOf<Animator>().apply {
			(0..fragment.recyclerView.childCount - 1).map {
				// Rows are hidden here so that the fade, which reads view.alpha as its start
				// value, always runs from 0 to 1.
				val view = fragment.recyclerView.getChildAt(it).apply { alpha = 0f }
				val fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, 1f)
				val viewWidth = fragment.context?.run { dip(60) } ?: 100
				val slideUp = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, viewWidth.toFloat(), 0f)
						.apply { interpolator = AppInterpolators.easingDefaultInterpolator }
				AnimatorSet().apply {
					playTogether(fadeIn, slideUp)
					duration = 300
					startDelay = playDelay
					playDelay += 50
				}
			}.also { addAll(it) }
			
			(fragment.bottomPriceContainer).let { view ->
				val fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, 1f)
				val viewWidth = fragment.context?.run { dip(70) } ?: 100
				val slideUp = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, viewWidth.toFloat(), 0f)
						.apply { interpolator = AppInterpolators.easingDefaultInterpolator }
				AnimatorSet().apply {
					playTogether(fadeIn, slideUp)
					duration = 300
					// The panel starts at alpha 0 in the layout, so its fade also runs from 0.
					startDelay = playDelay
				}.also { add(it) }
			}
		}.toList().let { animeList ->
			AnimatorSet().apply {
				playTogether(animeList)
				start()
			}
		}
		// Returning true lets the current frame draw.
		return true
	}
}
