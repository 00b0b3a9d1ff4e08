package com.belrorix.appadskit.internal

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.ui.isAlive
import com.google.android.play.core.appupdate.zzb
import com.google.android.play.core.appupdate.zzf
import com.google.android.play.core.appupdate.zzj
import com.google.android.play.core.appupdate.zzq
import com.google.android.play.core.internal.zzcs
import com.google.firebase.crashlytics.internal.common.KeysMap
import java.lang.reflect.Method

/**
 * What host, sheet and dispatcher hold depends on the constructor. Each method casts them to the
 * types of one constructor only.
 */
public open class BundlesSheet : ResourceTranscoder<Drawable, ByteArray>, zzcs {
  @JvmField var host: Any?

  public open fun hide() {
    (dispatcher as LSPromptDispatcher?)?.removeBlocker(LSPromptDispatcher.BLOCKER.GIFTS_SHEET)
    val sheetFragment: BundlesHolderFragment = sheet as BundlesHolderFragment
    // The sheet is dismissed only while it is alive. Dismissing with state loss avoids an
    // IllegalStateException after the host has saved its state.
    if (sheetFragment.isAlive()) {
      sheetFragment.dismissAllowingStateLoss()
    }
  }

  @JvmField val sheet: Any?
  @JvmField val dispatcher: Any?

  public constructor(host: Fragment?, fragmentToShow: BundlesHolderFragment, dispatcher: LSPromptDispatcher?) {
    this.host = host
    sheet = fragmentToShow
    this.dispatcher = dispatcher
  }

  public constructor(scope: Method, messagePreview: Method, isBlockedOrBlocking: Method) {
    host = scope
    sheet = messagePreview
    dispatcher = isBlockedOrBlocking
  }

  public constructor(headers: zzcs, appContext: zzcs, e: zzcs) {
    host = headers
    sheet = appContext
    dispatcher = e
  }

  public constructor(key: BitmapPool, value: ResourceTranscoder<*, *>, dataTransformers: ResourceTranscoder<*, *>) {
    host = key
    sheet = value
    dispatcher = dataTransformers
  }

  public open fun show() {
    (dispatcher as LSPromptDispatcher?)?.addBlocker(LSPromptDispatcher.BLOCKER.GIFTS_SHEET)
    val sheetFragment: BundlesHolderFragment = sheet as BundlesHolderFragment
    // The sheet is shown only if it isn't already alive, so it never appears twice. It uses the
    // host's child manager, which ties it to the host's lifecycle.
    if (!sheetFragment.isAlive()) {
      sheetFragment.show((host as Fragment).childFragmentManager, "BundlesHolder")
    }
  }

  public constructor() {
    host = null
    // Both maps allow 64 entries. Only the second argument differs: 1024 here, 8192 for
    // dispatcher.
    sheet = KeysMap(64, 1024)
    dispatcher = KeysMap(64, 8192)
  }

  public open fun setCustomKey(key: String?, value: String?): Unit {
    val keysMap = sheet as KeysMap
    // Locking the map keeps the size check and the put atomic across threads.
    synchronized(keysMap) {
      if (key == null) {
        throw IllegalArgumentException("Custom attribute key must not be null.")
      }
      val sanitizedKey = keysMap.sanitizeAttribute(key)
      // At the cap, an existing key can still be updated, but a new key is dropped with a warning.
      // A null value is stored as an empty string.
      if (keysMap.keys.size >= keysMap.maxEntries && !keysMap.keys.containsKey(sanitizedKey)) {
        Log.w(
          "FirebaseCrashlytics",
          "Ignored entry \"$key\" when adding custom keys. Maximum allowable: ${keysMap.maxEntries}",
          null,
        )
      } else {
        keysMap.keys.put(sanitizedKey, if (value == null) "" else keysMap.sanitizeAttribute(value))
      }
    }
  }

  public open fun showBundles() {
    (sheet as BundlesHolderFragment).openWithBundles()
    show()
  }

  @Suppress("UNCHECKED_CAST")
  public override fun transcode(
    toTranscode: Resource<Drawable>,
    options: Options
  ): Resource<ByteArray>? {
    val resource = toTranscode.get()
    // Bitmaps are wrapped with the pool for sheet's transcoder. GIFs go unchanged to dispatcher.
    // Any other drawable gives null.
    if (resource is BitmapDrawable) {
      return (sheet as ResourceTranscoder<Bitmap, ByteArray>).transcode(
        BitmapResource.obtain(resource.bitmap, host as BitmapPool),
        options,
      )
    }
    if (resource is GifDrawable) {
      return (dispatcher as ResourceTranscoder<Drawable, ByteArray>).transcode(toTranscode, options)
    }
    return null
  }

  public override fun zza_7(): Any {
    return zzf(
      (host as zzcs).zza_7() as zzq,
      (sheet as zzcs).zza_7() as zzb,
      ((dispatcher as zzcs) as zzj).zzb(),
    )
  }
}
