/*
 * Filter screen for story videos, built as a plain Fragment whose view is a Compose list of a
 * title row, gender checkboxes and country radio buttons. After the view is created it loads the
 * filters from ApiService on the IO dispatcher and posts them into two LiveData holders that the
 * Compose content observes; until then placeholder rows are shown. Each user change rewrites the
 * matching LiveData list and calls sendFilters, which saves the checked ids in a background job.
 * When the view is destroyed it sends tracking events and reports the save result to
 * storyBoardFilterListener.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.selection.AppRadioButton
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.data.model.stories.StoryFilters
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.ui.compose.AppCheckboxWithStartText
import com.google.accompanist.placeholder.material.placeholder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class StoryBoardFilterBottomSheetDialog : Fragment() {

    private val trackService by inject<TrackService>()
    private val apiService by inject<ApiService>()

    /**
     * Both lists start null until onLoadFilters posts them; the UI shows placeholders while a
     * value is null or empty, and taps replace the whole list with changed copies instead of
     * mutating items.
     */
    private val genderFilters = MutableLiveData<List<FilterItem>?>()
    private val geoFilters = MutableLiveData<List<FilterItem>?>()

    /**
     * True only after the latest save request returned a success status; a send skipped for
     * missing selections sets it to false, and a thrown error leaves the previous value. It is the
     * value handed to the listener.
     */
    var isUpdate = false
    /**
     * Holds the latest save job so onDestroyView can wait for it; a new sendFilters call replaces
     * it without cancelling an earlier job.
     */
    private var sendJob: Job? = null
    var storyBoardFilterListener: StoryBoardFilterListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            AppTheme {
                // observeAsState recomposes the list whenever onLoadFilters posts or a tap sets a
                // new list.
                val genderFiltersValue = genderFilters.observeAsState().value
                val geoFiltersValue = geoFilters.observeAsState().value

                LazyColumn(
                    contentPadding = PaddingValues(horizontal = CommonGeometry.Spacing.m),
                ) {
                    item {
                        TitleComponent()
                    }
                    item {
                        GenderComponent(genderFiltersValue)
                    }
                    item {
                        GeoComponent(geoFiltersValue)
                    }
                    item {
                        Spacer(modifier = Modifier.height(CommonGeometry.Spacing.xl))
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Sends the checked gender and geo ids as JSON; each value is null if its list never
        // loaded.
        trackService.trackEvent(
            "set_userVideosFilters",
            mapOf(
                "filter" to genderFilters.value?.filter { it.isChecked }?.map { it.id },
                "geoFilter" to geoFilters.value?.filter { it.isChecked }?.map { it.id },
            ).toJson()
        ).enqueue(TrackingRequestCallback)
        trackService.trackEvent("click_videoStories_filter_close")
            .enqueue(TrackingRequestCallback)
        // The listener is told whether the last filter change was saved, after both tracking
        // events are queued; a change still being sent is told once its request returns.
        val listener = storyBoardFilterListener
        val job = sendJob
        // The completion handler may run off the main thread, so the listener call is posted to
        // the main looper; listener and job were read into locals before the view goes away.
        if (job?.isActive == true) {
            job.invokeOnCompletion { Handler(Looper.getMainLooper()).post { listener?.onUpdate(isUpdate) } }
        } else {
            listener?.onUpdate(isUpdate)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request blocks, so it runs on Dispatchers.IO inside lifecycleScope, which cancels
        // the coroutine when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            onLoadFilters()
        }
    }

    private suspend fun onLoadFilters() {
        try {
            // execute() runs the call synchronously on the current IO thread.
            val result = apiService.getStoriesFilter().execute()

            // A non-success status shows the error toast on the main thread and leaves both lists
            // null, so the placeholders stay.
            if (!result.isSuccessful) {
                withContext(AndroidUiDispatcher.Main) {
                    Toast.makeText(
                        requireContext(),
                        R.string.error_code_general,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return
            }

            // Only the gender list is tested: when it is null or empty neither list is posted,
            // even if geo filters came back.
            if (result.body()?.filter.isNullOrEmpty()) return

            val genders = result.body()?.toUi(false)
            val geos = result.body()?.toUi(true)
            // The lists replace the placeholders 300 ms after the response is read.
            delay(300)

            // postValue is needed because this runs on a background thread; observers receive the
            // values on the main thread.
            genderFilters.postValue(genders)
            geoFilters.postValue(geos)
        } catch (t: Throwable) {
            // Any thrown error, including network or parse failures, is logged and shown with the
            // same toast as a bad status.
            AnalyticsLogger.logException(t)
            withContext(AndroidUiDispatcher.Main) {
                Toast.makeText(
                    requireContext(),
                    R.string.error_code_general,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Checks the tapped geo item and unchecks every other one.
     */
    private fun updateGeo(item: FilterItem) {
        // Example: items 1, 2, 3 with 2 checked; tapping 3 gives 1 false, 2 false, 3 true. Tapping
        // the checked item keeps it checked and still sends.
        geoFilters.value = geoFilters.value?.map { itemMap ->
            itemMap.copy(isChecked = itemMap.id == item.id)
        }
        sendFilters()
    }

    fun sendFilters() {
        // Collects the checked ids from both lists as they stand at the moment of the call.
        val geoIds = geoFilters.value
            ?.filter { it.isChecked }
            ?.map { it.id } as ArrayList<Int>

        val genderIds = genderFilters.value
            ?.filter { it.isChecked }
            ?.map { it.id } as ArrayList<Int>

        // A request is made only when at least one gender and one geo item are checked; otherwise
        // nothing is sent and the result counts as not saved.
        if (genderIds.isNotEmpty() && geoIds.isNotEmpty()) {
            sendJob = lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val response = apiService.setStoriesFilter(
                        genderIds,
                        geoIds
                    ).execute()

                    // Written on the IO thread; onDestroyView reads it after this job completes.
                    isUpdate = response.isSuccessful

                    if (!isUpdate) {
                        // For a failed status the error body text goes to the analytics log.
                        response.errorBody()?.let { AnalyticsLogger.log(it.string()) }
                    }
                } catch (e: Throwable) {
                    AnalyticsLogger.logException(e)
                }
            }
        } else {
            isUpdate = false
        }
    }

    @Composable
    private fun TitleComponent() {
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = requireContext().getString(R.string.filters),
                modifier = Modifier.align(Alignment.Center),
                style = LocalAppTypography.current.b1Bold,
            )
            AppButton(
                requireContext().getString(R.string.done).uppercase(),
                Modifier.align(Alignment.CenterEnd),
                AppButtonsDefaults.ghost()
            ) {
                // Done only pops the parent back stack; saving happens on each tap through
                // sendFilters and the listener report in onDestroyView.
                parentFragmentManager.popBackStack()
            }
        }
    }

    @Composable
    private fun GenderComponent(filters: List<FilterItem>?) {

        Text(
            text = stringResource(R.string.gender),
            color = LocalCommonColors.current.text.secondary,
            style = LocalAppTypography.current.c1Regular,
            modifier = Modifier.padding(vertical = CommonGeometry.Spacing.m),
        )

        Column {
            // A null or empty list means the load has not delivered: four placeholder rows are
            // drawn here (0..3), against three for geo.
            if (filters.isNullOrEmpty()) {
                for (i in 0..3) {
                    Box(modifier = filtersPlaceholder(true))
                }
            } else {
                // Every item, including the last, is followed by a divider.
                for (filter in filters) {
                    GenderUi(item = filter)
                    Divider(
                        color = LocalCommonColors.current.text.secondary,
                        thickness = CommonGeometry.BorderWidth.xs
                    )
                }
            }
        }
    }

    @Composable
    private fun GeoComponent(filters: List<FilterItem>?) {
        Text(
            text = requireContext().getString(R.string.stream_filter_country_title),
            color = LocalCommonColors.current.text.secondary,
            style = LocalAppTypography.current.c1Regular,
            modifier = Modifier.padding(vertical = CommonGeometry.Spacing.m),
        )

        Column {
            if (filters.isNullOrEmpty()) {
                for (i in 0..2) {
                    Box(modifier = filtersPlaceholder(true))
                }
            } else {
                for (filter in filters) {
                    GeoUi(item = filter)
                    Divider(
                        color = LocalCommonColors.current.text.secondary,
                        thickness = CommonGeometry.BorderWidth.xs
                    )
                }
            }
        }
    }

    @Composable
    fun GenderUi(item: FilterItem) {
        AppCheckboxWithStartText(
            item.title,
            item.isChecked,
        ) {
            val isNewCheckState = item.isChecked.not()
            // Example: with exactly one gender checked, tapping that item would leave none, so the
            // tap is ignored and nothing is sent; tapping an unchecked item, or unchecking one of
            // two, toggles it and saves.
            val checkedCount = genderFilters.value?.count { it.isChecked }
            if (checkedCount == 1 && isNewCheckState.not()) {
                // skip to remove last checked
            } else {
                genderFilters.value =
                    genderFilters.value?.map {
                        // Only the item with the tapped id flips; the rest keep their state, so
                        // several genders may be checked at once.
                        if (it.id == item.id) it.copy(isChecked = it.isChecked.not()) else it
                    }
                sendFilters()
            }
        }
    }

    @Composable
    fun GeoUi(item: FilterItem) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Tapping the row and tapping the radio button both call updateGeo, so either
                    // one selects this geo item only.
                    updateGeo(item)
                }
                .padding(vertical = CommonGeometry.Size.m),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = item.title,
                modifier = Modifier.align(Alignment.CenterVertically),
                style = LocalAppTypography.current.b1Regular
            )
            AppRadioButton(
                selected = item.isChecked,
                onClick = {
                    updateGeo(item)
                }
            )
        }
    }

    /**
     * With isVisible true the row is a padded, full-width 70 dp placeholder block; false returns
     * the bare Modifier. Only true is passed in this class.
     */
    fun filtersPlaceholder(isVisible: Boolean): Modifier =
        if (isVisible) Modifier
            .padding(CommonGeometry.Spacing.xs)
            .composed { Modifier.placeholder(visible = isVisible) }
            .fillMaxWidth()
            .height(70.dp)
        else Modifier
}

/**
 * geo picks geoFilter, otherwise filter; a missing id becomes -1, a missing name an empty string,
 * a missing selected false, and a null list an empty list.
 */
fun StoryFilters.toUi(geo: Boolean): List<FilterItem> =
    (if (geo) geoFilter else filter)?.map { item ->
        FilterItem(
            id = item.id ?: -1,
            title = item.name ?: "",
            isChecked = item.selected ?: false
        )
    }.orEmpty()
