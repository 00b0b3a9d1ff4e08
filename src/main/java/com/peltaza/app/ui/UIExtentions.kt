/*
 * Extension helpers for Android UI: Glide image loading, showing and hiding the soft keyboard,
 * dp/sp/px conversion, visibility toggles and a family of alpha, scale and reveal animations. Many
 * animation helpers do not animate in the call itself: a private factory returns a lambda that is
 * passed to View.post, so the animator is built and started when the view's message queue runs it.
 * The scale-in helpers return their AnimatorSet before that posted block fills it, so callers can
 * attach listeners first and, when auto start is off, start it themselves. The Glide loaders catch
 * IllegalArgumentException and log it instead of letting the load crash.
 */
package com.peltaza.app.ui

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.Spanned
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.animation.doOnStart
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import com.bumptech.glide.Glide.with
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.bumptech.glide.request.RequestOptions.fitCenterTransform
import com.bumptech.glide.request.target.Target
import com.peltaza.app.R
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.anko.setScale
import com.peltaza.app.ui.skeleton.RecyclerSkeleton
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Resolves to the Boolean overload with withPlaceholder = false, which passes placeholder 0, so no
 * placeholder or error image is set.
 */
fun ImageView.glide(url: String, animate: Boolean = false) {
    glide(url, false, animate)
}

/**
 * true maps to R.color.image_placeholder and false maps to 0, which the Int overload reads as "no
 * placeholder".
 */
inline fun ImageView.glide(url: String, withPlaceholder: Boolean, animate: Boolean = false, circleCrop: Boolean = false) {
    if (withPlaceholder)
        glide(url, R.color.image_placeholder, animate, circleCrop)
    else
        glide(url, 0, animate, circleCrop)
}

/**
 * Builds one Glide request; each flag adds one option to the builder before into(this) starts the
 * load. A nonzero placeholder is used for both the loading and the error state.
 */
fun ImageView.glide(url: String, placeholder: Int = 0, animate: Boolean = false, circleCrop: Boolean = false) {
    // Glide throws IllegalArgumentException for a view whose host activity is already destroyed;
    // the load is then skipped and only logged.
    try {
        // `with` is Glide.with imported statically, not Kotlin's scope function, so `this` is the
        // ImageView that scopes the request.
        with(this).load(url).also { builder ->
            if (placeholder != 0) {
                // Using the same resource for error means a failed load looks the same as one
                // still in progress.
                builder.apply(RequestOptions.placeholderOf(placeholder).error(placeholder))
            }

            if (animate) {
                builder.transition(withCrossFade())
            }

            if (circleCrop) {
                builder.circleCrop()
            }
        }.into(this)
    } catch (e: IllegalArgumentException) {
        Log.e("ImageView.glide", "Call glide after activity has been destoryed")
    }
}

/**
 * The image is decoded at a fixed width of 100 px and height 100 * scale, then blurred with the
 * given radius. For example, scale 1.5 gives a 100x150 target, and scale 0.333 truncates to
 * 100x33.
 */
inline fun ImageView.glideBlur(url: String, radius: Int = 16, scale: Float = 1f, crossFade: Boolean = false) {
    try {
        with(this).load(url)
                .apply(bitmapTransform(BlurTransformation(radius))
                        .override(100, (100 * scale).toInt())
                        .placeholder(R.color.image_placeholder)
                        .error(R.color.image_placeholder))
                .also {
                    if (crossFade)
                        it.transition(withCrossFade())
                }
                .into(this)
    } catch (e: IllegalArgumentException) {
        Log.e("ImageView.glide", "Call glide after activity has been destoryed")
    }
}

/**
 * Loads a local resource at its original size with no transformation, at HIGH priority. crossFade
 * adds a transition on the builder in addition to these options.
 */
inline fun ImageView.glide(resourseId: Int, crossFade: Boolean = false) {
    try {
        with(this)
                .load(resourseId)
                .apply(fitCenterTransform().dontAnimate().dontTransform().priority(Priority.HIGH).override(Target.SIZE_ORIGINAL))
                .also {
                    if (crossFade)
                        it.transition(withCrossFade())
                }
                .into(this)
    } catch (e: IllegalArgumentException) {
        Log.e("ImageView.glide", "Call glide after activity has been destoryed")
    }
}

