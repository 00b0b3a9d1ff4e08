/*
 * Queues push payloads flagged "inappShow" and decides, one at a time from the head, whether
 * NewInAppNotification should show each as a popup, based on the screen name and tab in
 * targetInfo. The listener set in init closes the loop: onInAppShown sets isShow, and
 * onInAppClosed clears it and re-runs the queue check, so ordinary items advance only as popups
 * close. addJsonObject and setTarget also trigger that check. Popup clicks become deeplinks,
 * opened through the router or an Intent, and shows, clicks and dismissals are reported through
 * TrackService.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.events.ProfileEvents
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.videocall.VideoCallInAppHelper
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import org.json.JSONObject
import timber.log.Timber

class InAppNotificationCenter(
  private val context: Context,
  private val preferencesHelper: PreferencesHelper,
  private val trackService: TrackService,
  private val videoCallInAppHelper: VideoCallInAppHelper
) {
  /**
   * FIFO of pending payloads; the head is the item under consideration and is removed only once it
   * is shown, skipped or dropped.
   */
  private val notificationsQue = ArrayDeque<JSONObject>()
  internal val inAppNotification = NewInAppNotification(preferencesHelper)
  /**
   * True between onInAppShown and onInAppClosed; while true, ordinary items wait at the head of
   * the queue.
   */
  private var isShow = false
  /**
   * When false, checkAvailableShow discards queued items one by one instead of showing them.
   */
  private var isEnabled = true
  internal var targetInfo: TargetInfo? = null

  /**
   * Called with the type and action when a feedback popup's action is "retry"; that case opens no
   * deeplink.
   */
  var extendedClickListeners = arrayListOf<((type: String?, action: String?) -> Unit)>()

  /**
   * The router is held weakly, so this object does not keep it alive. targetName is compared
   * case-insensitively with activity names to pick the display rules.
   */
  class TargetInfo {
    var mainRouter: WeakReference<Router>? = null
    var targetName: String? = ""
  }

  init {
    inAppNotification.eventsListener = object : NewInAppNotification.OnInAppEventsListener {
      override fun onDeeplinkClicked(app: InApp) {
        // The matched type becomes the "type" of the click event; other InApp kinds are tracked
        // with an empty type and open nothing.
        val eventType: String = when (app) {
          is InApp.SystemInApp -> {
            // A null or blank deeplink falls back to action; for example, deeplink "" and action
            // "profile" yields "profile".
            onClickPopup(
              deepLink = app.deeplink.takeUnless { it.isNullOrBlank() } ?: app.action,
              type = app.type,
              user = (app.jsonResponse ?: JSONObject())
                .createUserIfPresent(true)
            )
            app.type
          }

          is InApp.SystemFeedBackInApp -> {
            val action = app.deeplink.takeUnless { it.isNullOrBlank() } ?: app.action
            if (action == "retry") {
              extendedClickListeners.forEach {
                it.invoke(app.type, action)
              }
            } else {
              onClickPopup(
                deepLink = app.deeplink.takeUnless { it.isNullOrBlank() } ?: app.action,
                type = app.type,
                user = (app.jsonResponse ?: JSONObject())
                  .createUserIfPresent(true)
              )
            }
            app.type
          }

          is InApp.ActivityInApp -> {
            onClickPopup(
              deepLink = app.deeplink.takeUnless { it.isNullOrBlank() } ?: app.action,
              type = app.type,
              user = (app.jsonResponse ?: JSONObject())
                .createUserIfPresent(true)
            )
            app.type
          }

          is InApp.UniversalInApp -> {
            // Universal popups prefer deeplinkUrl and otherwise use the string form of deepLink.
            onClickPopup(
              deepLink = app.deeplinkUrl ?: app.deepLink?.asString(),
              type = app.type,
              user = (app.jsonResponse ?: JSONObject())
                .createUserIfPresent(true)
            )
            app.type
          }

          else -> ""
        }
        trackService.trackEvent("in_app_notification_click", mapOf("type" to eventType).toJson())
          .enqueue(TrackingRequestCallback)
      }

      // This is what advances the queue after a popup: isShow is cleared, and the next head is
      // examined.
      override fun onInAppClosed(shouldTrack: Boolean) {
        if (shouldTrack) {
          trackService.trackEvent("in_app_notification_dismiss")
            .enqueue(TrackingRequestCallback)
        }
        isShow = false
        checkAvailableShow()
      }

      override fun onInAppShown() {
        isShow = true
      }

      override fun trackShow(type: String) {
        trackService.trackEvent("in_app_notification_show", type)
          .enqueue(TrackingRequestCallback)
      }

      override fun trackEvent(action: String, value: Long?) {
        trackService.trackEvent(action, value)
          .enqueue(TrackingRequestCallback)
      }
    }
  }

  /**
   * Payloads without inappShow set to true are ignored and never queued.
   */
  fun addJsonObject(json: JSONObject?) {
    json?.also {
      if (it.optBoolean("inappShow", false)) {
        notificationsQue.add(it)
        checkAvailableShow()
      }
    }
  }

  fun setContainer(container: ViewGroup?) {
    // Any open popup is closed before the container changes.
    inAppNotification.popUpCloseListener(false)
    inAppNotification.container = container
  }

  fun setTarget(target: TargetInfo) {
    this.targetInfo = target
    checkAvailableShow()
  }

  /**
   * Looks only at the head. Skipped items recurse to the next one, while displayed items wait for
   * onInAppClosed.
   */
  private fun checkAvailableShow() {
    if (notificationsQue.isNullOrEmpty()) {
      return
    }
    if (!isEnabled) {
      notificationsQue.removeFirst()
      checkAvailableShow()
      return
    }
    val targetName = targetInfo?.targetName.orEmpty()
    // Null when there is no target, the router has been collected, or the router is not a
    // MainRouter; the tab checks then fall through to the last else branch.
    val mainRouter =  targetInfo?.mainRouter?.get() as? MainRouter

    if (isEnabled) {
      try {
        val json = notificationsQue.first
        // A missing "type" throws here, and the catch below logs it without removing the head.
        val type = json.getString("type")

          // Video-call items bypass the isShow gate. An incoming call first closes any open popup
          // and then shows itself, and a cancel closes the popup.
          val isShouldBeDisplayedInApp: Boolean = videoCallInAppHelper
            .videoCallFeature.run {
              videoCallFeatureAvailable() && preferencesHelper
                .getFunnelSettings()
                .videoCallConfig
                ?.displayType == FunnelResponse.VideoCallConfiguration.VideoCallDisplay.INAPP
            }
          if (isShouldBeDisplayedInApp) {
            Timber.d("Video Call as InAppShould be shown! JSON Is: $json")
            when {
              type == "videoCallIncoming" -> {
                if (isShow) {
                  inAppNotification.popUpCloseListener(false)
                }
                notificationsQue.removeFirst()
                inAppNotification.showPopUp(json)
                return
              }
              type == "videoCallCanceled" -> {
                notificationsQue.removeFirst()
                inAppNotification.closePopUp()
                return
              }
            }
          }

        // While a popup is open, nothing below runs, so the head stays queued.
        if (!isShow) {
          // "s" carries the sender id and is used for the owner and open-chat checks.
          val senderId = if (json.has("s")) {
            json.getLong("s")
          } else {
            null
          }

          val showNotification = json.optBoolean("inappShow", false)

          if (showNotification) {

            // Skip notifications sent by the owner themselves
            if (senderId != null) {
              // -1 when no owner id is stored, so the check then matches no real sender.
              val userOwner = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
              if (senderId == userOwner) {
                notificationsQue.removeFirst()
                checkAvailableShow()
                return
              }
            }

            // "counters" items are never displayed; each is dropped, and the next head is checked.
            when (type) {
              "counters" -> {
                notificationsQue.removeFirst()
                checkAvailableShow()
              }

              else -> {
                // On the main screens, "mutual_like" is dropped on every tab, and all other types
                // are shown.
                if ("MainActivity".equals(targetName, true) || "FragmentContainerActivity".equals(targetName, true)) {

                  if (mainRouter?.tab == TabControl.MESSAGES) {
                    if ("mutual_like".equals(type, true)) {
                      notificationsQue.removeFirst()
                      checkAvailableShow()
                      return
                    }
                    inAppNotification.showPopUp(json)
                  } else if (mainRouter?.tab == TabControl.NOTIFICATION) {
                    if ("mutual_like".equals(type, true)) {
                      notificationsQue.removeFirst()
                      checkAvailableShow()
                      return
                    }
                    inAppNotification.showPopUp(json)
                  } else if (mainRouter?.tab == TabControl.ME) {
                    if ("mutual_like".equals(type, true)) {
                      notificationsQue.removeFirst()
                      checkAvailableShow()
                      return
                    }

                    // These disapproval types also post UpdateProfile so the profile refreshes
                    // while the ME tab is open.
                    if (type == "story_disapproved" || type == "cover_disapproved") {
                      AppDelegate.bus.post(ProfileEvents.UpdateProfile())
                    }

                    inAppNotification.showPopUp(json)
                  } else if (mainRouter?.tab == TabControl.FINDER) {
                    if ("mutual_like".equals(type, true)) {
                      notificationsQue.removeFirst()
                      checkAvailableShow()
                      return
                    }
                    inAppNotification.showPopUp(json)
                  } else {
                    if ("mutual_like".equals(type, true)) {
                      notificationsQue.removeFirst()
                      checkAvailableShow()
                      return
                    }
                    inAppNotification.showPopUp(json)
                  }
                } else if ("ThreadActivity".equals(targetName, true)) {
                  // Inside a chat thread, "mutual_like" and "was_read" are never shown.
                  if ("mutual_like".equals(type, true) ||
                    "was_read".equals(type, true)) {
                    notificationsQue.removeFirst()
                    checkAvailableShow()
                    return
                  }
                  // Don't show notifications from the user whose chat is currently open
                  val lastChatsId = preferencesHelper.sharedPreferences.getLong("last_chat_user_id", -1L)
                  // With last_chat_user_id 42, sender 42 is suppressed, sender 7 is shown, and a
                  // payload without "s" is shown.
                  if (senderId == null || lastChatsId != senderId) {
                    inAppNotification.showPopUp(json)
                  }
                } else if ("AuthActivity".equals(targetName, true)) {
                  inAppNotification.showPopUp(json)
                } else if ("LiveConnectActivity".equals(targetName, true)) {
                  inAppNotification.showPopUp(json)
                }
                // Reached whether or not a popup was shown. No new check starts here, so a
                // suppressed item leaves the next one waiting for a close, add or setTarget.
                notificationsQue.removeFirst()
              }
            }
          } else {
            notificationsQue.removeFirst()
            checkAvailableShow()
            return
          }
        }
      } catch (e: Exception) {
        // The exception is only logged, and the queue keeps its current head.
        AnalyticsLogger.logException(e)
      }
    }
  }

  /**
   * Without a live router, the click opens nothing, although the caller has already queued the
   * click event.
   */
  private fun onClickPopup(
    deepLink: String?,
    type: String,
    user: User?
  ) {
    val targetName = targetInfo?.targetName.orEmpty()
    val mainRouter = targetInfo?.mainRouter?.get() ?: return

    if (deepLink != null) {
      // Full deeplinks are parsed as they are; anything else is treated as a local action and gets
      // the sender's id when the payload contained a user.
      val uri = if (LocalDeeplinkHelper.isDeepLinkFormat(deepLink)) {
        Uri.parse(deepLink)
      } else if (user == null) {
        LocalDeeplinkHelper.createLocalLink(deepLink, "IN_APP", null)
      } else {
        LocalDeeplinkHelper.createLocalLinkWithUser(
          deepLink,
          user.id,
          "IN_APP"
        )
      }

      // In MainActivity or ThreadActivity the router navigates directly. Other screens get a
      // "com.peltaza.app.DeepLink" intent with NEW_TASK, which an Activity start from a
      // non-Activity Context requires.
      if ("MainActivity".equals(targetName, true) || "ThreadActivity".equals(targetName, true)) {
        mainRouter.openDeepLink(uri)
      } else {
        val intent = Intent("com.peltaza.app.DeepLink", uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
      }
    }
  }

  /**
   * Builds a User only when both "s" (id) and "n" (name) exist. The user is always marked online,
   * and when "p" is present it becomes the URL for every image size with aspect 1.
   */
  private fun JSONObject.createUserIfPresent(withAvatar: Boolean): User? {
    val hasUser = this.has("s") && this.has("n")
    return if (hasUser) {
      User().apply {
        id = getLong("s")
        name = getString("n")
        isOnline = true
        if (this@createUserIfPresent.has("p") && withAvatar) {
          avatar = Image().apply {
            aspect = 1f
            urlS = this@createUserIfPresent.getString("p")
            urlB = this@createUserIfPresent.getString("p")
            urlO = this@createUserIfPresent.getString("p")
            urlT = this@createUserIfPresent.getString("p")
            urlM = this@createUserIfPresent.getString("p")
            urlF = this@createUserIfPresent.getString("p")
          }
        }
      }
    } else {
      null
    }
  }
}
