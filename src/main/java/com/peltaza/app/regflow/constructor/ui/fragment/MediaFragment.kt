/*
 * Shows a registration-flow step where the user picks photo options from a config read out of the
 * fragment arguments, and records the answer on the shared view model. setupUi binds the views,
 * then onViewCreated fills the list, wires the Continue, Skip and Back buttons, tracks a page view
 * and restores any selection the adapter still holds. The adapter reports through OnMediaListener:
 * onPhotoSelected and onPhotosSelected rebuild the checked flags from listPhotos, while
 * onSingleMediaClicked and onMediaClicked store the next question id and postDataResult and enable
 * Continue. onPhotoSelected may also open a bottom sheet whose positive button advances the flow
 * directly.
 */
package com.peltaza.app.regflow.constructor.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.regflow.constructor.ui.adapter.SelectableMediaAdapter
import com.peltaza.app.regflow.constructor.ui.view.SpanningGridLayoutManager
import com.peltaza.app.regflow.constructor.ui.view.SpanningLinearLayoutManager
import com.peltaza.app.regflow.data.RegflowData.RegflowPhotoData
import com.peltaza.app.regflow.data.RegflowPhotoItem
import com.peltaza.app.regflow.data.RegflowPostResult
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dialogs.BottomSheetDialogWithBuilder
import com.peltaza.app.ui.enable
import com.peltaza.app.ui.initWithVerticalDynamicTransition
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import timber.log.Timber

