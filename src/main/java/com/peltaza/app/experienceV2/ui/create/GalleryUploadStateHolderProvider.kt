/*
 * Used as a function object that returns Koin's GalleryUploadStateHolder for the given component.
 */
package com.peltaza.app.experienceV2.ui.create

import android.content.ComponentCallbacks
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class GalleryUploadStateHolderProvider(
    private val componentCallbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    function: (() -> ParametersHolder)?,
) : () -> GalleryUploadStateHolder {
    /**
     * Each call resolves again, so whether the holder is shared depends on how it is declared in
     * Koin.
     */
    override fun invoke(): GalleryUploadStateHolder = componentCallbacks.get()
}
