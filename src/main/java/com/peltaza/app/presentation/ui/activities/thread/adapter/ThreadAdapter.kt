/*
 * Drives a chat thread list in a RecyclerView: items sit in mThreads, getItemViewType turns each
 * into an integer view type, onCreateViewHolder inflates a layout and holder for that type, and
 * onBindViewHolder fills the holder from the item. Messages get a base type from their message
 * type, plus one when outgoing, so each direction has its own layout; other item classes map to
 * fixed types. User actions reach mListener, either read at bind time or handed to holders when
 * they are created. One ExoPlayer data source factory is shared by the video message holders, and
 * onViewRecycled stops their players and clears GIF loads.
 */
package com.peltaza.app.presentation.ui.activities.thread.adapter

import android.animation.Animator
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.utils.fromServerTime
import com.peltaza.app.common.utils.time.DurationFormatUtils
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.thread.AudioMessage
import com.peltaza.app.data.model.pojo.thread.BaseThread
import com.peltaza.app.data.model.pojo.thread.DateThread
import com.peltaza.app.data.model.pojo.thread.GetReadStatusPromoThread
import com.peltaza.app.data.model.pojo.thread.Gif
import com.peltaza.app.data.model.pojo.thread.IceBreakerGifts
import com.peltaza.app.data.model.pojo.thread.IceBreakerThread
import com.peltaza.app.data.model.pojo.thread.IceHeaderThread
import com.peltaza.app.data.model.pojo.thread.Location
import com.peltaza.app.data.model.pojo.thread.MajorCrushThread
import com.peltaza.app.data.model.pojo.thread.MatchExpireThread
import com.peltaza.app.data.model.pojo.thread.ProgressThread
import com.peltaza.app.data.model.pojo.thread.RateMessageThread
import com.peltaza.app.data.model.pojo.thread.RecommendedIceHeaderThread
import com.peltaza.app.data.model.pojo.thread.RecommendedProfileAnswerThread
import com.peltaza.app.data.model.pojo.thread.SupportRateMessage
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.peltaza.app.data.model.pojo.thread.ThreadPromoAttach
import com.peltaza.app.data.model.pojo.thread.ThreadPromptAnswerAttach
import com.peltaza.app.data.model.pojo.thread.UnreadThread
import com.peltaza.app.data.model.pojo.thread.UploadAudioMessageThread
import com.peltaza.app.data.model.pojo.thread.UploadPhotoThread
import com.peltaza.app.data.model.pojo.thread.UploadVideoMessageThread
import com.peltaza.app.data.model.pojo.thread.UploadVideoThread
import com.peltaza.app.data.model.pojo.thread.VideoCallInfoAttach
import com.peltaza.app.data.model.pojo.thread.VideoMessage
import com.peltaza.app.data.model.pojo.thread.viewholders.LeftPromptAnswerViewHolder
import com.peltaza.app.data.model.pojo.thread.viewholders.LeftThreadGiftsViewHolder
import com.peltaza.app.data.model.pojo.thread.viewholders.PromptAnswerViewHolder
import com.peltaza.app.data.model.pojo.thread.viewholders.RightPromptAnswerViewHolder
import com.peltaza.app.data.model.pojo.thread.viewholders.RightThreadGiftsViewHolder
import com.peltaza.app.data.model.pojo.thread.viewholders.ThreadGiftsViewHolder
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.model.pojo.utility.EventSource
import com.peltaza.app.presentation.ui.activities.thread.holders.DateHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.GeoLeftHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.GeoRightHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.GifLeftHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.GifRightHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.IceBreakerGiftsViewHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.IceHeaderHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.IceHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.ImageLeftHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.ImageRightHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.MajorCrushPlashkaHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.MatchExpireHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.MediaUploadHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.ProgressHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.RecommendedIceHeaderThreadHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.RecommendedProfileAnswerHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.RightHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.SupportLeftHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.SupportMultipleChoiceLeftHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.SupportQuestionHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.SupportRateHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.TextLeftHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.TextRightHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.UnreadHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.VideoLeftHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.VideoMessageLeftHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.VideoMessageRightHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.VideoMessageUploadHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.VideoObj
import com.peltaza.app.presentation.ui.activities.thread.holders.VideoRightHolder
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.AudioMessageHolder
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.LeftAudioMessageHolder
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.RightAudioMessageHolder
import com.peltaza.app.presentation.ui.activities.thread.videocall.ThreadPromoHolder
import com.peltaza.app.presentation.ui.activities.thread.videocall.VideoCallInfoHolder
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.thread.status.GetReadStatusPromoViewHolder
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.animateScaleInFull
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import jp.wasabeef.glide.transformations.BlurTransformation
import java.util.LinkedList

/**
 * mContext supplies the screen width and the context for the player factories; glide is handed to
 * the holders that load images.
 */
