/*
 * Binds a user card onto a finder card view, building on UserInfoBinder's base bind for the shared
 * fields. Each entry point, bind, bindAboutInfoItems, bindAboutInto or bindWithoutSubinfo, calls
 * the base bind and then shows one of three optional sections: the one or two sub-info lines, the
 * row group of info items, or the about text. The two sub-info views are hidden by hide() and
 * shown again only by bind(), so callers pick one entry point per card.
 */
package com.peltaza.app.finder.adapterdelegates

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.visible

class UserSubInfoBinder(view: View) : UserInfoBinder(view) {
    val subInfoFirst: TextView? =
        view.findViewById<TextView>(R.id.subInfoFirst)
    val subInfoSecond: TextView? =
        view.findViewById<TextView>(R.id.subInfoSecond)
    val aboutText: TextView? =
        view.findViewById<TextView>(R.id.aboutInfo)
    val infoItemsGroup : ViewGroup? =
        view.findViewById<ViewGroup>(R.id.finderCardInfoItems)

    override fun bind(card: UserCard) :Boolean{

        super.bind(card)
        val subInfo = card.subInfo
        // Returns false if either sub-info view is missing from the layout, but only after
        // super.bind has already filled the base fields.
        if (subInfoFirst == null) return false
        if (subInfoSecond == null) return false
        // A null or empty list only hides the sub-info lines; the about text and info rows keep
        // whatever visibility they had before.
        if (subInfo.isNullOrEmpty()) hide()
        else {
            aboutText?.gone()
            infoItemsGroup?.visibility = View.GONE
            textViewName?.text = card.name + context.getString(R.string.empty_space) + card.age.toString()
            // Only sizes 1 and 2 are handled; a list of three entries leaves both sub-info views
            // exactly as they were before this call.
            if (subInfo.size == 2) {
                subInfoFirst.visible()
                subInfoSecond.visible()
                subInfoFirst.text = subInfo.firstOrNull()?.value ?: ""
                subInfoSecond.text = subInfo.getOrNull(1)?.value ?: ""
            } else if (subInfo.size == 1) {
                subInfoFirst.visible()
                subInfoSecond.gone()
                subInfoFirst.text = subInfo.firstOrNull()?.value ?: ""
            }
        }
        return true
    }

    fun bindAboutInfoItems(card:UserCard) {
        hide()
        aboutText?.gone()
        super.bind(card)
        infoItemsGroup?.apply{

            // Old rows are cleared without requesting a layout pass; the addView calls below
            // request one.
            removeAllViewsInLayout()
            // If informationList is null the group is still made visible below, with no rows in
            // it.
            card.informationList?.let {
                // All rows are inflated and filled first, then attached in list order.
                val viewCache = mutableListOf<View>()
                it.forEach {
                    val item = inflateView(R.layout.finder_card_info_item)
                    val textView = item.findViewById<TextView>(R.id.finder_card_info_item_text)
                    textView.text = it.text
                    val imageView = item.findViewById<ImageView>(R.id.finder_card_info_item_icon)
                    imageView.setImageResource(it.drawable)
                    viewCache.add(item)
                }
                viewCache.forEach {
                    addView(it)
                }

            }

            visibility = View.VISIBLE
        }
    }

    fun bindAboutInto(card: UserCard, about: String) {
        hide()
        super.bind(card)
        infoItemsGroup?.visibility = View.GONE
        showAboutInfo(about, false)
    }

    fun bindWithoutSubinfo(value: UserCard) {
        hide()
        super.bind(value)
    }

    fun hide() {
        subInfoFirst?.gone()
        subInfoSecond?.gone()
    }

    fun showAboutInfo(about: String, hasSubInfo: Boolean) {
        aboutText?.text = about
        aboutText?.visible()
        // With sub-info, 8 dp is converted to pixels for the top, right and bottom padding;
        // without it they are 0. The left padding is kept.
        val paddingTopBottom = if (hasSubInfo) context.dpToPx(8f) else 0f
        val padding = paddingTopBottom.toInt()
        aboutText?.setPadding(aboutText.paddingLeft, padding, padding, padding)
        aboutText?.post {
        }
    }
}