/**
 * Returns null when getDrawable returns null; otherwise it rasterizes the drawable into a new
 * ARGB_8888 bitmap.
 */
fun Context.drawableToBitmap(drawableRes: Int): Bitmap? {
    return getDrawable(drawableRes)?.let { drawable ->
        val bitmap = when {
            // Drawables without an intrinsic size, such as a plain color drawable that reports -1,
            // fall through to the 1x1 branch.
            drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0 -> {
                Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            }
            else -> {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) // Single color bitmap will be created of 1x1 pixel
            }
        }

        val canvas = Canvas(bitmap)
        drawable.apply {
            // A drawable draws only inside its bounds, so these bounds must cover the whole canvas
            // or the bitmap stays empty.
            setBounds(0, 0, canvas.width, canvas.height)
            draw(canvas)
        }
        return@let bitmap
    }
}

/**
 * Chooses the view whose window token is used: the given view, else the activity's focused view,
 * else a new unattached View when the context is not an Activity or nothing has focus. Focus is
 * cleared before the keyboard is hidden.
 */
fun Context.closeKeyBoard(view: View? = null) {
    (view ?: (this as? Activity)?.currentFocus ?: View(this)).also {
        it.clearFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
    }
}

/**
 * Does nothing when view is null or the fragment has no context; unlike the Context version, there
 * is no focused-view fallback.
 */
fun Fragment.closeKeyBoard(view: View? = null) {
    view?.run {
        context?.closeKeyBoard(this)
    }
}

/**
 * This call does not request focus, so the caller must focus the view first or the keyboard may
 * not appear.
 */
fun Context.openKeyBoard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
}

/**
 * Focus is requested before showSoftInput, and SHOW_FORCED is used instead of the 0 flag that the
 * Context version passes.
 */
fun Fragment.openKeyBoard(view: View) {
    view.requestFocus()
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).also {
        it.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }
}

/**
 * Fades view alpha from 0 to 1 over duration ms; visibility is not changed. finish runs from
 * onAnimationEnd, which Android also calls after a cancel.
 */
fun alphaShowAnim(
    view: View,
    duration: Long = 300,
    finish: () -> Unit
) {
    val alphaAnimator = ValueAnimator.ofFloat(0f, 1f)
    alphaAnimator.duration = duration
    val listener = alphaShowUpdateListener(view)
    alphaAnimator.addUpdateListener(listener)
    alphaAnimator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            finish.invoke()
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }
    })
    alphaAnimator.start()
}

/**
 * Copies the animator's current Float straight into alpha, so the animator's range alone decides
 * the direction of the fade.
 */
private inline fun alphaHideUpdateListener(view: View): ValueAnimator.AnimatorUpdateListener {
    return ValueAnimator.AnimatorUpdateListener { valueAnimator ->
        val ratio = valueAnimator.animatedValue as Float
        view.alpha = ratio
    }
}

private inline fun alphaShowUpdateListener(view: View): ValueAnimator.AnimatorUpdateListener = ValueAnimator.AnimatorUpdateListener { valueAnimator ->
    val ratio = valueAnimator.animatedValue as Float
    view.alpha = ratio
}

/**
 * Fades from 1 to 0, then runs function. Visibility is left as it is, so the view keeps its layout
 * space and still receives touches at alpha 0.
 */
fun alphaHideAnim(
    view: View,
    duration: Long = 300,
    function: () -> Unit
) {
    val alphaAnimator = ValueAnimator.ofFloat(1f, 0f) // 0 - not visible, 1 - visible
    alphaAnimator.duration = duration
    alphaAnimator.addUpdateListener(alphaHideUpdateListener(view))
    alphaAnimator.addListener(alphaHideEndListener(function))
    alphaAnimator.start()
}

/**
 * Same fade with no end callback; afterwards, nothing restores alpha or changes visibility.
 */
fun View.alphaHideAnim(
    duration: Long = 300
) {
    val alphaAnimator = ValueAnimator.ofFloat(1f, 0f) // 0 - not visible, 1 - visible
    alphaAnimator.duration = duration
    alphaAnimator.addUpdateListener(alphaHideUpdateListener(this))
    alphaAnimator.start()
}

/**
 * crossinline is required because function is invoked inside an object's method, not directly in
 * the inline body.
 */
private inline fun alphaHideEndListener(crossinline function: () -> Unit): Animator.AnimatorListener {
    return object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            function()
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }
}

