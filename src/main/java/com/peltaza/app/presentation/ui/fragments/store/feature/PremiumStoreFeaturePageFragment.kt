/*
 * Shows one premium feature's icon, title with count and caption above a list of purchasable
 * bundles and a buy button, all built in code with Anko DSL. The feature is read lazily from the
 * fragment arguments. onViewCreated preselects the first bundle, enables the button and attaches
 * BundleAdapter. Row taps flow from the adapter's selection callback back into the fragment, which
 * updates its own currentSelectedBundle and the button text and notifies the Listener. The
 * fragment and adapter each keep a selected bundle and keep them in step only through that
 * callback.
 */
package com.peltaza.app.presentation.ui.fragments.store.feature

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.data.model.pojo.store.PremiumStoreResponse
import com.peltaza.app.presentation.ui.utils.anko.horizontalLayout
import com.peltaza.app.ui.anko.AnkoHolderComponent
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.createSelector
import com.peltaza.app.ui.anko.createStateDrawable
import com.peltaza.app.ui.isLowScreenHeight

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class PremiumStoreFeaturePageFragment : BatyaFragment() {

    /**
     * Null when the arguments are missing or hold nothing under "ARG_TAG_FEATURE"; every use below
     * reads it with safe calls and falls back to an empty string, zero or an empty list.
     */
    val feature by lazy { arguments?.getParcelable<PremiumStoreResponse.PremiumFeature>("ARG_TAG_FEATURE") }

    private lateinit var tvBtnContinue: TextView
    private lateinit var recyclerView: RecyclerView

    /**
     * Shared with BundleAdapter, which switches its pattern per row. FLOOR truncates rather than
     * rounds, so 2.999 shows as "2.99", never "3".
     */
    private val decimalFormat = DecimalFormat("#.##").apply {
        roundingMode = RoundingMode.FLOOR
    }

    /**
     * Set in onViewCreated to the first bundle and replaced on each row selection; it is read
     * again in onLifecycleResume.
     */
    var currentSelectedBundle: PremiumStoreResponse.StoreBundle? = null

    var listener: Listener? = null

    /**
     * Returning true reports the close as handled here; navigation back is left to the listener.
     */
    override fun onCloseClick(): Boolean {
        listener?.onClickBackButton()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = UI {
        verticalLayout {
            // A clickable, focusable root consumes touches on empty areas, so they do not fall
            // through to views underneath.
            isClickable = true
            isFocusable = true
            verticalLayout {
                gravity = Gravity.CENTER
                imageView {
                    setImageResource(EndlessFeatures.getFeatureIcon(feature?.key))
                    setBackgroundResource(EndlessFeatures.getFeatureBackground(feature?.key))
                    padding = dip(20)
                }.lparams(
                    width = dip(80),
                    height = dip(80),
                ) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    bottomMargin = dip(22)
                    topMargin = dip(54)
                }
                textView {
                    gravity = Gravity.CENTER_HORIZONTAL
                    textSize = 24f
                    textColor = colorRes(R.color.black)
                    typeface = font(R.font.roboto_bold)
                    // A missing count shows as 0, for example "Boosts: 0".
                    text = "%s: %d".format(feature?.title.orEmpty(), feature?.count ?: 0)
                }.lparams(width = matchParent, height = wrapContent) {
                    horizontalMargin = dip(16)
                }
                textView {
                    gravity = Gravity.CENTER_HORIZONTAL
                    textSize = 15f
                    textColor = colorRes(R.color.black)
                    typeface = font(R.font.roboto)
                    text = this@PremiumStoreFeaturePageFragment.feature?.caption
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(7)
                    horizontalMargin = dip(16)
                }
            }.lparams(matchParent, 0) {
                weight = 1f
            }
            recyclerView = recyclerView {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                setHasFixedSize(false)
                // With clipToPadding off, the 16dp bottom padding is scroll space below the last
                // row rather than a clipped margin.
                clipToPadding = false
                bottomPadding = dip(16)
                overScrollMode = View.OVER_SCROLL_NEVER
            }.lparams(matchParent, wrapContent) {
                topMargin = dip(8)
                bottomMargin = dip(if (context.isLowScreenHeight()) 32 else 52)
            }
            tvBtnContinue = textView {
                tag = "tvButtonText"
                textSize = 17f
                textColor = Color.BLACK
                typeface = font(R.font.roboto_bold)
                gravity = Gravity.CENTER
                text = string(R.string.premium_store_buy_offer_bundle_text)
                verticalPadding = dip(14)
                setBackgroundResource(R.drawable.btn_primary)
                onSingleClick { listener?.onClickBuyBundle() }
                // Stays disabled until a bundle exists: onViewCreated enables it when the list is
                // non-empty, and any later selection enables it again.
                isEnabled = false
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.CENTER_VERTICAL
                horizontalMargin = dip(16)
                bottomMargin = dip(24)
            }
        }
    }.view

    /**
     * Re-announces the current selection on every resume, not only the first, so the listener sees
     * it whenever the page becomes active again.
     */
    override fun onLifecycleResume() {
        val selected = currentSelectedBundle
        if (selected != null)
            listener?.onInitialBundleSelect(feature, selected)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs for every user selection coming out of BundleAdapter. It mirrors the selection into
        // the fragment, informs the listener, then enables the button and writes the count and
        // title into the buy text.
        val onSelectBundle: (PremiumStoreResponse.StoreBundle) -> Unit = {
            currentSelectedBundle = it
            listener?.onChooseBundle(feature, it)
            tvBtnContinue.isEnabled = true
            tvBtnContinue.text = getString(R.string.premium_store_button_buy_feature_text).format(
                it.count,
                it.title
            )
        }
        // An absent bundle list becomes an empty list, so the adapter shows no rows and the button
        // stays disabled.
        val bundles = feature?.bundles ?: arrayListOf()
        // The first bundle is preselected with no listener call; the listener hears of it only in
        // onLifecycleResume.
        currentSelectedBundle = feature?.bundles?.getOrNull(0)
        currentSelectedBundle?.let {
            tvBtnContinue.isEnabled = true
            tvBtnContinue.text = getString(R.string.premium_store_button_buy_feature_text).format(
                currentSelectedBundle?.count ?: 0,
                currentSelectedBundle?.title.orEmpty()
            )
        }
        // The adapter gets its own copy of the initial selection, which it uses to decide which
        // row shows as checked.
        recyclerView.adapter = BundleAdapter(
            bundles,
            currentSelectedBundle,
            onSelectBundle
        )
    }

    /**
     * Inner class, so it can use the fragment's decimalFormat.
     */
    inner class BundleAdapter(
        var items: ArrayList<PremiumStoreResponse.StoreBundle>,
        var currentSelectedBundle: PremiumStoreResponse.StoreBundle?,
        var onSelectBundleListener: ((PremiumStoreResponse.StoreBundle) -> Unit),
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Kept from onAttachedToRecyclerView so a selection can post its refresh onto the view.
         */
        var recyclerView: RecyclerView? = null

        override fun getItemCount(): Int = items.size

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        /**
         * Given to every view holder. Posting notifyDataSetChanged defers the full rebind until
         * after the current check-change dispatch, so rows are not rebound from inside their own
         * callback.
         */
        private val selectListener: (PremiumStoreResponse.StoreBundle) -> Unit = {
            currentSelectedBundle = it
            recyclerView?.post { notifyDataSetChanged() }
            onSelectBundleListener(it)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holder = holder as BundleVH
            items.getOrNull(position)?.let { bundle ->
                val isSelect = bundle == currentSelectedBundle
                // setSelected on the outer row also reaches its children, which turns on the grey
                // selected-state background of the inner row.
                holder.component.vgParent.isSelected = isSelect
                holder.component.radioButton.isChecked = isSelect
                // Tapping anywhere on the row checks its radio button, which routes the tap
                // through the check-change listener below.
                holder.component.vgParent.onSingleClick {
                    holder.component.radioButton.isChecked = true
                }
                // Replaced on every bind so the callback always carries the bundle for this
                // position; unchecking does nothing.
                holder.component.radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        holder.selectListener(bundle)
                    }
                }
                // Bundles with a positive count show "count title", for example "10 Boosts";
                // otherwise the title stands alone.
                if (bundle.count > 0) holder.component.tvTitle.text = "%s %s".format(
                    bundle.count,
                    bundle.title
                )
                else
                    holder.component.tvTitle.text = bundle.title
                // Large bundles get a third decimal place, so tiny per-unit prices keep a digit.
                // For example, 1999.99 for 1000 gives 1.99999, shown as "1.999" instead of "1.99".
                decimalFormat.applyPattern(
                    if (bundle.count >= 1000)
                        "#.###"
                    else
                        "#.##"
                )
                // A missing price counts as 0.0, so the row shows a zero price per unit.
                val pricePerFeature = (bundle.price?.value ?: 0.0) / bundle.count
                // For example, price 25.0 and count 10 gives 2.5, formatted as "2.5" under "#.##".
                val pricePerFeatureText = decimalFormat.format(pricePerFeature)
                holder.component.tvPricePerFeature.text =
                    "%s%s/%s".format(
                        bundle.price?.currencySymbol.orEmpty(),
                        pricePerFeatureText,
                        holder.component.tvTitle.context.getString(R.string.prmium_store_price_per_feature_shor_text)
                    )
                // Restores two decimal places for the total price and for the next row that uses
                // this shared formatter.
                decimalFormat.applyPattern("#.##")
                holder.component.tvBundlePrice.text = "%s%s".format(
                    bundle.price?.currencySymbol.orEmpty(),
                    decimalFormat.format(bundle.price?.value ?: 0.0)
                )
            }
        }

        /**
         * Every row uses the same layout, so viewType is ignored. Each new holder receives the
         * adapter's shared selectListener.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val component = BundleComponent()
            val view = component.createView(parent.context, parent)
            return BundleVH(component, view, selectListener)
        }

        /**
         * Holds the Anko component so binding can reach its child views directly, without
         * findViewById.
         */
        inner class BundleVH(
            var component: BundleComponent,
            componentView: View,
            var selectListener: (PremiumStoreResponse.StoreBundle) -> Unit,
        ) : RecyclerView.ViewHolder(componentView)

        /**
         * Builds one bundle row: a radio button, a title, a flexible spacer, a per-unit price, a
         * total price and a 1dp divider. Its lateinit fields are set only during createView, so
         * reading them earlier throws.
         */
        inner class BundleComponent : AnkoHolderComponent() {
            lateinit var vgParent: ViewGroup
            lateinit var radioButton: RadioButton
            lateinit var tvTitle: TextView
            lateinit var tvPricePerFeature: TextView
            lateinit var tvBundlePrice: TextView
            override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
                verticalLayout {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    horizontalLayout {
                        layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        verticalPadding =
                            if (context.isLowScreenHeight()) dip(16) else dip(24)
                        gravity = Gravity.CENTER_VERTICAL
                        // Only the selected state has a drawable, so unselected rows have no
                        // background.
                        background = createSelector {
                            stateSelected = createStateDrawable {
                                stateColor = colorRes(R.color.grey_5)
                            }
                        }
                        radioButton =
                            radioButton {
                                textSize = 15F
                                textColor = colorRes(R.color.black)
                                typeface = font(R.font.roboto)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                leftMargin = dip(16)
                                rightMargin = dip(12)
                            }
                        tvTitle = textView {
                            textSize = 15F
                            textColor = colorRes(R.color.black)
                            typeface = font(R.font.roboto_bold)
                            // Capping the title at 150dp leaves room for the price columns on
                            // narrow screens.
                            maxWidth =
                                dip(150)
                        }
                        // The weighted spacer pushes both price views to the right end of the row.
                        view {}.lparams(width = wrapContent, height = wrapContent) {
                            weight = 1f
                        }
                        tvPricePerFeature = textView {
                            textSize = 13F
                            textColor = color("#696969")
                            typeface = font(R.font.roboto)
                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(16)
                        }
                        tvBundlePrice = textView {
                            textSize = 15F
                            textColor = Color.BLACK
                            typeface = font(R.font.roboto_bold)
                            // The minimum width with end gravity keeps short totals right-aligned
                            // in a steady column.
                            minimumWidth = dip(48)
                            gravity = Gravity.END
                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(20)
                            rightMargin = dip(16)
                        }
                    }
                    view {
                        backgroundColor = color("#ededed")
                    }.lparams(width = matchParent, height = dip(1)) {
                        horizontalMargin = dip(24)
                    }
                }.also { vgParent = it }
            }
        }

    }

    /**
     * Callbacks for the screen that hosts this page.
     */
    interface Listener {
        /**
         * Called on resume with the selection restored from the fragment, whether it came from
         * onViewCreated or from an earlier tap.
         */
        fun onInitialBundleSelect(
            feature: PremiumStoreResponse.PremiumFeature?,
            bundle: PremiumStoreResponse.StoreBundle,
        )

        /**
         * Called on each user selection, before the buy button text is updated.
         */
        fun onChooseBundle(
            feature: PremiumStoreResponse.PremiumFeature?,
            bundle: PremiumStoreResponse.StoreBundle,
        )

        fun onClickBackButton()

        /**
         * Fired by the buy button; the selected bundle itself is not passed, so the host relies on
         * the bundles it received through the two selection callbacks.
         */
        fun onClickBuyBundle()
    }

}
