/*
 * Turns JSON payloads into in-app pop-up cards that are placed in a host ViewGroup, kept on screen
 * for a while and then closed. showPopUp converts the payload into an InApp subtype, sets showTime
 * from its delay field and passes it to one builder. Each builder makes or inflates a
 * ClickableCardView, stores it in ankoPopUpView, wires up the shared touch, close and click
 * lambdas, reports a track event and calls show. Closing goes through closeCoroutine or
 * popUpClickListener into closePopUp, and popUpCloseListener removes the view and clears the slot.
 * container must be set before showPopUp, and OnInAppEventsListener receives the shown, closed,
 * click and tracking callbacks.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.doOnAttach
import androidx.core.widget.TextViewCompat

import com.peltaza.app.R
import com.peltaza.app.common.audio.AppSoundPlayer
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.presentation.ui.utils.anko.horizontalLayout
import com.peltaza.app.presentation.ui.utils.inapp.InApp.ActivityInApp
import com.peltaza.app.presentation.ui.utils.inapp.InApp.ExperienceJoinSpentInApp
import com.peltaza.app.presentation.ui.utils.inapp.InApp.FeaatureInApp
import com.peltaza.app.presentation.ui.utils.inapp.InApp.ProgressInApp
import com.peltaza.app.presentation.ui.utils.inapp.InApp.SystemFeedBackInApp
import com.peltaza.app.presentation.ui.utils.inapp.InApp.SystemInApp
import com.peltaza.app.presentation.ui.utils.inapp.InApp.UnblurTutorialInApp
import com.peltaza.app.presentation.ui.utils.inapp.InApp.UniversalInApp
import com.peltaza.app.presentation.ui.utils.inapp.InApp.VideoCallIncoming
import com.peltaza.app.presentation.ui.views.widgets.ClickableCardView
import com.peltaza.app.presentation.ui.views.widgets.clickableCardView
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.fromHtml
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.glideBlur
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.widget.CornersFrameLayout
import com.peltaza.app.videocall.VideoCallInAppHelper
import com.google.gson.JsonParseException

import java.util.Locale

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.json.JSONObject
import org.koin.core.context.GlobalContext

import timber.log.Timber

/**
 * Keeps one pop-up at a time in the ankoPopUpView slot. Every builder writes its card there and
 * popUpCloseListener clears it, so closePopUp and the shared lambdas always act on the most
 * recently built card. preferencesHelper is read for funnel settings while a card is built. All
 * view work runs on the main thread, which matches the dispatcher of inAppScope.
 */
class NewInAppNotification(val preferencesHelper: PreferencesHelper) {

    /**
     * Read once, on first access. The builders read preferencesHelper.getFunnelSettings() directly, so
     * they see the current values instead.
     */
    val funnels by lazy { preferencesHelper.getFunnelSettings() }


    /**
     * Optional receiver for every callback this class sends. Each call goes through a safe call,
     * so with no listener set the pop-ups still build, show and close, but nothing is reported.
     */
    var eventsListener: OnInAppEventsListener? = null

