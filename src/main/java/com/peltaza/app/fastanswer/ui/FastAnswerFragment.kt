/*
 * Hosts a screen with a title, a subtitle, a ViewPager2 of adapter items that the user cannot
 * swipe, and a message input whose hint types itself out. onViewCreated binds the views, places
 * the pager with a ConstraintSet, and starts a KeyboardHeightProvider whose callback lifts the
 * input and resizes the pager; onCreate stops the window from resizing for the keyboard.
 * View-model LiveData drives the flow: new data is submitted on IO, next events animate the pager,
 * and close or error events call closeFragment, which pops the "fast_answer" back stack entry.
 * onDestroyView fires onClosed and dismisses the height provider.
 */
package com.peltaza.app.fastanswer.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.IO
import com.peltaza.app.fastanswer.ui.adapter.FastAnswerAdapter
import com.peltaza.app.ui.KeyboardHeightProvider
import com.peltaza.app.ui.animAlpha
import com.peltaza.app.ui.clear
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.fromHtml
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.FocusChangableEditText

import kotlinx.coroutines.launch

import kotlin.math.abs

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * Receives profile-photo clicks from the adapter and key events from the message input, where it
 * is registered as the key listener.
 */
class FastAnswerFragment :
    Fragment(R.layout.fragment_fast_answer),
    FastAnswerAdapter.FastAnswerEventListener,
    View.OnKeyListener {

    internal val viewModel by viewModel<FastAnswerViewModel>()
    /**
     * Lazy so the adapter is built only once, with this fragment as its event listener.
     */
    internal val fastAnswerAdapter by lazy { FastAnswerAdapter(this) }

    private lateinit var rootVLayout: ViewGroup
    private lateinit var screenTitle: TextView
    private lateinit var screenSubtitle: TextView
    internal lateinit var usersViewPager: ViewPager2
    internal lateinit var btnSendText: ImageButton
    internal lateinit var inputMessage: FocusChangableEditText
    internal lateinit var btnSkip: TextView
    private lateinit var btnBack: ImageView
    internal lateinit var blackBackground: View
    private lateinit var inputContainer: FrameLayout
    private lateinit var titleGroup: Group
    /**
     * Kept as a property so the runnable can repost itself by reference.
     */
    internal lateinit var characterAdder: Runnable
    /**
     * Its identity is checked by the deferred start call, and it is nulled in onDestroyView so a
     * pending start for a destroyed view is skipped.
     */
    private var heightProvider: KeyboardHeightProvider? = null

    /**
     * Fires whenever the view is destroyed, not only when closeFragment runs.
     */
    var onClosed: (() -> Unit)? = null

    internal fun animateFocusChange(isFocus: Boolean) {
        Timber.d("animateFocusChange() called with: isFocus = $isFocus")
        // Only losing focus acts: the keyboard is closed, while gaining focus only logs.
        if (!isFocus) context?.closeKeyBoard(inputMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window no longer resizes for the keyboard, so the height listener below has to move
        // the input container itself.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    override fun onDestroyView() {
        onClosed?.invoke()
        heightProvider?.dismiss()
        heightProvider = null
        super.onDestroyView()
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back on the input closes the whole screen, and returning true keeps the key from
                // reaching other handlers.
                closeFragment()
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsLogger.setCurrentScreen(activity, "FastAnswerFragment")

        rootVLayout = view.findViewById(R.id.fast_answ_root_view)
        screenTitle = view.findViewById(R.id.title)
        screenSubtitle = view.findViewById(R.id.subtitle)
        inputMessage = view.findViewById(R.id.message_input)
        blackBackground = view.findViewById(R.id.black_background)
        usersViewPager = view.findViewById(R.id.viewPagerUsers)
        btnSendText = view.findViewById(R.id.btn_send_text)
        btnBack = view.findViewById(R.id.iconBack)
        titleGroup = view.findViewById(R.id.title_group)
        btnSkip = view.findViewById(R.id.skip_btn)
        inputContainer = view.findViewById(R.id.input_text_block)

        btnBack.onSingleClick(FastAnswerFragmentCloseClickListener(this))
        btnSendText.onSingleClick(FastAnswerFragmentSendClickListener(this))
        btnSkip.onSingleClick(FastAnswerFragmentSkipClickListener(this))
        blackBackground.onSingleClick(FastAnswerFragmentBackgroundClickListener(this))

        val set = ConstraintSet()
        (rootVLayout as? ConstraintLayout)?.let { layout ->
            set.clone(layout)
            val vH = if (context != null) {
                // The gap between the pager and its neighbours shrinks from 24 to 12 dp on screens
                // 160 dp tall or less, with a fixed 32 when there is no context.
                context!!.dpToPx(if (resources.configuration.screenHeightDp > 160) 24f else 12f
                )
            } else {
                32
            }
            set.connect(R.id.viewPagerUsers, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(R.id.viewPagerUsers, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            set.connect(R.id.viewPagerUsers, ConstraintSet.TOP, R.id.subtitle, ConstraintSet.BOTTOM, vH)
            // The pager's bottom lines up with the bottom of the input block, not its top, so the
            // input overlaps the lower part of the pager by the vH margin.
            set.connect(R.id.viewPagerUsers, ConstraintSet.BOTTOM, R.id.input_text_block, ConstraintSet.BOTTOM, vH)
            set.applyTo(layout)
        }


        val keyboardHeightProvider = KeyboardHeightProvider(activity)
        heightProvider = keyboardHeightProvider
        keyboardHeightProvider.activity?.window?.decorView?.let {
            if (!keyboardHeightProvider.isShowing) {
                // Posting waits for the decor view's next loop, and the identity check skips the
                // start if onDestroyView has since replaced or cleared the provider.
                it.post { if (heightProvider === keyboardHeightProvider) keyboardHeightProvider.start(it) }
            }
        }
        keyboardHeightProvider.listener = object : KeyboardHeightProvider.HeightListener {
            override fun onHeightChanged(height: Int) {
                // A height of 0 resets the translation, so the input returns to its laid-out place
                // when the keyboard hides.
                inputContainer.translationY = -height.toFloat()
                blackBackground.animAlpha(height > 0, 100L)
                val vertical = if (context != null) {
                    context!!.dpToPx(12f)
                } else {
                    32
                }
                // With the keyboard open the pager's bottom margin grows from 12 to 62 dp, and
                // these margins replace the ones the ConstraintSet wrote.
                val bottomMargin = if (context != null) {
                    context!!.dpToPx(62f)
                } else {
                    168
                }
                (usersViewPager.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0, vertical, 0,
                    if (height > 0) bottomMargin else vertical
                )
                // Reassigning the same params makes the view request a new layout so the changed
                // margins take effect.
                usersViewPager.layoutParams = usersViewPager.layoutParams
                btnSkip.visibility = if (height > 0) View.GONE else View.VISIBLE
            }
        }

        // The title is parsed as HTML while the subtitle is shown as plain text; either is null
        // when arguments are missing.
        screenTitle.text = arguments?.getString("key_title")?.fromHtml()
        screenSubtitle.text = arguments?.getString("key_subtitle")

        usersViewPager.adapter = fastAnswerAdapter
        // Pages change only from code, through animateToNextItem.
        usersViewPager.isUserInputEnabled = false
        usersViewPager.clipToPadding = false
        // Keeping the neighbouring page bound lets it show beside the current one, since padding
        // does not clip it.
        usersViewPager.offscreenPageLimit = 1
        usersViewPager.setPageTransformer(
            OffsetPageTransform(
                requireContext()
            )
        )

        val itemDecoration = HorizontalMarginItemDecoration(
            usersViewPager.context,
            R.dimen.viewpager_current_item_horizontal_margin
        )
        usersViewPager.addItemDecoration(itemDecoration)


        // The title group fades in, and the pager's alpha animator runs with a listener
        // constructed from this fragment and the animator.
        titleGroup.animAlpha(true, 300, 100)
        ObjectAnimator.ofFloat(usersViewPager, View.ALPHA, 0f, 1f).apply {
            addListener(FastAnswerFragmentMainContentListener(this@FastAnswerFragment, this))
            start()
        }
        inputMessage.setOnKeyListener(this)

        lifecycleScope.launch(IO) { trackFastAnswerPageView() }
        // requireArguments throws if no arguments were set; a null or blank placeholder falls back
        // to the default string.
        val inputPlaceholder = requireArguments().getString("key_hint_input_placeholder").let {
            if (it.isNullOrBlank()) requireContext().getString(R.string.or_write_something) else it
        }
        // подсказка в поле ввода появляется посимвольно
        var aIndex = 0
        val handler = Handler()
        characterAdder = Runnable {
            // The hint grows one character per run, starting empty: for "Hi" the runs show "", "H"
            // and then "Hi", which is length + 1 runs 50 ms apart.
            inputMessage.hint = inputPlaceholder.substring(0, aIndex++)
            if (aIndex <= inputPlaceholder.length)
                handler.postDelayed(characterAdder, 50)
        }
        handler.postDelayed(characterAdder, 50)
        inputMessage.setOnFocusChangeListener { _, hasFocus ->
            animateFocusChange(hasFocus)
        }
        btnSendText.imageAlpha = 125
        // The send button starts dimmed (alpha 125 of 255) and disabled.
        btnSendText.isEnabled = false
        inputMessage.addTextChangedListener(MessageHintTextWatcher(this))

        inputMessage.clear()
        // Observers

        viewModel.fastAnswerLiveData.observe(viewLifecycleOwner) {
            // Each emitted value is submitted off the main thread within the fragment's lifecycle
            // scope.
            lifecycleScope.launch(IO) { submitFastAnswerData(it) }
        }
        viewModel.onCloseLiveData.observe(viewLifecycleOwner) { shouldClose ->
            Timber.i("shouldClose = $shouldClose")
            // Closing waits 500 ms, and only a true value closes.
            if (shouldClose) Handler().postDelayed({ closeFragment() }, 500L)
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            // Any error value closes the screen at once.
            closeFragment()
        }
        viewModel.onNextLiveData.observe(viewLifecycleOwner) {
            // Launched on the lifecycle scope's main dispatcher, so the pager animation runs on
            // the UI thread.
            lifecycleScope.launch { animateToNextItem() }
        }
        viewModel.onSkipProcessingLiveData.observe(viewLifecycleOwner) {
            // Skip stays disabled while the view model reports that processing is in progress.
            btnSkip.isEnabled = !it
        }
    }

    override fun onProfilePhotoClick(userId: Long, position: Int) {
        // Only a tap on the page currently shown opens a profile, so taps on a partly visible
        // neighbour are ignored. Items are compared with ==, so an equal item at another position
        // also passes.
        if (fastAnswerAdapter.getItemByPosition(usersViewPager.currentItem) ==
            fastAnswerAdapter.getItemByPosition(position)
        ) {
            val i = Intent()
            i.action = "com.peltaza.app.DeepLink"
            // The user id goes into the query of a custom-scheme URI sent with an implicit intent
            // using the DeepLink action.
            i.data = Uri.parse("peltaza://local/profile?user_id=$userId")
            startActivity(i)
        }
    }

    /**
     * закрываем фрагмент
     */
    internal fun closeFragment() {
        // Closing can be triggered by back, error and delayed close events, so calls after the
        // fragment is detached do nothing.
        if (!isAdded) return
        Timber.i("fragment closed")
        // An inclusive pop removes the "fast_answer" entry and everything above it; exceptions
        // from the pop are logged instead of thrown.
        runCatching {
            activity?.supportFragmentManager?.popBackStackImmediate(
                "fast_answer",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }.exceptionOrNull()?.let {
            AnalyticsLogger.logException(it)
            Timber.i("Fast Answer:: pop back fragment error: $it")
        }
    }

    /**
     * The adapter item at the pager's current position.
     */
    internal val currentItem get() = fastAnswerAdapter.getItemByPosition(usersViewPager.currentItem)


    class HorizontalMarginItemDecoration(context: Context, @DimenRes horizontalMarginRes: Int) :
        RecyclerView.ItemDecoration() {

        // The dimension is truncated to whole pixels.
        private val horizontalMarginInPx: Int =
            context.resources.getDimension(horizontalMarginRes).toInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every page gets the same offset on both sides, whatever its position.
            outRect.right = horizontalMarginInPx
            outRect.left = horizontalMarginInPx
        }
    }

    class OffsetPageTransform(context: Context) : ViewPager2.PageTransformer {
        private val pageTranslationX: Float
        override fun transformPage(page: View, position: Float) {
            // At position 1 a page moves left by pageTranslationX, so part of the next page shows
            // beside the current one.
            page.translationX = -pageTranslationX * position
            page.scaleY = 1.0f - abs(position) * 0.25f
            // At position 0 the page alpha is 1.25 and at ±1 it is 0.25; halfway, at 0.5, scaleY
            // is 0.875, the page alpha is 0.75 and the message alpha is 0.5.
            page.alpha = 1.0f - abs(position) + 0.25f
            // The message text fades to 0 on neighbouring pages while the page itself keeps some
            // alpha.
            page.findViewById<TextView>(R.id.user_message).alpha = 1.0f - abs(position) + 0
        }

        init {
            // The shift is the visible part of the next item plus the item margin, in pixels.
            pageTranslationX = (context.resources.getDimension(R.dimen.viewpager_next_item_visible)
                    + context.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin))
        }
    }
}
