/*
 * Shows a compatibility quiz as a full-screen overlay whose content is chosen by an injected
 * presenter, with this fragment acting as the presenter's view. newInstance puts the user id and
 * page context into the arguments and keeps the listener in a field; onViewCreated hands these to
 * the presenter and then starts it with init. The presenter then calls the show…Card methods,
 * which all go through changeCardFragment: the first call builds the card layout once and slides
 * it in, and every call swaps the card in a single child container. Nested fragments go on a
 * separate back stack over the cards, and a close click logs a back event before closing or
 * showing a dialog.
 */
package com.peltaza.app.compatibility.presentation.quiz.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.transition.Slide
import android.transition.Transition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.utils.openAppNotificationSettings
import com.peltaza.app.compatibility.domain.CompatQuizQuestionsResponse
import com.peltaza.app.compatibility.domain.CompatibilityQuizResultResponse
import com.peltaza.app.compatibility.presentation.quiz.mvp.CompatQuizPresenter
import com.peltaza.app.compatibility.presentation.quiz.mvp.CompatQuizView
import com.peltaza.app.compatibility.presentation.quiz.ui.card.CompatQuizNotifyCardFragment
import com.peltaza.app.compatibility.presentation.quiz.ui.card.CompatQuizQuestionCardFragment
import com.peltaza.app.compatibility.presentation.quiz.ui.card.CompatQuizResultCardFragment
import com.peltaza.app.compatibility.presentation.quiz.ui.util.CompatQuizFlow
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.anko.selectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.onSingleClick
import kotlin.math.roundToInt
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.UI
import org.koin.android.ext.android.inject

class CompatQuizFragment : BatyaFragment(), CompatQuizView {

    /**
     * Resolved through Koin on first access, which is in onViewCreated.
     */
    val presenter: CompatQuizPresenter by inject()

    /**
     * These three views are assigned only in onCreateView, so reading them before the view exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentRootView: ViewGroup
    lateinit var nestedFragmentContainer: ViewGroup
    lateinit var quizCardsRootView: ViewGroup
    /**
     * Stays null until the first card is shown; changeCardFragment uses null here as its cue to
     * build and attach the card layout.
     */
    var quizCardUI: QuizCardsUI? = null
    /**
     * Set only by newInstance and passed on to the presenter in onViewCreated; it is not stored in
     * the arguments bundle.
     */
    var quizListener: QuizListener? = null

    /**
     * Passed to setCustomAnimations: question cards enter from the right, result and notify cards
     * enter from the bottom, and every outgoing card exits to the left.
     */
    val animEnterFromRight = com.peltaza.app.R.anim.compat_quiz_question_card_enter_from_right
    val animEnterFromBottom = com.peltaza.app.R.anim.compat_quiz_result_card_enter_from_bott
    val animExitToLeft = com.peltaza.app.R.anim.compat_quiz_question_card_exit_to_left

    /**
     * The containsKey check is needed because getLong returns 0 for a missing key, and a missing
     * id must read as null rather than 0.
     */
    private val userId: Long? by lazy {
        arguments?.takeIf { it.containsKey("ARG_TAG_USER_ID") }?.run {
            getLong("ARG_TAG_USER_ID")
        }
    }
    /**
     * Falls back to a fixed context string when no arguments or no context value were given.
     */
    private val pageViewContext: String by lazy {
        arguments?.getString("ARG_TAG_PAGE_VIEW_CTX") ?: "compatibilityQuizEmptyPageViewCtx"
    }

