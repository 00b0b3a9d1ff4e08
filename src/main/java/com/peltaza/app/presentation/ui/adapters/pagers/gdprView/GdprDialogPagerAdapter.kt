/*
 * Supplies a ViewPager with one text page per entry in pages, rendering that entry's HTML text and
 * forwarding link taps to the optional listener. Each page view is itself the key object returned
 * from instantiateItem, which is why isViewFromObject compares by equality and destroyItem removes
 * that object directly.
 */
package com.peltaza.app.presentation.ui.adapters.pagers.gdprView

import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.PagerAdapter
import com.peltaza.app.ui.support.BetterLinkMovementMethod

class GdprDialogPagerAdapter(
    val pages: List<Page>,
    val listener: GdprViewLister?
) : PagerAdapter() {

    class Page(val agreementType: Int, val text: String?, val deleteTextShow: Boolean, val required: Boolean, val pageKey: String?)

    override fun getCount(): Int {
        return pages.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val page = GdprPagerViewItem(context)

        val pageInfoModel = pages[position]

        // Every detected link tap is handed to listener.onUrlClick and the handler returns true;
        // with a null listener the tap goes nowhere.
        BetterLinkMovementMethod.linkify(Linkify.ALL, page.mainText)
            .setOnLinkClickListener(object : BetterLinkMovementMethod.OnLinkClickListener {
                override fun onClick(textView: TextView, url: String): Boolean {
                    listener?.onUrlClick(url)
                    return true
                }
            })

        // Each page's text must be non-null, because the !! throws for a page whose text is null.
        page.mainText.text = HtmlCompat.fromHtml(pageInfoModel.text!!, HtmlCompat.FROM_HTML_MODE_LEGACY)

        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
