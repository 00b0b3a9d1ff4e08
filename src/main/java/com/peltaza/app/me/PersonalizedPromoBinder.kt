/*
 * Shows personalized promos as cards in a ViewPager2, with the neighbouring cards peeking in at
 * the sides. The binder sets the pager's page spacing and gives it a DelegateAdapter with a single
 * delegate. The delegate inflates the promo layout, caches its views in a view holder, and on
 * every bind rebuilds the card from a PersonalizedPromo: gradient, texts, icon, optional progress
 * bar and optional action button. Clicks on the card or on the button go to the callback passed to
 * the binder.
 */
package com.peltaza.app.me

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.owner.PersonalizedPromo
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import kotlin.math.roundToInt

class PersonalizedPromoBinder(
    val viewPager: ViewPager2,
    onPersonalizedPromoClick: (PersonalizedPromo) -> Unit
) {
    /**
     * Exposed so callers can feed it the promo list. DIFF decides how list changes are animated.
     */
    val delegateAdapter = DelegateAdapter<PersonalizedPromo>(PersonalizedPromoDelegate.DIFF)

    init {
        viewPager.apply {
            // Keeps three pages attached on each side of the current one, so the peeking
            // neighbours are already laid out before they scroll into view.
            offscreenPageLimit = 3
            val pageMarginPx = context.dpToPx(8f)
            val offsetPx = context.dpToPx(16f)
            // Shifts each page toward the centre in proportion to its offset. If dpToPx gives 16
            // and 32 px, the factor is 80, so the page at position 1 moves by -80 px and its edge
            // shows beside the current card.
            setPageTransformer(ViewPager2.PageTransformer { page, position ->
                page.translationX = -(offsetPx * 2 + pageMarginPx) * position
            })

            delegateAdapter.apply {
                addDelegate(PersonalizedPromoDelegate(onPersonalizedPromoClick))
            }.also { adapter = it }
        }
    }

    /**
     * Binds every PersonalizedPromo item. Each bind sets both branches of every optional part, so
     * a recycled holder never keeps state from an earlier item.
     */
    private class PersonalizedPromoDelegate(
        private val onPersonalizedPromoClick: (PersonalizedPromo) -> Unit
    ) : IAdapterDelegate<RecyclerView.ViewHolder> {
        override fun isForViewType(target: Any?): Boolean =
            target is PersonalizedPromo

        override fun layoutId(): Int = R.layout.view_personilized_promo

        override fun createViewHolder(view: View): RecyclerView.ViewHolder {
            return PersonalizedPromoVH(view)
        }

        /**
         * Payloads are ignored, so each call does a full rebind. Holders or items of other types
         * are skipped silently.
         */
        override fun onBind(holder: RecyclerView.ViewHolder, target: Any?, payloads: Any?) {
            if (holder is PersonalizedPromoVH && target is PersonalizedPromo) {
                holder.parent.apply {
                    background = createDrawable {
                        stateGradientOrientaion = GradientDrawable.Orientation.LEFT_RIGHT
                        // With no secondColor, both stops get the main colour, which gives a flat
                        // fill.
                        stateGradientColors = intArrayOf(
                            holder.itemView.color(target.color),
                            holder.itemView.color(target.secondColor ?: target.color)
                        )
                        stateCornerRadius = holder.parent.context.dpToPx(16f).toFloat()
                    }

                    // outlineSpotShadowColor exists only from API 28, so older devices keep the
                    // default shadow.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        holder.parent.outlineSpotShadowColor =
                            holder.itemView.color(target.color)
                    }
                }

                holder.tvTitle.text = target.title
                holder.tvTitle.setTextColor(holder.itemView.color(target.fontColor))

                holder.tvSubtitle.setTextColor(holder.itemView.color(target.fontColor))
                // Both null and "" hide the subtitle. Its colour is set either way.
                if (target.description.isNullOrEmpty()) {
                    holder.tvSubtitle.gone()
                } else {
                    holder.tvSubtitle.visible()
                    holder.tvSubtitle.text = target.description
                }

                // -1 means "no icon". Any other value is used as a drawable resource id.
                if (target.iconRes != -1) {
                    holder.ivIcon.setImageResource(target.iconRes)
                    holder.ivIcon.visible()
                } else {
                    holder.ivIcon.gone()
                }

                // A null progressBar hides the whole progress container, text included.
                val progressBar = target.progressBar
                if (progressBar != null) {
                    holder.vgProgressContainer.visible()
                    holder.tvProgressText.text = progressBar.text
                    holder.tvProgressText.setTextColor(
                        holder.itemView.color(
                            progressBar.fontColor
                        )
                    )
                    holder.progressBar.progress = progressBar.value

                    //set color
                    val lpd = ContextCompat.getDrawable(
                        holder.progressBar.context,
                        R.drawable.progress_personalized_promo
                    )?.mutate() as LayerDrawable
                    // The layer-list is mutated before tinting so that the colour changes do not
                    // reach other users of the same resource. The cast throws if the resource is
                    // not a LayerDrawable. The progress layer's gradient sits inside a
                    // ScaleDrawable, hence the unwrapping.
                    val sdProgress = lpd.findDrawableByLayerId(android.R.id.progress) as? ScaleDrawable
                    val gsdProgress = sdProgress?.drawable as? GradientDrawable
                    val gsdBackground = lpd.findDrawableByLayerId(android.R.id.background) as? GradientDrawable

                    // Color.parseColor throws IllegalArgumentException on a colour string it
                    // cannot parse.
                    gsdBackground?.setColor(Color.parseColor(progressBar.backgroundColor))
                    // The opacity fraction maps to 0–255. For example, 0.5 gives 127.5, which
                    // rounds to 128.
                    gsdBackground?.alpha = (255 * progressBar.backgroundOpacity).roundToInt()
                    gsdProgress?.setColor(Color.parseColor(progressBar.color))
                    lpd.setDrawableByLayerId(R.id.progress, sdProgress)
                    lpd.setDrawableByLayerId(R.id.background, gsdBackground)
                    // The progress drawable is rebuilt on every bind, so each item gets its own
                    // colours.
                    holder.progressBar.progressDrawable = lpd
                } else {
                    holder.vgProgressContainer.gone()
                }

                // The button is shown only for a non-empty title, and it reports the same click as
                // the card.
                val actionTitle = target.buttonTitle
                if (actionTitle != null && actionTitle.isNotEmpty()) {
                    holder.btnAction.text = actionTitle
                    holder.btnAction.visible()
                    holder.btnAction.onSingleClick {
                        onPersonalizedPromoClick(target)
                    }
                } else {
                    // Clearing the text and the listener stops a recycled button from firing for a
                    // previous promo.
                    holder.btnAction.text = null
                    holder.btnAction.gone()
                    holder.btnAction.setOnClickListener(null)
                }

                holder.parent.onSingleClick {
                    onPersonalizedPromoClick(target)
                }
            }
        }

        /**
         * Looks views up once per holder. The layout must contain all of these ids, or building
         * the non-null fields fails.
         */
        private class PersonalizedPromoVH(
            view: View
        ) : RecyclerView.ViewHolder(view
        ) {
            val parent: View = view.findViewById(R.id.parent)
            val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
            val tvTitle: TextView = view.findViewById(R.id.tvTitle)
            val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
            val vgProgressContainer: View = view.findViewById(R.id.vgProgressContainer)
            val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
            val tvProgressText: TextView = view.findViewById(R.id.tvProgressText)
            val btnAction: Button = view.findViewById(R.id.btnAction)
        }

        companion object {
            /**
             * Both checks always return false, so DiffUtil treats every item as removed and
             * re-inserted on each update, and all cards rebind.
             */
            val DIFF = object : DiffUtil.ItemCallback<PersonalizedPromo>() {
                override fun areItemsTheSame(
                    oldItem: PersonalizedPromo,
                    newItem: PersonalizedPromo
                ) =
                    false

                override fun areContentsTheSame(
                    oldItem: PersonalizedPromo,
                    newItem: PersonalizedPromo
                ) =
                    false
            }
        }
    }
}
