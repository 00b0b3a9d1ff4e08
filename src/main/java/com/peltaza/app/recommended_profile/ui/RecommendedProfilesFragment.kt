/*
 * Shows a full-screen Compose page of recommended profiles as swipeable image cards, a header, a
 * one-line message field and a skip button, and sends the user's message or skip to the view model
 * for the card currently in view. The view model's recommendedProfiles list feeds CardsPager, and
 * the pager's currentPage becomes the index passed to sendMessage or skipProfile. Two LiveData
 * streams drive the fragment's responses: eventEmitter (close, review prompt, error toast) and
 * navigationEmitter (paywall, finder tab, share sheet). The two AndroidViews in
 * MessageInputContent share two Compose states. These states keep the send button and the text
 * field in step.
 */
package com.peltaza.app.recommended_profile.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import com.galmetia.design.system.AppTheme
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.data.util.inAppReview.InAppReviewDialog
import com.peltaza.app.data.util.inAppReview.InAppReviewDialogImpl
import com.peltaza.app.navigation.helpers.ShareTexts
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.routing.Router
import kotlinx.coroutines.launch
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.fromHtml
import com.google.accompanist.pager.rememberPagerState
import org.koin.androidx.viewmodel.ext.android.viewModel
import android.graphics.Color
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.widget.doOnTextChanged
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.galmetia.design.system.button.iconbutton.IconButtonSize
import com.galmetia.design.system.common.NoScrollEffect
import com.peltaza.app.recommended_profile.data.entity.RecommendedProfileEntity
import com.peltaza.app.ui.anko.getSelectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import kotlin.math.absoluteValue

/**
 * Arguments are read from the KEY_* entries of its bundle; a host that needs to know when the
 * screen closes sets onClose.
 */
class RecommendedProfilesFragment : Fragment() {

    /**
     * Invoked from closeFragment before the activity's back press, so a host hears about every
     * exit path (back key, toolbar, finished paywall, finder redirect).
     */
    var onClose: (() -> Unit)? = null
    val viewModel: RecommendedProfilesViewModel by viewModel()

    /**
     * Created enabled, so the first system back press lands here instead of popping the stack
     * directly. Disabling it before closeFragment matters: closeFragment ends with
     * activity.onBackPressed(), which goes back through the same dispatcher and would call this
     * callback again if it were still enabled.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.analytics.trackEvent("click_RecommendedProfiles_close")
            isEnabled = false
            closeFragment()
        }
    }

    /**
     * Shared exit path for the toolbar, the back key, OnFinishPaywall and openMeetingRedirect. The
     * callback is switched off before onBackPressed so that call falls through to the activity's
     * default back handling instead of re-entering this fragment.
     */
    fun closeFragment() {
        activity?.closeKeyBoard(view)
        onBackPressedCallback.isEnabled = false
        onClose?.invoke()
        activity?.onBackPressed()
    }

    /**
     * END is resolved against the layout direction, so the page slides in from the right in LTR
     * and from the left in RTL. If the view does not exist yet, the transition is returned with no
     * target added.
     */
    override fun getEnterTransition(): Any? {
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: View.LAYOUT_DIRECTION_LTR
        val transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
        transition.addTarget(view ?: return transition)
        return transition
    }

