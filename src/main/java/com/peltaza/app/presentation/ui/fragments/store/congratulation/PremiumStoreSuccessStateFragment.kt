/*
 * Shows the screen after a premium store purchase: a purple gradient page with a title, a grid of
 * purchased features with counts, and action buttons chosen by a ButtonsConfig. The features and
 * the config come from the fragment arguments, and button taps and back presses go to the Listener
 * set by the host. On view creation the root is hidden, then revealed in a circle from its center.
 * PlayRevealAnimationListener makes the root visible and, when the reveal ends,
 * PlayRecycleViewItemsAnimationListener fades and slides in each grid cell in turn. Those
 * listeners reach the grid through rvFeatures, so onCreateView must have run before the reveal.
 */
package com.peltaza.app.presentation.ui.fragments.store.congratulation

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.presentation.ui.views.recycler.managers.WrapContentGridLayoutManager
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.AnkoHolderComponent
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.createSelector
import com.peltaza.app.ui.anko.createStateDrawable
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setDefaultState
import com.peltaza.app.ui.anko.setPressedState
import com.peltaza.app.ui.anko.string

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI

import kotlin.math.pow
import kotlin.math.sqrt

class PremiumStoreSuccessStateFragment : Fragment() {
    /**
     * Nothing in this class assigns it, so the host must set it; while it is null, button taps and
     * the back press report nothing.
     */
    var listener: Listener? = null

    /**
     * Read once from the arguments under ARG_TAG_FEATURES; missing arguments or a missing list
     * give an empty list, which the grid shows as no cells in one column.
     */
    private val features: ArrayList<Feature> by lazy {
        arguments?.getParcelableArrayList(ARG_TAG_FEATURES) ?: ArrayList()
    }

    /**
     * Null when the arguments hold no config; onCreateView then builds the fallback layout with
     * the back and finder buttons.
     */
    val buttonsConfig by lazy {
        arguments?.getParcelable<ButtonsConfig>(ARG_TAG_BUTTONS_CONFIG)
    }

    private val featureAdapter by lazy { FeatureAdapter(features) }
    /**
     * Assigned in onCreateView and read by both animation listeners; reading it before the view is
     * built throws UninitializedPropertyAccessException.
     */
    lateinit var rvFeatures: RecyclerView

