/*
 * Shows one registration-flow question as a list, with a header row followed by one row per answer
 * taken from the config in the fragment arguments. The adapter calls back with either the single
 * picked answer or the current multi-selection. Each callback enables or disables Continue and
 * writes the result and next question id into the shared view model; the multi-select callback
 * also writes the start tab. Continue only asks the view model to advance, so it relies on a
 * callback having run first. onViewCreated must call setupUi before clickListeners, because the
 * listeners read the lateinit views.
 */
package com.peltaza.app.regflow.constructor.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.regflow.constructor.ui.adapter.SelectableListAdapter
import com.peltaza.app.regflow.data.RegflowData
import com.peltaza.app.regflow.data.RegflowListAnswer
import com.peltaza.app.regflow.data.RegflowPostResult
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.disable
import com.peltaza.app.ui.enable
import com.peltaza.app.ui.initWithVerticalDynamicTransition
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import timber.log.Timber

class SelectableListFragment :
    CommonRegflowFragment<RegflowData.RegflowListData>(R.layout.fragment_regflow_list_selectable),
    SelectableListAdapter.OnSelectedListCallback {

    lateinit var rootContainer: ViewGroup
    lateinit var stepsRecyclerView: RecyclerView
    lateinit var btnContinue: AppCompatButton
    lateinit var btnBack: ImageButton
    lateinit var btnSkip: TextView
    override val stepName: String
        get() = config.key

    /**
     * Lazy and tied to the fragment instance rather than the view, so it is built from config on
     * first use and kept if the view is recreated; that is what the check in setupUi depends on.
     */
    val adapterList: SelectableListAdapter by lazy {
        SelectableListAdapter(
            this,
            config.multiSelect,
        )
    }

    override fun setupUi(view: View) {
        with(view) {
            rootContainer = findViewById(R.id.root)
            stepsRecyclerView = findViewById(R.id.recycler_data_items)
            btnContinue = findViewById(R.id.btnContinue)
            btnBack = findViewById(R.id.btnBack)
            btnSkip = findViewById(R.id.btnSkip)
        }
        //NOTE: для синглселекта, если уже успела выбраться опция
        if (adapterList.lastItemPosition != -1) {
            btnContinue.enable()
        }
    }

    override fun clickListeners() {
        btnContinue.onSingleClick { sharedViewModel.nextQuestion() }
        btnBack.onSingleClick {
            initWithVerticalDynamicTransition(true)
            sharedViewModel.prevQuestion(stepName)
        }
        btnSkip.onSingleClick { sharedViewModel.skip(config.key, config.skipId) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUi(view)

        stepsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        stepsRecyclerView.adapter = adapterList
        // A null animator turns off item animations, so rows rebind at once when the selection
        // changes.
        stepsRecyclerView.itemAnimator = null

        clickListeners()

        // The title always takes row 0 and the answers follow in config order, so three answers
        // give four rows.
        config.answers
            .let { data ->
                buildList {
                    add(ListItem.Title(config.headerText, config.headerEmoji))
                    addAll(data.map { answer -> ListItem.Answer(answer) })
                }
            }
            .also { data -> adapterList.submitList(data) }

        sharedViewModel.trackPageView(
            stepName,
            mapOf(
                "title" to config.headerText,
                "screenType" to "options",
                "multiselect" to config.multiSelect,
                "skippable" to config.skippable
            )
        )
    }

    override val backAllowed: Boolean
        get() = true

    override fun onSingleItemSelected(item: RegflowListAnswer) {
        btnContinue.enable()

        Timber.i("list item = $item")
        // A single pick posts just that answer's key with a count of 1.
        sharedViewModel.postDataResult = RegflowPostResult(config.key, item.key, 1)
        sharedViewModel.nextQuestionId = item.nextQuestion
    }

    override fun onMultipleItemsSelected(list: List<RegflowListAnswer>) {
        // An empty selection still runs the rest of this method, posting an empty key string and
        // falling back to config.nextId, but Continue stays disabled.
        when (list.isEmpty()) {
            true -> btnContinue.disable()
            else -> btnContinue.enable()
        }

        Timber.i("multiple list select = $list")
        sharedViewModel.regFlowStartTab = null

        // the answer with the highest weight decides the next question and start tab
        val maxAnswer = list
            .maxByOrNull {
                it.weight
            }

        // For example, with A at weight 2 and B at weight 5, B's nextQuestion wins, and
        // config.nextId is used if B has none. maxByOrNull keeps the first of equal weights and
        // gives null for an empty list.
        val nextQuestionId = maxAnswer
            ?.nextQuestion
            ?: config.nextId

        sharedViewModel.regFlowStartTab = maxAnswer?.startTab

        sharedViewModel.postDataResult = RegflowPostResult(
            config.key,
            list.joinToString(",") { answer -> answer.key },
            1,
        )

        sharedViewModel.nextQuestionId = nextQuestionId
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the Skip button always matches the current config.
        if (config.skippable) {
            btnSkip.visible()
        } else {
            btnSkip.invisible()
        }
    }

    /**
     * Read from the arguments again on every access, and it throws if they are missing, so the
     * lazy adapter fails too when it is built before arguments are set.
     */
    val config: RegflowData.RegflowListData
        get() = arguments?.getParcelable<RegflowData.RegflowListData>("key_config")
            ?: throw IllegalStateException("Unable to resolve empty config")

    /**
     * Row types for the adapter, so it can tell the header apart from the answer rows.
     */
    sealed class ListItem {
        class Title(val title: String, val emoji: String?) : ListItem()

        class Answer(val answer: RegflowListAnswer) : ListItem()
    }
}
