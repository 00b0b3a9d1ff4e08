/*
 * Shows the bot's question-and-answer flow as a Compose screen inside a fragment. The ViewModel's
 * route LiveData decides which composable is drawn: a list of questions, a list of sub-questions,
 * or an answer with optional action buttons. A second LiveData, navigationLiveData, carries links
 * that leave the bot: app deep links go through the activity's Router and web pages open in a web
 * view. Both the toolbar back arrow and the system back button call onBackClick, so the ViewModel
 * controls backward steps. The title argument is copied into the ViewModel in onCreate, before any
 * view is built.
 */
package com.peltaza.app.presentation.ui.fragments.autobot

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.R
import com.peltaza.app.data.events.ThreadEvents
import com.peltaza.app.data.model.pojo.thread.autobot.Action
import com.peltaza.app.data.model.pojo.thread.autobot.Answer
import com.peltaza.app.data.model.pojo.thread.autobot.Question
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.compose.CrossSlide
import com.peltaza.app.ui.compose.PeltazaTextStyles
import com.peltaza.app.ui.compose.SimpleToolbar
import com.thefinestartist.finestwebview.FinestWebView
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class AutobotFragment : Fragment() {

    /**
     * Koin resolves this lazily on first access and scopes it to this fragment, so its state
     * survives view recreation.
     */
    val viewModel: AutobotViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "extra_title" argument, or no arguments at all, leaves the title as an empty
        // string.
        viewModel.screenTitleState = arguments?.getString("extra_title") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and a
        // recreated view does not add a second one.
        viewModel.navigationLiveData.observe(
            viewLifecycleOwner,
            Observer {
                // The answer screen's actions: the primary one opens an app link, the secondary
                // one a web page. The bot's own screens go through the route LiveData instead.
                when (it) {
                    is AutobotViewModel.Navigation.OpenDeepLink ->
                        (requireActivity() as? Router)?.openDeepLink(Uri.parse(it.deeplink))
                    is AutobotViewModel.Navigation.OpenUrl ->
                        FinestWebView.Builder(requireActivity()).show(it.url)
                    else -> Unit
                }
            }
        )

        // While the view exists, this callback takes over system back, so the fragment is not
        // popped by default and onBackClick decides what happens.
        activity?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner) { viewModel.onBackClick() }

        return ComposeView(context).apply {
            // Disposes the composition together with the fragment's view lifecycle rather than
            // when the view leaves the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Closing clears the fragment stack only if the hosting activity is a Router.
                // Otherwise the close request does nothing.
                AutoBotScreen(viewModel) {
                    (activity as? Router)?.clearStackFragment()
                }
            }
        }
    }

}

@Composable
private fun AutoBotScreen(model: AutobotViewModel, onCloseScreen: () -> Unit) {
    // Stays null until the ViewModel posts its first route, and that case goes to the null branch
    // below.
    val screen by model._routeLiveData.observeAsState()
    AppTheme {
        // The toolbar title is always empty here. The screen title is shown by QuestionContent
        // from the route's own title.
        Scaffold(
                topBar = {
                    SimpleToolbar(
                            title = "",
                            0.dp,
                            onBack = { model.onBackClick() }
                    )
                }, content = {
            CrossSlide(targetState = screen,
                    animationSpec = tween(),
                    reverse = model.reverse) { navigation ->
                when (navigation) {
                    is AutobotViewModel.Navigation.OnClose -> onCloseScreen()
                    // With no route yet, the screen only logs an error and draws nothing inside
                    // the animated area.
                    null -> Timber.e("Oops no screen for $screen")
                    is AutobotViewModel.Navigation.ScreenQuestion -> QuestionContent(
                            title = navigation.title,
                            questions = navigation.questions,
                            onClick = { question -> model.checkQuestion(question) }
                    )
                    is AutobotViewModel.Navigation.ScreenSubQuestion -> QuestionContent(
                            title = navigation.title,
                            questions = navigation.questions,
                            onClick = { question -> model.checkAnswer(question) }
                    )
                    is AutobotViewModel.Navigation.ScreenActionAnswer -> AnswerActionContent(
                            answer = navigation.answer,
                            onGotIt = {
                                model.analytics.trackClick("got_it")
                                AppDelegate.bus.post(ThreadEvents.UpdateThread())
                                model.closeFragment()
                            },
                            onAction = { action ->
                                when (action.type) {
                                    "primary" -> model.navigationLiveData.value = AutobotViewModel.Navigation.OpenDeepLink(action.link.orEmpty())
                                    "secondary" -> model.navigationLiveData.value = AutobotViewModel.Navigation.OpenUrl(action.link.orEmpty())
                                }
                            }
                    )
                    is AutobotViewModel.Navigation.ScreenError -> throw NullPointerException()
                    else -> {}
                }
            }
        })
    }
}

/**
 * Shows an answer's payload: title, text, an optional action button, and a "got it" button that
 * ends the flow. The caller's onGotIt tracks the click, posts UpdateThread on the app bus, and
 * then closes the fragment, in that order.
 */
@Composable
private fun AnswerActionContent(
        answer: Answer,
        onGotIt: () -> Unit,
        onAction: (Action) -> Unit
) {
    // Computed once while this composable stays in the composition. A null payload returns early
    // and renders an empty screen.
    val payload = remember { answer.getActionPayload() } ?: return
    Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
    ) {
        Text(
                text = payload.title ?: "",
                style = PeltazaTextStyles.title
        )
        Text(
                text = payload.text ?: "",
                modifier = Modifier.fillMaxWidth(),
                lineHeight = 24.sp,
                style = PeltazaTextStyles.getDescription(),
        )
        // The action button appears only when the payload has an action. In AutoBotScreen only
        // "primary" and "secondary" types do anything, and a null link becomes an empty string.
        payload.action?.let {
            AppButton(
                    text = it.text ?: "",
                    modifier = Modifier.fillMaxWidth(),
                    style = AppButtonsDefaults.secondary(),
                    onClick = { onAction(it) }
            )
        }
        // Takes the height left over in the bounded Scaffold content, which pushes the "got it"
        // button to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        AppButton(
                text = stringResource(R.string.common_got_it),
                modifier = Modifier.fillMaxWidth(),
                style = AppButtonsDefaults.primary(),
                onClick = onGotIt
        )
    }
}

/**
 * The title is the first lazy item, so it scrolls together with the questions. The caller chooses
 * what a tap means: checkQuestion on the first level, checkAnswer on sub-questions.
 */
@Composable
private fun QuestionContent(title: String, questions: List<Question>, onClick: (Question) -> Unit) {
    LazyColumn {
        item {
            Text(
                    modifier = Modifier.padding(start = 24.dp),
                    text = title,
                    style = LocalAppTypography.current.h2Regular
            )
        }
        // Items are created by count and index with no key, so rows are identified by position.
        // Each row hands its own Question to onClick.
        items(questions.size) { index ->
            val question = questions[index]
            QuestionView(text = question.label.toString()) {
                onClick(question)
            }
        }
    }
}

@Composable
private fun QuestionView(text: String, onClick: () -> Unit) {
    // The whole full-width row is the click target, not just the text.
    Column(
            modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onClick() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        Text(
                text = text,
                modifier = Modifier.padding(24.dp),
                style = MaterialTheme.typography.body1
        )
        // The 24dp indent matches the text padding, so the divider starts where the label starts.
        Divider(startIndent = 24.dp)
    }
}
