package com.peltaza.app.experienceV2.ui.create

import android.content.ComponentCallbacks
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class GalleryUploadStateHolderProvider(
    private val componentCallbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    function: (() -> DefinitionParameters)?,
) : () -> GalleryUploadStateHolder {
    /**
     * Each call resolves from the component's Koin scope by type alone.
     */
    override fun invoke(): GalleryUploadStateHolder = componentCallbacks.getKoinScope().get()
}