    /**
     * Host that each pop-up is added to and removed from. Every builder does nothing when it is
     * null, and the video call builder returns early. Set it before calling showPopUp.
     */
    var container: ViewGroup? = null
    /**
     * Milliseconds that closeCoroutine passes to delay before closing. showPopUp overwrites it for
     * each payload: a delay of 3 becomes 3000, a missing delay becomes 5000, -20 stays -20, and a
     * video call becomes 40000. closePopUp sets it back to 5 after a card closes.
     */
    var showTime = 5L
    /**
     * Slot for the card now on screen. Every builder overwrites it with its new view,
     * popUpCloseListener removes the view it holds from container and nulls it, and closePopUp
     * does nothing while it is null.
     */
    var ankoPopUpView: View? = null
    /**
     * Main dispatcher, because closeCoroutine ends in view calls. SupervisorJob keeps the scope
     * alive when a child fails or is cancelled, so cancelling closeJob does not stop later
     * launches. The name only labels its coroutines.
     */
    var inAppScope:CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + CoroutineName("NewInAppNotification"))

    /**
     * Handle to the most recent countdown launched by popUpTouchObserver. Each launch overwrites
     * it, and popUpCloseListener and the false branch of the observer cancel only this latest job.
     */
    var closeJob: Job? = null

    /**
     * Final step of every builder, called after the card is in the view tree. It notifies the
     * listener first, then sets the card from GONE to INVISIBLE so it takes part in layout without
     * being drawn. ShowTranslateYRunnable is posted with this instance and the type, so it runs on
     * a later main-thread turn instead of inside the builder.
     */
    fun show(type: String) {
        eventsListener?.onInAppShown()
        ankoPopUpView?.let {
            it.visibility = View.INVISIBLE
            it.post(ShowTranslateYRunnable(true, it ,0f, this,type))

        }
    }

    /**
     * Passed to each card through setTouchEventsObserver. Receiving true launches closeCoroutine
     * in inAppScope, so the countdown of showTime starts. Receiving false cancels the pending
     * countdown. In this class the automatic close is started only from here, never from show.
     */
    val popUpTouchObserver: (Boolean) -> Unit = { isTouch:Boolean ->
        when(isTouch){
            true -> {
                closeJob = inAppScope.launch {
                    closeCoroutine()
                }
            }
            false -> {closeJob?.cancel()}
        }
    }

    /**
     * Ends the life of a card. The countdown is cancelled first, so a delayed closePopUp cannot
     * act on a later card. The view is then removed from container and the slot is cleared. Only
     * after that does the listener learn whether the close was manual. Cards get it as
     * closeListener, and the fallback animation in closePopUp calls it with false.
     */
    val popUpCloseListener: (Boolean) -> Unit = { isManual: Boolean ->
        closeJob?.cancel()
        container?.removeView(ankoPopUpView)
        ankoPopUpView = null
        eventsListener?.onInAppClosed(isManual)
    }

    /**
     * Click handler for the builders that attach one. The listener gets the InApp first, so it can
     * act on the deeplink before closePopUp starts the closing animation on the same card.
     */
    val popUpClickListener: (InApp) -> Unit = { app: InApp ->
        eventsListener?.onDeeplinkClicked(app)
        closePopUp()
    }

    // Keeps the pop-up on screen for showTime, then closes it
    internal suspend fun closeCoroutine() {
        // Suspends on the main dispatcher, so cancelling closeJob during this wait stops
        // closePopUp from running. A showTime of zero or less returns at once.
        delay(showTime)
        // Runs only if the wait was not cancelled, and reads ankoPopUpView at that moment, not the
        // card that was showing when the countdown started.
        closePopUp()
    }


    /**
     * Entry point for a raw payload. Nothing is shown unless container is set and the converted
     * type matches one of the branches.
     */
    fun showPopUp(json: JSONObject) {
        try {
            // getString throws JSONException when "type" is missing or null. That exception is not
            // among the ones caught below, so callers must pass an object that has a type.
            val type: String = json.getString("type")
            // The converter gets the whole object serialised back to a string, together with the
            // type that selects its target class. Its parse errors arrive as the two exception
            // types caught below.
            val app = InAppJsonConverter.getConvertedResponse(type, json.toString())

            // optLong falls back to 5 when "delay" is absent, so the usual value is in seconds and
            // is scaled to milliseconds. Example: delay 8 becomes 8000, no delay becomes 5000, and
            // the exact value -20 is kept unscaled as -20.
            showTime = if(json.optLong("delay", 5L) != -20L) json.optLong("delay", 5L) * 1000 else -20
            // Branches are tested in order, so an object that matches more than one subtype goes
            // to the first. A null result or an unlisted subtype falls through and nothing is
            // shown.
            when (app) {
                is VideoCallIncoming -> {
                    // Replaces the delay read above, so a video call always waits 40000 ms
                    // whatever the payload says. This is set before the builder runs, so it holds
                    // even if the builder returns early.
                    showTime = 40000
                    addVideoCallIncomingPoUp(app)
                }
                is ActivityInApp -> addActivityPopUp(app)
                is SystemFeedBackInApp -> addSystemFeedBackPopUp(app)
                is SystemInApp -> addSystemPopUp(app)
                is FeaatureInApp -> addFeaturePopUp(app)
                is UniversalInApp -> if (json.has("n"))  addUniversalInAppPopUp(app)
                is ProgressInApp -> addProgressPopUp(app)
                is UnblurTutorialInApp -> addUnblurTutorialPopUp(app)
                is ExperienceJoinSpentInApp -> addExperienceJoinPopup(app)
            }
        } catch (e: IllegalArgumentException) {
            // Conversion failures are only logged, so a bad payload shows nothing and the current
            // card, if any, is left as it is.
            Timber.e(e)
            e.printStackTrace()
        }catch (e: JsonParseException) {
            // Logs the full payload, which puts any user data in it into the log.
            Timber.e(e,"String json " + json.toString())
            e.printStackTrace()
        }
    }
    /**
     * Builds the card from an XML layout instead of the DSL, then uses the same wiring as the
     * other builders.
     */
    fun addUnblurTutorialPopUp(app: InApp.UnblurTutorialInApp) {
        container?.let { viewGroup ->
            val view =
                    View.inflate(
                            viewGroup.context,
                            com.peltaza.app.R.layout.view_in_app_unblur_tutorial,
                            viewGroup
                    )

            // View.inflate with a non-null root attaches the layout to viewGroup and returns
            // viewGroup itself. The lookups therefore search the whole container and return the
            // first view with each id.
            val popupView = view.findViewById<ClickableCardView>(R.id.clickableCardView)
            val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
            // Wires the shared lambdas directly, not wrapped, so the card calls the same instances
            // the DSL builders wrap.
            popupView?.closeListener = popUpCloseListener
            popupView?.setTouchEventsObserver(popUpTouchObserver)

            tvMessage?.let {
                // A null swipesAmount is formatted as an empty string, so the text still renders
                // without a number.
                val strData =
                        viewGroup.context.getString(
                                R.string.in_app_unblur_tutorial_popup_text,
                                app.swipesAmount?.toString() ?: ""
                        )
                // The resource text is parsed as HTML, so markup in the string resource turns into
                // styled text.
                it.text = strData.fromHtml()
            }

            // Set before show, which reads this slot. If the layout has no clickableCardView, the
            // slot becomes null and show does nothing visible.
            ankoPopUpView = popupView

            // Any single click on the card goes to the listener and then closes it.
            popupView?.onSingleClick { popUpClickListener(app) }

            // Tracked only by type, and show receives the same type string.
            app.type.let { type ->
                eventsListener?.trackShow(mapOf("type" to type).toJson())
                show(type)
            }
        }
    }

    /**
     * Builds a row with an optional icon, a title, an optional message and an optional arrow.
     * Whether the matched text replaces the default wording depends on a funnel flag.
     */
    fun addUniversalInAppPopUp(app: UniversalInApp) {
        container?.let { container ->
            val type = app.type
            // Read fresh for each card. A missing reactions block or flag counts as false.
            val shouldReplaceWithConnect = preferencesHelper.getFunnelSettings().reactions?.connectInsteadOfMajorCrush ?: false
            // The ClickableCardView created here is the root of this UI block, so .view returns
            // the card itself.
            val ankoPopUpView = container.context.UI {
                clickableCardView {
                    // Default card placement comes from getDefaultCardLp.
                    layoutParams = getDefaultCardLp(this)
                    isClickable = true
                    radius = context.dip(8).toFloat()
                    // Wrapped in lambdas that call the shared properties, so the card always uses
                    // the current value of popUpCloseListener and popUpTouchObserver.
                    closeListener = { popUpCloseListener(it) }
                    setTouchEventsObserver { popUpTouchObserver(it) }

                    horizontalLayout {
                        layoutParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        // Keeps the row at least 68 dp tall even when both text lines are gone.
                        minimumHeight = context.dip(68)

                        // The first match wins. The local_mutual_like type always gets the fixed
                        // glyph badge, even when it also has a picture. Other types get a circle
                        // image only when a picture URL or a non-zero icon resource is present,
                        // and otherwise no icon at all.
                        when {
                            app.type == "local_mutual_like" -> {
                                frameLayout {
                                    // The frame's background comes from
                                    // UniversalContentImageDrawable and the glyph is centred on
                                    // it.
                                    background = createDrawable(UniversalContentImageDrawable)
                                    textView {
                                        textColor = Color.BLACK
                                        text = "\uD83D\uDC9C"
                                        gravity = Gravity.CENTER
                                    }.lparams{
                                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        gravity = Gravity.CENTER
                                    }
                                }.lparams {
                                    width = dip(44)
                                    height = dip(44)
                                    weight = 0f
                                    topMargin = dip(12)
                                    bottomMargin = dip(12)
                                    leftMargin = dip(12)
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }
                            app.picture != null || app.inAppIconResId != 0 -> {
                                circleImageView {
                                    // A picture URL wins over the icon resource when both are
                                    // present.
                                    if (app.picture != null) glide(app.picture)
                                    else glide(app.inAppIconResId)
                                }.lparams {
                                    width = dip(44)
                                    height = dip(44)
                                    weight = 0f
                                    topMargin = dip(12)
                                    bottomMargin = dip(12)
                                    leftMargin = dip(12)
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }
                        }
                        // Takes the remaining width (weight 1) between the icon and the optional
                        // arrow.
                        verticalLayout {
                            textView {
                                setTextAppearance(context, R.style.TextBody4)
                                textColor = color(212121)
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END
                                // Example: for local_mutual_like with the flag on, the title is
                                // the connect title. With the flag off, the title is the
                                // have-match text with app.title filled in. Any other type shows
                                // app.title as it is.
                                text = when {
                                    app.type == "local_mutual_like" && shouldReplaceWithConnect -> {
                                        context.getString(R.string.inapp_connect_match_title)
                                    }
                                    app.type == "local_mutual_like" -> {
                                        context.getString(R.string.inapp_have_match, app.title)
                                    }
                                    else -> {
                                        app.title
                                    }
                                }
                            }.lparams {
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                                // Only the matched title is centred vertically. For other types
                                // the gravity is left unset.
                                when {
                                    app.type == "local_mutual_like" -> {
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }
                            }

                            // With the flag on, every type except female_mutual_inapp gets the
                            // connect message formatted with app.title. Otherwise app.message is
                            // used and may be null.
                            val message = when {
                                shouldReplaceWithConnect && app.type != "female_mutual_inapp" -> {
                                    context.getString(R.string.inapp_connect_match_msg, app.title)
                                }
                                else -> {
                                    app.message
                                }
                            }
                            textView {
                                textSize = 15F
                                textColor = color("#8d8d8d")
                                typeface = font(R.font.roboto)
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                                text = message

                                // Example: for local_mutual_like with the flag off, the message
                                // line is hidden. With the flag on, it stays visible because
                                // getString never returns null. For other types it stays visible
                                // even when the message is null.
                                when {
                                    app.type == "local_mutual_like" && (!shouldReplaceWithConnect || message == null) -> {
                                        gone()
                                    }
                                }
                            }
                        }.lparams {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                            weight = 1F
                            horizontalMargin = dip(8)
                            topMargin = dip(14)
                            bottomMargin = dip(14)
                            gravity = Gravity.CENTER_VERTICAL
                        }

                        when {
                            (app.deepLink?.asString() != null || app.deeplinkUrl != null) -> {
                                // The arrow is shown when either deeplink field is present, as a
                                // hint that a tap leads somewhere.
                                imageView(R.drawable.ic_arrow_right_gray).lparams {
                                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    weight = 0F
                                    rightMargin = dip(12)
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }
                        }
                    }
                    // The card starts GONE, so it takes no space until show makes it INVISIBLE and
                    // the posted runnable takes over.
                    gone()
                }
            }.view

            // The card is attached before the slot is set and before show, so the runnable posted
            // in show finds it in the tree.
            container.addView(ankoPopUpView)
            this.ankoPopUpView = ankoPopUpView
            ankoPopUpView.onSingleClick { popUpClickListener(app) }

            // No sound is played when the payload has none or when getSoundResId maps it to null.
            // doOnAttach runs at once if container is already attached, and otherwise waits until
            // it is attached.
            app.sound?.let { sound ->
                container.doOnAttach {
                    InApp.getSoundResId(sound)?.let { soundId ->
                        if (sound == "mutual") {
                            // Only the "mutual" sound is tracked, with the sender id as the
                            // network id.
                            eventsListener?.trackEvent("mutual_sound_play", app.senderId)
                        }

                        // A new player is created for each pop-up, and it uses the container's
                        // context.
                        AppSoundPlayer(container.context, soundId).playSound()
                    }
                }
            }

            // Tracks the type together with the sender id. Unlike the system builders, no text is
            // sent.
            app.type.let { type ->
                eventsListener?.trackShow(mapOf(
                    "type" to type,
                    "user_id" to app.senderId
                ).toJson())

                show(type)
            }
        }
    }

    /**
     * Builds a feature card whose icon has a counter badge. The badge is handed to
     * FeatureCountUpdater once the card is attached. No click listener is set, so tapping does not
     * reach popUpClickListener.
     */
    fun addFeaturePopUp(app: FeaatureInApp) {
        container?.let { continer ->

            var toolTipAnchor: TextView? = null
            // Created before the view exists and applied to the badge later through let, so it
            // must accept a TextView.
            val toolTipActionForAnchor = FeatureCountUpdater(app)
            val ankoPopUpView = continer.context.UI {
                clickableCardView {
                    // Own placement instead of getDefaultCardLp: wrap-content, top centre, 8 dp
                    // below the top and 16 dp from each side.
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        topMargin = context.dip(8)
                        horizontalMargin = context.dip(16)
                    }
                    setTouchEventsObserver { popUpTouchObserver(it) }
                    closeListener = { popUpCloseListener(it) }
                    isClickable = true
                    setCardBackgroundColor(color("#ffffff"))
                    radius = context.dip(8).toFloat()
                    elevation = context.dip(4).toFloat()

                    horizontalLayout {
                       gravity = Gravity.START or Gravity.CENTER_VERTICAL
                       rightPadding = context.dip(16)

                        // The tag lets other code find this icon container. The CHANGING
                        // transition animates its layout when a child's size changes, for example
                        // when the badge text gets longer.
                        frameLayout {
                            tag = "vgFeatureIconContainer"
                            layoutTransition = LayoutTransition()
                            layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

                            imageView(app.icon) {
                                backgroundResource = app.background
                                val padding = context.dip(10)
                                setPadding(padding, padding, padding, padding)
                            }.lparams(context.dip(44), context.dip(44)) {
                                marginEnd = context.dip(10)
                            }

                            // The badge sits at the bottom end of the icon frame. Its minimum of
                            // 20 by 20 dp keeps a one-digit count round on the FeatureDrawable
                            // background, and it starts at startCount.
                            toolTipAnchor = textView {
                                this.background = createDrawable(FeatureDrawable(this))
                                horizontalPadding = context.dip(6)
                                textSize = 14F
                                textColor = colorRes(R.color.white)
                                typeface = font(R.font.roboto_bold)
                                minimumWidth = context.dip(20)
                                minimumHeight = context.dip(20)
                                text = app.startCount.toString()
                                gravity = Gravity.CENTER_HORIZONTAL
                            }.lparams {
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                                gravity = Gravity.END or Gravity.BOTTOM
                            }
                        }.lparams {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                            leftMargin = dip(12)
                            topMargin = dip(12)
                            bottomMargin = dip(12)
                        }

                        verticalLayout {
                            textView {
                                textSize = 15F
                                textColor = colorRes(R.color.warm_grey)
                                typeface = font(R.font.roboto)
                                text = string(app.titleStringRes)
                            }.lparams {
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                                minimumWidth = dip(116)
                            }

                            textView {
                                textSize = 17F
                                textColor = colorRes(R.color.black)
                                typeface = font(R.font.roboto_medium)
                               // featureCount is used both to choose the plural form and as its
                               // format argument. Example: 3 selects the "other" form and fills in
                               // 3. A null plural resource hides the line.
                               app.subtitlePluralRes?.let{ res ->
                                   text = resources.getQuantityString(res, app.featureCount, app.featureCount)
                               } ?: gone()
                            }.lparams {
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                                minimumWidth = dip(116)
                                topMargin = dip(2)
                            }
                        }.lparams {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                            leftMargin = dip(12)
                            topMargin = dip(12)
                            bottomMargin = dip(12)
                        }
                    }.layoutParams = CornersFrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    minimumWidth = context.dip(207)
                    minimumHeight = 68
                }
            }.view

            // View.post on a view that is not attached yet is queued until it is attached. This is
            // why it can come before addView, and the badge update runs only after the card is in
            // the tree.
            ankoPopUpView.post { toolTipAnchor?.let(toolTipActionForAnchor) }
            continer.addView(ankoPopUpView)
            this.ankoPopUpView = ankoPopUpView

            // The type is sent as the constant "feature", not the payload's type, and show gets
            // the same constant.
            eventsListener?.trackShow(mapOf("type" to "feature").toJson())
            show("feature")
        }
    }

    /**
     * Builds a card with an optional icon, one or two text lines and an optional arrow. It reports
     * title and subtitle when shown.
     */
    fun addSystemFeedBackPopUp(app: SystemFeedBackInApp) {
        container?.let { container ->
            val type = app.type
            val ankoPopUpView = container.context.UI {
                clickableCardView {
                    layoutParams = getDefaultCardLp(this)
                    isClickable = true
                    radius = context.dip(8).toFloat()
                    closeListener = { popUpCloseListener(it) }
                    setTouchEventsObserver { popUpTouchObserver(it) }

                    horizontalLayout {
                        layoutParams =
                                LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                        minimumHeight = context.dip(68)

                        // A drawable id of 0 means no icon, and the row then starts with the text.
                        when {
                            (app.getIconDrawable() != 0) -> {

                                imageView {
                                    val padding = context.dip(8)
                                    setPadding(padding, padding, padding, padding)
                                    imageResource = app.getIconDrawable()

                                }.lparams {
                                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    weight = 0F
                                    topMargin = dip(12)
                                    bottomMargin = dip(12)
                                    leftMargin = dip(12)
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }

                        }

                        when {
                            (app.subtitle.isNullOrBlank() || app.title.isNullOrBlank()) -> {
                                textView {
                                    setTextAppearance(context, R.style.TextBody4)
                                    textColor = color(212121)
                                    maxLines = 2
                                    ellipsize = TextUtils.TruncateAt.END
                                    // Shows whichever field is not blank, preferring the subtitle.
                                    // Example: title "A", subtitle "" shows "A"; title "",
                                    // subtitle "B" shows "B". When both are blank, the title is
                                    // shown as it is.
                                    text = if (app.subtitle.isNullOrBlank()) app.title else app.subtitle
                                }.lparams {
                                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    weight = 1F
                                    horizontalMargin = dip(8)
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }
                            else -> {
                               // Reached only when both fields have text, so the title takes one
                               // line and the subtitle up to two.
                               verticalLayout {
                                      textView {
                                          setTextAppearance(context, R.style.TextBody4)
                                            textColor = color(212121)
                                            maxLines = 1
                                          ellipsize = TextUtils.TruncateAt.END
                                         text = app.title
                                      }
                                      textView {
                                            textSize = 15F
                                          textColor = color("#8d8d8d")
                                            typeface = font(R.font.roboto)
                                      maxLines = 2
                                      ellipsize = TextUtils.TruncateAt.END
                                          text = app.subtitle

                                      }
                               }.lparams {
                                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        horizontalMargin = dip(8)
                                        weight = 1F
                                        gravity = Gravity.CENTER_VERTICAL
                               }

                            }


                        }


                        when {
                            (app.deeplink.isNullOrBlank() && app.action.isNullOrBlank()).not() -> {
                                imageView(R.drawable.ic_arrow_right_gray).lparams {
                                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    weight = 0F
                                    rightMargin = dip(12)
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }
                        }
                    }
                    gone()
                }
            }.view


            container.addView(ankoPopUpView)
            this.ankoPopUpView = ankoPopUpView
            ankoPopUpView.onSingleClick { popUpClickListener(app) }
            // The fields are reported as received, including null values.
            eventsListener?.trackShow(mapOf(
                    "type" to type,
                    "title" to app.title,
                    "text" to app.subtitle
            ).toJson())
            show(type)
        }
    }

    /**
     * Builds a system card whose text layout depends on which fields are filled. For
     * "prompt_email" it rewrites the InApp's title and subtitle before showing and tracking them.
     */
    fun addSystemPopUp(app: SystemInApp) {
        container?.let { container ->
            val type = app.type ?: ""
            val ankoPopUpView = container.context.UI {
                clickableCardView {
                    layoutParams = getDefaultCardLp(this)
                    isClickable = true
                    radius = context.dip(8).toFloat()
                    closeListener = { popUpCloseListener(it) }
                    setTouchEventsObserver { popUpTouchObserver(it) }
                    horizontalLayout {
                        layoutParams =
                                LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                        minimumHeight = context.dip(68)

                        when {
                            (app.subtitle.isNullOrBlank() || app.title.isNullOrBlank()).not() -> {
                                    verticalLayout {
                                        textView {
                                            setTextAppearance(context, R.style.TextBody4)
                                            textColor = color(212121)
                                            maxLines = 1
                                            ellipsize = TextUtils.TruncateAt.END
                                            text = app.title
                                        }
                                        textView {
                                            textSize = 15F
                                            textColor = color("#8d8d8d")
                                            typeface = font(R.font.roboto)
                                            maxLines = 2
                                            ellipsize = TextUtils.TruncateAt.END
                                            text = app.subtitle

                                        }
                                    }.lparams {
                                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        leftMargin = dip(12)
                                        rightMargin = dip(8)
                                        topMargin = dip(14)
                                        bottomMargin = dip(14)
                                        weight = 1F
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                            }
                           // Reached only with a blank title or subtitle. The subtitle moves into
                           // the title and the reward text becomes the subtitle. Example: title
                           // "", subtitle "X" shows "X" over the reward text. A blank subtitle
                           // leaves the title blank. This changes the app object, so trackShow
                           // below reports the new values.
                           app.type == "prompt_email" -> {
                               app.title = app.subtitle
                               app.subtitle = string(R.string.inapp_verify_email_reward_subtitle).toString()
                               verticalLayout {
                                   textView {
                                       setTextAppearance(context, R.style.TextBody4)
                                       textColor = color(212121)
                                       maxLines = 1
                                       ellipsize = TextUtils.TruncateAt.END
                                       text = app.title
                                   }
                                   textView {
                                       textSize = 15F
                                       textColor = color("#8d8d8d")
                                       typeface = font(R.font.roboto)
                                       maxLines = 2
                                       ellipsize = TextUtils.TruncateAt.END
                                       text = app.subtitle
                                   }
                               }.lparams {
                                   width = ViewGroup.LayoutParams.WRAP_CONTENT
                                   height = ViewGroup.LayoutParams.WRAP_CONTENT
                                   leftMargin = dip(12)
                                   rightMargin = dip(8)
                                   topMargin = dip(14)
                                   bottomMargin = dip(14)
                                   weight = 1F
                                   gravity = Gravity.CENTER_VERTICAL
                               }
                           }
                            else -> {
                                // The single line shrinks from 17 sp down to 9 sp in 1 sp steps to
                                // fit two lines. It shows the title when not blank, otherwise the
                                // subtitle.
                                ankoView({ AppCompatTextView(it) }, 0) {
                                    setTextAppearance(context, R.style.TextBody4)
                                    textColor = color(212121)
                                    maxLines = 2
                                    ellipsize = TextUtils.TruncateAt.END
                                    text = if (!app.title.isNullOrBlank()) app.title else app.subtitle
                                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 9, 17, 1, TypedValue.COMPLEX_UNIT_SP)
                                }.lparams {
                                    width = ViewGroup.LayoutParams.MATCH_PARENT
                                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    leftMargin = dip(12)
                                    rightMargin = dip(8)
                                    topMargin = dip(14)
                                    bottomMargin = dip(14)
                                    weight = 1F
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                            }


                        }


                        when {
                            (app.deeplink.isNullOrBlank() && app.action.isNullOrBlank()).not() -> {
                                imageView(R.drawable.ic_arrow_right_gray).lparams {
                                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    weight = 0F
                                    rightMargin = dip(12)
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }
                        }
                    }
                    gone()
                }
            }.view


            container.addView(ankoPopUpView)
            this.ankoPopUpView = ankoPopUpView
            ankoPopUpView.onSingleClick { popUpClickListener(app) }
            // Reports title and text after the prompt_email rewrite above, when that branch ran.
            eventsListener?.trackShow(mapOf(
                    "type" to type,
                    "title" to app.title,
                    "text" to app.subtitle
            ).toJson())
            show(type)
        }
    }

    /**
     * Builds an incoming-call card with answer and cancel buttons. Unlike the other builders, it
     * returns without showing anything when Koin is not started, the incoming data cannot be
     * turned into a receiver, or container is null.
     */
    fun addVideoCallIncomingPoUp(incoming: VideoCallIncoming) {
        // getOrNull is null when no Koin application is started, and the method then returns
        // silently.
        val videoCallHelper: VideoCallInAppHelper = GlobalContext.getOrNull()?.get<VideoCallInAppHelper>() ?: return
        val receiver = incoming.toReceiver() ?: return
        val type = incoming.type ?: ""
        val container = this.container ?: return
        // Both actions get the same helper, container, receiver and this instance, so they can
        // reach the card and close it themselves. The buttons invoke them as functions.
        val clickActionCancel = VideoCallCancelAction(videoCallHelper, container, receiver, this@NewInAppNotification)
        val clickActionAnswer = VideoCallAcceptAction(videoCallHelper, container, receiver, this@NewInAppNotification)
         // The DSL makes only an empty card with the shared wiring. Its content comes from the XML
         // layout below.
         val ankoPopUpView = container.context.UI {
            clickableCardView {
                layoutParams = getDefaultCardLp(this)
                isClickable = true
                radius = context.dip(8).toFloat()
                closeListener = { popUpCloseListener(it) }
                setTouchEventsObserver { popUpTouchObserver(it) }
                gone()
            }
        }.view
        val inflater = ankoPopUpView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with the card as parent so its layout params fit the card, but with
        // attachToRoot false. That is why addView follows.
        val incomingRoot = inflater.inflate(R.layout.incoming_video_call_notif, ankoPopUpView as ClickableCardView, false)
        ankoPopUpView.addView(incomingRoot)
        val imageView = incomingRoot.findViewById<ImageView>(R.id.videoCallIncomeImageView)
        val name = incomingRoot.findViewById<TextView>(R.id.videoCallIncomeTitle)

        // Loads the receiver's image into the card, and the title shows the caller's name from the
        // payload.
        imageView.glide(receiver.imageUrl)
        name.text = incoming.name

        val videoCancel = incomingRoot.findViewById<View>(R.id.videoCallIncomeActionCancelCall)
        // Each button gets its own click handler. No click listener is set on the card itself, so
        // only the buttons react to taps.
        videoCancel.onSingleClick { clickActionCancel() }
        val videoAccess = incomingRoot.findViewById<View>(R.id.videoCallIncomeActionAnswerCall)
        videoAccess.onSingleClick { clickActionAnswer() }

        // Attached and stored before show, the same order as the other builders.
        container.addView(ankoPopUpView)
        this.ankoPopUpView = ankoPopUpView
        eventsListener?.trackShow(mapOf("type" to type).toJson())
        // The call also reports its own event through the helper's tracker, in addition to
        // trackShow.
        videoCallHelper.trackHelper.trackEvent("in_app_notification_videoCall")
        show(type)
    }

    /**
     * Starts the close of the current card and does nothing when the slot is empty. It does not
     * clear the slot itself: for other view types that is left to popUpCloseListener at the end of
     * the animation.
     */
    fun closePopUp() {
        ankoPopUpView?.let { view ->
            when(view) {
                is ClickableCardView ->{
                    // Marks the close as automatic before the card's own close animation starts.
                    view.touchListener.isManual = false
                    view.touchListener.closeTopAnimator().start()
                    // Resets the wait after each close. showPopUp sets it again for the next
                    // payload.
                    showTime = 5L
                }
                else ->{
                    // Covers any view that is not a ClickableCardView: it slides up by its
                    // measured height over 400 ms, so it ends just above its start position.
                    // Example: a 200 px view ends at translationY -200.
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -view.measuredHeight.toFloat()).apply {
                        duration = 400L
                        addListener(object : AbstractImplAnimatorListener() {
                            override fun onAnimationEnd(animation: Animator?) {
                                // Reports a non-manual close once the slide has ended, not when it
                                // starts.
                                popUpCloseListener(false)
                            }
                        })
                    }.start()
                }
            }
        }
    }


    /**
     * Builds an activity card around a user picture. The text and its colouring depend on
     * app.type, and the InApp's message may be rewritten before tracking.
     */
    fun addActivityPopUp(app: ActivityInApp) {

        container?.let { container ->
            val type = app.type

            val ankoPopUpView = container.context.UI {
                clickableCardView {
                    layoutParams = getDefaultCardLp(this)
                    isClickable = true
                    radius = context.dip(8).toFloat()
                    closeListener = { popUpCloseListener(it) }
                    setTouchEventsObserver { popUpTouchObserver(it) }

                    horizontalLayout {
                        layoutParams =
                                LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                        minimumHeight = context.dip(68)
                        // The texts and the arrow are only added together with the picture
                        if (!app.picture.isNullOrEmpty()) {
                            circleImageView {
                                if (app.blur) {

                                    // The increaseBlur funnel flag raises the blur intensity from
                                    // 16 to 23. A null flag counts as off.
                                    val blurIntensity = if (preferencesHelper.getFunnelSettings().increaseBlur == true) 23 else 16
                                    glideBlur(app.picture.orEmpty(), blurIntensity)
                                } else {
                                    glide(app.picture.orEmpty())
                                }
                            }.lparams {
                                width = dip(44)
                                height = dip(44)
                                weight = 0F
                                topMargin = dip(12)
                                bottomMargin = dip(12)
                                leftMargin = dip(12)
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            // Matched against exact strings. "become_online" has no branch of its
                            // own here and is handled inside else.
                            when (app.type) {
                                "1" -> {
                                    verticalLayout {
                                        textView {
                                            setTextAppearance(context, R.style.TextBody4)
                                            textColor = color(212121)
                                            maxLines = 1
                                            ellipsize = TextUtils.TruncateAt.END
                                            // The template takes the name, and the message goes on
                                            // the second line.
                                            text = string(R.string.inapp_message_template, app.name)
                                        }
                                        textView {
                                            textSize = 15F
                                            textColor = color("#8d8d8d")
                                            typeface = font(R.font.roboto)
                                            maxLines = 2
                                            ellipsize = TextUtils.TruncateAt.END
                                            text = app.message
                                        }
                                    }.lparams {
                                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        weight = 1F
                                        horizontalMargin = dip(8)
                                        topMargin = dip(14)
                                        bottomMargin = dip(14)
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }
                                "chat_request" -> {
                                    // The payload message is replaced by the resource text, so
                                    // trackShow below reports this text instead.
                                    app.message = string(R.string.inapp_chat_request_message_content).toString()
                                    val fullMessage = "${app.name} ${app.message}"
                                    val spannable = SpannableStringBuilder(fullMessage)
                                    // The colour starts after the name and its space and runs to
                                    // the end. Example: name "Ana" and message "abc" give "Ana
                                    // abc", with the span over indices 4 to 7. A null name is
                                    // written as "null" and is included in that length.
                                    spannable.setSpan(
                                            ForegroundColorSpan(colorRes(R.color.ultra)),
                                            "${app.name} ".length, fullMessage.length,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    textView {
                                        setTextAppearance(context, R.style.TextBody4)
                                        textColor = color(212121)
                                        maxLines = 1
                                        ellipsize = TextUtils.TruncateAt.END
                                        text = spannable
                                    }.lparams {
                                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        weight = 1F
                                        horizontalMargin = dip(8)
                                        topMargin = dip(14)
                                        bottomMargin = dip(14)
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }
                                "like" -> {
                                    // Replaces the message with the lowercased resource text,
                                    // using the device locale, and then colours it the same way as
                                    // chat_request.
                                    app.message = string(R.string.likes_you).toString().lowercase(Locale.getDefault())
                                    val fullMessage = "${app.name} ${app.message}"
                                    val spannable = SpannableStringBuilder(fullMessage)
                                    spannable.setSpan(
                                            ForegroundColorSpan(colorRes(R.color.pink)),
                                            "${app.name} ".length, fullMessage.length,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    textView {
                                        setTextAppearance(context, R.style.TextBody4)
                                        textColor = color(212121)
                                        maxLines = 1
                                        ellipsize = TextUtils.TruncateAt.END
                                        text = spannable
                                    }.lparams {
                                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        weight = 1F
                                        horizontalMargin = dip(8)
                                        topMargin = dip(14)
                                        bottomMargin = dip(14)
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }
                                else -> {
                                    when {
                                        // A blank message shows the name alone on a single line.
                                        // This check comes before become_online, so a blank
                                        // become_online message also shows only the name.
                                        app.message.isNullOrBlank() -> {
                                            textView {
                                                setTextAppearance(context, R.style.TextBody4)
                                                textColor = color(212121)
                                                maxLines = 1
                                                ellipsize = TextUtils.TruncateAt.END
                                                text = app.name
                                            }.lparams {
                                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                                                weight = 1F
                                                horizontalMargin = dip(8)
                                                topMargin = dip(14)
                                                bottomMargin = dip(14)
                                                gravity = Gravity.CENTER_VERTICAL
                                            }
                                        }
                                        // The message keeps the payload text and is coloured with
                                        // the online colour after the name.
                                        app.type == "become_online" -> {
                                            val fullMessage = "${app.name} ${app.message}"
                                            val spannable = SpannableStringBuilder(fullMessage)
                                            spannable.setSpan(
                                                    ForegroundColorSpan(colorRes(R.color.online)),
                                                    "${app.name} ".length, fullMessage.length,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )
                                            textView {
                                                setTextAppearance(context, R.style.TextBody4)
                                                textColor = color(212121)
                                                maxLines = 1
                                                ellipsize = TextUtils.TruncateAt.END
                                                text = spannable
                                            }.lparams {
                                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                                                weight = 1F
                                                horizontalMargin = dip(8)
                                                topMargin = dip(14)
                                                bottomMargin = dip(14)
                                                gravity = Gravity.CENTER_VERTICAL
                                            }
                                        }
                                        else -> {
                                            verticalLayout {
                                                textView {
                                                    setTextAppearance(context, R.style.TextBody4)
                                                    textColor = color(212121)
                                                    maxLines = 1
                                                    ellipsize = TextUtils.TruncateAt.END
                                                    text = app.name
                                                }
                                                textView {
                                                    textSize = 15F
                                                    textColor = color("#8d8d8d")
                                                    typeface = font(R.font.roboto)
                                                    maxLines = 2
                                                    ellipsize = TextUtils.TruncateAt.END
                                                    text = app.message
                                                }
                                            }.lparams {
                                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                                                weight = 1F
                                                horizontalMargin = dip(8)
                                                topMargin = dip(14)
                                                bottomMargin = dip(14)
                                                gravity = Gravity.CENTER_VERTICAL
                                            }
                                        }
                                    }
                                }
                            }

                            when {
                                (app.deeplink.isNullOrBlank() && app.action.isNullOrBlank()).not() ->
                                    imageView(R.drawable.ic_arrow_right_gray).lparams {
                                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        weight = 0F
                                        rightMargin = dip(12)
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                            }
                        }
                    }
                    gone()
                }
            }.view

            container.addView(ankoPopUpView)
            this.ankoPopUpView = ankoPopUpView
            ankoPopUpView.onSingleClick { popUpClickListener(app) }

            // Sound handling is the same as in addUniversalInAppPopUp: nothing plays without a
            // sound or a mapped resource, and only "mutual" is tracked.
            app.sound?.let { sound ->
                container.doOnAttach {
                    InApp.getSoundResId(sound)?.let { soundId ->
                        if (sound == "mutual")
                            eventsListener?.trackEvent("mutual_sound_play", app.senderId)
                        AppSoundPlayer(container.context, soundId).playSound()
                    }
                }
            }

            // Reports the name as title and the message as text, after any rewrite by the
            // chat_request or like branches.
            eventsListener?.trackShow(mapOf(
                    "type" to type,
                    "title" to app.name,
                    "text" to app.message
            ).toJson())
            show(type)
        }
    }

    /**
     * Builds a progress card from an XML layout, with the same inflate, lookup and wiring steps as
     * addUnblurTutorialPopUp.
     */
    fun addProgressPopUp(app: ProgressInApp) {
        container?.let { viewGroup ->
            val view = View.inflate(
                    viewGroup.context, com.peltaza.app.R.layout.view_in_app_progress_bar, viewGroup
            )

            val popupView = view.findViewById<ClickableCardView>(R.id.clickableCardView)
            val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
            val progressBar = view.findViewById<ProgressBar>(R.id.inAppProgressBar)
            popupView?.closeListener = popUpCloseListener
            popupView?.setTouchEventsObserver(popUpTouchObserver)

            tvMessage?.text = app.message
            progressBar?.max = 100
            // Progress is a fraction scaled to percent and truncated. Example: 0.375 gives 37 and
            // null gives 0. ProgressBar limits values to its range, so 1.5 shows as 100.
            progressBar?.progress = ((app.progress ?: 0.0f) * 100).toInt()

            ankoPopUpView = popupView

            popupView?.onSingleClick { popUpClickListener(app) }

            app.type.let { type ->
                eventsListener?.trackShow(mapOf("type" to type).toJson())
                show(type)
            }
        }
    }

    /**
     * Builds an experience card laid out like the feature card. Its badge shows featureCount
     * directly, with no FeatureCountUpdater and no click listener.
     */
    fun addExperienceJoinPopup(app: ExperienceJoinSpentInApp) {
        container?.let { container ->
            val type = app.type
            val ankoPopUpView = container.context.UI {
                clickableCardView {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        topMargin = context.dip(8)
                        horizontalMargin = context.dip(16)
                    }
                    setTouchEventsObserver { popUpTouchObserver(it) }
                    closeListener = { popUpCloseListener(it) }
                    isClickable = true
                    setCardBackgroundColor(color("#ffffff"))
                    radius = context.dip(8).toFloat()
                    elevation = context.dip(4).toFloat()

                    horizontalLayout {
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        rightPadding = context.dip(16)

                        frameLayout {
                            tag = "vgFeatureIconContainer"
                            layoutTransition = LayoutTransition()
                            layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

                            imageView {
                                imageResource = app.icon
                                backgroundResource = app.background
                                val padding = context.dip(10)
                                setPadding(padding, padding, padding, padding)
                            }.lparams(context.dip(44), context.dip(44)) {
                                marginEnd = context.dip(10)
                            }

                            textView {
                                // The badge background comes from ExperienceSpentJoingDrawable,
                                // made for this TextView.
                                this.background = createDrawable(ExperienceSpentJoingDrawable(this))
                                horizontalPadding = context.dip(6)
                                textSize = 14F
                                textColor = colorRes(R.color.white)
                                typeface = font(R.font.roboto_bold)
                                minimumWidth = context.dip(20)
                                minimumHeight = context.dip(20)
                                text = app.featureCount.toString()
                                gravity = Gravity.CENTER_HORIZONTAL
                            }.lparams {
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                                gravity = Gravity.END or Gravity.BOTTOM
                            }
                        }.lparams {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                            leftMargin = dip(12)
                            topMargin = dip(12)
                            bottomMargin = dip(12)
                        }

                        verticalLayout {
                            textView {
                                textSize = 15F
                                textColor = colorRes(R.color.warm_grey)
                                typeface = font(R.font.roboto)
                                text = string(app.titleStringRes)
                            }.lparams {
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                                minimumWidth = dip(116)
                            }

                            textView {
                                textSize = 17F
                                textColor = colorRes(R.color.black)
                                typeface = font(R.font.roboto_medium)
                                // The subtitle resource is always formatted with the number 1,
                                // whatever featureCount is.
                                text = string(app.subtitleStringRes, 1)
                            }.lparams {
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                                minimumWidth = dip(116)
                                topMargin = dip(2)
                            }
                        }.lparams {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                            leftMargin = dip(12)
                            topMargin = dip(12)
                            bottomMargin = dip(12)
                        }
                    }.layoutParams = CornersFrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    minimumWidth = context.dip(207)
                    minimumHeight = 68
                }
            }.view

            container.addView(ankoPopUpView)
            this.ankoPopUpView = ankoPopUpView

            // Tracks the payload type, and show receives the same value.
            eventsListener?.trackShow(mapOf("type" to type).toJson())
            show(type)
        }
    }

    /**
     * Callbacks from this class. onInAppShown comes from show, onInAppClosed from
     * popUpCloseListener, and onDeeplinkClicked from popUpClickListener just before closePopUp.
     * trackShow gets a JSON string built from a map by each builder, and trackEvent gets the
     * "mutual_sound_play" event with the sender id.
     */
    interface OnInAppEventsListener {
        fun onInAppShown()

        /**
         * isManual is whatever the card or closePopUp's fallback passes to popUpCloseListener. The
         * fallback always passes false.
         */
        fun onInAppClosed(isManual: Boolean)

        fun onDeeplinkClicked(app: InApp)

        fun trackShow(json: String)

        /**
         * networkId may be null when the payload has no sender id.
         */
        fun trackEvent(action: String, networkId: Long?)
    }
}
