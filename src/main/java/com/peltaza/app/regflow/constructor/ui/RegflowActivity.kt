/*
 * Hosts a sequence of question screens in one container and moves a progress bar as the user
 * answers them. The launching intent supplies a gender and a starting progress value. The gender
 * goes to the view model, which then drives the screen through two LiveData streams. One stream
 * sends events that show a question, go back, or leave the flow. The other sends steps that move
 * the bar forward or back. A user preload is started through the bridge as soon as the activity is
 * created.
 */
package com.peltaza.app.regflow.constructor.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.regflow.constructor.RegflowBrdige
import com.peltaza.app.regflow.constructor.ui.fragment.FiltersFinalFragment
import com.peltaza.app.regflow.constructor.ui.vm.RegflowViewModel
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.widget.SmoothProgressBar
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegflowActivity : AppCompatActivity(R.layout.activity_regflow) {

    companion object {
        @JvmStatic
        fun create(context: Context, gender: Gender, progress: Int): Intent {
            return Intent(context, RegflowActivity::class.java).apply {
                putExtra("key_extras_gender", gender)
                putExtra("key_extras_progress", progress)
            }
        }
    }

    val viewModelRegflow: RegflowViewModel by viewModel()
    private val bridge: RegflowBrdige by inject()

    private lateinit var progressBar: SmoothProgressBar

    /**
     * An OpenFragment event without a fragment is ignored. OpenNeedScreen runs in lifecycleScope
     * because the handler suspends.
     */
    private val factoryObserver =
        Observer<RegflowViewModel.FragmentUiEvent> { result ->
            when (result) {
                is RegflowViewModel.FragmentUiEvent.OpenFragment -> result.fragment?.let(::showQuestion)
                // Pairs with prevQuestion popping the question stack.
                RegflowViewModel.FragmentUiEvent.OnBack -> supportFragmentManager.popBackStack()
                is RegflowViewModel.FragmentUiEvent.OpenNeedScreen -> lifecycleScope.launch {
                    openNeedScreenFromEvent(result)
                }
            }
        }

    /** Progress the bar had when the flow opened; the questions share what is left of it. */
    private var startProgress = 0

    private val progressObserver =
        Observer<RegflowViewModel.ProgressResult> {
            // Each question gets an equal share of the remaining bar. For example, with
            // maxProgress 100, startProgress 20 and listSize 4, the step is 20.
            val step = (progressBar.maxProgress - startProgress) / it.listSize
            // When toPositive is false, the bar moves back by the same step, undoing a forward
            // move.
            progressBar.animateProgress(progressBar.progress + if (it.toPositive) step else -step)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        progressBar = findViewById(R.id.regflow_progress)

        // The safe cast yields null if the extra is missing or is not a Gender.
        val genderFromExtras =
            intent.extras?.getSerializable("key_extras_gender") as? Gender

        // Falls back to 0 when the intent has no extras at all.
        val progress = intent.extras?.getInt("key_extras_progress") ?: 0
        startProgress = progress
        progressBar.progress = progress.toFloat()

        viewModelRegflow.gender = genderFromExtras
        viewModelRegflow.questionsFactoryLiveData.observe(
            this,
            factoryObserver
        )
        viewModelRegflow.progressLiveData.observe(
            this,
            progressObserver
        )

        lifecycleScope.launch {
            // The preload is cancelled if the activity is destroyed before it finishes.
            bridge.preLoadUser()
        }
    }

    /**
     * The first question is the root of the flow; each later one goes on the back stack, so going
     * back shows the same fragment instance with the answer it kept.
     */
    private fun showQuestion(fragment: Fragment) {
        // An empty container means this is the first question, so it is not added to the back
        // stack.
        val first = supportFragmentManager.findFragmentById(R.id.regflow_container) == null
        // The last step, the filters' summary, shows without the progress bar.
        if (fragment is FiltersFinalFragment) progressBar.gone()
        supportFragmentManager.beginTransaction()
            .replace(R.id.regflow_container, fragment)
            .apply { if (!first) addToBackStack(null) }
            .commit()
    }

    // Any failure while opening the screen is logged instead of propagated.
    private suspend fun openNeedScreenFromEvent(event: RegflowViewModel.FragmentUiEvent) {
        try {
            // Any other event type throws ClassCastException here, which the catch below logs.
            val castedEvent = (event as RegflowViewModel.FragmentUiEvent.OpenNeedScreen)
            if (castedEvent.startTab != null) {
                // The tab id is written into this activity's own intent, which is then passed to
                // the bridge.
                intent.putExtra(
                    "key_extras_start_tab_reg_flow",
                    castedEvent.startTab.id
                )
            }
            bridge.openNeedScreen(this, intent, "kasha")
        } catch (e: Throwable) {
            AnalyticsLogger.logException(e)
        }
    }
}
