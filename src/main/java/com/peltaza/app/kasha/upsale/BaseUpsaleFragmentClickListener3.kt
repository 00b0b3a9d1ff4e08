/*
 * Pairs a target with the data it acts on, using the same tag-and-cast scheme as the other
 * listeners, but with tags counting down from the first constructor. The stream-host pair here
 * accepts a live talk, while the same argument types in the second listener decline one. The
 * fragment-and-bundle pair here calls handleClick3 instead of handleClick2. Which class is built
 * therefore decides the action.
 */
package com.peltaza.app.kasha.upsale

import android.view.View
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.model.pojo.thread.SupportMessageOld
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.presentation.ui.activities.thread.holders.SupportLeftHolder
import com.peltaza.app.report.Complaint
import com.peltaza.app.report.ReportProfileRecyclerAdapter
import kotlinx.coroutines.launch

// classId selects which captured pair handles the click
class BaseUpsaleFragmentClickListener3 private constructor(
    val classId: Int,
    val first: Any,
    val second: Any
) : View.OnClickListener {
    constructor(adapter: ReportProfileRecyclerAdapter, complaint: Complaint): this(3 , adapter, complaint)

    constructor(adapter: SupportLeftHolder, data: SupportMessageOld): this(2 , adapter, data)

    constructor(fragment: StreamHostFragment, user: SimpleUser): this(1 , fragment, user)

    constructor(fragment: BaseUpsaleFragment, bundle: Bundle): this(0 , fragment, bundle)

    override fun onClick(v: View) {
        when (classId) {
            3 -> (first as ReportProfileRecyclerAdapter).run {
                // Forwards the bound complaint to the adapter's callback.
                callback.onClickComplaint(second as Complaint)
            }
            2 -> (first as SupportLeftHolder).run {
                // The listener is nullable, so the click is ignored when none is set.
                listener?.onSupportMessageClick(second as SupportMessageOld)
            }
            1 -> (first as StreamHostFragment).run {
                val viewModel = viewModel
                val userId = (second as SimpleUser).id
                // Accepting needs an active stream
                viewModel.streamId?.let { streamId ->
                    val streamIdValue = streamId.toLong()
                    // acceptLiveTalk runs in viewModelScope on IO, so the click returns at once
                    // and the work is cancelled along with the view model.
                    viewModel.viewModelScope.launch(IO) {
                        viewModel.acceptLiveTalk(streamIdValue, userId)
                    }
                }
                // The timer stops straight away, before the launched accept finishes, and also
                // when there is no streamId and no accept was sent.
                liveTalkTimerHelper?.stopAcceptTimer()
            }
            // Tag 0 passes the bundle and the clicked view to handleClick3.
            0 -> (first as BaseUpsaleFragment).handleClick3(second as Bundle, v)
            else -> Unit
        }
    }
}
