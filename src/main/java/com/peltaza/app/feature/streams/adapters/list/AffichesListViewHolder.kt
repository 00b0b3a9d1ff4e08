/*
 * Shows a horizontal, page-snapping carousel with a dash indicator and advances it every five
 * seconds from a timer whose task hops to the UI thread. The shared reversed and lock flags make
 * the auto-scroll bounce back and forth between the two ends. A user drag that then settles
 * reports a swipe to the listener and stops the timer for good.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.peltaza.app.R
import com.peltaza.app.ui.widget.indicator.dashpageindicator.DashPageIndicator
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.runOnUiThread

class AffichesListViewHolder(view: View, private val listener: StreamsListAdapterEvents) : RecyclerView.ViewHolder(view) {

   val adapter = AffichesAdapter(listener)

   val root: CardView = itemView.findViewById(R.id.affiche_root)
   val recycler: RecyclerView = itemView.findViewById(R.id.affiche_list)
   val llm = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
   /**
    * Nullable so the scroll listener can cancel and drop it, and nothing in this class recreates
    * it afterwards.
    */
   var timer: Timer? = Timer()
   var timerTask: TimerTask? = null
   /**
    * While reversed is true the carousel steps backwards, and lock keeps it reversed until the
    * first item is reached, so the direction flips only at the two ends.
    */
   var reversed = false
   var lock = false

   init {
      val indicator = itemView.findViewById<DashPageIndicator>(R.id.dash_pager_indicator)
      timerTask = object : TimerTask() {
         override fun run() {
            // The Timer runs its task on its own background thread, so the view work is moved to
            // the UI thread here.
            itemView.context.runOnUiThread {
               if (adapter.itemCount > 1) {
                  val pos = llm.findFirstCompletelyVisibleItemPosition()
                  // Despite its name, this is true when the first item is the fully visible one.
                  val isAtEnd = pos == 0
                  if (!lock) {
                     reversed = pos == adapter.itemCount - 1
                     if (reversed) lock = true
                  } else
                     lock = !isAtEnd
                  // With three items the positions visited are 0, 1, 2, 1, 0, 1 and so on. At 2
                  // reversed and lock are set and it steps back, at 1 lock stays true, and at 0
                  // lock clears and it steps forward.
                  val newPos = if (isAtEnd || !reversed) pos + 1 else pos - 1
                  itemView.postOnAnimation {
                     recycler.smoothScrollToPosition(newPos)
                  }
               }
            }
         }
      }
      recycler.adapter = adapter
      recycler.layoutManager = llm
      recycler.itemAnimator = null
      indicator.attachToRecyclerView(recycler)
      val helper: SnapHelper = PagerSnapHelper()
      helper.attachToRecyclerView(recycler)
      // The first run comes after 5000 ms and later runs come every 5000 ms.
      timer?.scheduleAtFixedRate(timerTask!!, 5000, 5000)
      recycler.addOnScrollListener(object: RecyclerView.OnScrollListener() {
         private var previousState = 0
         private var userScrollChange = false
         override fun onScrollStateChanged(recyclerView: RecyclerView,
                                           newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only a drag followed by settling counts as a user swipe. Timer-driven
            // smoothScrollToPosition enters settling from idle, so it is not flagged.
            if (previousState == RecyclerView.SCROLL_STATE_DRAGGING && newState == RecyclerView.SCROLL_STATE_SETTLING) {
               userScrollChange = true
            } else if (previousState == RecyclerView.SCROLL_STATE_SETTLING && newState == RecyclerView.SCROLL_STATE_IDLE) {
               userScrollChange = false
            }
            previousState = newState
         }
         override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // This fires on every scroll frame while the flag is set, so the listener may get
            // several calls per swipe. The null checks make later cancels do nothing.
            if (userScrollChange) {
               listener.onAfficheSwipe()
               timer?.cancel()
               timerTask?.cancel()
               timerTask = null
               timer = null
            }
         }
      })
   }

}
