/*
 * Backs a ViewPager with the mutable mPhotos list, building a PhotoViewItem per position and
 * loading that image's urlO through the optional Glide RequestManager. Callers fill mPhotos
 * directly and must notify the adapter themselves, and destroyItem clears the pending Glide
 * request before it detaches the view.
 */
package com.peltaza.app.presentation.ui.adapters.pagers.photoView

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.user.Image

class PhotoViewPagerAdapter(val glide: RequestManager?) : PagerAdapter() {
    val mPhotos = ArrayList<Image>()

    override fun getCount(): Int {
        return if (mPhotos.isEmpty()) 0 else mPhotos.size
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view == item
    }

    /**
     * Bounds-checked lookup that returns null for any position outside 0 until size, for example
     * -1 or size itself.
     */
    fun getItems(position: Int) : Image? {
        if (position in 0 until mPhotos.size) {
            return mPhotos[position]
        }
        return null
    }

    override fun instantiateItem(pager: ViewGroup, position: Int): Any {
        val context = pager.context
        val view = PhotoViewItem(context)

        with(mPhotos[position]) {
            glide?.load(urlO)?.into(view.imageView)
        }

        pager.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        glide?.clear(((obj as View).findViewById<View>(R.id.imageView)))
        container.removeView(obj as View)
    }
}
