/*
 * Loads paged feature-request ideas through the interactor and turns them into a mixed list of
 * section separators, a coming-soon block and idea items for the view. load resets paging and
 * rebuilds the whole list, while loadMore advances the interactor's page counter and appends
 * results; both launch on the main dispatcher in the presenter's own scope. Item clicks open a
 * detail fragment whose vote callback feeds back into vote, which changes the idea locally,
 * enqueues tracking and vote requests, and asks the view to redraw that row.
 */
package com.peltaza.app.presentation.ui.fragments.me.ideas.tabs

import android.content.Context
import android.os.Bundle
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.capitalize
import com.peltaza.app.data.model.pojo.ideas.IdeaResponse
import com.peltaza.app.data.model.pojo.ideas.Ideas
import com.peltaza.app.data.model.pojo.ideas.IdeasSeparator
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.domain.IdeasInteractor
import com.peltaza.app.presentation.ui.adapters.recycle.IdeasFragmentRecyclerEventListener
import com.peltaza.app.presentation.ui.fragments.me.ideas.details.IdeasDetailFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.viper.BasePresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IdeasPresenter(
    private val context: Context,
    private val apiService: ApiService,
    val ideasInteractor: IdeasInteractor
) : BasePresenter<IdeasView, Router>(), IdeasFragmentRecyclerEventListener, CoroutineScope {

    private val scope = CancelableCoroutineScope("IdeasPresenter")
    /**
     * The launch calls in this class run in the private named scope's context, because this getter
     * delegates to it.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Index of the coming-soon separator in the first-page list; it is -1 until a first page with
     * coming-soon items is built and keeps its last value on later loads.
     */
    private var cSoonIndicatorPosition = -1

    fun load() {
        launch(Dispatchers.Main) {
            kotlin.runCatching {
                // Resetting before the call makes a reload start from the first page, whatever
                // page loadMore had reached.
                ideasInteractor.page = 0
                ideasInteractor.loadIdeas()
            }.onSuccess {
                onSuccess(it, false)
            }.onFailure {
                AnalyticsLogger.logException(it)
                mvpView.showEmpty()
            }
        }
    }

    fun loadMore() {
        launch(Dispatchers.Main) {
            kotlin.runCatching {
                // The counter moves forward before the request so the interactor loads the next
                // page; the failure branch steps it back.
                ideasInteractor.page++
                ideasInteractor.loadIdeas()
            }.onSuccess {
                onSuccess(it, true)
            }.onFailure {
                AnalyticsLogger.logException(it)
                // Rolling back lets the next loadMore ask for the same page again rather than skip
                // it.
                ideasInteractor.page--
            }
        }
    }

    // A further page is appended; a first page is rebuilt with its section separators.
    private fun onSuccess(data: IdeaResponse?, isMore: Boolean) {
        if (isViewAttached && data != null) {
            if (isMore) {
                // An empty further page appends nothing and leaves end unchanged, while the page
                // counter stays advanced.
                if (data.ideas.isNotEmpty()) {
                    mvpView?.onMoreDataLoaded(data.ideas)
                    ideasInteractor.end = data.end
                }
            } else {
                val list = mutableListOf<Any>()

                if (!data.comingSoon?.items.isNullOrEmpty()) {
                    // The whole comingSoon object becomes one list item after its separator, which
                    // carries the item count.
                    val separatorOne = IdeasSeparator(data.comingSoon!!.title, true, data.comingSoon!!.items.size)
                    list.add(separatorOne)
                    list.add(data.comingSoon!!)
                    // The list is empty before this add, so the position is always 0 here.
                    cSoonIndicatorPosition = list.indexOf(separatorOne)
                }

                if (data.ideas.isNotEmpty()) {
                    val separatorTwo = IdeasSeparator(context.getString(R.string.ideas))
                    list.add(separatorTwo)
                    list.addAll(data.ideas)
                }

                // Example: 2 coming-soon items and 4 ideas give 1 + 1 + 1 + 4 = 7 entries; with
                // neither section the empty state shows and end is not updated.
                if (list.isNotEmpty()) {
                    mvpView.hideEmpty()
                    mvpView.onDataLoaded(list)
                    ideasInteractor.end = data.end
                } else {
                    mvpView.showEmpty()
                }
            }
        }
    }

    override fun onItemClick(idea: Ideas, position: Int) {
        // The event uses user id 0 when the author has no user, and its context names the current
        // sort order.
        ideasInteractor.trackService.trackEventAndCtx(
            "click_FeatureRequests_ShowMore",
            idea.id.toString(),
            idea.author?.user?.id ?: 0L,
            "FeatureRequests_${ideasInteractor.order.capitalize()}"
        ).enqueue(TrackingRequestCallback)
        router?.run {
            val ideasDetailFragment = IdeasDetailFragment()
            // Votes cast on the detail screen come back here with the clicked row position, so
            // that list row is refreshed.
            ideasDetailFragment.sendVote = { action, _idea ->
                vote(action, _idea, position, "FeatureRequests_ShowMore")
            }
            val fragmentArgs = Bundle()
            fragmentArgs.putParcelable("idea", idea)
            ideasDetailFragment.arguments = fragmentArgs
            stackFragment(ideasDetailFragment, true)
        }
    }

    override fun selectCircleIndicator(position: Int) {
        // from is -1 if no coming-soon section has been built.
        mvpView?.updateCircleIndicator(cSoonIndicatorPosition, position)
    }


    override fun vote(action: VoteAction, idea: Ideas, position: Int, ctx: String) {
        when (action) {
            VoteAction.UPVOTE -> {
                // The idea changes locally before the requests are enqueued, so the row shows the
                // new state without waiting for the server.
                idea.upVote()
                // An empty ctx falls back to a context built from the sort order.
                ideasInteractor.trackService.trackEventAndCtx(
                    "click_FeatureRequests_Upvote",
                    idea.id.toString(),
                    idea.author?.user?.id ?: 0L,
                    ctx.ifEmpty { "FeatureRequests_${ideasInteractor.order.capitalize()}" }
                ).enqueue(TrackingRequestCallback)
                ideasInteractor.apiService.sendIdeaVote(idea.id.toInt(), "upvote").enqueue(TrackingRequestCallback)
            }
            VoteAction.DOWNVOTE -> {
                idea.downVote()
                ideasInteractor.trackService.trackEventAndCtx(
                    "click_FeatureRequests_Downvote",
                    idea.id.toString(),
                    idea.author?.user?.id ?: 0L,
                    ctx.ifEmpty { "FeatureRequests_${ideasInteractor.order.capitalize()}" }
                ).enqueue(TrackingRequestCallback)
                ideasInteractor.apiService.sendIdeaVote(idea.id.toInt(), "downvote").enqueue(TrackingRequestCallback)
            }
            VoteAction.DELETEVOTE -> {
                // Removing a vote sends no tracking event.
                idea.deleteVote()
                ideasInteractor.apiService.deleteIdeaVote(idea.id.toInt()).enqueue(TrackingRequestCallback)
            }
        }
        // Every branch ends here, redrawing the row at position with the already changed idea.
        mvpView?.updateIdeaItem(idea, position)

    }
}
