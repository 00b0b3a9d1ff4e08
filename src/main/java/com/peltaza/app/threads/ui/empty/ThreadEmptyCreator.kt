/*
 * Builds empty-state views for a chat thread and adds them to a given container. Callers set mUser
 * before adding the mutual default state, since the avatar choice reads it then, while
 * mCallbackListener is read only when the image is tapped. removeEmptyView later clears every
 * child of the container.
 */
package com.peltaza.app.threads.ui.empty

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.profile.data.local.FullProfileEntity
import de.hdodenhof.circleimageview.CircleImageView

open class ThreadEmptyCreator(val mContainer: ViewGroup) {

    enum class EmptyType {
        DEFAULT, ABOUT, MUTUAL, NO_MUTUAL, CHAT_REQUEST
    }

    var mUser : FullProfileEntity? = null
    var mTrackService : TrackService? = null
    var mCallbackListener : CallbackListener? = null

    fun addMutualDefaultEmptyState()  {
        val emptyView = View.inflate(mContainer.context, R.layout.view_empty_thread_mutual_default, null)
        emptyView.findViewById<TextView>(R.id.tvText).setText(R.string.thread_empty_text)

        // Shows the user's avatar when its URL is non-empty, with white placeholder and error
        // images; otherwise a built-in empty-photo image.
        if (hasAvatar()) {
            Glide.with(emptyView).load(mUser?.avatarUrl)
                    .apply(RequestOptions.placeholderOf(R.color.md_white).error(R.color.md_white).centerCrop())
                    .into(emptyView.findViewById<CircleImageView>(R.id.emptyImageView))
        } else {
            emptyView.findViewById<CircleImageView>(R.id.emptyImageView).setImageResource(R.drawable.ic_empty_photo)
        }

        // A tap reports the tapped view's id to mCallbackListener; nothing happens while that
        // listener is null.
        emptyView.findViewById<View>(R.id.emptyImageView).setOnClickListener { mCallbackListener?.onClick(it.id) }
        addViewToContainer(emptyView)
    }

    fun addViewToContainer(view : View) {
        // Fills the container in both directions.
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mContainer.addView(view, lp)
    }

    fun hasAvatar(): Boolean = mUser != null && !TextUtils.isEmpty(mUser?.avatarUrl)

    open fun removeEmptyView(): Boolean {
        mContainer ?: return false
        // Returns false when there is nothing to remove, and true after all children, not only the
        // empty view, are removed.
        if (mContainer.childCount == 0) return false

        mContainer.removeAllViews()
        return true
    }

    interface CallbackListener {
        fun onClick(viewId: Int)
    }

}