/**
 * Truncates toward zero: 10.5 dp at density 2.625 gives 27.5625, which becomes 27 px.
 */
fun Context.dpToPx(dp: Float): Int {
    return (dp * resources.displayMetrics.density).toInt()
}

/**
 * Same product as dpToPx, but kept as an unrounded Float.
 */
fun Context.pxFromDp(dp: Float): Float {
    return dp * resources.displayMetrics.density
}

/**
 * attachToRoot is false, so layout params are generated from this parent but the view is not
 * added; the caller adds it.
 */
fun ViewGroup.inflateView(resource: Int): View = LayoutInflater.from(this.context).inflate(resource, this, false)

fun View.dp(dp: Float): Int = this.context.dpToPx(dp)

/**
 * applyDimension with SP uses scaled density, so the user's font size setting affects the result.
 */
fun View.sp(sp: Float): Float {
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Besides making the view VISIBLE, this restores its size, which goleFromRecycler set to 0x0; both
 * dimensions default to WRAP_CONTENT. Params are created when the view has none, and assigning
 * layoutParams again requests a new layout.
 */
fun View.visibleFromRecycler(height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
                             width: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {
    visibility = View.VISIBLE
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(width, height)).also {
        it.height = height
        it.width = width
    }
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Collapses the view to 0x0 as well as GONE. Nothing records the previous size, so
 * visibleFromRecycler must be given it to restore it.
 */
fun View.goneFromRecycler() {
    visibility = View.GONE
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(0, 0)).also {
        it.height = 0
        it.width = 0
    }
}

fun View.isGone() = (visibility == View.GONE)

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Compares the screen height in dp with 640; for example, 1920 px at density 3 is 640 dp and
 * counts as low.
 */
fun Context.isLowScreenHeight(): Boolean = pxToDp(this, screenHeightPx()) <= 640

fun View.disable() {
    if (this.isEnabled) this.isEnabled = false
}

fun View.enable() {
    if (!this.isEnabled) this.isEnabled = true
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.isInvisible(): Boolean = visibility == View.INVISIBLE

/**
 * Accepts a null receiver and returns false for it; otherwise it is true only while the fragment
 * is added and not detached.
 */
fun Fragment?.isAlive(): Boolean {
    if (this == null) return false
    return isAdded && !isDetached
}

fun Context.screenWidthPx(): Int = resources.displayMetrics.widthPixels

fun Context.screenHeightPx(): Int = resources.displayMetrics.heightPixels

fun pxToDp(context: Context, px: Int): Float {
    return px / context.resources.displayMetrics.density
}

/**
 * Saturation 0 removes all color; the new filter replaces any color filter already set on the
 * view.
 */
fun ImageView.makeGreyscale() {
    val matrix = ColorMatrix()
    matrix.setSaturation(0f) //0 means grayscale
    val cf = ColorMatrixColorFilter(matrix)
    colorFilter = cf
}

/**
 * Alpha is forced to 0 before visible(), so making the view visible does not show it at its
 * previous opacity.
 */
fun View.alphaShowAnim(
    duration: Long = 300
) {
    alpha = 0f
    val animator = ValueAnimator.ofFloat(0f, 1f) // 0 - not visible, 1 - visible
    animator.duration = duration
    animator.addUpdateListener(alphaShowUpdateListener(this))
    animator.start()
    visible()
}

/**
 * The animation is posted, so it starts only when the view's queue runs the block, not during this
 * call.
 */
fun View.animAlpha(from: Float, to: Float,
                   duration: Long = 300,
                   listener: AbstractImplAnimatorListener? = null) {
    post(animAlphaPostFor(this, from, to, listener, duration))
}

/**
 * At the only call site, the receiver and thisView are the same view. The caller's listener is
 * added before the end hook that sets the final alpha.
 */
private inline fun View.animAlphaPostFor(thisView: View,
                                         from: Float,
                                         to: Float,
                                         listener: AbstractImplAnimatorListener?,
                                         duration: Long): () -> Unit {
    return {
        val animator: Animator = ObjectAnimator.ofFloat(this@animAlphaPostFor, View.ALPHA, from, to)
        animator.duration = duration
        if (listener != null) {
            animator.addListener(listener)
        }
        animator.apply {
            interpolator = LinearInterpolator()
            // At the end alpha is set to `to`, so the view keeps the final opacity.
            doOnEnd {
                thisView.alpha = to
            }
            start()
        }
    }
}

/**
 * isVisible picks the direction. true fades 0 to 1 and sets VISIBLE on start; false fades 1 to 0
 * and sets GONE on end. Those visibility changes come only from the default listener, so passing a
 * listener replaces them.
 */
fun View.animAlpha(isVisible: Boolean = true,
                   duration: Long = 300,
                   delay: Long = 0,
                   listener: AbstractImplAnimatorListener? = null) {
    // A view that is not VISIBLE, for example GONE, becomes INVISIBLE so it takes up layout space
    // while alpha is set. This also happens when hiding.
    if (!this.isVisible()) this.invisible()
    alpha = if (isVisible) 0f else 1f // start alpha value
    val animator: ObjectAnimator = if (isVisible) {
        ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
    } else {
        ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
    }
    animator.duration = duration
    if (delay != 0L) animator.startDelay = delay
    // also returns the non-null listener, so the elvis branch with the default listener runs only
    // when listener is null.
    listener?.also {
        animator.addListener(listener)
    } ?: animator.addListener(object : AbstractImplAnimatorListener() {
        override fun onAnimationStart(animation: Animator?) {
            if (isVisible) this@animAlpha.visible()
        }

        override fun onAnimationEnd(animation: Animator?) {
            if (!isVisible) this@animAlpha.gone()
            // Clears all listeners once the fade has ended, so this animator drops its references
            // to them.
            animator.removeAllListeners()
            animator.removeAllUpdateListeners()
        }
    })
    animator.start()
}

/**
 * Each value in args becomes one step that scales both axes to it; pulsRatio is each step's
 * duration in ms and pauseRatio delays the whole sequence. For example, args 1.2 and 1.0 grow the
 * view to 1.2 and then return it to 1.0.
 */
fun View.pulsAnimation(pulsRatio: Long, pauseRatio: Long,
                       reverseAndRepeat: Boolean,
                       vararg args: Float) {
    post(pulsPostFor(this, args, reverseAndRepeat, pulsRatio, pauseRatio))
}

private inline fun pulsPostFor(thisView: View, args: FloatArray, reverseAndRepeat: Boolean, pulsRatio: Long, pauseRatio: Long): () -> Unit {
    return {
        val scaleAnimator = mutableListOf<Animator>()
        args.forEach { f ->
            val scaleX = ObjectAnimator.ofFloat(thisView, View.SCALE_X, f)
            val scaleY = ObjectAnimator.ofFloat(thisView, View.SCALE_Y, f)
            listOf(scaleX, scaleY).forEach {
                it.duration = pulsRatio
                it.interpolator = if (reverseAndRepeat) {
                    LinearInterpolator()
                } else {
                    OvershootInterpolator()
                }
                // With repeat mode REVERSE and repeat count 1, each step goes out and back, so it
                // lasts 2 * pulsRatio and ends at the scale it started from.
                if (reverseAndRepeat) {
                    it.repeatMode = ValueAnimator.REVERSE
                    it.repeatCount = 1
                }
            }
            scaleAnimator.add(AnimatorSet().apply { playTogether(scaleX, scaleY) })
        }
        // Steps run one after another in args order; empty args gives a set with nothing to play.
        AnimatorSet().apply {
            startDelay = pauseRatio
            playSequentially(scaleAnimator)
            start()
        }
    }
}

/**
 * Makes the toolbar the action bar, shows its up arrow and sends navigation clicks to
 * onBackPressed.
 */
fun AppCompatActivity.withToolbar(toolbar: Toolbar) {
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    toolbar.setNavigationOnClickListener(toolbarNavigationClickFor(this))
}

private inline fun toolbarNavigationClickFor(thisActivity: AppCompatActivity): (View) -> Unit {
    return {
        thisActivity.onBackPressed()
    }
}

/**
 * Legacy mode separates block-level elements with blank lines.
 */
fun String.fromHtml(): Spanned {
    return HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * Configures five placeholder items, using resProgress as the skeleton layout.
 */
inline fun RecyclerView.getSkeleton(layoutManager: RecyclerView.LayoutManager, resProgress: Int): RecyclerSkeleton {
    return RecyclerSkeleton(this, layoutManager).apply {
        skeletonItemsCount = 5
        skeletonResId = resProgress
    }
}

/**
 * Buttons are styled only after show(), because getButton has no button until the dialog has been
 * created.
 */
fun AlertDialog.Builder.showWithRedBtn(): AlertDialog {
    return this.show().also { alert ->
        val btnColor = ContextCompat.getColor(this.context, R.color.red_selector)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).also {
            it.isAllCaps = false
            it.setTextColor(btnColor)
        }
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).also {
            it.isAllCaps = false
            it.setTextColor(ContextCompat.getColor(this.context, R.color.primaryTitle))
        }
    }
}

/**
 * The toast is built but not shown, which is why the lint check is suppressed; the caller calls
 * show(). parent only supplies layout params, and the view is not attached to it.
 */
@SuppressLint("ShowToast")
fun Context.toastInApp(text: String, parent: ViewGroup): Toast {
    return Toast(this)
            .also { toast ->
                toast.setGravity(Gravity.TOP, 0, dpToPx(16f))
                LayoutInflater.from(this).inflate(R.layout.layout_inapp_toast, parent, false).also { view ->
                    view.findViewById<TextView>(R.id.inappText).also { txt ->
                        txt.text = text
                    }
                    toast.view = view
                }
                toast.duration = Toast.LENGTH_LONG
            }
}

/**
 * Returns the resolved String as a CharSequence.
 */
fun Context.string(@StringRes res: Int): CharSequence {
    return this.getString(res)
}


fun Context.string(@StringRes res: Int, vararg args: Any): CharSequence {
    return this.getString(res, *args)
}

/**
 * Android calls onAnimationEnd after a cancel as well, so f also runs for a canceled animator.
 */
inline fun Animator.doOnEnd(crossinline f: () -> Unit) {
    this.addListener(object : AbstractImplAnimatorListener() {
        override fun onAnimationEnd(animation: Animator?) = f()
    })
}

/**
 * Runs f on both end and cancel, so callers get a callback however the transition stops.
 */
inline fun Transition.doOnEnd(crossinline f: () -> Unit) {
    this.addListener(object : TransitionListenerAdapter() {
        override fun onTransitionEnd(transition: Transition) {
            f()
        }

        override fun onTransitionCancel(transition: Transition) {
            f()
        }
    })
}

/**
 * The duration parameter is the reveal's start radius, not a time; the reveal always lasts 300 ms.
 * The view is INVISIBLE until the posted block makes it visible and starts the reveal.
 */
fun View.animateX(duration: Float = 0f, doAfter: Boolean = true) {
    visibility = View.INVISIBLE
    post(animateXPostFor(doAfter, this, duration, 0))
}

/**
 * x is the reveal's center y. When doAfter is true, center x is 0 and the radius grows from
 * duration to screen width minus duration; otherwise center x is screen width minus duration and
 * the end radius is the full width. For example, on a 1080 px screen with duration 0 and doAfter
 * true, the reveal grows from (0,0) with radius 0 to 1080.
 */
private inline fun View.animateXPostFor(doAfter: Boolean, thisView: View, duration: Float, x: Int): () -> Unit {
    return {
        ViewAnimationUtils
                .createCircularReveal(thisView,
                        if (doAfter) 0 else (context.screenWidthPx() - duration).toInt(),
                        x,
                        duration,
                        if (doAfter) (context.screenWidthPx() - duration) else context.screenWidthPx().toFloat())
                .apply {
                    this.duration = 300
                }.also {
                    visibility = View.VISIBLE
                    it.start()
                }
    }
}

fun animateScaleIn(view: View, duration: Int): AnimatorSet {
    return animateScaleIn(view, duration, null)
}

/**
 * Uses the default start scale of 0.5, end scale 1, hides the view first and starts automatically.
 */
fun animateScaleIn(view: View, duration: Int, listener: AbstractImplAnimatorListener? = null): AnimatorSet = animateScaleInFull(view, duration, null, null, null, true, listener)

fun animateScaleInFull(view: View, duration: Int, scaleX: Float? = null, scaleY: Float? = null,
                       toX: Float? = null, needsInvisible: Boolean? = true,
                       listener: AbstractImplAnimatorListener? = null): AnimatorSet {
    // When hidden here, the view is made visible when the scale animation starts.
    if (needsInvisible == true) {
        view.visibility = View.INVISIBLE
    }
    // The view is enabled immediately, before the posted animation runs.
    view.isEnabled = true
    val animatorSet = AnimatorSet()
    view.post(animateScaleInPostFor(view, scaleX, scaleY, toX, animatorSet, duration, listener, needsInvisible == true || listener == null))
    // The set is returned before it is started, so the caller can add listeners before the posted
    // block runs. A press animation (a shown view, with an end action) is started by its caller.
    return animatorSet
}

private inline fun animateScaleInPostFor(thisView: View, scaleX: Float?, scaleY: Float?,
                                         toX: Float?,
                                         animatorSet: AnimatorSet,
                                         duration: Int, listener: AbstractImplAnimatorListener?,
                                         autoStart: Boolean): () -> Unit {
    return {
        // A null start scale defaults to 0.5. Both axes end at toX, or 1 if it is null, so the Y
        // axis also uses toX.
        val fromX = scaleX ?: 0.5f
        val fromY = scaleY ?: 0.5f
        val scaleAnimatorX = ObjectAnimator.ofFloat(thisView, View.SCALE_X, fromX, toX ?: 1f).apply {
            this.duration = duration.toLong()
            this.interpolator = OvershootInterpolator(2f)
        }

        val scaleAnimatorY = ObjectAnimator.ofFloat(thisView, View.SCALE_Y, fromY, toX ?: 1f).apply {
            this.duration = duration.toLong()
            this.interpolator = OvershootInterpolator(2f)
        }
        listener?.also {
            // The caller's listener is added before the visible() hooks below, so it is notified
            // first.
            animatorSet.addListener(it)
        }
        animatorSet.apply {
            this.playTogether(scaleAnimatorX, scaleAnimatorY)
            // Reveals a view hidden at the start of animateScaleInFull as soon as the scale
            // begins; the end hook repeats it in case the start was skipped.
            doOnStart { thisView.visible() }
            doOnEnd {
                thisView.visible()
            }
            // When autoStart is false, starting the set before this block has run would start a
            // set with no children.
            if (autoStart) start()
        }
    }
}

/**
 * A GONE view becomes INVISIBLE and alpha is set to 0, so the view takes up space but is not seen
 * until the posted set starts.
 */
fun View.scaleIn(): AnimatorSet {
    if (visibility == View.GONE)
        visibility = View.INVISIBLE
    val set = AnimatorSet()
    alpha = 0f
    isEnabled = true
    post(scaleInPostFor(this, set))
    return set
}

private inline fun View.scaleInPostFor(thisView: View, set: AnimatorSet): () -> Unit {
    return {
        thisView.apply {
            // Each animator is added with its own play call and no ordering, so the X scale, Y
            // scale and alpha animators all start together and run for 700 ms.
            ObjectAnimator.ofFloat(this, View.SCALE_X, 0.5f, 1f)
                    .apply {
                        duration = 700
                        interpolator = OvershootInterpolator(2f)
                    }.also { listOfAnims ->
                        set.play((listOfAnims))
                    }

            ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.5f, 1f)
                    .apply {
                        duration = 700
                        interpolator = OvershootInterpolator(2f)
                    }.also { listOfAnims ->
                        set.play((listOfAnims))
                    }

            ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
                    .apply {
                        duration = 700
                    }.also { listOfAnims ->
                        set.play((listOfAnims))
                    }
            set.addListener(object : AbstractImplAnimatorListener() {
                override fun onAnimationStart(animation: Animator?) {
                    this@apply.visible()
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The view was already enabled before posting; this only matters if something
                    // disabled it during the animation.
                    enable()
                }
            })
            set.start()
        }
    }
}

/**
 * Springs both axes toward finish, and once every spring has ended, sets the scale to exactly
 * finish.
 */
fun View.scaleAnim(finish: Float) {
    //scale X
    val scaleXAnimation = this.spring(DynamicAnimation.SCALE_X, 200f)
    //scale Y
    val scaleYAnimation = this.spring(DynamicAnimation.SCALE_Y, 200f)

    //после того как все анимации закончились установить scale у View
    val listenAll: ((Boolean) -> Unit) = {
        this.setScale(finish)
    }

    // The end listener is registered before the springs start, so their end is not missed.
    listenForAllSpringsEnd(listenAll, scaleXAnimation, scaleYAnimation)

    scaleXAnimation.animateToFinalPosition(finish)
    scaleYAnimation.animateToFinalPosition(finish)
}