    /**
     * Mirrors getEnterTransition so the page leaves toward the same edge it came from.
     */
    override fun getReturnTransition(): Any? {
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: View.LAYOUT_DIRECTION_LTR
        val transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
        transition.addTarget(view ?: return transition)
        return transition
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Runs on every onCreateView, so the page view is tracked again whenever the view is
        // recreated, for example on return from the back stack.
        viewModel.analytics.trackEvent("pageview_RecommendedProfiles")

        // Registered with the view lifecycle, so the callback is removed when this view is
        // destroyed and is added again by the next onCreateView.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)

        // The title argument is parsed as HTML and then flattened to a plain string, so tags are
        // removed and any styling is dropped; a missing title becomes an empty string.
        val title = arguments?.getString(KEY_TITLE)?.fromHtml()?.toString() ?: ""
        val subtitle = arguments?.getString(KEY_SUBTITLE) ?: ""
        // A missing, empty or whitespace-only placeholder falls back to the or_write_something
        // string resource.
        val placeholder =
            arguments?.getString(KEY_HINT_INPUT_PLACEHOLDER)
                ?.takeIf { it.isNotBlank() }
                ?: requireContext().getString(R.string.or_write_something)

        // Only three event types get a reaction here; any other event subtype reaches the else
        // branch and is ignored.
        viewModel.eventEmitter.observe(viewLifecycleOwner) {
            when (it) {
                is RecommendedProfilesViewModel.Event.OnFinishPaywall -> closeFragment()
                is RecommendedProfilesViewModel.Event.ShowGooglePlayReview -> showGooglePlayReview()
                is RecommendedProfilesViewModel.Event.ShowError -> Toast.makeText(requireContext(), it.text, Toast.LENGTH_LONG).show()
                else -> Unit
            }
        }

        viewModel.navigationEmitter.observe(viewLifecycleOwner) {
            when (it) {
                is RecommendedProfilesViewModel.NavigationDestination.Paywall -> openPaywall(it.type)
                is RecommendedProfilesViewModel.NavigationDestination.MeetingRedirect -> openMeetingRedirect(it.type)
                is RecommendedProfilesViewModel.NavigationDestination.MessageComposition -> openMessageComposition(it.message)
            }
        }

        // The whole UI is a ComposeView built here; no XML layout is inflated.
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view lifecycle, so it does not
            // outlive the view when the fragment sits on the back stack.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                AppTheme {
                    Scaffold(
                        modifier = Modifier.fillMaxSize(),
                        topBar = {
                            ToolBar(
                                onClickBack = {
                                    viewModel.analytics.trackEvent("click_RecommendedProfiles_close")
                                    closeFragment()
                                },
                            )
                        },
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            ScreenHeader(title, subtitle)

                            // Stays null until the LiveData delivers a list; CardsPager draws
                            // nothing while it is null.
                            val items = viewModel.recommendedProfiles.observeAsState()
                            val pagerState = rememberPagerState()

                            CardsPager(
                                modifier = Modifier.weight(1f),
                                pagerState = pagerState,
                                recommendedProfilesState = items,
                            )

                            // Reading currentPage during composition recomposes this block on
                            // every page change, so the send and skip lambdas below always capture
                            // the page index that is on screen.
                            val position = pagerState.currentPage

                            BottomContent(
                                hintText = placeholder,
                                onClickSend = {
                                    viewModel.sendMessage(position, it)
                                },
                                onSkip = {
                                    viewModel.skipProfile(position)
                                },
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The purchase promo of that context; a purchase finishes the paywall, which closes the screen.
     */
    private fun openPaywall(purchaseContext: Int) {
        // Without an attached activity nothing opens. The completion lambda posts through
        // postValue, so it may run on any thread; the eventEmitter observer then calls
        // closeFragment on the main thread.
        val activity = activity ?: return
        viewModel.bridge.openPromo(activity, purchaseContext, "pageview_RecommendedProfiles", null) {
            viewModel.eventEmitter.postValue(RecommendedProfilesViewModel.Event.OnFinishPaywall)
        }
    }

    /**
     * The meeting screen is the finder tab (the messages tab's empty state opens it too); this
     * screen closes first. No screen of the app reads the type.
     */
    private fun openMeetingRedirect(type: Int) {
        // If the activity is not a Router, the method returns before closeFragment, so the screen
        // stays open and no tab changes.
        val router = activity as? Router ?: return
        closeFragment()
        router.selectTab(TabControl.FINDER)
    }

    /**
     * The message goes to the system's text composer (share sheet).
     */
    private fun openMessageComposition(message: String) {
        // With no context attached, the message is dropped silently.
        ShareTexts.shareText(context ?: return, message)
    }

    /**
     * A new review helper is created on each call. Its dialog runs in the view lifecycle scope, so
     * that coroutine is cancelled if the view is destroyed before it finishes.
     */
    private fun showGooglePlayReview() {
        val activity = activity ?: return
        val review: InAppReviewDialog = InAppReviewDialogImpl()
        review.init(activity, null)
        viewLifecycleOwner.lifecycleScope.launch { review.showDialog() }
    }

    /**
     * Argument keys a caller puts in this fragment's bundle before showing it.
     */
    companion object {
        const val KEY_TITLE = "key_title"
        const val KEY_SUBTITLE = "key_subtitle"
        const val KEY_HINT_INPUT_PLACEHOLDER = "key_hint_input_placeholder"
    }
}

/**
 * Stacks the message field above a ghost-style Skip button, with horizontal padding only;
 * onClickSend gets the typed text, and onSkip takes no arguments.
 */
@Composable
fun BottomContent(
    hintText: String,
    onClickSend: (String) -> Unit,
    onSkip: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = CommonGeometry.Spacing.xl3,
                vertical = 0.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MessageInputContent(
            hintText = hintText,
            onClickSend = onClickSend
        )
        Spacer(modifier = Modifier.height(CommonGeometry.Spacing.m))

        AppButton(
            modifier = Modifier
                .fillMaxWidth(),
            text = stringResource(R.string.skip),
            style = AppButtonsDefaults.ghost(),
            onClick = onSkip
        )
        Spacer(modifier = Modifier.height(CommonGeometry.Spacing.xl6))
    }
}

/**
 * inputTextState mirrors the EditText's text so Compose can show or hide the send button.
 * clearTextInputState is a one-shot flag set after a send; it makes the next update pass empty the
 * field. Emptying the field fires doOnTextChanged, which sets inputTextState to an empty string
 * and so hides the button again.
 */
@Composable
fun MessageInputContent(
    hintText: String,
    onClickSend: (String) -> Unit
) {
    // Null until the first text change; both the IME handler and the send button treat null like
    // an empty string and send nothing.
    val inputTextState = remember { mutableStateOf<String?>(null) }
    val clearTextInputState = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        AndroidView(
            modifier = Modifier
                .fillMaxWidth(),
            factory = { context ->
                EditText(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Both setters are used because TextView's own minHeight and View's
                    // minimumHeight are separate limits; setting both to 48dp keeps the field at
                    // least that tall.
                    minHeight = context.dpToPx(48f)
                    minimumHeight = context.dpToPx(48f)
                    setBackgroundResource(R.drawable.bg_rect_oval_accent)
                    isSingleLine = true
                    // The 48dp end padding keeps typed text from running under the send button
                    // overlaid on the field's end edge.
                    setPadding(
                        context.dpToPx(24f),
                        0,
                        context.dpToPx(48f),
                        0
                    )
                    setHintTextColor(Color.parseColor("#686868"))
                    textSize = 17F

                    // hint is set only in factory, which runs when the EditText is created, so a
                    // different hintText passed on a later recomposition is not applied.
                    hint = hintText
                    imeOptions = EditorInfo.IME_ACTION_DONE
                    // Fires for programmatic changes too, so the setText(null) in update also
                    // resets inputTextState to an empty string.
                    doOnTextChanged { text, _, _, _ ->
                        inputTextState.value = text.toString()
                    }

                }
            },
            update = {
                if (clearTextInputState.value) {
                    // update reads clearTextInputState, so setting it to true after a send
                    // triggers this block. The text is cleared here and the flag is reset right
                    // after, so it clears the field once per send.
                    it.setText(null)
                }
                clearTextInputState.value = false
                it.setOnEditorActionListener { _, action, _ ->
                    if (action == EditorInfo.IME_ACTION_DONE) {
                        // The listener is replaced on every update so it calls the newest
                        // onClickSend.
                        inputTextState.value?.let { text ->
                            if (text.isNotEmpty()) {
                                onClickSend(text)
                                clearTextInputState.value = true
                                it.context.closeKeyBoard(it)
                            }
                        }
                        // DONE is consumed even when nothing is sent, so with an empty field the
                        // default DONE handling does not run; after a real send the keyboard is
                        // closed explicitly above.
                        true
                    } else {
                        false
                    }
                }
            }
        )

        /**
         * [ImageButton] for send with text
         */
        AndroidView(
            factory = { context ->
                ImageButton(context).apply {
                    // The Compose align(CenterEnd) modifier is what places the button over the
                    // field's end edge; the padding gives it a larger touch area around the icon.
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        marginEnd = context.dpToPx(16f)
                    }
                    val padding = context.dpToPx(12f)
                    setPadding(padding, padding, padding, padding)
                    setImageResource(R.drawable.ic_active_send_btn)
                    setBackgroundResource(getSelectableItemBackgroundBorderlessResource())
                }
            },
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterEnd),
            update = {
                val text = inputTextState.value
                if (!text.isNullOrEmpty()) {
                    it.visible()
                    it.onSingleClick { view ->
                        onClickSend(text)
                        clearTextInputState.value = true
                        view.context.closeKeyBoard(view)
                    }
                } else {
                    // With null or empty text the button is removed from layout rather than
                    // disabled.
                    it.gone()
                }
            }
        )
    }
}

