/*
 * Shows expired matches in a two-column grid with a full-width header row, and passes profile taps
 * and back actions to the presenter. onViewCreated wires up the RecyclerView, gives the presenter
 * its router, view and coroutine scope, clears the paging cursor and asks for the first page.
 * Results arrive through onItemsLoaded, which replaces the adapter's whole list. Scrolling near
 * the end asks for more only while nextUrl is set, and onDestroyView detaches the view again.
 */
package com.peltaza.app.presentation.ui.fragments.matchexpire.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.presentation.ui.fragments.matchexpire.mvp.ExpiredMatchesPresenter
import com.peltaza.app.presentation.ui.fragments.matchexpire.mvp.ExpiredMatchesView
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.views.recycler.managers.WrapContentGridLayoutManager
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.EndlessRecyclerViewScrollListener
import com.peltaza.app.data.model.pojo.matchexpire.UserMatchExpireDTO
import org.koin.android.ext.android.inject
import java.util.ArrayList

class ExpiredMatchesFragment :
  BatyaFragment(),
  ExpiredMatchesView,
  ExpiredMatchesAdapter.EventListener {
  /**
   * Resolved lazily through Koin on first access; the same presenter is attached in onViewCreated
   * and detached in onDestroyView.
   */
  val presenter: ExpiredMatchesPresenter by inject()
  private lateinit var recyclerView: RecyclerView
  private lateinit var btnBack: ImageButton

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View =
    inflater.inflate(R.layout.fragment_expired_matches, container, false)

  override fun onDestroyView() {
    super.onDestroyView()
    presenter.detachView()
  }

  /**
   * Created with the fragment rather than the view, so the same adapter and its items are reused
   * when the view is recreated.
   */
  private var expiredMatchesAdapter = ExpiredMatchesAdapter(this)

  override fun onClickExpiredMatchProfile(user: User) {
    presenter.analytics.trackEvent("click_limitedMutualExpiredMatches_profile")
    presenter.extendExpiredMatch(user)
  }

  /**
   * Clears before adding, so each call must carry every item to show, earlier pages included;
   * notifyDataSetChanged then rebinds every cell.
   */
  override fun onItemsLoaded(expiredMatches: ArrayList<UserMatchExpireDTO>) {
    expiredMatchesAdapter.items.clear()
    expiredMatchesAdapter.items.addAll(expiredMatches)
    expiredMatchesAdapter.notifyDataSetChanged()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    recyclerView = view.findViewById(R.id.recycler_expired_matches)
    btnBack = view.findViewById(R.id.btnBack)
    recyclerView.setHasFixedSize(false)
    recyclerView.addItemDecoration(ExpiredMatchesItemDecorator())
    recyclerView.adapter = expiredMatchesAdapter
    val gridLayoutManager = WrapContentGridLayoutManager(recyclerView.context, 2)
    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      // The grid has two spans, so the header takes both columns (a row of its own) and every
      // other item takes one, giving two cards per row.
      override fun getSpanSize(position: Int): Int {
        // View type 0 is the full-width header row
        return if (recyclerView.adapter is ExpiredMatchesAdapter
          && (recyclerView.adapter as ExpiredMatchesAdapter).getItemViewType(position) == 0) {
          2
        } else 1
      }
    }
    recyclerView.layoutManager = gridLayoutManager
    recyclerView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(gridLayoutManager) {
      override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
        // A null nextUrl means there is no further page, so scrolling past the end triggers no
        // request.
        if (presenter.nextUrl != null)
          presenter.fetchMore()
      }
    })
    btnBack.onSingleClick {
      presenter.clickBack()
    }
    // as? leaves router null when the host activity does not implement Router.
    presenter.router = activity as? Router
    presenter.attachView(this)
    presenter.attachCoroutineScope()
    val analytics = presenter.analytics
    analytics.trackEvent(analytics.pageView)
    // Clearing the cursor before fetch makes every new view start from the first page instead of
    // continuing from one left by an earlier view.
    presenter.nextUrl = null
    presenter.fetch()
  }

  override fun onCloseClick(): Boolean {
    presenter.clickBack()
    return true
  }
}
