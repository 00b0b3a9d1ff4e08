/*
 * Factory lambda that resolves a GalleryUploadStateHolder from the given component's Koin scope
 * each time it is invoked; Koin throws if none is defined.
 */
package com.peltaza.app.gallery

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.Qualifier

internal class GalleryActivityUploadStateHolderProvider(private val component: ComponentCallbacks, qualifier: Qualifier?, function: (() -> Any?)?) : () -> GalleryUploadStateHolder {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): GalleryUploadStateHolder = component.getKoinScope().get()
}
