/*
 * When run, adds an enable button to the given banner layout and wires its click. A click sends a
 * tracking event. Then, if isSettingEnable is false, it opens the system notification settings for
 * the app; if true, it opens the in-app notification settings screen through a local deep link. In
 * both branches the banner layout is removed from the activity toolbar afterwards.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.widget.LinearLayout

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.textColor

class PushBannerRunnable(private val layout: _LinearLayout,
                         private val activity: ThreadActivity, private val isSettingEnable: Boolean) : Runnable {

    override fun run() {
        val fab = layout.button {
            backgroundResource = R.drawable.btn_push_thread_popup
            textColor = color("#ffffff")
            typeface = font(R.font.roboto_bold)
            text = string(R.string.enable)
            gravity = Gravity.CENTER

            onSingleClick {
                with(activity) {
                    val call = mTrackService.trackEvent("click_enablePush_banner")
                    call.enqueue(TrackingRequestCallback)

                    if (!isSettingEnable) {
                        val intent = Intent()
                        // Both branches set the same action. Before Android O the package and uid
                        // go into the "app_package" and "app_uid" extras; from O on only the
                        // package goes, under Settings.EXTRA_APP_PACKAGE.
                        when {
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                intent.putExtra("app_package", packageName)
                                intent.putExtra("app_uid", applicationInfo.uid)
                            }
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                            }
                        }
                        // If no activity can handle the intent, startActivity throws; the
                        // exception is logged and the banner is still removed below.
                        try {
                            startActivity(intent)
                        } catch(e: Exception) {
                            AnalyticsLogger.logException(e)
                        }
                    } else {
                        val deepLinkIntent = Intent("com.peltaza.app.DeepLink", LocalDeeplinkHelper.createLocalLink("notification_settings", "IN_APP"))
                        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        // resolveActivity returns null when nothing handles the deep link, so
                        // nothing starts and this activity stays open; otherwise the target starts
                        // and this activity finishes.
                        deepLinkIntent.resolveActivity(this@button.context.packageManager)?.let {
                            this@button.context.startActivity(deepLinkIntent)
                            activity.finish()
                        }
                    }
                    toolbar.removeView(this@PushBannerRunnable.layout)
                }
            }
        }
        // The button takes only its text width and the full layout height, and zero weight means
        // it claims none of the leftover row space.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        params.weight = 0f
        layout.requestLayout()
        fab.layoutParams = params
    }
}