    companion object {
        /**
         * The user id is written only when non-null, so the lazy userId reads back null in that
         * case.
         */
        fun newInstance(
            userId: Long?,
            pageViewContext: String,
            quizListener: QuizListener?
        ): CompatQuizFragment {
            return CompatQuizFragment().apply {
                this.quizListener = quizListener
                arguments = Bundle().apply {
                    putString("ARG_TAG_PAGE_VIEW_CTX", pageViewContext)
                    userId?.let { userId -> putLong("ARG_TAG_USER_ID", userId) }
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = UI {
        // The root is clickable and focusable so touches stop here instead of reaching views
        // underneath. Its two full-size children overlap, and the nested container is added second
        // so it draws above the cards.
        frameLayout {
            lparams(width = matchParent, height = matchParent)
            isClickable = true
            isFocusable = true
            fragmentRootView = this
            quizCardsRootView = frameLayout {
                lparams(width = matchParent, height = matchParent)
                isClickable = true
                isFocusable = true
                // Hidden until changeCardFragment makes it visible for the first card.
                gone()
            }
            nestedFragmentContainer = frameLayout {
                // A fixed id is required because stackNestedFragment adds fragments by this
                // container's id.
                id = com.peltaza.app.R.id.fragmentContainer
            }.lparams(width = matchParent, height = matchParent)
        }
    }.view


    override fun onDestroyView() {
        // The presenter is detached before the views go away, so it has no view to call into after
        // this point.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is null when the hosting activity does not implement Router.
        val router = activity as? Router

        // The view and coroutine scope are attached first, and init is called last, so the router,
        // page context and listener are already set when the presenter starts.
        presenter.attachView(this)
        presenter.attachCoroutineScope()
        presenter.router = router
        presenter.pageViewCtx = pageViewContext
        presenter.quizListener = quizListener
        presenter.init(userId)
    }

    override fun openAppNotificationSettingsScreen() {
        activity?.let {
            openAppNotificationSettings(it)
        }
    }

    override fun openThread(user: User, pageViewContext: String?) {
        activity?.let {
            // Matched users open the thread directly, while others go through the purchase
            // variant; both use a fixed context string.
            if (user.isMatched) {
                ThreadActivity.newInstance(it, user, "compatibilityQuizQuestions")
            } else {
                ThreadActivity.newInstanceWithPurchase(it, user, "compatibilityQuizQuestions")
            }
        }
    }

    override fun playCloseAnimation(onAnimationEnd: () -> Unit) {
        // The root slides out toward the bottom, and the callback runs only when the transition
        // ends.
        playSlideAnimation(isHide = true, listener = fragmentRootView, onEnd = onAnimationEnd)
    }

    override fun removeBySelf() {
        // allowStateLoss lets the removal commit even after state was saved, instead of throwing;
        // the change may then be missing after a restore.
        parentFragmentManager.commit(allowStateLoss = true) {
            remove(this@CompatQuizFragment)
        }
    }

    override fun stackNestedFragment(fragment: Fragment) {
        childFragmentManager.commit(allowStateLoss = true) {
            // Nested fragments are tagged with their class name and pushed on the child back
            // stack, so clearNestedFragment can pop them.
            add(nestedFragmentContainer.id, fragment, fragment.javaClass.simpleName)
            addToBackStack(null)
        }
    }

    override fun requestFocusAfterShowDialog() {
        view?.requestFocus()
    }

    override fun clearNestedFragment() {
        try {
            // This throws IllegalStateException when called after state was saved; the exception
            // is logged instead of crashing. On an empty back stack it does nothing and returns
            // false.
            childFragmentManager.popBackStackImmediate()
        }
        catch (ex: IllegalStateException) {
            AnalyticsLogger.logException(ex)
        }
    }

    override fun showQuestionCard(question: CompatQuizQuestionsResponse.Question?, questionNumber: Int, questionsCount: Int, actionListener: CompatQuizView.CardActionListener) {
        // The question may be null and is stored as is; the card also receives its number and the
        // total count for display.
        val fragment = CompatQuizQuestionCardFragment().apply {
            arguments = Bundle().apply {
                putParcelable("ARG_TAG_QUESTION", question)
                putInt("ARG_TAG_QUESTION_NUMBER", questionNumber)
                putInt("ARG_TAG_QUESTION_TOTAL_COUNT", questionsCount)
            }
            this.actionListener = actionListener
        }
        changeCardFragment(fragment, animEnterFromRight, animExitToLeft)
    }

    override fun showResultCard(actionListener: CompatQuizView.CardActionListener) {
        val fragment = CompatQuizResultCardFragment().apply {
            this.actionListener = actionListener
        }
        changeCardFragment(fragment, animEnterFromBottom, animExitToLeft)
    }

    override fun showNotifyCard(isPushEnabled: Boolean, actionListener: CompatQuizView.CardActionListener) {
        val fragment = CompatQuizNotifyCardFragment().apply {
            arguments = Bundle().apply {
                putBoolean("ARG_TAG_IS_PUSH_ENABLED", isPushEnabled)
            }
            this.actionListener = actionListener
        }
        changeCardFragment(fragment, animEnterFromBottom, animExitToLeft)
    }

    override fun updateResultCardProgress(resultResponse: CompatibilityQuizResultResponse) {
        // This is a no-op when no result card is attached, or when the card's progressBar is not
        // yet available.
        childFragmentManager.fragments.find { it is CompatQuizResultCardFragment }?.let {
            (it as CompatQuizResultCardFragment).apply {
                val progress = resultResponse.value
                progressBar?.setProgress(progress)
            }
        }
    }

    /**
     * Logs a back event whose key and context depend on the flow and the visible card, then closes
     * directly unless the presenter shows a confirmation dialog. For example, with
     * QuizWithResultCard, currentCardType 3 and a null userId, it logs trackKey with the result
     * value as text and user id 0L. It always returns true, meaning the click was handled.
     */
    override fun onCloseClick(): Boolean {
        presenter.run {
            when (quizFlow) {
                is CompatQuizFlow.QuizSimple -> {
                    analytics.trackBack(
                            quizFlow.trackKey,
                            pageCtx = currentQuestion?.id?.toString(),
                            userId = null
                    )
                }

                is CompatQuizFlow.QuizWithResultCard -> {
                    // result card is shown
                    if (currentCardType == 3) {
                        analytics.trackBack(
                                quizFlow.trackKey,
                                pageCtx = resultResponse?.value?.toString(),
                                userId = userId ?: 0L
                        )
                    }
                    else {
                        analytics.trackBack(
                                quizFlow.trackKeyWhenShowQuestion,
                                pageCtx = currentQuestion?.id?.toString(),
                                userId = userId ?: 0L
                        )
                    }
                }

                is CompatQuizFlow.QuizWithNotification, is CompatQuizFlow.NotificationCard -> {
                    // notify card is shown
                    if (currentCardType == 4) {
                        analytics.trackBack(quizFlow.trackKey, pageCtx = null, userId = userId ?: 0L)
                    }
                    else {
                        analytics.trackBack(
                                quizFlow.trackKeyWhenShowQuestion,
                                pageCtx = currentQuestion?.id?.toString(),
                                userId = userId ?: 0L
                        )
                    }
                }

                else ->
                    analytics.trackBack(quizFlow.trackKey, pageCtx = null, userId = null)
            }

            // When showCloseDialog returns false, no dialog is shown, so the fragment is closed at
            // once.
            if (!showCloseDialog()) {
                closeFragment(true)
            }
        }

        return true
    }

    /**
     * Only the first call builds QuizCardsUI, clears the card root, starts the slide-in and adds
     * the layout. Later calls only replace the card.
     */
    fun changeCardFragment(fragment: Fragment, enterAnim: Int, exitAnim: Int) {
        if (quizCardUI == null) {
            quizCardUI = QuizCardsUI()
            quizCardsRootView.apply {
                visible()
                this@CompatQuizFragment.context?.let {
                    removeAllViews()
                    val ui = quizCardUI?.createView(AnkoContextImpl(it, this@CompatQuizFragment, false))
                    // The transition is begun before addView, so the layout added in the same
                    // frame falls inside the recorded change.
                    playSlideAnimation(
                            isHide = false,
                            listener = fragmentRootView
                    ) { }
                    addView(ui)
                }
            }
        }

        quizCardUI?.apply {
            // replace keeps exactly one card in cardContainer; the previous card leaves with
            // exitAnim while the new one enters with enterAnim.
            childFragmentManager.commit(allowStateLoss = true) {
                setCustomAnimations(enterAnim, exitAnim)
                replace(cardContainer.id, fragment)
            }
        }
    }

    /**
     * Animates a visibility change of the given view with a slide toward or from the bottom.
     * beginDelayedTransition on the parent must run before the visibility change so that the
     * change is captured. The parent cast assumes the view sits in a ViewGroup.
     */
    fun playSlideAnimation(isHide: Boolean, listener: ViewGroup, onEnd: () -> Unit) {
        val parent = listener.parent as ViewGroup
        val slide = Slide(Gravity.BOTTOM).apply {
            addListener(PlaySlideAnimationListener(onEnd))
        }

        TransitionManager.beginDelayedTransition(parent, slide)

        if (isHide) {
            listener.invisible()
        }
        else {
            listener.visible()
        }
    }

    /**
     * Only the end callback is forwarded; a cancelled transition does not run onEnd.
     */
    private class PlaySlideAnimationListener(
            private val onEnd: () -> Unit
    ) : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
            onEnd()
        }

        override fun onTransitionResume(transition: Transition?) {}
        override fun onTransitionPause(transition: Transition?) {}
        override fun onTransitionCancel(transition: Transition?) {}
        override fun onTransitionStart(transition: Transition?) {}
    }

    /**
     * Builds the card screen: a title and subtitle, a spacer, a weighted card container, a second
     * spacer, and a close button overlaid at top-start.
     */
    class QuizCardsUI : AnkoComponent<CompatQuizFragment> {
        lateinit var cardContainer: ViewGroup

        override fun createView(ui: AnkoContext<CompatQuizFragment>): View = with(ui) {
            // This is 5% of the screen height and is used for both spacers; on a 2000 px screen,
            // each spacer is 100 px.
            val screenHeight = ctx.screenHeightPx() * 0.05f

            frameLayout {
                tag = "vgRoot"
                isClickable = true
                isFocusable = true
                backgroundColor = colorRes(com.peltaza.app.R.color.grey_5)
                verticalLayout {
                    tag = "vgMainContent"
                    clipChildren = false

                    verticalLayout {
                        tag = "vgTitleContainer"

                        textView {
                            tag = "tvTitle"
                            text = string(com.peltaza.app.R.string.compat_quiz_quiz_screen_title)
                            textSize = 24f
                            textColor = Color.BLACK
                            typeface = Typeface.create("sans-serif", Typeface.BOLD)
                            setLineSpacing(8f, 1f)
                            TextViewCompat.setLineHeight(this, dip(32))
                            gravity = Gravity.CENTER
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(56)
                            horizontalMargin = dip(32)
                        }

                        textView {
                            tag = "tvSubtitle"
                            text = string(com.peltaza.app.R.string.compat_quiz_quiz_screen_subtitle)
                            textSize = 15f
                            textColor = ContextCompat.getColor(context, com.peltaza.app.R.color.warm_grey)
                            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                            setLineSpacing(5f, 1f)
                            TextViewCompat.setLineHeight(this, dip(20))
                            gravity = Gravity.CENTER
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(8)
                            horizontalMargin = dip(32)
                        }
                    }

                    view().lparams(width = wrapContent,
                            height = wrapContent) {
                        height = screenHeight.roundToInt()
                    }

                    cardContainer = frameLayout {
                        // A runtime-generated id gives the fragment transactions in
                        // changeCardFragment a container id to replace into.
                        id = View.generateViewId()
                        tag = "vgCardContainer"
                        horizontalPadding = dip(24)
                        clipToPadding = false
                    }.lparams(width = matchParent, height = wrapContent) {
                        // A weight of 1 lets the card container take all the height left between
                        // the title block and the two spacers.
                        weight = 1f
                    }

                    view().lparams(width = wrapContent,
                            height = wrapContent) {
                        height = screenHeight.roundToInt()
                    }
                }

                imageButton {
                    tag = "ivCloseButton"
                    backgroundResource = selectableItemBackgroundBorderlessResource
                    setImageResource(com.peltaza.app.R.drawable.ic_close_trial)
                    isClickable = true
                    isFocusable = true
                    padding = dip(8)
                    // Forwards to the owning fragment's onCloseClick, which does the logging and
                    // closing.
                    onSingleClick {
                        ui.owner.onCloseClick()
                    }
                }.lparams(width = wrapContent,
                        height = wrapContent
                ) {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(8)
                    leftMargin = dip(8)
                    gravity = Gravity.TOP or Gravity.START
                }
            }
        }
    }

    /**
     * Every parameter defaults to null, so callers can pass any subset, and the omitted values
     * arrive as null.
     */
    interface QuizListener {
        fun onQuizUpdate(activeIndex: Int? = null, questionsTotalCount: Int? = null, isFinished: Boolean? = null)
    }
}
