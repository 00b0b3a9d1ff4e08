package com.peltaza.app.presentation.ui.fragments.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.peltaza.app.R
import com.peltaza.app.counters.CountersRepository
import com.peltaza.app.data.model.pojo.dialog.DialogResponse
import com.peltaza.app.dialog.ui.DialogViewModel
import com.peltaza.app.presentation.ui.fragments.dialog.groupchat.GroupChatDialogFragment
import com.peltaza.app.presentation.ui.fragments.dialog.search.DialogSearchFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.anko.onSingleClick
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The messages tab: conversations (tab 0) and group chats (tab 1), each tab title with its unread
 * counter; its search button stacks the conversation search over the tabs, which reports here
 * each conversation removed or reported from its results.
 */
class DialogTabFragment : Fragment(R.layout.fragment_dialog_tab), DialogSearchFragment.Listener {

    private val countersRepository: CountersRepository by inject()
    private val dialogViewModel by sharedViewModel<DialogViewModel>()

    lateinit var viewTabLayout: TabLayout
    lateinit var viewPager: ViewPager2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewTabLayout = view.findViewById(R.id.tabs)
        viewPager = view.findViewById(R.id.viewpager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2

            override fun createFragment(position: Int): Fragment =
                if (position == 0) DialogV2Fragment() else GroupChatDialogFragment()
        }
        TabLayoutMediator(viewTabLayout, viewPager) { tab, position ->
            tab.setCustomView(R.layout.item_dialog_tab)
            tab.customView?.findViewById<TextView>(R.id.title)
                ?.setText(if (position == 0) R.string.dialogs else R.string.common_chat)
        }.attach()
        // DialogSearchFragment takes its host activity as its Router.
        view.findViewById<View>(R.id.btnDialogSearch).onSingleClick {
            (activity as? Router)?.stackFragment(DialogSearchFragment().apply { listener = this@DialogTabFragment }, true)
        }

        countersRepository.countersLiveData.observe(viewLifecycleOwner) { response ->
            // Zero, or null read as zero, skips the update, so a counter that falls to zero is
            // not rewritten here. Tab 0 shows dialogs, tab 1 chats.
            val dialogs = response.dialogs ?: 0
            val chats = response.chats ?: 0
            if (dialogs != 0) updateTabViewCounters(0, dialogs)
            if (chats != 0) updateTabViewCounters(1, chats)
        }
    }

    /**
     * The conversation leaves the tab's list as it does from the tab's own options: deleted by
     * user and thread type, then the counters refreshed.
     */
    override fun onRemove(dialog: DialogResponse.Dialog) {
        dialogViewModel.deleteDialog(dialog.user!!.id, dialog.type)
        dialogViewModel.dialogsBridge.refreshCounters()
    }

    /**
     * Shows [count] on the tab at [index]; a count of zero or less hides the counter.
     */
    fun updateTabViewCounters(index: Int, count: Int) {
        val counter = viewTabLayout.getTabAt(index)?.customView?.findViewById<TextView>(R.id.textBadge)
            ?: return
        counter.text = count.toString()
        counter.isVisible = count > 0
    }
}
