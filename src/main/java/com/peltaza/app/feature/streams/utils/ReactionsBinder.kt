/*
 * Floats reaction images along a curved path from a source view, shrinking and fading them before
 * removing them from the fragment's root view. Taps reach showAndPlay directly. Incoming counts go
 * through onNewReactions, which queues single items into an actor that plays them from the anchor
 * view. The fragment must be attached with its view created, because requireContext and
 * requireView throw otherwise.
 */
package com.peltaza.app.feature.streams.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Path
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.reactions.ReactionItemType
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach
import timber.log.Timber
import kotlin.random.Random

class ReactionsBinder(
    fragment: Fragment
) {
    private val context = fragment.requireContext()
    private val viewRoot = fragment.requireView() as ViewGroup
    private val reactAnim = ReactionAnimationDelegate(viewRoot)
    private val anchorView = viewRoot.findViewById<View>(R.id.streamReactionsAnchor)

    /**
     * Buffers up to RESERVE_SIZE items and stops when the fragment's lifecycleScope is cancelled.
     * Each item waits a random 50–399 ms, and debounce then drops any item that is followed within
     * 75 ms. For example, delays of 60 then 200 ms play only the second item. showAndPlay does not
     * suspend, so collectLatest never interrupts it.
     */
    private val reactionActor = fragment.lifecycleScope.actor<ReactionItemType>(capacity = RESERVE_SIZE) {
        channel.consumeAsFlow()
            .onEach {
                // random pause so that queued reactions do not fly out all at once
                delay(Random.nextLong(50, 400))
            }
            .debounce(DEBOUNCE)
            .collectLatest {
                showAndPlay(
                    when (it) {
                        ReactionItemType.LIKE -> R.drawable.img_reactions_like
                        ReactionItemType.LOVE -> R.drawable.img_reactions_love
                        ReactionItemType.WOW -> R.drawable.img_reactions_wow
                        ReactionItemType.HAHA -> R.drawable.img_reactions_haha
                    }, anchorView
                )
            }
    }

    /**
     * When false, only onNewReactions is muted, and tapped reactions still animate.
     */
    var reactionsCanBeShow = true


    fun showAndPlay(img: Int, view: View) {
        val imageView = ImageView(context)
        imageView.setImageResource(img)
        imageView.layoutParams = ViewGroup.LayoutParams(
            view.width,
            view.height
        )

        imageView.id = View.generateViewId()

        viewRoot.addView(imageView)
        // Sets the curve's vertical points: for a root 1300 px tall, the control point sits at
        // 1000 px and the path ends at 500 px.
        val animDone = reactAnim.rootView.height / 1.3f
        imageView.scaleX = reactAnim.initialScale
        imageView.scaleY = reactAnim.initialScale

        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val rootLocation = IntArray(2)
        viewRoot.getLocationOnScreen(rootLocation)
        // Converts screen coordinates into viewRoot coordinates, which the View.X and View.Y
        // properties of its child expect.
        location[0] -= rootLocation[0]
        location[1] -= rootLocation[1]

        val xOffset = (if (reactAnim.mirror) {
            -reactAnim.xOffset
        } else {
            reactAnim.xOffset
        })

        val path = Path().apply {
            moveTo(location[0].toFloat(), location[1].toFloat() - view.height)
            // The path starts one view height above the source. It bends away from the xOffset
            // side and ends half an offset past the start. With xOffset 80 and x 300, the control
            // x is 220 and the end x is 340, or 380 and 260 when mirrored.
            quadTo(location[0] - xOffset, animDone, location[0] + xOffset / 2, animDone / 2)
        }
        ObjectAnimator.ofPropertyValuesHolder(
            imageView,
            PropertyValuesHolder.ofFloat(View.SCALE_X, reactAnim.middleScale),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, reactAnim.middleScale)
        )
            .apply {
                // Both scale values are 0.5, so the first half keeps its size. Its end starts the
                // shrink to 0.2 and the fade out over the second half, which matches the path
                // duration.
                duration = reactAnim.duration / 2
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        ObjectAnimator.ofPropertyValuesHolder(
                            imageView,
                            PropertyValuesHolder.ofFloat(View.SCALE_X, reactAnim.endScale),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, reactAnim.endScale),
                            PropertyValuesHolder.ofFloat(View.ALPHA, 0f)
                        ).apply {
                            interpolator = FastOutLinearInInterpolator()
                            duration = reactAnim.duration / 2
                            start()
                        }
                    }

                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                })
                interpolator = FastOutLinearInInterpolator()
                start()
            }

        ObjectAnimator.ofFloat(
            imageView,
            View.X,
            View.Y, path
        )
            .apply {
                this.duration = reactAnim.duration
                interpolator = FastOutLinearInInterpolator()
                start()
            }
            .also {
                // Flips the side for the next call, so that consecutive reactions curve
                // alternately.
                reactAnim.mirror = !reactAnim.mirror
                it.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        viewRoot.removeView(imageView)
                    }

                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}
                })
            }
    }

    fun onNewReactions(map: Map<ReactionItemType, Int>) {
        if (!reactionsCanBeShow) return
        Timber.d("onNewReactions() called with: map = $map")
        // Expands counts into single items: {LIKE=2, WOW=1} becomes a shuffled [LIKE, LIKE, WOW].
        // Counts of zero or below add nothing.
        map.map { (t, u) -> (0 until u).map { t } }
            .flatten()
            .shuffled()
            .forEach {
                // trySend does not wait, so when the buffer is full or the actor is closed the
                // item is dropped.
                reactionActor.trySend(it)
            }
    }

    companion object {
        private const val RESERVE_SIZE = 25
        private const val DEBOUNCE = 75L
    }
}