class ThreadAdapter(
        var mContext: Context,
        mPreferencesHelper: PreferencesHelper,
        var glide: RequestManager
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable, and every call on it in this adapter goes through ?., so events are dropped while
     * it is null. The GIF, text and ice header binds read it at bind time, but most holders
     * receive its value in onCreateViewHolder, so it should be set before the first holders are
     * created; a holder built while it is null is handed null.
     */
    var mListener: ThreadAdapterEventListener? = null
    /**
     * Declared as LinkedList<in BaseThread>, so elements read back untyped; this is why reads go
     * through getOrNull and an as? BaseThread check. Positional reads walk the linked list, so
     * each getItemViewType and onBindViewHolder call costs time linear in the position.
     */
    var mThreads: LinkedList<in BaseThread> = LinkedList()
    var videoObjs:ArrayList<VideoObj> = arrayListOf()

    /**
     * Built once per adapter in init; renderersFactory has extension renderers switched off, so
     * only ExoPlayer's default renderers are used.
     */
    var trackSelector: DefaultTrackSelector
    var renderersFactory: DefaultRenderersFactory
    var factory:DataSource.Factory

    /**
     * Creates the player building blocks once so binds and holders reuse them instead of
     * allocating per item.
     */
    init {
        val width = UiUtils.getWidthPixels(mContext) / 4
        val bandwidthMeter = DefaultBandwidthMeter.Builder(mContext).build()
        trackSelector = DefaultTrackSelector( mContext)
        renderersFactory = DefaultRenderersFactory(mContext);
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)

        // DefaultDataSourceFactory serves file, asset and content URIs itself and hands http and
        // https URIs to the HTTP factory, whose requests carry a user agent built by
        // Util.getUserAgent from the context and a fixed app label. Both get the same bandwidth
        // meter, so transfer rates are measured in one place. Video message binds reach this field
        // through videoHolder.threadAdapter.factory.
        factory = DefaultDataSourceFactory(mContext,bandwidthMeter,DefaultHttpDataSourceFactory(Util.getUserAgent(mContext, "Peltaza"), bandwidthMeter))

    }

    /**
     * The count and the position lookups read the same list, so mThreads must be changed together
     * with the matching notify call for positions to stay in step.
     */
    override fun getItemCount(): Int {
        return mThreads.count()
    }

    /**
     * Item classes are checked in order with is, so a class that matched several checks would get
     * the first listed type. A position outside the list gives a null item and type 0, which
     * onCreateViewHolder answers with an EmptyViewHolder. Example: an incoming image (message type
     * 3) yields 12 and ImageLeftHolder; the same image sent by the user yields 13 and
     * ImageRightHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val thread = mThreads.getOrNull(position)
        return when {
            thread is UnreadThread -> 3
            thread is DateThread -> 4
            // outgoing messages use the view type right after the incoming one
            thread is Thread -> (when (thread.type) {
                // Message types not listed fall to text, including type 4, which the
                // TextLeftHolder step of onBindViewHolder renders as HTML. Example: an outgoing
                // GIF (type 2) gives 8 + 1 = 9, which inflates the right GIF bubble.
                2 -> 8 // gif
                3 -> 12 // image
                5 -> 10 // geo
                8 -> 21 // video message
                9 -> 23 // video
                10 -> 26 // support message
                13 -> 1300 // audio message
                19 -> 34 // support question
                20 -> 37 // sticker
                22 -> 1400 // video call info
                23 -> 1500 // video call promo
                25 -> 1700 // prompt answer
                26 -> 1800 // gift
                203 -> 27 // support multiple choice
                else -> 1 // text
            }) + (if (thread.isOut) 1 else 0)
            // Items that are not messages get fixed types with no direction offset. Uploads in
            // progress use 14, 20, 25 and 1301, and 1301 is also the outgoing audio message type,
            // so an audio upload is drawn by the right audio holder.
            thread is ProgressThread -> 7
            thread is UploadPhotoThread -> 14
            thread is MajorCrushThread -> 15
            thread is IceHeaderThread -> 18
            thread is IceBreakerThread -> 19
            thread is UploadVideoMessageThread -> 20
            thread is UploadVideoThread -> 25
            thread is RateMessageThread -> 36
            thread is MatchExpireThread -> 39
            thread is UploadAudioMessageThread -> 1301
            thread is IceBreakerGifts -> 40
            thread is RecommendedProfileAnswerThread -> 41
            thread is RecommendedIceHeaderThread -> 42
            thread is GetReadStatusPromoThread -> 1600
            else -> 0
        }
    }

    /**
     * Sets the item's top padding, then binds messages in two stages: a when over the view type
     * fills type-specific content, and a second step binds shared parts for RightHolder or
     * TextLeftHolder. Other item classes have one branch each, most keyed on both item class and
     * holder class, so a mismatched holder only gets the padding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mThreads.getOrNull(position)
        // Returns without touching the holder when the slot is out of range or holds something
        // that is not a BaseThread.
        val thread: BaseThread = item as? BaseThread ?: return

        // Only the top padding changes: thread.padding.dp is converted to pixels, and the left,
        // right and bottom padding already on the view are kept. Because it runs on every bind, a
        // reused holder never keeps the previous item's spacing; the ice breaker branch later
        // overrides it with zero.
        holder.itemView.setPadding(holder.itemView.paddingLeft, UiUtils.pxFromDp(mContext, thread.padding.dp.toFloat()),
                holder.itemView.paddingRight, holder.itemView.paddingBottom)

        if (thread is Thread) {
            // The type is recomputed from holder.adapterPosition rather than the position
            // argument. If the holder has no adapter position, -1 reaches getOrNull, the type
            // comes out as 0 and no case below matches.
            val type = getItemViewType(holder.adapterPosition)

            // Each case covers an incoming and outgoing type pair, and every branch also checks
            // the holder class, so a holder of another class is skipped rather than cast.
            when (type) {
                8, 9 -> {
                    if (holder is GifLeftHolder) {
                        val listener = mListener
                        // The card is half the screen wide and as tall as that width divided by
                        // the GIF's aspect; on a 1080-pixel screen an aspect of 1.5 gives a 540 by
                        // 360 card. With no Gif attached, the card keeps whatever size it had.
                        val cardWidth = UiUtils.getWidthPixels(holder.itemView.context) / 2
                        val gif = thread.attach as Gif?
                        if (gif != null) {
                            holder.cardView.layoutParams = LinearLayout.LayoutParams(cardWidth, (cardWidth / gif.aspect).toInt())
                            holder.glide.load(gif.gif).into(holder.imageView)
                        }
                        // A single tap asks the listener to open the GIF screen; no GIF is passed
                        // with the call.
                        holder.cardView.onSingleClick { listener?.openGif() }
                        val cardView: View = holder.cardView
                        // Per-bind flag shared by the two animation listeners, the gesture
                        // detector and the touch listener; each bind creates new closures, so
                        // state from a previous item is not carried over.
                        var isLongClicked = false
                        // Long press: the card shrinks from scale 1 to 0.9 over 200 ms, and only
                        // when that animation ends is the flag set and the options for this
                        // message requested, so the menu appears after the visual press.
                        val pressAnimation = animateScaleInFull(cardView, 200, 1f, 0.9f, 0.9f, false, object : AbstractImplAnimatorListener() {
 override fun onAnimationEnd(animator: Animator?) {
                            isLongClicked = true
                            listener?.showOptionsForThread(thread)
                        }
})
                        // Release: scales the card back from 0.9 to 1 over 100 ms and clears the
                        // flag when done, which re-arms the long press.
                        val releaseAnimation = animateScaleInFull(cardView, 100, 0.9f, 1f, 1f, false, object : AbstractImplAnimatorListener() {
 override fun onAnimationEnd(animator: Animator?) {
                            isLongClicked = false
                        }
})
                        // Starts the press animation on a long press unless the flag is still set,
                        // so holding again before the release animation finishes does not start it
                        // twice.
                        val gestureDetector = GestureDetectorCompat(cardView.context, object : GestureDetector.SimpleOnGestureListener() {
                            override fun onLongPress(e: MotionEvent) {
                                if (!isLongClicked) pressAnimation.start()
                            }
                        })
                        // Every event goes to the gesture detector first. Returning the flag
                        // consumes events while a long press is active, so the lifting touch does
                        // not also reach the tap handler and open the GIF after the menu was
                        // shown.
                        cardView.setOnTouchListener { _, event ->
                            gestureDetector.onTouchEvent(event)
                            // Lifting the finger or a cancelled gesture stops an unfinished press
                            // animation; the release animation runs only when a long press had
                            // completed.
                            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                                pressAnimation.cancel()
                                if (isLongClicked) releaseAnimation.start()
                            }
                            isLongClicked
                        }
                    }
                    // Same sizing, tap and long-press handling as the incoming GIF bubble, for the
                    // user's own GIFs.
                    if (holder is GifRightHolder) {
                        val listener = mListener
                        val cardWidth = UiUtils.getWidthPixels(holder.itemView.context) / 2
                        val gif = thread.attach as Gif?
                        if (gif != null) {
                            holder.cardView.layoutParams = LinearLayout.LayoutParams(cardWidth, (cardWidth / gif.aspect).toInt())
                            holder.glide.load(gif.gif).into(holder.imageView)
                        }
                        holder.cardView.onSingleClick { listener?.openGif() }
                        val cardView: View = holder.cardView
                        var isLongClicked = false
                        val pressAnimation = animateScaleInFull(cardView, 200, 1f, 0.9f, 0.9f, false, object : AbstractImplAnimatorListener() {
 override fun onAnimationEnd(animator: Animator?) {
                            isLongClicked = true
                            listener?.showOptionsForThread(thread)
                        }
})
                        val releaseAnimation = animateScaleInFull(cardView, 100, 0.9f, 1f, 1f, false, object : AbstractImplAnimatorListener() {
 override fun onAnimationEnd(animator: Animator?) {
                            isLongClicked = false
                        }
})
                        val gestureDetector = GestureDetectorCompat(cardView.context, object : GestureDetector.SimpleOnGestureListener() {
                            override fun onLongPress(e: MotionEvent) {
                                if (!isLongClicked) pressAnimation.start()
                            }
                        })
                        cardView.setOnTouchListener { _, event ->
                            gestureDetector.onTouchEvent(event)
                            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                                pressAnimation.cancel()
                                if (isLongClicked) releaseAnimation.start()
                            }
                            isLongClicked
                        }
                    }
                }
                // Both geo bubbles bind only when a Location is attached; the click listener
                // captures this item's location, so a reused holder opens the address of the item
                // it now shows.
                10, 11 -> {
                    if (holder is GeoLeftHolder) {
                        val location = thread.attach as Location?
                        if (location != null) {
                            holder.textTitle.text = location.title
                            holder.textDescription.text = location.address
                            holder.itemView.setOnClickListener {
                                // The 0,0 coordinates with a q= query make the map app search for
                                // the address text. Uri.encode escapes the spaces and commas in
                                // the address. Without a maps app nothing is opened.
                                try {
                                    // Example of the escaping: an address of A B, C becomes
                                    // geo:0,0?q=A%20B%2C%20C.
                                    holder.itemView.context.startActivity(Intent(Intent.ACTION_VIEW,
                                            Uri.parse("geo:0,0?q=" + Uri.encode(location.address))))
                                } catch (e: ActivityNotFoundException) {
                                }
                            }
                        }
                    }
                    // Mirrors the incoming geo bubble for the user's own messages.
                    if (holder is GeoRightHolder) {
                        val location = thread.attach as Location?
                        if (location != null) {
                            holder.textTitle.text = location.title
                            holder.textDescription.text = location.address
                            holder.itemView.setOnClickListener {
                                try {
                                    holder.itemView.context.startActivity(Intent(Intent.ACTION_VIEW,
                                            Uri.parse("geo:0,0?q=" + Uri.encode(location.address))))
                                } catch (e: ActivityNotFoundException) {
                                }
                            }
                        }
                    }
                }
                12, 13 -> {
                    if (holder is ImageLeftHolder) {
                        val image = thread.attach as Image?
                        val isBlurred = thread.explicit?.blurred == true
                        val isMarked = thread.explicit?.marked == true
                        if (image != null) {
                            val cardWidth = UiUtils.getWidthPixels(holder.itemView.context) / 2
                            // Loads the medium-size URL; when blurring is needed, the
                            // transformation is added to this request before it runs.
                            var requestBuilder = holder.glide.load(image.urlM)
                            if (isBlurred) {
                                // BlurTransformation(75) blurs the loaded bitmap with radius 75,
                                // and the two optional views explaining the hidden content are
                                // shown; the else branch hides them again so a reused holder does
                                // not keep them.
                                requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(BlurTransformation(75)))
                                holder.vgSensitiveDescription?.visibility = View.VISIBLE
                                holder.tvExplicitLanguageError?.visibility = View.VISIBLE
                            } else {
                                holder.vgSensitiveDescription?.visibility = View.GONE
                                holder.tvExplicitLanguageError?.visibility = View.GONE
                            }
                            // Width is half the screen and height is width divided by aspect, e.g.
                            // 540 wide at aspect 0.75 gives 720 tall.
                            holder.cardView.layoutParams = ConstraintLayout.LayoutParams(cardWidth, (cardWidth / image.aspect).toInt())
                            requestBuilder.into(holder.imageView)
                            // A blurred image is not opened on tap: the listener gets the
                            // position, the message and true, where the text bubble passes false
                            // to the same callback. Otherwise the tap opens the image and passes
                            // the image view along.
                            if (isBlurred) {
                                holder.cardView.onSingleClick { holder.listener?.onClickViewExplicitContent(holder.adapterPosition, thread, true) }
                            } else {
                                holder.cardView.onSingleClick { holder.listener?.openImage(image, false, holder.imageView) }
                            }
                            // The mark icon shows only for marked messages, and its tap asks for
                            // the explicit message options at the current adapter position.
                            holder.ivMark?.setVisible(isMarked)
                            holder.ivMark?.onSingleClick { holder.listener?.onClickShowExplicitMessageOptions(holder.adapterPosition, thread) }
                        }
                    }
                    // Outgoing images are never blurred here: the sensitive description is always
                    // hidden, and the long-press pattern from the GIF bubble is attached to the
                    // image view rather than the card.
                    if (holder is ImageRightHolder) {
                        val image = thread.attach as Image?
                        thread.isSensitiveContent
                        if (image != null) {
                            val cardWidth = UiUtils.getWidthPixels(holder.itemView.context) / 2
                            val requestBuilder = holder.glide.load(image.urlM)
                            holder.vgSensitiveDescription.visibility = View.GONE
                            holder.cardView.layoutParams = LinearLayout.LayoutParams(cardWidth, (cardWidth / image.aspect).toInt())
                            requestBuilder.into(holder.imageView)
                            // The tap listener sits on the same view that gets the touch listener
                            // below, so a completed long press consumes the lifting touch and the
                            // image is not opened.
                            holder.imageView.onSingleClick { holder.listener?.openImage(image, false, holder.imageView) }
                            val imageView: View = holder.imageView
                            var isLongClicked = false
                            val pressAnimation = animateScaleInFull(imageView, 200, 1f, 0.9f, 0.9f, false, object : AbstractImplAnimatorListener() {
 override fun onAnimationEnd(animator: Animator?) {
                                isLongClicked = true
                                holder.listener?.showOptionsForThread(thread)
                            }
})
                            val releaseAnimation = animateScaleInFull(imageView, 100, 0.9f, 1f, 1f, false, object : AbstractImplAnimatorListener() {
 override fun onAnimationEnd(animator: Animator?) {
                                isLongClicked = false
                            }
})
                            val gestureDetector = GestureDetectorCompat(imageView.context, object : GestureDetector.SimpleOnGestureListener() {
                                override fun onLongPress(e: MotionEvent) {
                                    if (!isLongClicked) pressAnimation.start()
                                }
                            })
                            imageView.setOnTouchListener { _, event ->
                                gestureDetector.onTouchEvent(event)
                                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                                    pressAnimation.cancel()
                                    if (isLongClicked) releaseAnimation.start()
                                }
                                isLongClicked
                            }
                        }
                    }
                }
                // Binds inline playback into the holder's own player; if the holder has no player,
                // each call is skipped by ?..
                21, 22 -> {
                    if (holder is VideoMessageLeftHolder) {
                        val videoHolder = holder
                        val t = thread as Thread
                        val videoMessage = t.attach as VideoMessage?
                        videoMessage?.let {
                            // A tap flips playWhenReady: a player that is not playing is told to
                            // play, a playing one is paused. Each tap also sets the volume to
                            // zero, so after any tap the inline playback is silent.
                            videoHolder.itemView.setOnClickListener {
                                videoHolder.mSimpleExoPlayer?.playWhenReady =
                                        videoHolder.mSimpleExoPlayer?.isPlaying == false
                                videoHolder.mSimpleExoPlayer?.volume = 0f
                            }
                            if (it.videoUrl != null) {
                                // The source is built from the message URL with the adapter's
                                // shared data source factory, default extractors and the default
                                // load error policy; without a URL the player is left unprepared.
                                var mediaSource = ExtractorMediaSource(Uri.parse(it.videoUrl), videoHolder.threadAdapter.factory, DefaultExtractorsFactory(), DefaultLoadErrorHandlingPolicy(), null, ExtractorMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES, null, null)
                                // resetPosition and resetState true make playback start from the
                                // beginning without state from the previous item, and
                                // playWhenReady then starts it as soon as it is ready.
                                videoHolder.mSimpleExoPlayer?.prepare(mediaSource, true, true)
                                videoHolder.mSimpleExoPlayer?.playWhenReady = true
                            }
                        }
                    }
                    if (holder is VideoMessageRightHolder) {
                        val videoHolder = holder
                        val t = thread as Thread
                        val videoMessage = t.attach as VideoMessage?
                        videoMessage?.let {
                            videoHolder.itemView.setOnClickListener {
                                videoHolder.mSimpleExoPlayer?.playWhenReady =
                                        videoHolder.mSimpleExoPlayer?.isPlaying == false
                                videoHolder.mSimpleExoPlayer?.volume = 0f
                            }
                            if (it.videoUrl != null) {
                                var mediaSource = ExtractorMediaSource(Uri.parse(it.videoUrl), videoHolder.threadAdapter.factory, DefaultExtractorsFactory(), DefaultLoadErrorHandlingPolicy(), null, ExtractorMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES, null, null)
                                videoHolder.mSimpleExoPlayer?.prepare(mediaSource, true, true)
                                videoHolder.mSimpleExoPlayer?.playWhenReady = true
                            }
                        }
                    }
                }
                // Plain videos show only a thumbnail on a card sized like the other media; a tap
                // asks the listener to play, without passing which video.
                23, 24 -> {
                    if (holder is VideoLeftHolder) {
                        val video = thread.attach as VideoMessage?
                        if (video != null) {
                            val cardWidth = UiUtils.getWidthPixels(holder.itemView.context) / 2
                            holder.cardView.layoutParams = LinearLayout.LayoutParams(cardWidth, (cardWidth / video.aspect).toInt())
                            holder.glide.load(video.img).into(holder.imageView)
                            holder.itemView.setOnClickListener { holder.listener?.onVideoPlay() }
                        }
                    }
                    if (holder is VideoRightHolder) {
                        val video = thread.attach as VideoMessage?
                        if (video != null) {
                            val cardWidth = UiUtils.getWidthPixels(holder.itemView.context) / 2
                            holder.cardView.layoutParams = LinearLayout.LayoutParams(cardWidth, (cardWidth / video.aspect).toInt())
                            holder.glide.load(video.img).into(holder.imageView)
                            holder.itemView.setOnClickListener { holder.listener?.onVideoPlay() }
                        }
                    }
                }
                // Stickers bind only when the attach is an Image; otherwise the holder is left
                // untouched. No tap or long-press handlers are set for them.
                37, 38 -> {
                    if (holder is ImageLeftHolder) {
                        if (thread.attach != null && thread.attach is Image) {
                            val gif = thread.attach as Image
                            val cardWidth = UiUtils.getWidthPixels(holder.itemView.context) / 2
                            holder.cardView.layoutParams = LinearLayout.LayoutParams(cardWidth, (cardWidth / gif.aspect).toInt())
                            holder.glide
                                    .load(gif.urlM)
                                    .into(holder.imageView)
                            }
                    }
                    if (holder is ImageRightHolder) {
                        if (thread.attach != null && thread.attach is Image) {
                            val gif = thread.attach as Image
                            val cardWidth = UiUtils.getWidthPixels(holder.itemView.context) / 2
                            holder.cardView.layoutParams = LinearLayout.LayoutParams(cardWidth, (cardWidth / gif.aspect).toInt())
                            holder.glide
                                    .load(gif.urlM)
                                    .into(holder.imageView)
                        }
                    }
                }
                // Support message content is bound by the holder itself.
                26 -> {
                    if (holder is SupportLeftHolder) {
                        holder.bindSupportMessage(thread)
                    }
                }
                27 -> {
                    (holder as? SupportMultipleChoiceLeftHolder)?.bindSupportMessage(thread)
                }
                34 -> {
                    // This local shadows the parameter with a nullable cast; nothing is bound
                    // unless the attach is a SupportRateMessage.
                    val holder = holder as? SupportQuestionHolder

                    if (holder != null && thread.attach != null && thread.attach is SupportRateMessage) {
                        val supportMessage = thread.attach as SupportRateMessage

                        // The page-view event, with the message's dialog id in a map turned into
                        // JSON, is sent on every bind of this row, so scrolling it off and back in
                        // reports it again.
                        val params = HashMap<String, Any?>()
                        params["ticket_id"] = supportMessage.dialogId
                        holder.listener?.onTrackEvent("pageview_support_ProblemSolved", params.toJson(), null)

                        holder.txtQuestion.text = supportMessage.text

                        // Yes and No report the answer only while the question is unanswered;
                        // afterwards both listeners are cleared, which also removes listeners left
                        // by an earlier bind of the holder.
                        if (supportMessage.isNotAnswered) {
                            holder.btnYes.setOnClickListener {
                                holder.listener?.onSupportQuestionClick(true, supportMessage)
                            }

                            holder.btnNo.setOnClickListener {
                                holder.listener?.onSupportQuestionClick(false, supportMessage)
                            }
                        } else {
                            holder.btnYes.setOnClickListener(null)
                            holder.btnNo.setOnClickListener(null)
                        }
                    }
                }
                // The cast needs attach to be a non-null AudioMessage; any other value throws.
                1300, 1301 -> if (holder is AudioMessageHolder)
                    holder.bind(thread.attach as AudioMessage)
                // Both directions use the same holder class with different layouts; the action
                // button's background and the success title depend on isOut.
                1400, 1401 -> {
                    if (holder is VideoCallInfoHolder) {
                        val callInfo = thread.attach as VideoCallInfoAttach
                        // The leading space lets the time follow a symbol prefix directly; for
                        // SUCCESS the subtitle is the space, the time, a comma and the formatted
                        // duration.
                        val time = " " + holder.sdf.format(thread.ts)
                        if (thread.isOut) {
                            holder.action.setBackgroundResource(R.drawable.btn_center_like)
                        } else {
                            holder.action.setBackgroundResource(R.drawable.btn_camera_support)
                        }
                        // Each known outcome sets its title string and a subtitle made of a fixed
                        // symbol prefix and the time.
                        when (callInfo.type) {
                            VideoCallInfoAttach.ThreadVideoCallInfoType.CANCELLED -> {
                                holder.titleView.setText(R.string.videocall_thread_cancelled)
                                holder.subtitleView.text = "\ud83d\udeab" + time
                            }
                            VideoCallInfoAttach.ThreadVideoCallInfoType.MISSED -> {
                                holder.titleView.setText(R.string.videocall_thread_missed)
                                holder.subtitleView.text = "\u26a0\ufe0f" + time
                            }
                            VideoCallInfoAttach.ThreadVideoCallInfoType.SUCCESS -> {
                                if (thread.isOut) {
                                    holder.titleView.setText(R.string.videocall_thread_outgoing)
                                } else {
                                    holder.titleView.setText(R.string.videocall_thread_incoming)
                                }
                                // The server's duration goes through fromServerTime before
                                // DurationFormatUtils formats it for the holder's context.
                                val duration = DurationFormatUtils.formatDuration(holder.itemView.context,
                                        fromServerTime(callInfo.duration), true)
                                holder.subtitleView.text = time + ", " + duration
                            }
                            VideoCallInfoAttach.ThreadVideoCallInfoType.BUSY -> {
                                holder.titleView.setText(R.string.videocall_status_busy)
                                holder.subtitleView.text = "\u26a0\ufe0f" + time
                            }
                            else -> {
                            }
                        }
                        // The call icon click is set again on every bind, for either direction.
                        holder.action.onSingleClick { holder.listener?.onVideoCallIconClick() }
                    }
                }
                // Title, description and button are each hidden when their text is empty and shown
                // otherwise, so a reused holder reflects only the current promo.
                1500, 1501 -> {
                    if (holder is ThreadPromoHolder) {
                        val promo = thread.attach as ThreadPromoAttach
                        if (promo.title.isEmpty()) {
                            holder.titleView.gone()
                        } else {
                            holder.titleView.visible()
                            holder.titleView.text = promo.title
                        }
                        if (promo.description.isEmpty()) {
                            holder.descriptionView.gone()
                        } else {
                            holder.descriptionView.visible()
                            holder.descriptionView.text = promo.description
                        }
                        if (promo.button.isEmpty()) {
                            holder.buttonView.gone()
                        } else {
                            holder.buttonView.visible()
                            holder.buttonView.text = promo.button
                        }
                        // The click is set even when the button is hidden; a gone view receives no
                        // clicks, so it only takes effect when the button has text.
                        holder.buttonView.onSingleClick { holder.listener?.onPromoDeeplinkClick(promo.deepLink) }
                    }
                }
                // Prompt answers and gifts hand the attach to the holder, and gifts also pass the
                // message text; the casts need attach to be exactly those types.
                1700, 1701 -> if (holder is PromptAnswerViewHolder) holder.bind(thread.attach as ThreadPromptAnswerAttach)
                1800, 1801 -> if (holder is ThreadGiftsViewHolder)
                    holder.bind(thread.message, thread.attach as ThreadGiftAttach)
            }

            // Second stage, run for every message after the when: whichever holder implements
            // RightHolder gets the listener and the message, and TextLeftHolder gets the incoming
            // text binding. An incoming holder of any other class gets nothing more here.
            if (holder is RightHolder) {
                holder.bindRightHolder(mListener, thread)
            } else if (holder is TextLeftHolder) {
                val listener = mListener
                // Type 4 messages are HTML; on Android N and later the flags argument 0 selects
                // the legacy parsing mode, and older versions use the one-argument form.
                if (thread.type == 4) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.emojiTextView.text = Html.fromHtml(thread.message, 0)
                    } else {
                        holder.emojiTextView.text = Html.fromHtml(thread.message)
                    }
                } else {
                    holder.emojiTextView.text = thread.message
                }
                // Blurred messages show the blur label and the explicit-language error; marked
                // ones show the mark icon. A null explicit hides all three.
                holder.tvBlur.setVisible(thread.explicit?.blurred == true)
                holder.ivMark.setVisible(thread.explicit?.marked == true)
                holder.tvExplicitLanguageError.setVisible(thread.explicit?.blurred == true)
                val tapToViewText = holder.itemView.context.getString(R.string.common_tap_to_view)
                val viewText = holder.itemView.context.getString(R.string.common_view)
                // Messages no longer than the tap-to-view string get the short view label, longer
                // ones the tap-to-view label. With a 4-character view string and an 11-character
                // tap-to-view string, a 9-character message gets the short label and a
                // 20-character one the long label; a null message counts as length 0.
                val messageLength = thread.message?.length ?: 0
                if (messageLength <= viewText.length) {
                    holder.tvBlur.text = viewText
                } else if (messageLength > viewText.length && messageLength <= tapToViewText.length) {
                    holder.tvBlur.text = viewText
                } else {
                    holder.tvBlur.text = tapToViewText
                }
                // Tapping the label reports the explicit content with false, where the image
                // bubble passes true; both callbacks read the adapter position at click time.
                holder.tvBlur.onSingleClick { listener?.onClickViewExplicitContent(holder.adapterPosition, thread, false) }
                holder.ivMark.onSingleClick { listener?.onClickShowExplicitMessageOptions(holder.adapterPosition, thread) }
                // Same long-press handling as the GIF bubble, attached to the text view, so a long
                // press on the text opens the message options.
                val emojiTextView: View = holder.emojiTextView
                var isLongClicked = false
                val pressAnimation = animateScaleInFull(emojiTextView, 200, 1f, 0.9f, 0.9f, false, object : AbstractImplAnimatorListener() {
 override fun onAnimationEnd(animator: Animator?) {
                    isLongClicked = true
                    listener?.showOptionsForThread(thread)
                }
})
                val releaseAnimation = animateScaleInFull(emojiTextView, 100, 0.9f, 1f, 1f, false, object : AbstractImplAnimatorListener() {
 override fun onAnimationEnd(animator: Animator?) {
                    isLongClicked = false
                }
})
                val gestureDetector = GestureDetectorCompat(emojiTextView.context, object : GestureDetector.SimpleOnGestureListener() {
                    override fun onLongPress(e: MotionEvent) {
                        if (!isLongClicked) pressAnimation.start()
                    }
                })
                emojiTextView.setOnTouchListener { _, event ->
                    gestureDetector.onTouchEvent(event)
                    if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                        pressAnimation.cancel()
                        if (isLongClicked) releaseAnimation.start()
                    }
                    isLongClicked
                }
            }
        } else if (thread is DateThread && holder is DateHolder) {
            holder.dateText.text = thread.date
        } else if (thread is UploadPhotoThread && holder is MediaUploadHolder) {
            // Upload progress is read from the item on each bind, so the circle moves only when
            // the item is rebound.
            holder.circleProgress.progress = thread.progress
            val cardWidth = UiUtils.getWidthPixels(holder.itemView.context) / 2
            // Photo uploads size the card from the image's aspect, like sent images, and load
            // urlB.
            holder.cardView.layoutParams = LinearLayout.LayoutParams(cardWidth, (cardWidth / thread.image.aspect).toInt())
            holder.glide.load(thread.image.urlB).into(holder.imageView)
        } else if (thread is UploadVideoThread && holder is MediaUploadHolder) {
            holder.circleProgress.progress = thread.progress
            val cardWidth = UiUtils.getWidthPixels(holder.itemView.context) / 2
            // Video uploads use a square card half the screen wide and show the item's drawable
            // directly, without Glide.
            holder.cardView.layoutParams = LinearLayout.LayoutParams(cardWidth, cardWidth)
            holder.imageView.setImageDrawable(thread.drawable)
        } else if (thread is UnreadThread && holder is UnreadHolder) {
            // The unread divider text is a string resource filled with the item date formatted by
            // UiUtils.
            holder.unreadText.text = holder.itemView.context.getString(R.string.threads_unread,
                    UiUtils.getDateThreadFormat(thread.date, holder.itemView.context))
        } else if (thread is IceHeaderThread && holder is IceHeaderHolder) {
            // Views are looked up by id on each bind rather than through holder fields. The avatar
            // is hidden when the header should not show it or its URL is empty; its click opens
            // the profile through the adapter's listener as it is at click time.
            if (thread.shouldShowAvatar) {
                val urlAvatar = thread.urlAvatar
                if (TextUtils.isEmpty(urlAvatar)) {
                    holder.itemView.findViewById<View>(R.id.imgAvatar).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<View>(R.id.imgAvatar).visibility = View.VISIBLE
                    holder.threadAdapter.glide.load(urlAvatar)
                            .into(holder.itemView.findViewById<View>(R.id.imgAvatar) as ImageView)
                }
                holder.itemView.findViewById<View>(R.id.imgAvatar).setOnClickListener {
                    holder.threadAdapter.mListener?.onOpenProfile()
                }
            } else {
                holder.itemView.findViewById<View>(R.id.imgAvatar).visibility = View.GONE
            }
            val eventSource = thread.eventSource
            // A non-null, non-zero event source ends the bind in this block: only the elixir
            // source without a major crush request changes the texts, and any other source leaves
            // title and subtitle unchanged.
            if (eventSource != null && eventSource != 0) {
                val majorCrushRequest = thread.isMajorCrushRequest
                val gender = thread.gender
                val title = holder.itemView.findViewById<TextView>(R.id.txtTitle)
                val subtitle = holder.itemView.findViewById<TextView>(R.id.txtSubtitle)
                // For elixir headers the subtitle depends on gender, with no change for other
                // gender values, and gets a fixed color, 17sp size and normal typeface.
                if (eventSource == EventSource.ELIXIR.state && !majorCrushRequest) {
                    if (gender == Gender.MALE) {
                        subtitle.setText(R.string.thread_ice_question_text_elixir_him)
                    } else if (gender == Gender.FEMALE) {
                        subtitle.setText(R.string.thread_ice_question_text_elixir_her)
                    }
                    subtitle.setTextColor(Color.parseColor("#8d8d8d"))
                    subtitle.textSize = 17f
                    subtitle.setTypeface(null, Typeface.NORMAL)
                    // The title is set as a SPANNABLE buffer so its text can be cast to Spannable
                    // and colored in place. The span covers the first occurrence of the elixir
                    // word: if the title reads You got elixir! and the word is elixir, start is 8
                    // and the span covers indices 8 to 14.
                    title.setText(R.string.thread_ice_match_text_elixir, TextView.BufferType.SPANNABLE)
                    val spannable = title.text as Spannable
                    val elixir = holder.itemView.resources.getString(R.string.elixir)
                    val start = title.text.toString().indexOf(elixir)
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#fe692e")), start,
                            elixir.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Returning here skips the default header setup below, including the expire timer,
                // for every header with an event source.
                return
            }
            // Default header: the match title is set first, then replaced for a blurred incoming
            // like; a major crush request replaces it again with its own title, while a
            // recommended profile hides it.
            val majorCrushRequest = thread.isMajorCrushRequest
            val recommendedProfile = thread.isRecommendedProfile
            val matchExpireTime = thread.matchExpireTime
            val blurredDialogLike = thread.isBlurredDialogLike
            val title = holder.itemView.findViewById<TextView>(R.id.txtTitle)
            val subtitle = holder.itemView.findViewById<TextView>(R.id.txtSubtitle)
            val subtitleExpired = holder.itemView.findViewById<TextView>(R.id.tvSubTitleExpired)
            val expireTimer = holder.itemView.findViewById<TextView>(R.id.tvExpireMatchTimer)
            title.setText(R.string.thread_ice_match_text)
            if (blurredDialogLike) {
                title.text = holder.itemView.context.getString(R.string.incoming_likes_title)
            }
            if (majorCrushRequest) {
                title.visible()
                title.text = holder.itemView.context.getString(R.string.major_crush_send_crush_from_thread_title)
                subtitle.setText(R.string.thread_ice_chr_text)
                // The new LinearLayout params replace the subtitle's params from the layout.
                // setMargins and setPadding take pixels, so these 20 and 16 are raw pixels, not
                // dp.
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 20, 0, 20)
                subtitle.layoutParams = params
                subtitle.setPadding(16, 0, 16, 0)
            } else if (recommendedProfile) {
                // Recommended profile headers hide the title and restyle the subtitle with 14sp
                // text, a grey color and a medium font.
                title.gone()
                subtitle.textSize = 14f
                subtitle.setText(R.string.thread_ice_question_text)
                subtitle.setTextColor(ContextCompat.getColor(subtitle.context, R.color.grey_3))
                subtitle.font(R.font.roboto_medium)
            } else {
                title.visibility = View.VISIBLE
                subtitle.setText(R.string.thread_ice_question_text)
                // With a valid expiry the plain subtitle is swapped for the expired subtitle and a
                // timer whose text comes from the expiry; tapping the timer passes that same text
                // to the listener. Otherwise the timer is hidden and its click listener removed.
                if (matchExpireTime != null && matchExpireTime.isValid()) {
                    subtitle.visibility = View.GONE
                    subtitleExpired.visibility = View.VISIBLE
                    expireTimer.visibility = View.VISIBLE
                    val expireString = matchExpireTime.getExpireStringForThread(holder.threadAdapter.mContext)
                    expireTimer.text = expireString
                    expireTimer.onSingleClick { holder.threadAdapter.mListener?.onMatchExpireClick(expireString) }
                } else {
                    subtitle.visibility = View.VISIBLE
                    subtitleExpired.visibility = View.GONE
                    expireTimer.visibility = View.GONE
                    expireTimer.setOnClickListener(null)
                }
            }
        } else if (thread is IceBreakerThread && holder is IceHolder) {
            val iceBreaker = thread.iceBreaker
            holder.txtQuestion.text = iceBreaker.question
            // Clears the padding set at the top of this method, so ice breaker rows have no
            // padding on any side.
            holder.itemView.setPadding(0, 0, 0, 0)
            // The click passes the position given to this bind, not the holder's adapter position
            // at click time.
            holder.itemView.setOnClickListener { holder.listener?.onIceClicked(iceBreaker, position) }
        } else if (thread is UploadVideoMessageThread && holder is VideoMessageUploadHolder) {
            holder.bindUploadVideoMessage(thread)
        } else if (thread is RateMessageThread && holder is SupportRateHolder) {
            holder.bindRateMessageThread(thread)
        } else if (thread is MatchExpireThread && holder is MatchExpireHolder) {
            holder.bind(thread.matchExpire)
        } else if (thread is UploadAudioMessageThread) {
            (holder as AudioMessageHolder).bind(thread.audioMessage)
            // The cast above requires an AudioMessageHolder; for type 1301 that is a
            // RightAudioMessageHolder, and when it is a RightHolder the sending state is shown.
            if (holder is RightHolder)
                holder.showSending()
        } else if (thread is GetReadStatusPromoThread && holder is GetReadStatusPromoViewHolder) {
            holder.bind(thread)
        } else if (holder is MajorCrushPlashkaHolder && thread is MajorCrushThread) {
            holder.tvTitle.text = thread.title
            holder.tvDescription.text = thread.description
        } else if (holder is IceBreakerGiftsViewHolder && thread is IceBreakerGifts) {
            holder.bind(thread.icebreakerGifts)
        } else if (holder is RecommendedProfileAnswerHolder && thread is RecommendedProfileAnswerThread) {
            holder.bind(thread)
        } else if (holder is RecommendedIceHeaderThreadHolder && thread is RecommendedIceHeaderThread) {
            holder.bind(thread)
        }
    }

    /**
     * Inflates one layout per view type without attaching it, so RecyclerView can add it itself.
     * Most direction pairs get mirrored layouts and holder classes; 1500 and 1501 share one
     * layout, as do 14 and 25. Many holders get mListener and glide here, so their callbacks use
     * the listener set at this point. Types with no case, including 0, get an EmptyViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        
        when (viewType) {

            1 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_left,
                    parent,
                    false)
                return TextLeftHolder(v)
            }
            2 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_right,
                        parent,
                        false)
                return TextRightHolder(v)
            }
            10 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_geo_left,
                        parent,
                        false)
                return GeoLeftHolder(v)
            }
            11 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_geo_right,
                        parent,
                        false)
                return GeoRightHolder(v)
            }
            12 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_image_left,
                        parent,
                        false)
                return ImageLeftHolder(v, mListener, glide)
            }
            13 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_image_right,
                        parent,
                        false)
                return ImageRightHolder(v, mListener, glide)
            }
            23 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_video_left,
                        parent,
                        false)
                return VideoLeftHolder(v, mListener, glide)
            }
            24 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_video_right,
                        parent,
                        false)
                return VideoRightHolder(v, mListener,glide)
            }
            21 -> {
                // Video message cards are square and half the screen wide; wd / 1f converted back
                // to Int equals wd, e.g. 540 by 540 on a 1080-pixel screen. The holder also
                // receives the adapter, through which the bind reaches the shared data source
                // factory.
                val wd = UiUtils.getWidthPixels(mContext) / 2
                val v = inflater.inflate(R.layout.item_chat_bubble_video_message_left,
                        parent,
                        false)
                var holder = VideoMessageLeftHolder(this,v, mListener)
                holder.cardView.layoutParams = LinearLayout.LayoutParams(wd, (wd / 1f).toInt())
                return holder


            }
            22 -> {
                val wd = UiUtils.getWidthPixels(mContext) / 2
                val v = inflater.inflate(R.layout.item_chat_bubble_video_message_right,
                        parent,
                        false)
                var holder = VideoMessageRightHolder(this,v, mListener)
                holder.cardView.layoutParams = LinearLayout.LayoutParams(wd, (wd / 1f).toInt())
                return holder

            }
            3 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_unread_messages,
                        parent,
                        false)
                return UnreadHolder(v)
            }
            4 -> {
                val v = inflater.inflate(R.layout.chat_item_date, parent, false)
                return DateHolder(v)
            }
            8 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_gif_left,
                        parent,
                        false)
                return GifLeftHolder(v, glide)
            }
            9 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_gif_right,
                        parent,
                        false)
                return GifRightHolder(v, glide)
            }
            // Sticker types reuse the image holder classes with sticker layouts; RecyclerView
            // pools holders per view type, so these instances are only rebound to stickers.
            37 -> {
                    val v = inflater.inflate(R.layout.item_chat_bubble_sticker_left,
                            parent,
                            false)
                    return ImageLeftHolder(v, mListener, glide)
            }
            38 -> {
                    val v = inflater.inflate(R.layout.item_chat_bubble_sticker_right,
                            parent,
                            false)
                    return ImageRightHolder(v, mListener, glide)
            }
            26 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_support_left,
                        parent,
                        false)
                return SupportLeftHolder(v, mListener, glide)
            }
            27 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_support_multiple_left,
                        parent,
                        false)
                return SupportMultipleChoiceLeftHolder(v, mListener, glide)
            }
            34 -> {
                val v = inflater.inflate(R.layout.item_chat_support_question, parent, false)
                return SupportQuestionHolder(v, mListener)
            }
            36 -> {
                val v = inflater.inflate(R.layout.item_chat_support_vote, parent, false)
                return SupportRateHolder(v, mListener)
            }
            7 -> {
                val v = inflater.inflate(R.layout.item_chat_progress,
                        parent,
                        false)
                return ProgressHolder(v)
            }
            // Photo and video uploads share one layout and holder; onBindViewHolder tells them
            // apart by item class.
            14, 25 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_upload,
                        parent,
                        false)
                return MediaUploadHolder(v, glide)
            }
            20 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_upload_video_message,
                        parent,
                        false)
                return VideoMessageUploadHolder(v)
            }
            15 -> {
                val v = inflater.inflate(R.layout.item_chat_bubble_chat_request_right,
                        parent,
                        false)
                return MajorCrushPlashkaHolder(v)
            }
            18 -> {
                val v = inflater.inflate(R.layout.item_chat_ice_header,
                        parent,
                        false)
                // The ice header and match expire holders receive the adapter itself; the header
                // bind reaches glide, mListener and mContext through it.
                return IceHeaderHolder(this, v)
            }
            19 -> {
                val v = inflater.inflate(R.layout.item_chat_ice, parent, false)
                return IceHolder(v, mListener)
            }
            1400 -> {
                val v = inflater.inflate(R.layout.videocall_info_message_item_left, parent, false)
                return VideoCallInfoHolder(v, mListener)
            }
            1401 -> {
                val v = inflater.inflate(R.layout.videocall_info_message_item_right, parent, false)
                return VideoCallInfoHolder(v, mListener)
            }
            // Both promo types share one layout and holder, since the promo bind does not depend
            // on direction.
            1500, 1501 -> {
                val v = inflater.inflate(R.layout.videocall_promo_item, parent, false)
                return ThreadPromoHolder(v, mListener)
            }
            39 -> {
                val v = inflater.inflate(R.layout.item_chat_match_expire_timer, parent,
                        false)
                return MatchExpireHolder(this, v)
            }
            1300 -> {
                val v = inflater.inflate(R.layout.audio_message_item_left, parent, false)
                return LeftAudioMessageHolder(v, mListener)
            }
            1301 -> {
                val v = inflater.inflate(R.layout.audio_message_item_right, parent, false)
                return RightAudioMessageHolder(v, mListener)
            }
            1700 -> {
                val v = inflater.inflate(R.layout.prompt_answer_message_item_left, parent, false)
                return LeftPromptAnswerViewHolder(v)
            }
            1701 -> {
                val v = inflater.inflate(R.layout.prompt_answer_message_item_right, parent, false)
                return RightPromptAnswerViewHolder(v)
            }
            1800 -> {
                val v = inflater.inflate(R.layout.thread_gift_item_left, parent, false)
                return LeftThreadGiftsViewHolder(v, mListener)
            }
            1801 -> {
                val v = inflater.inflate(R.layout.thread_gift_item_right, parent, false)
                return RightThreadGiftsViewHolder(v, mListener)
            }
            // This holder inflates its own layout from the inflater and parent it is given.
            1600 -> {
                return GetReadStatusPromoViewHolder(inflater, parent, mListener)
            }
            40 -> {
                val v = inflater.inflate(R.layout.thread_icebreaker_gitf_item, parent, false)
                return IceBreakerGiftsViewHolder(v, mListener)
            }
            41 -> {
                val v = inflater.inflate(R.layout.thread_recommended_profile_answer, parent, false)
                return RecommendedProfileAnswerHolder(v)
            }
            42 -> {
                val v = inflater.inflate(R.layout.thread_recommended_ice_header, parent, false)
                return RecommendedIceHeaderThreadHolder(v)
            }
            else -> return EmptyViewHolder(parent.context)
        }
        }

    /**
     * Clearing Glide cancels a pending GIF load and releases the image, so a reused view does not
     * show the old animation. Video message players are paused and stopped without a
     * reset; the next bind prepares them again from the start.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The base class runs first; holders not listed below get no cleanup here.
        super.onViewRecycled(holder)
        when (holder) {
            is GifLeftHolder -> holder.glide.clear(holder.imageView)
            is GifRightHolder -> holder.glide.clear(holder.imageView)
            is VideoMessageRightHolder -> {
                holder.mSimpleExoPlayer?.playWhenReady = false
                holder.mSimpleExoPlayer?.stop(false)
            }
            is VideoMessageLeftHolder -> {
                holder.mSimpleExoPlayer?.playWhenReady = false
                holder.mSimpleExoPlayer?.stop(false)
            }
        }
    }

}
