/*
 * Shows a boost promotion screen that stays hidden until laid out, reports a page view, then runs
 * a chain of animations. The sun image spins without end, while the center view scales and fades
 * in. When that finishes, the helper view scales and fades in and starts an endless sideways
 * swing. The two endless animators are kept in fields so onDestroyView can cancel them, and the
 * button press navigates back up.
 */
package com.peltaza.app.boost

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.glide
import org.koin.android.ext.android.inject

class BoostPromoFragment : BatyaFragment() {

    /**
     * These lateinit views are assigned in onViewCreated, so reading them before that call throws.
     */
    lateinit var boostBtn: View
    lateinit var centerView: View
    lateinit var helperView: View
    lateinit var imgBoost: ImageView
    lateinit var sun: ImageView
    private val trackService: TrackService by inject()
    private var sunAnimator: ObjectAnimator? = null
    private var helperSwingAnimator: ObjectAnimator? = null

    /**
     * Reads the argument once on first access; it is 30 when the key is missing and null when the
     * fragment has no arguments.
     */
    private val subscriptionCtx by lazy {
        arguments?.getInt(SUBSCRIPTION_CTX, 30)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bgView: ImageView = view.findViewById(R.id.bg)
        sun = view.findViewById(R.id.sun)
        boostBtn = view.findViewById(R.id.boostBtn)
        helperView = view.findViewById(R.id.helperView)
        centerView = view.findViewById(R.id.centerView)
        imgBoost = view.findViewById(R.id.imgBoost)
        val tvTitle: TextView = view.findViewById(R.id.textView131)

        // Pressing the boost button only closes this promo by popping back in the navigation
        // graph.
        boostBtn.setOnClickListener {
            NavHostFragment.findNavController(this).navigateUp()
        }

        // The page-view event is sent asynchronously each time the view is created, with the
        // result handled by the shared callback.
        val call = trackService.trackEvent("pageview_promo_boostPro")
        call.enqueue(TrackingRequestCallback)

        sun.glide(R.drawable.img_boost_radialsun)
        boostBtn.setBackgroundResource(R.drawable.bg_circle_white)
        imgBoost.setImageResource( R.drawable.ic_nav_bar_boost)

        // onCreateView hid the root, so it becomes visible only after this posted runnable runs
        // once the first layout pass is queued.
        boostBtn.post {
            view.visibility = View.VISIBLE

        }


        // With a single value the rotation runs from the current angle to 360, so a 0° start gives
        // one full turn every 10 s at constant speed, restarting forever.
        val sunAnimation = ObjectAnimator.ofFloat(sun, View.ROTATION, 360F)
            .apply {
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                interpolator = LinearInterpolator()
                duration = 10_000
            }
        sunAnimation.start()
        sunAnimator = sunAnimation

        // Scale in the center view; when done, scale in the helper view and let it swing sideways
        centerView.post{
            // A GONE view is not measured, so it is made INVISIBLE to get real sizes for the pivot
            // below while staying unseen.
            if(centerView.visibility == View.GONE)
                centerView.visibility = View.INVISIBLE

            AnimatorSet()
                .apply {
                    centerView.alpha = 0.0f
                    centerView.isEnabled = true
                    // The inner post waits for the next layout so measuredWidth and measuredHeight
                    // are set; at 200×100 the pivot animates to (100, 50), scaling around the
                    // center.
                    centerView.post {
                        val animX = ObjectAnimator.ofFloat(centerView, "pivotX", (centerView.measuredWidth / 2).toFloat())
                        val animY = ObjectAnimator.ofFloat(centerView, "pivotY", (centerView.measuredHeight / 2).toFloat())

                        val sx = ObjectAnimator.ofFloat(centerView, View.SCALE_X, .5f, 1f)
                        val sy = ObjectAnimator.ofFloat(centerView, View.SCALE_Y, .5f, 1f)
                        val alpha = ObjectAnimator.ofFloat(centerView, View.ALPHA, 0f, 1f)

                        playTogether(sx, sy,  animX, animY, alpha)
                        addListener(object : AbstractImplAnimatorListener() {
                            override fun onAnimationStart(animation: Animator) {
                                if (centerView.visibility == View.GONE || centerView.visibility == View.INVISIBLE)
                                    centerView.visibility = View.VISIBLE
                            }
                        })
                        // This duration applies to every child of the set, so scale, pivot and
                        // fade all take 800 ms.
                        duration = 800
                        addListener( object : AbstractImplAnimatorListener() {
                            // The helper animations start only after the center animation ends,
                            // which keeps the two in sequence.
                            override fun onAnimationEnd(animation: Animator?) {

                                if (helperView.visibility == View.GONE)
                                    helperView.visibility = View.INVISIBLE

                                // No duration is set on this set, so each child keeps its own
                                // default duration.
                                AnimatorSet()
                                    .apply {
                                        helperView.alpha = 0.0f
                                        helperView.isEnabled = true
                                        helperView.post {
                                            val animX = ObjectAnimator.ofFloat(helperView, "pivotX", (helperView.measuredWidth / 2).toFloat())
                                            val animY = ObjectAnimator.ofFloat(helperView, "pivotY", (helperView.measuredHeight / 2).toFloat())

                                            val sx = ObjectAnimator.ofFloat(helperView, View.SCALE_X, .5f, 1f)
                                            val sy = ObjectAnimator.ofFloat(helperView, View.SCALE_Y, .5f, 1f)
                                            val alpha = ObjectAnimator.ofFloat(helperView, View.ALPHA, 0f, 1f)

                                            playTogether(sx, sy,  animX, animY, alpha)
                                            addListener(object : AbstractImplAnimatorListener() {
                                                override fun onAnimationStart(animation: Animator) {
                                                    if (helperView.visibility == View.GONE || helperView.visibility == View.INVISIBLE)
                                                        helperView.visibility = View.VISIBLE
                                                }
                                            })
                                            start()
                                        }
                                }

                                helperView.post {

                                    // The view swings from 0 to 24 dp right and back to 0 in 1600
                                    // ms, repeating. With no context, it falls back to 48 raw
                                    // pixels.
                                    val translate: ObjectAnimator = ObjectAnimator.ofFloat(helperView, View.TRANSLATION_X, 0f, context?.let { it.dpToPx(24f).toFloat() } ?: 48f, 0f)
                                    translate.apply {
                                        repeatCount = ObjectAnimator.INFINITE
                                        repeatMode = ObjectAnimator.RESTART
                                        interpolator = LinearInterpolator()
                                        duration = 1600
                                    }

                                    translate.start()
                                    // Only the endless swing is kept so onDestroyView can cancel
                                    // it; the one-shot scale sets end by themselves.
                                    helperSwingAnimator = translate
                                }
                            }
                        })
                        start()
                    }
            }
        }
    }

    /**
     * The endless animators would keep running and holding the old views after the view is
     * destroyed, so they are cancelled and cleared first.
     */
    override fun onDestroyView() {
        sunAnimator?.cancel()
        sunAnimator = null
        helperSwingAnimator?.cancel()
        helperSwingAnimator = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without a parent and starts INVISIBLE, which the post in
        // onViewCreated undoes.
        return  View.inflate(context, R.layout.fragment_boost_promo, null)
            .apply { visibility = View.INVISIBLE }
    }

    companion object {
        /**
         * Argument key read by subscriptionCtx.
         */
        const val SUBSCRIPTION_CTX: String = "subscriptionCtx"
    }
}
