/*
 * Shows the user's blacklist in a RecyclerView. onCreate builds the adapter over the users list
 * and registers with the app bus. onViewCreated wires the views and requests the list from
 * UserApi, whose callback refills it. An UpdateBlock event removes one user from that same list.
 * After onCreate the list is only cleared, filled or trimmed in place, never reassigned, so the
 * adapter, the callback and the event handler all work on the object the adapter was given.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.blacklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.blacklist.BlackListRepository
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.data.events.ProfileEvents
import com.peltaza.app.data.model.pojo.blacklist.BlacklistResponse
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.adapters.recycle.BlacklistRecyclerAdapter
import com.peltaza.app.presentation.ui.routing.Router
import com.squareup.otto.Subscribe
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BlacklistFragment : BatyaFragment() {

    private val userApi: UserApi by inject()
    private val blackListRepository: BlackListRepository by inject()

    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var adapter: BlacklistRecyclerAdapter
    var users = arrayListOf<User>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so UpdateBlock events arrive for the
        // fragment's whole life, even while no view exists.
        AppDelegate.bus.register(this)
        // The retained instance keeps users and adapter across configuration changes, while
        // onViewCreated runs again for each new view and reloads the list.
        retainInstance = true
        // A fresh list is made before the adapter so the adapter is built on it.
        users = ArrayList()
        adapter = BlacklistRecyclerAdapter(Glide.with(this), blackListRepository, users, "pageview_blackList")
        // A plain nullable cast: the host must be a Router or null, or the cast throws.
        adapter.mRouter = activity as Router?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.fragment_blacklist, container, false)

    override fun onDestroy() {
        AppDelegate.bus.unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onUpdateBlock(event: ProfileEvents.UpdateBlock) {
        // With ids [4, 7, 9] and userId 7, index 1 is removed and notifyItemRemoved(1) is sent. An
        // unknown id gives -1, which takeIf drops, so nothing changes.
        users.indexOfFirst { it.id == event.userId }.takeIf { it >= 0 }?.let {
            users.removeAt(it)
            adapter.notifyItemRemoved(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        progressBar = view.findViewById(R.id.progressBar)

        // The menu icon closes the whole host activity rather than popping the fragment.
        view.findViewById<View>(R.id.ic_menu).setOnClickListener {
            activity?.finish()
        }

        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // Set again because a retained fragment can be attached to a new activity after
        // re-creation.
        adapter.mRouter = activity as Router?
        userApi.getBlacklist("pageview_blackList").enqueue(object : Callback<BlacklistResponse> {
            // On failure only the spinner is hidden and the list keeps whatever it held before.
            override fun onFailure(call: Call<BlacklistResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<BlacklistResponse>,
                response: Response<BlacklistResponse>
            ) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body() != null) {

                        // Clearing before adding stops repeated loads after view re-creation from
                        // duplicating entries. The whole list is replaced, so the adapter is told
                        // the full data set changed.
                        users.clear()
                        users.addAll(response.body()!!.users!!)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }
}
