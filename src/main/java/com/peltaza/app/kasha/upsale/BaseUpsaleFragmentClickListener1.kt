/*
 * Routes clicks for eight unrelated screens through one View.OnClickListener type, picking the
 * behaviour by an integer tag that each public constructor fixes along with its argument. The
 * private primary constructor keeps the tag and the captured object paired, so each cast in
 * onClick matches the type its constructor received. onClick reads the tag on every click and then
 * either delegates to the captured object or runs a short action on it, such as opening a web
 * view, taking a picture, removing a fragment or sending a tracking event.
 */
package com.peltaza.app.kasha.upsale

import android.view.View
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.feature.streams.versus.ui.VersusGiftButtonsBinder
import com.peltaza.app.gallery.camera.BaseCameraActivity
import com.peltaza.app.instagram.auth.InstagramAuthFragment
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.presentation.ui.activities.feedback.fragments.CancellationDiscountFragment
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptPhotoBadFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteLastFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.thefinestartist.finestwebview.FinestWebView

// classId selects which captured target handles the click
class BaseUpsaleFragmentClickListener1 private constructor(
    val classId: Int,
    val captured: Any
) : View.OnClickListener {
    /**
     * Tag 0 sends the clicked view to handleClick1 on the fragment.
     */
    constructor(fragment: BaseUpsaleFragment): this(0 , fragment)

    constructor(fragment: CancellationDiscountFragment): this(5 , fragment)

    constructor(activity: BaseCameraActivity): this(3 , activity)

    /**
     * Tag 1 wraps any no-argument lambda. The generic cast in onClick is unchecked but holds,
     * because only this constructor sets tag 1.
     */
    constructor(function: () -> Unit): this(1 , function)

    constructor(adapter: VersusGiftButtonsBinder): this(2 , adapter)

    constructor(function: InstagramAuthFragment): this(4 , function)

    constructor(function: PromptPhotoBadFragment): this(6 , function)

    constructor(function: DeleteLastFragment): this(7 , function)

    override fun onClick(v: View) {
        when (classId) {
            0 -> (captured as BaseUpsaleFragment).handleClick1(v)
            // If the fragment has no context, the elvis return leaves onClick without opening the
            // web view.
            5 -> ((captured as CancellationDiscountFragment).context ?: return).let { context ->
                FinestWebView.Builder(context)
                    .webViewJavaScriptEnabled(true)
                    .webViewBuiltInZoomControls(true)
                    .webViewDisplayZoomControls(true)
                    .show("https://app.example/billing?apps")
            }
            3 -> (captured as BaseCameraActivity).let {
                // The view is disabled before takePicture, so a second tap cannot start another
                // capture. Nothing here enables it again.
                v.isEnabled = false
                it.cameraView.takePicture()
            }
            1 -> ((captured as () -> (Unit))).invoke()
            2 -> (captured as VersusGiftButtonsBinder).listener.onRightGiftClick()
            4 -> (captured as InstagramAuthFragment).let {
                // The fragment removes itself through its parent manager. commit only schedules
                // the transaction, so the removal happens after this click returns.
                it.parentFragmentManager.beginTransaction().remove(it).commit()
            }
            6 -> (captured as PromptPhotoBadFragment).apply {
                // The event name is built from pageView; for example, "photo" gives
                // "click_photo_later". The request is enqueued, so onUploadFinished runs without
                // waiting for it.
                trackService.trackEvent("click_${pageView}_later")
                    .enqueue(TrackingRequestCallback)
                onUploadFinished()
            }
            7 -> (captured as DeleteLastFragment).let {
                it.trackService.trackEvent("click_deleteStory_chance").enqueue(TrackingRequestCallback)
                // The tab switch and stack clearing happen only when an activity is attached and
                // implements Router. Otherwise only the tracking event is sent.
                it.activity?.run {
                    if (this is Router) {
                        selectTab(TabControl.FINDER)
                        clearStackByName("TAG_DELETE_FRAGMENTS")
                    }
                }
            }
            else -> Unit
        }
    }
}
