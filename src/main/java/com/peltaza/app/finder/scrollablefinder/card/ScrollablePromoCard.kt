/*
 * Builds the content of a promo card. createContentView inflates the promo layout and rounds its
 * container's corners, then binds the image, text and button views to fields that callers fill in
 * afterwards.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.widget.CornersFrameLayout

class ScrollablePromoCard(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ScrollableCardView(context, null, defStyle) {

    /**
     * These fields are assigned only in setupPromoView, so reading any of them before
     * createContentView has run throws UninitializedPropertyAccessException.
     */
    lateinit var promoImage: ImageView
    lateinit var promoTitle: TextView
    lateinit var promoDescription: TextView
    lateinit var promoActionOk: Button
    lateinit var promoActionCancel: Button
    lateinit var promoBgImage: ImageView

    override fun cardType(): Int {
        return 13
    }

    private fun setupPromoView(view: View) {
        promoImage = view.findViewById(R.id.promo_card_image)
        promoTitle = view.findViewById(R.id.promo_card_title)
        promoDescription = view.findViewById(R.id.promo_card_description)
        promoActionOk = view.findViewById(R.id.promo_action_ok)
        promoActionCancel = view.findViewById(R.id.promo_action_cancel)
        promoBgImage = view.findViewById(R.id.promo_bg_card_image)
    }

    override fun createContentView(): View {
        // The layout is inflated with no parent, so the layout attributes on its root element are
        // not applied at this point.
        val view = FrameLayout.inflate(context, R.layout.scrollable_card_universal_promo, null)
        view.findViewById<CornersFrameLayout>(R.id.promo_container).run {
            // The 6 dp radius is converted to pixels using the view's display density.
            setCorners(view.context.dpToPx(6f))
        }
        setupPromoView(view)

        return view
    }
}
