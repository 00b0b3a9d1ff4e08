/*
 * Binds a support message attached to a thread into a left-side chat row, showing an optional
 * media preview loaded through Glide, a video marker, a title and an expandable text body.
 * bindSupportMessage acts only when thread.attach is a BaseSupportMessage. Media taps go through
 * trackMediaClick to the shared listener, which is told only about SupportMessage instances that
 * carry a templateId.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.borjabravo.readmoretextview.ReadMoreTextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.BaseSupportMessage
import com.peltaza.app.data.model.pojo.thread.SupportMessage
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.ui.anko.onSingleClick

abstract class BaseSupportLeftHolder(
        view: View,
        protected val listener: ThreadAdapterEventListener?,
        protected val glide: RequestManager
) : LeftHolder(view) {

    /**
     * The cast throws when the holder is built if the layout lacks this id or uses another view
     * type, so a wrong layout fails at creation rather than at bind time.
     */
    init {
        // The root of the support layout has to be a card
        view.findViewById<View>(R.id.root_support_view) as CardView
    }

    private val frameImage: View = view.findViewById(R.id.frameImage)
    private val frameVideo: View = view.findViewById(R.id.frameVideo)
    private val image: ImageView = view.findViewById(R.id.image)
    private val title: TextView = view.findViewById(R.id.title)
    val text: ReadMoreTextView = view.findViewById(R.id.text)


    /**
     * If attach is any other type, nothing is touched, so a recycled holder keeps whatever an
     * earlier bind showed.
     */
    open fun bindSupportMessage(thread: Thread) {
        val attach = thread.attach
        if (attach is BaseSupportMessage) {
            val message = attach
            if (message.media != null) {
                frameImage.visibility = View.VISIBLE
                // The preview is what gets loaded here, while a tap opens media.url, so the two
                // may point at different files.
                glide.load(message?.media?.preview).apply(RequestOptions.placeholderOf(R.color.image_placeholder)).into(image)
                if ("video" == message?.media?.type) {
                    frameVideo.visibility = View.VISIBLE
                } else {
                    frameVideo.visibility = View.GONE
                }
                // A tap on the video marker is only reported for tracking and opens nothing
                // itself.
                frameVideo.setOnClickListener {
                    trackMediaClick(message)
                }

                // If the media url is null, nothing is opened, but the tap is still tracked.
                // Otherwise the full url is opened as a single image with aspect fixed at 1.
                image.onSingleClick {
                    message?.media?.url?.let { imagUrl ->
                        val img = Image(imagUrl)
                        img.aspect = 1f
                        val images = ArrayList<Image>()
                        images.add(img)
                        listener?.openImage(img, false, image)
                    }
                    trackMediaClick(message)
                }
            } else {
                frameImage.visibility = View.GONE
            }
            title.text = message?.title
            text.text = message?.text
            // A null or empty title or text hides its view, so an empty TextView never takes up
            // space in the row.
            title.visibility = if (!TextUtils.isEmpty(message?.title)) View.VISIBLE else View.GONE
            text.visibility = if (TextUtils.isEmpty(message?.text)) View.GONE else View.VISIBLE
        }
    }

    /**
     * Returns silently for null, for non-SupportMessage messages, and when templateId is null.
     */
    fun trackMediaClick(message: BaseSupportMessage?) {
        if (message is SupportMessage) {
            val templateId = message.templateId ?: return
            listener?.onSupportMessageMediaClick(templateId)
        }
    }
}
