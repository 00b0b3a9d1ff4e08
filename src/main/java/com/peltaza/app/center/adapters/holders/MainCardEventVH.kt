/*
 * Holds one notification-center card's child views, looked up once when the holder is created,
 * along with the card settings and listener passed in by its creator. The click handlers in this
 * package keep a reference to the holder and use it to reach the listener, the action button and
 * the current adapter position.
 */
package com.peltaza.app.center.adapters.holders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.center.adapters.CenterEventsListener
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.ui.widget.image.IconOrEmojiView
import com.google.android.material.button.MaterialButton

/**
 * The holder stores every constructor value except view as a public property, so a handler needs
 * only the holder to reach the listener.
 */
class MainCardEventVH(
  view: View,
  val notificationCenterCardType: FunnelResponse.NotificationCenterCardType,
  val glide: RequestManager,
  val listener: CenterEventsListener,
  val increaseBlur: Boolean,
  val buttonsIconBinder: CenterActionButtonIconBinder,
  val connectInsteadOfMajorCrush: Boolean
) : RecyclerView.ViewHolder(view) {

  /**
   * Each lookup runs once, when the holder is built, so the inflated layout must contain all of
   * these ids.
   */
  val imageView: ImageView = itemView.findViewById(R.id.itemLikeAvatar)
  val txtName: TextView = itemView.findViewById(R.id.itemLikeName)
  val viewBlurredName: View = itemView.findViewById(R.id.viewBlurredName)
  val btnAction: IconOrEmojiView = itemView.findViewById(R.id.itemLikeBtnAction)
  val badgeContainer: LinearLayout = itemView.findViewById(R.id.itemLikeBadges)
  val counterContainer: LinearLayout = itemView.findViewById(R.id.photoCounter)
  val tvCounter: TextView = itemView.findViewById(R.id.counter)
  val itemMsg: TextView = itemView.findViewById(R.id.itemMsg)
  val ivDeleteEvent: ImageView = itemView.findViewById(R.id.ivDeleteEvent)
  val btnBottomAction: MaterialButton = itemView.findViewById(R.id.btnBottomAction)
  val badgesItems = HashMap<Int, String>()

}
