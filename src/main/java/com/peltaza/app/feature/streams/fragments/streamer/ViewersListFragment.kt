/*
 * Builds a RecyclerView in code and has SimpleViewersListBinder fill it with the stream's viewers.
 * Each instance gets a random tabId, which the pager adapter returns as this page's item id.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.feature.streams.utils.SimpleViewersListBinder
import kotlin.random.Random

class ViewersListFragment : Fragment() {
    /**
     * This is drawn fresh for each instance and is not saved, so a recreated fragment gets a
     * different id.
     */
    val tabId: Long = Random.nextLong()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = RecyclerView(requireContext()).apply {
            // With clipToPadding off, items draw into the padding area while scrolling.
            clipToPadding = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        val listBinder = SimpleViewersListBinder(
            this,
            null,
            false,
            true,
            source = SimpleViewersListBinder.OpenSource.STREAM
        )
        listBinder.bind(root, false, null)
        return root
    }
}
