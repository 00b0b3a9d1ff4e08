/*
 * Bundles several unrelated callbacks into one class that holds a single target as Any. Each
 * override casts target to the one type it needs, so an override called on an object built around
 * a different type throws ClassCastException. The typed secondary constructors decide which target
 * an instance holds.
 */
package com.peltaza.app.widget.slider

import android.util.Log
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.velnetia.rangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.peltaza.app.gallery.crop.PhotoCropFragmentContainerShowLambda
import com.peltaza.app.presentation.ui.fragments.InputEditorFragment
import com.peltaza.app.presentation.ui.fragments.photo.social.GalleryPhotoPickerFragment
import com.google.android.exoplayer2.BasePlayer
import com.google.android.exoplayer2.ExoPlayerImpl
import com.google.android.exoplayer2.Player
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider

/**
 * The private constructor means a target can only be given through the typed constructors below.
 */
class SliderRangeViewLambda0 private constructor(val target: Any) :
    OnRangeSeekbarChangeListener,
    MaterialDialog.SingleButtonCallback,
    GalleryPhotoPickerFragment.OnLoadListener,
    BasePlayer.ListenerInvocation,
    Deferred.DeferredHandler<CrashlyticsNativeComponent> {

    constructor(fragment: InputEditorFragment) : this(fragment as Any)

    constructor(fragment: GalleryPhotoPickerFragment) : this(fragment as Any)

    constructor(view: SliderRangeView) : this(view as Any)

    constructor(proxy: CrashlyticsNativeComponentDeferredProxy) : this(proxy as Any)

    override fun handle(provider: Provider<CrashlyticsNativeComponent>) {
        val proxy = target as CrashlyticsNativeComponentDeferredProxy
        // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for
        // that tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        // Hands the component obtained from the provider to the proxy's availableNativeComponent
        // holder.
        proxy.availableNativeComponent.set(provider.get())
    }

    override fun invokeListener(listener: Player.EventListener) {
        val update = target as ExoPlayerImpl.PlaybackInfoUpdate
        // Forwards playWhenReady and the playback state to the listener's onPlayerStateChanged.
        listener.onPlayerStateChanged(update.playWhenReady, update.playbackInfo.playbackState)
    }

    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
        val fragment = target as InputEditorFragment
        // Tracking runs only if onEdited is set; the dialog is dismissed before back is pressed,
        // and no back press happens if the fragment has no activity.
        fragment.onEdited?.trackInputBack()
        dialog.dismiss()
        fragment.activity?.onBackPressed()
    }

    override fun onLoaded(list: List<*>) {
        val fragment = target as GalleryPhotoPickerFragment
        val handler = fragment.handler
        val runnable = PhotoCropFragmentContainerShowLambda(fragment, list)
        // Wraps the runnable and posts it to the handler's executor, so the crop container is
        // shown later rather than inside this call.
        handler.mExec.post(handler.wrapRunnable(runnable))
    }

    override fun valueChanged(minValue: Number, maxValue: Number) {
        val view = target as SliderRangeView
        // Writes the same "min - max" text as SliderRangeView.onRangeChanged, directly into the
        // view's label.
        view.rangeValue.text = String.format("%s - %s", minValue.toString(), maxValue)
    }
}