class MediaFragment : CommonRegflowFragment<RegflowPhotoData>(
    R.layout.fragment_media
), SelectableMediaAdapter.OnMediaListener {

    /**
     * Read only by onPhotoSelected; onViewCreated clears it while restoring a selection so the
     * bottom sheet does not reopen.
     */
    private var checkAdditionalInfo = true

    lateinit var btnSkip: TextView
    lateinit var btnContinue: AppCompatButton
    lateinit var btnBack: ImageButton
    lateinit var titleTextView: TextView
    lateinit var recyclerViewMedia: RecyclerView

    /**
     * Built on first use, so the arguments are read only then; the field belongs to the fragment
     * instance, so a recreated view reuses the same adapter and its earlier selection.
     */
    private val mediaAdapter by lazy { SelectableMediaAdapter(this, getConfig().multiSelect) }

    override val stepName: String
        get() = getConfig().key

    /**
     * Throws IllegalStateException when the arguments or "key_config" are absent; every config
     * read goes through here and reads the bundle again.
     */
    fun getConfig(): RegflowPhotoData =
        arguments?.getParcelable("key_config") ?: error("Unable to resolve empty config")

    override val backAllowed: Boolean
        get() = true

    override fun mediaListSize(): Int = getConfig().photos.size

    override fun onMediaClicked(list: List<RegflowPhotoItem>) {
        btnContinue.enable()
        with(sharedViewModel) {
            val config = getConfig()
            Timber.i("photo item list = $list")
            sharedViewModel.nextQuestionId = config.nextId

            // Joins the selected keys with commas, so keys "a" and "c" become "a,c", the second
            // RegflowPostResult value; the next question comes from config.nextId, not from the
            // items.
            val nextQuestionId = list.map { it.key }.joinToString(separator = ",")
            postDataResult = RegflowPostResult(
                config.key,
                nextQuestionId,
                2
            )
        }
    }

    /**
     * Copy of the config photos, filled in onViewCreated; both selection callbacks start from it,
     * so each rebuild clears earlier checks.
     */
    private val listPhotos = mutableListOf<RegflowPhotoItem>()
    override fun onPhotoSelected(position: Int) {
        mediaAdapter.initial = false
        // With three photos and position 1 this gives checked flags [false, true, false]; a
        // position outside the list throws IndexOutOfBoundsException.
        val items = listPhotos.map { it.copy(checked = false) }.toMutableList().apply {
            this[position] = this[position].copy(checked = true)
        }
        mediaAdapter.submitList(items.toList())
        mediaAdapter.notifyDataSetChanged()

        val currentConfig = getConfig()
        // The checked state is already applied above, so returning here only skips the
        // confirmation sheet.
        if (currentConfig.additionalInfo == null){
            return
        }

        if (!checkAdditionalInfo) {
            return
        }

        val selectedItem = items[position]
        val selectedId = selectedItem.text
        val key = selectedItem.key

        // The sheet appears only while a context is attached and the description is non-null; its
        // title is the chosen item's text.
        context?.let { context ->
            currentConfig.additionalInfo?.description?.let { text ->
                val dialog = BottomSheetDialogWithBuilder(context)
                dialog.apply {
                    title(selectedId)
                    body(text)
                    onShow {
                        sharedViewModel.trackingHelper.trackingService.trackEventAndCtx(
                            "pageview_lookingForMoodConfirmation",
                            mapOf("mood" to key).toJson(),
                            "regflowMaster"
                        ).enqueue(TrackingRequestCallback)
                    }
                    // Falls back to R.string.continue_ when appendBtn is null; the click calls
                    // nextQuestion itself, without waiting for the Continue button.
                    onPositive(currentConfig.additionalInfo?.appendBtn ?: context.getString(R.string.continue_)) {
                        sharedViewModel.trackingHelper.trackingService.trackEventAndCtx(
                            "click_lookingForMoodConfirmation_continue",
                            mapOf("mood" to key).toJson(),
                            "regflowMaster"
                        ).enqueue(TrackingRequestCallback)
                        sharedViewModel.nextQuestion()
                    }
                    onNegative(
                        currentConfig.additionalInfo?.discardBtn
                            ?: context.getString(R.string.cancel)
                    ) {
                        // Unlike the show and continue events, this one sends no mood payload.
                        sharedViewModel.trackingHelper.trackingService.trackEventAndCtx(
                            "click_lookingForMoodConfirmation_cancel",
                            "regflowMaster"
                        ).enqueue(TrackingRequestCallback)
                    }

                    show(this@MediaFragment.childFragmentManager, "")
                }
            }
        }

    }

    override fun onPhotosSelected(list: List<Int>) {
        mediaAdapter.initial = false
        val items = listPhotos.map { it.copy(checked = false) }.toMutableList().apply {
            // Positions outside the indices never match and are ignored, so [0, 2] on three photos
            // checks the first and third; duplicate positions change nothing.
            for (i in indices)
                for (position in list)
                    if (i == position)
                        this[i] = this[i].copy(checked = true)
        }
        mediaAdapter.submitList(items)
        mediaAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; invisible keeps the button's layout space.
        if (getConfig().skippable) btnSkip.visible() else btnSkip.invisible()
    }

    override fun onSingleMediaClicked(item: RegflowPhotoItem) {
        btnContinue.enable()
        with(sharedViewModel) {
            val config = getConfig()
            Timber.i("photo item = $item")
            // The next question comes from the tapped item here, whereas onMediaClicked takes it
            // from config.nextId.
            sharedViewModel.nextQuestionId = item.nextQuestion
            postDataResult = RegflowPostResult(config.key, item.key, 2)
        }
    }

    /**
     * Assigns the lateinit view fields; reading any of them before this throws
     * UninitializedPropertyAccessException.
     */
    override fun setupUi(root: View) {
        with(root) {
            recyclerViewMedia = findViewById(R.id.media_list)
            titleTextView = findViewById(R.id.media_title)
            btnContinue = findViewById(R.id.btnContinue)
            btnSkip = findViewById(R.id.btnSkip)
            btnBack = findViewById(R.id.btnBack)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerViewMedia.adapter = mediaAdapter
        recyclerViewMedia.itemAnimator = null
        // Three photos give a single list, four or more a two-column grid.
        val layoutManager =
            if (getConfig().photos.size < 4) SpanningLinearLayoutManager(requireContext())
            else SpanningGridLayoutManager(requireContext(), 2)
        recyclerViewMedia.layoutManager = layoutManager
        titleTextView.text = getConfig().headerText

        btnContinue.onSingleClick {
            sharedViewModel.nextQuestion()
        }

        btnSkip.onSingleClick {
            sharedViewModel.skip(getConfig().key, getConfig().skipNextId)
        }

        btnBack.onSingleClick {
            initWithVerticalDynamicTransition(true)

            sharedViewModel.prevQuestion(stepName)
        }

        // Set before the first submit; every selection callback resets it to false.
        mediaAdapter.initial = true

        // The adapter receives the config list itself, while listPhotos keeps its own copy for
        // later rebuilds.
        mediaAdapter.submitList(getConfig().photos)
        listPhotos.clear()
        listPhotos.addAll(getConfig().photos)

        with(sharedViewModel) {
            trackPageView(
                stepName,
                mapOf(
                    "title" to getConfig().headerText,
                    "screenType" to "options",
                    "multiselect" to getConfig().multiSelect,
                    "skippable" to getConfig().skippable
                )
            )
        }

        if (mediaAdapter.lastItemPosition != -1) {
            // Restore the previous selection without showing the additional info sheet again
            checkAdditionalInfo = false
            onPhotoSelected(position = mediaAdapter.lastItemPosition)
            btnContinue.enable()
            // Reset so that later taps can show the sheet again.
            checkAdditionalInfo = true
        } else if (mediaAdapter.selectedItems.isNotEmpty()) {
            // For multi-select, the keys of selectedItems are passed on as positions to recheck.
            val selectedIds = mediaAdapter.selectedItems.keys.toList()
            onPhotosSelected(selectedIds)
            btnContinue.enable()
        }
    }
}
