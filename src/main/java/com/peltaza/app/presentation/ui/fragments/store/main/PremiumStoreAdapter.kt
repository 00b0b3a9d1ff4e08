/*
 * Shows a RecyclerView list that mixes premium offer bundles and premium features, picks a layout
 * for each kind of item and passes row taps to the Listener. A "welcome" offer runs a
 * CountDownTimer that rewrites its value text every second. That timer is stored on the OfferVH,
 * cancelled when the row leaves the window and started again by a full rebind when the row comes
 * back. A "big" offer shows a rounded discount percentage instead. A feature row picks its icon
 * from the feature key and shows either a buy-more icon or a chevron.
 */
package com.peltaza.app.presentation.ui.fragments.store.main

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.peltaza.app.R
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.data.model.pojo.store.PremiumStoreResponse
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import kotlin.math.roundToInt

class PremiumStoreAdapter(
        var items: ArrayList<Item>,
        var listener: Listener
) : RecyclerView.Adapter<ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_OFFER = 1
        private const val VIEW_TYPE_FEATURE = 2
    }

    interface Listener {
        fun onFeatureClick(item: PremiumStoreResponse.PremiumFeature)
        fun onOfferBundleClick(item: PremiumStoreResponse.OfferBundle)
    }

    /**
     * An unknown item, or a position out of range, maps to 0. onCreateViewHolder turns that into
     * an EmptyVH with a bare View, and onBindViewHolder matches no branch for it.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items.getOrNull(position)) {
            is Item.OfferBundle -> VIEW_TYPE_OFFER
            is Item.Feature -> VIEW_TYPE_FEATURE
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            VIEW_TYPE_OFFER -> OfferVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.premium_store_list_item_offer_bundle, parent, false))
            VIEW_TYPE_FEATURE -> FeatureVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.premium_store_list_item_feature, parent, false))
            else -> EmptyVH(View(parent.context))
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Cancelling here stops tick callbacks while the row is off screen. Setting the field to null
     * is the signal onViewAttachedToWindow checks before it rebinds.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is OfferVH) {
            holder.timer?.cancel()
            holder.timer = null
        }
    }

    /**
     * The rebind runs the whole bind again, so the countdown restarts from the item's full
     * offerValue, not from the time that was left when the row detached.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is OfferVH && holder.timer == null) {
            // adapterPosition can be NO_POSITION while adapter updates are pending, and then no
            // rebind happens.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onBindViewHolder(holder, position)
        }
    }

    sealed class Item {
        data class OfferBundle(val bundle: PremiumStoreResponse.OfferBundle) : Item()
        data class Feature(val feature: PremiumStoreResponse.PremiumFeature, val showBuyMoreIcon: Boolean) : Item()
    }

    class EmptyVH(view: View) : RecyclerView.ViewHolder(view)

    class OfferVH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The holder owns this timer. Each bind cancels the old timer before it may start a new
         * one, so a recycled holder does not keep an earlier bundle's countdown writing into
         * tvOfferValue.
         */
        var timer: CountDownTimer? = null

        val tvOfferValue: TextView = view.findViewById(R.id.tvOfferValue)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val btnContinue: Button = view.findViewById(R.id.btnContinue)
    }

    class FeatureVH(view: View) : RecyclerView.ViewHolder(view) {
        val ivFeatureIcon: ImageView = view.findViewById(R.id.ivFeatureIcon)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val ivBuyMore: ImageView = view.findViewById(R.id.ivBuyMore)
        val ivChevron: ImageView = view.findViewById(R.id.ivChevron)
    }

    /**
     * A branch runs only when both the holder type and the item type match. A null item or a
     * mismatched pair leaves the holder's views as they were.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.getOrNull(position)

        when {
            holder is OfferVH && item is Item.OfferBundle -> {
                holder.run {
                    val data = item.bundle

                    // The whole row and the Continue button share this one lambda, so either tap
                    // reports the same bundle.
                    val clickListener: (View) -> Unit = {
                        listener.onOfferBundleClick(data)
                    }

                    itemView.onSingleClick(clickListener)

                    btnContinue.onSingleClick(clickListener)

                    tvTitle.text = data.title
                    tvSubtitle.text = data.caption

                    // This is a recycled holder, so the timer left from its previous binding may
                    // belong to a different bundle and is stopped first.
                    timer?.cancel()

                    // offerValue holds seconds left for "welcome" offers and a discount fraction for "big" ones
                    val validType = data.isValidType()
                    val offerValue = data.offerValue
                    if (validType && offerValue != null) {
                        tvOfferValue.visible()

                        when (data.type) {
                            "welcome" -> {
                                val remainingTimeFormat =
                                        tvOfferValue.string(R.string.premium_store_expires_in_format_string).toString()
                                val defaultTimerText =
                                        tvOfferValue.string(R.string.common_timer_default_time)

                                // offerValue seconds become milliseconds, ticking once per second.
                                // For example, 90.0 gives 90000 ms.
                                timer = object : CountDownTimer(
                                        (offerValue * 1000).toLong(),
                                        1000
                                ) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        // Integer division splits the remaining time into hours,
                                        // minutes and seconds. For example, 3725000 ms gives 3725
                                        // s, which is 1 hour, 2 minutes and 5 seconds.
                                        val totalSeconds = (millisUntilFinished / 1000).toInt()
                                        val hours = totalSeconds / 3600
                                        val minutes = (totalSeconds - hours * 60 * 60) / 60
                                        val seconds =
                                                (totalSeconds - hours * 60 * 60) - minutes * 60

                                        tvOfferValue.run {
                                            val dateFormat = context
                                                    .getString(R.string.common_timer_default_date_format)
                                            val formattedDate = String.format(
                                                    dateFormat,
                                                    hours,
                                                    minutes,
                                                    seconds
                                            )

                                            // The h/m/s string built from the date format is
                                            // placed into the expires-in format string.
                                            text = String.format(remainingTimeFormat, formattedDate)
                                        }
                                    }

                                    // When the countdown ends, the default timer text takes the
                                    // place of the formatted time inside the same expires-in
                                    // format.
                                    override fun onFinish() {
                                        tvOfferValue.run {
                                            text = String.format(
                                                    remainingTimeFormat,
                                                    defaultTimerText
                                            )
                                        }
                                    }
                                }.also { it.start() }
                            }

                            "big" -> {
                                // offerValue is read as a fraction here. For example, 0.25 gives
                                // 25 and the text "-25%". Values below 0 or above 1 hide the
                                // label.
                                if (offerValue in 0.0..1.0) {
                                    val percentage = (offerValue * 100).roundToInt()
                                    tvOfferValue.text = String.format("-%d%%", percentage)
                                } else {
                                    // invisible rather than gone keeps the label's space, so the
                                    // row layout does not shift.
                                    tvOfferValue.invisible()
                                }
                            }

                            else -> tvOfferValue.invisible()
                        }
                    } else {
                        tvOfferValue.invisible()
                    }
                }
            }

            holder is FeatureVH && item is Item.Feature -> {
                holder.run {
                    val data = item.feature

                    itemView.onSingleClick {
                        listener.onFeatureClick(data)
                    }

                    // A known key picks a matching icon and background from EndlessFeatures. A
                    // null key falls back to a plain circle drawable, and passing 0 clears any
                    // background left from an earlier binding.
                    data.key?.let {
                        ivFeatureIcon.setImageResource(EndlessFeatures.getFeatureIcon(it))
                        ivFeatureIcon.setBackgroundResource(EndlessFeatures.getFeatureBackground(it))
                    } ?: run {
                        ivFeatureIcon.setImageResource(R.drawable.bg_circle_light)
                        ivFeatureIcon.setBackgroundResource(0)
                    }

                    tvTitle.text = String.format("%s: %s", data.title, data.count)
                    tvSubtitle.text = data.caption

                    // The chevron is made invisible so it keeps its space, while the buy-more icon
                    // is made gone so it takes no space when hidden.
                    if (item.showBuyMoreIcon) {
                        ivBuyMore.visible()
                        ivChevron.invisible()
                    } else {
                        ivChevron.visible()
                        ivBuyMore.gone()
                    }
                }
            }
        }
    }
}
