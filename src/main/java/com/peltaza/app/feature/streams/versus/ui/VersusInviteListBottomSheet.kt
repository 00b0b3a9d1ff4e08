/*
 * Shows a full-height bottom sheet listing users who can be invited to a versus round, and lets
 * the user check them and send the invites. The view model is Koin's sharedViewModel, so the sheet
 * reads and writes the same invite state as its host. On creation the sheet shows a skeleton row,
 * starts collecting the invite flow and then triggers the load. Each emitted list is rebuilt into
 * a header plus rows, or a single empty row. Ticking a row updates both a background cache and the
 * in-memory selection map.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.SendVersusInvitesWork
import com.peltaza.app.feature.streams.adapters.list.OnVersusInviteCallback
import com.peltaza.app.feature.streams.adapters.list.VersusInviteAdapter
import com.peltaza.app.feature.streams.versus.VersusActions
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.visible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class VersusInviteListBottomSheet : BaseBottomSheetDialog(), OnVersusInviteCallback {
    private lateinit var btnInvite: View
    private lateinit var recycler: RecyclerView
    private val viewModel: LiveStreamViewModel by sharedViewModel()
    /**
     * Created on first access in onViewCreated; passing this means row check changes come back
     * through onItemChecked.
     */
    private val invitesAdapter by lazy {
        VersusInviteAdapter(this)
    }

    override val darkModeSupport: Boolean = true

    override fun createContentView(): View = layoutInflater.inflate(
        R.layout.dialog_versus_invite_list,
        /* root = */ null,
        /* attachToRoot = */ false
    )

    /**
     * The cache write runs later on IO in the actions scope, but the map is updated at once on the
     * calling thread. The map therefore reflects the tick before the cache does.
     */
    override fun onItemChecked(user: SimpleUser, checked: Boolean) {
        with(viewModel.versusActions) {
            scope.launch(IO) {
                cacheSelectedInviteUser(user, checked)
            }
            selectedInviteUsers[user] = checked
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler = view.findViewById(R.id.versus_invite_list)
        btnInvite = view.findViewById(R.id.btn_versus_invite_list)

        recycler.adapter = invitesAdapter
        // A full-screen peek height, a zero offset and the expanded state make the sheet open
        // fully instead of stopping at a partial peek.
        bottomSheetBehavior.peekHeight = requireContext().screenHeightPx()
        bottomSheetBehavior.expandedOffset = 0
        bottomSheetBehavior.isFitToContents = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The collection is tied to the sheet's lifecycleScope. collectLatest cancels the handling
        // of an older list when a newer one arrives.
        lifecycleScope.launch {
            viewModel.versusInviteLiveData.collectLatest { invites ->
                submitData(invites)
            }
        }
        // This placeholder stays until submitData replaces the whole list.
        invitesAdapter.submitList(
            listOf(VersusInviteItem.Skeleton)
        )
        // The send job runs on the view model's scope, so dismissing the sheet does not cancel it.
        btnInvite.onSingleClick {
            dismissAllowingStateLoss()
            viewModel.viewModelScope.launch(IO) {
                SendVersusInvitesWork(viewModel).run()
            }
        }
        // The load is triggered after the collector is set up; its results arrive through
        // versusInviteLiveData.
        with(viewModel.versusActions) {
            scope.launch(IO) {
                loadVersusInviteList()
            }
        }
    }

    /**
     * Two invites with one checked give [Header, Item, Item] and an enabled button. An empty list
     * gives [Empty], with the button gone and disabled.
     */
    private fun submitData(data: List<VersusActions.VersusInviteUser>) {
        val uiItems = data.mapTo(
            destination = mutableListOf<VersusInviteItem>(),
            transform = { invite ->
                VersusInviteItem.Item(invite.user, invite.isChecked)
            }
        ).apply {
            if (isEmpty()) {
                btnInvite.gone()
                add(VersusInviteItem.Empty)
            } else {
                btnInvite.visible()
                add(0, VersusInviteItem.Header)
            }
        }
        invitesAdapter.submitList(
            uiItems
        )
        // The button's enabled state changes only here, when a new list is submitted;
        // onItemChecked never touches it.
        btnInvite.isEnabled = data.any { it.isChecked }
    }
}