    /**
     * One purchased feature: a name that EndlessFeatures maps to an icon and a background, and a
     * count shown as "+count" when it is at least 1.
     */
    class Feature(
        var endlessFeatureName: String,
        var count: Int
    ) : Parcelable {

        /**
         * Two features are equal when both name and count match; hashCode mixes the same two
         * fields, so equal features always hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Feature) return false

            if (endlessFeatureName != other.endlessFeatureName) return false
            if (count != other.count) return false

            return true
        }

        override fun hashCode(): Int {
            var result = endlessFeatureName.hashCode()
            result = 31 * result + count
            return result
        }

        override fun toString(): String {
            return "Feature(endlessFeatureName=$endlessFeatureName, count=$count)"
        }

        /**
         * Reads the fields in the order writeToParcel writes them, name then count; a null name in
         * the parcel makes the !! throw.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(endlessFeatureName)
                writeInt(count)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is itself named CREATOR, which gives the class the static CREATOR field
         * that Parcelable requires.
         */
        companion object CREATOR : Parcelable.Creator<Feature> {
            override fun createFromParcel(parcel: Parcel): Feature {
                return Feature(parcel)
            }

            override fun newArray(size: Int): Array<Feature?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Which of the three action buttons to show; when none is true the screen falls back to the
     * back and finder buttons.
     */
    class ButtonsConfig(
        val goToFinder: Boolean,
        val backToStore: Boolean,
        val closeStore: Boolean
    ) : Parcelable {

        /**
         * Booleans travel as ints, 1 for true and 0 for false, in the order goToFinder,
         * backToStore, closeStore; reading and writing must keep that order.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (goToFinder) 1 else 0)
            parcel.writeInt(if (backToStore) 1 else 0)
            parcel.writeInt(if (closeStore) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ButtonsConfig> {
                override fun createFromParcel(parcel: Parcel): ButtonsConfig {
                    return ButtonsConfig(parcel)
                }

                override fun newArray(size: Int): Array<ButtonsConfig?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Builds the whole layout in code with Anko: a full-screen gradient frame holding the title
     * and feature grid at the top and the button column pinned to the bottom.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return UI {
            frameLayout {
                lparams(width = matchParent, height = matchParent)
                // Being clickable makes the frame consume touches, so taps on empty parts of this
                // screen do not reach views behind it.
                isClickable = true
                isFocusable = true
                // Children may draw outside their bounds, so the grid cells' 48dp slide and
                // overshoot are not clipped.
                clipChildren = false

                background = createDrawable {
                    stateGradientColors = intArrayOf(
                        color("#7b2ebf"),
                        color("#481480")
                    )
                    stateGradientOrientaion = GradientDrawable.Orientation.TOP_BOTTOM
                }

                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    clipChildren = false

                    textView {
                        text = string(R.string.premium_store_purchase_success_text)
                        setTextColor(colorRes(R.color.white))
                        textSize = 32f
                        typeface = font(R.font.roboto_black)
                        gravity = Gravity.CENTER

                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = dip(155)
                        leftMargin = dip(73)
                        rightMargin = leftMargin
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    rvFeatures = recyclerView {
                        setHasFixedSize(false)
                        isNestedScrollingEnabled = false
                        adapter = featureAdapter
                        // At most five columns and at least one: 3 features give 3 columns in one
                        // row, 8 give 5 columns over two rows, and an empty list still gets 1, so
                        // the layout manager always receives a positive span count.
                        val spanCount = if (features.size > 5) 5 else maxOf(features.size, 1)
                        layoutManager =
                            WrapContentGridLayoutManager(context, spanCount)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        topMargin = dip(18)
                        leftMargin = dip(16)
                        rightMargin = leftMargin
                    }
                }.lparams(width = matchParent, height = wrapContent)

                verticalLayout {
                    // Without a config that enables any button, the back and finder buttons are shown
                    if (buttonsConfig != null && (
                            buttonsConfig!!.goToFinder ||
                                buttonsConfig!!.backToStore ||
                                buttonsConfig!!.closeStore)
                    ) {
                        // Buttons are added in a fixed order: back, then finder, then close. The
                        // back button has no top margin and the others 12dp, so when back is off,
                        // the finder button still keeps its 12dp gap.
                        if (buttonsConfig?.backToStore == true) {
                            addBackToStoreButton().lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(16)
                                rightMargin = leftMargin
                            }
                        }

                        if (buttonsConfig?.goToFinder == true) {
                            addGoToFinderButton().lparams(width = matchParent, height = wrapContent) {
                                topMargin = dip(12)
                                leftMargin = dip(16)
                                rightMargin = leftMargin
                            }
                        }

                        // The close button is built inline in the same white pill style as the
                        // finder button and reports onCloseStore.
                        if (buttonsConfig?.closeStore == true) {
                            button {
                                background = createSelector {
                                    setDefaultState {
                                        stateColor = colorRes(R.color.white)
                                        stateCornerRadius = dip(100).toFloat()
                                    }

                                    setPressedState {
                                        stateColor = colorRes(R.color.grey_4)
                                        stateCornerRadius = dip(100).toFloat()
                                    }
                                }
                                text = string(R.string.daily_pack_on_start_screen_btn_collect)
                                textSize = 17f
                                setTextColor(colorRes(R.color.black))
                                typeface = font(R.font.roboto_bold)
                                isAllCaps = false

                                onSingleClick {
                                    listener?.onCloseStore()
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                topMargin = dip(12)
                                leftMargin = dip(16)
                                rightMargin = leftMargin
                            }
                        }
                    } else {
                        // Fallback for a null config or for one with every flag false.
                        addBackToStoreButton().lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(16)
                            rightMargin = leftMargin
                        }

                        addGoToFinderButton().lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(12)
                            leftMargin = dip(16)
                            rightMargin = leftMargin
                        }
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    // Pins the button column to the bottom edge of the frame, 24dp above it.
                    gravity = Gravity.BOTTOM
                    bottomMargin = dip(24)
                }
            }
        }.view
    }

    /**
     * Builds a translucent white pill button that reports onBackStore; its selector defines a
     * default look and a selected look.
     */
    private fun ViewManager.addBackToStoreButton(): View {
        return button {
            background = createSelector {
                stateDefault = createStateDrawable {
                    stateColor = color("#28ffffff")
                    stateCornerRadius = dip(100).toFloat()
                }

                stateSelected = createStateDrawable {
                    stateColor = color("#ADFFFFFF")
                    stateCornerRadius = dip(100).toFloat()
                }
            }
            text = string(R.string.premium_store_back_to_store_text)
            textSize = 17f
            setTextColor(colorRes(R.color.white))
            typeface = font(R.font.roboto_bold)
            isAllCaps = false

            onSingleClick {
                listener?.onBackStore()
            }
        }
    }

    /**
     * Builds the white pill button that turns grey_4 while pressed and reports onGoToFinder.
     */
    private fun ViewManager.addGoToFinderButton(): View {
        return button {
            setBackgroundDrawable(createSelector {
                setDefaultState {
                    stateColor = colorRes(R.color.white)
                    stateCornerRadius = dip(100).toFloat()
                }

                setPressedState {
                    stateColor = colorRes(R.color.grey_4)
                    stateCornerRadius = dip(100).toFloat()
                }
            })
            text = string(R.string.premium_store_open_finder_text)
            textSize = 17f
            setTextColor(colorRes(R.color.black))
            typeface = font(R.font.roboto_bold)
            isAllCaps = false

            onSingleClick {
                listener?.onGoToFinder()
            }
        }
    }

    /**
     * Enabled from the start; on the first back press it disables itself and reports onBackStore,
     * so a second back press passes to the next callback or to the activity's default handling.
     */
    private val onBackPressed = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            this.isEnabled = false
            listener?.onBackStore()
        }
    }

    /**
     * Implemented by the host to act on the three buttons; onBackStore also receives the system
     * back press.
     */
    interface Listener {
        fun onGoToFinder()
        fun onBackStore()
        fun onCloseStore()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden at once, with the reveal posted so that it runs after layout, when width and
        // height are known.
        view.invisible()
        view.post {
            // Stays gone until PlayRevealAnimationListener makes it visible again in the
            // animator's start callback.
            view.gone()
            view.alpha = 1f
            // The center is the view's middle and the end radius is its full diagonal; a 1080x1920
            // view gives center (540, 960) and a radius of about 2203, more than the 1101 needed
            // to reach the corners.
            val animator =
                ViewAnimationUtils.createCircularReveal(
                    view,
                    (view.width / 2),
                    view.height / 2,
                    0f,
                    sqrt(view.width.toDouble().pow(2.0) + view.height.toDouble().pow(2.0))
                        .toFloat()
                )
            animator.duration = 1500L
            animator.addListener(PlayRevealAnimationListener(this))
            animator.start()
        }

        // Bound to viewLifecycleOwner, so the callback is removed when this view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressed)
    }

    /**
     * Shows one grid cell per Feature, reading the list passed in.
     */
    class FeatureAdapter(
        var items: ArrayList<Feature>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every holder comes from onCreateViewHolder as a VH, so the cast holds, and the smart
            // cast lets holder.component be used below.
            holder as FeatureAdapter.VH

            // A position outside the list leaves the holder unbound.
            val item = items.getOrNull(position) ?: return
            val featureIcon = EndlessFeatures.getFeatureIcon(item.endlessFeatureName)
            holder.component.ivFeature.setImageResource(featureIcon)
            holder.component.ivFeature.setBackgroundResource(
                EndlessFeatures.getFeatureBackground(item.endlessFeatureName)
            )

            // A count of 3 shows as "+3"; a count of 0 or less hides the label.
            if (item.count >= 1) {
                holder.component.tvCount.visible()
                holder.component.tvCount.text = String.format("+%s", item.count)
            } else {
                holder.component.tvCount.gone()
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Single mode is fixed when each holder is created: with one feature or none, cells
            // use a 90dp icon with 20dp padding and 24sp text; otherwise they use 40dp, 10dp and
            // 15sp.
            val component = Component(itemCount <= 1)
            val componentView = component.createView(parent.context, parent)
            return VH(component, componentView)
        }

        class VH(
            val component: Component,
            componentView: View
        ) : RecyclerView.ViewHolder(componentView)

        class Component(
            var isSingleMode: Boolean
        ) : AnkoHolderComponent() {
            lateinit var ivFeature: ImageView
            lateinit var tvCount: TextView

            override fun createView(ui: AnkoContext<ViewGroup>): View = ui.run {
                verticalLayout {
                    // Cells start transparent; PlayRecycleViewItemsAnimationListener fades the
                    // laid-out children to full alpha after the reveal.
                    alpha = 0f
                    gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                        topMargin = dip(14)
                        leftMargin = dip(14)
                        rightMargin = leftMargin
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    ivFeature = imageView {
                        val spaceSize = dip(if (isSingleMode) 20 else 10)
                        setPadding(spaceSize, spaceSize, spaceSize, spaceSize)
                    }.lparams(
                        width = dip(if (isSingleMode) 90 else 40),
                        height = dip(if (isSingleMode) 90 else 40)
                    )

                    tvCount = textView {
                        textSize = if (isSingleMode) 24f else 15f
                        setTextColor(colorRes(R.color.white))
                        typeface = font(R.font.roboto_bold)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
            }
        }
    }

    /**
     * Argument keys for the features list and the button config; whoever creates the fragment must
     * store them under these same keys.
     */
    companion object {
        private const val ARG_TAG_FEATURES = "ARG_TAG_FEATURES"
        private const val ARG_TAG_BUTTONS_CONFIG = "ARG_TAG_BUTTONS_CONFIG"
    }
}