/**
 * Returns before laying out anything while the list is null, so the weighted area is absent and
 * BottomContent sits right under the header until profiles arrive.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun CardsPager(
    modifier: Modifier,
    pagerState: PagerState,
    recommendedProfilesState: State<List<RecommendedProfileEntity>?>
) {
    val recommendedProfiles = recommendedProfilesState.value ?: return
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NoScrollEffect {
            // The pager fills 80% of the weighted height. The 64dp content padding leaves room
            // beside the centred card, where neighbouring cards show.
            HorizontalPager(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.8f),
                state = pagerState,
                contentPadding = PaddingValues(horizontal = 64.dp),
                count = recommendedProfiles.size,
                reverseLayout = false,
                itemSpacing = 0.dp
            ) { page ->

                val cardShape = RoundedCornerShape(CommonGeometry.Size.xl3)
                Card(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // pageOffset is this page's distance from the one in view, in page
                            // widths. Example: with page 2 settled (offset 0), page 2 gives 0, so
                            // the fraction is 1 and the scale is 1. Page 3 gives -1, so the
                            // fraction is 0 and the scale is 0.85. A distance of 0.5 in either
                            // direction gives a scale of 0.925. coerceIn keeps pages further than
                            // one width away at 0.85.
                            val pageOffset = currentPageOffset + (currentPage - page)
                            val scale = lerp(
                                start = 0.85f,
                                stop = 1f,
                                fraction = 1f - pageOffset.absoluteValue.coerceIn(0f, 1f)
                            )
                            scaleX = scale
                            scaleY = scale
                        },
                    shape = cardShape
                ) {
                    Column {
                        // getOrNull leaves the card empty if the list shrank between counting the
                        // pages and drawing this one.
                        recommendedProfiles.getOrNull(page)?.let {
                            NetworkImage(
                                modifier = Modifier
                                    .fillMaxSize(),
                                imageUrl = it.imageUrl
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Centres each line within a start-aligned column, with large vertical padding setting the gap
 * above the cards.
 */
@Composable
private fun ScreenHeader(
    title: String,
    description: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = CommonGeometry.Spacing.xl3,
                vertical = CommonGeometry.Spacing.xl6
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            text = title,
            style = LocalAppTypography.current.b1Bold,
            color = LocalCommonColors.current.text.primary
        )
        Spacer(modifier = Modifier.height(CommonGeometry.Spacing.m))
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            text = description,
            style = LocalAppTypography.current.b1Regular,
            color = LocalCommonColors.current.text.secondary
        )
    }
}

@Composable
private fun ToolBar(
    onClickBack: () -> Unit
) {
    // An elevated card holding only a back button; onClickBack is the sole action.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        elevation = 4.dp
    ) {
        // SpaceBetween pushes the back button to the start and the fixed-width Spacer to the end
        // of the row.
        Row(
            modifier = Modifier
                .padding(CommonGeometry.Spacing.xs)
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            AppIconButton(
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                style = AppIconButtonDefaults.ghost(IconButtonSize.Large),
                icon = Icons.Filled.ArrowBack,
                onClick = onClickBack
            )
            Spacer(modifier = Modifier.width(CommonGeometry.Spacing.xl5))
        }
    }
}
