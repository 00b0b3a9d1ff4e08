/*
 * Opens the gallery to pick a cover: it attaches a fresh upload-state observer to the view
 * lifecycle, then launches the gallery block on IO.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.utils.IO
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import kotlin.jvm.internal.Ref

class CoverExpGalleryAction(
    private val fragment: CreateExperienceFragmentV2
) : () -> Unit {

    override fun invoke() {

        val uploadStateHolder: GalleryUploadStateHolder by fragment.inject()
        val galleryUploadStateMediator =
            uploadStateHolder.uploadStateMediator
        // Removing earlier observers first keeps repeated invocations from stacking duplicate
        // observers.
        galleryUploadStateMediator.removeObservers(fragment.viewLifecycleOwner)

        // Mutable holder starting at -1, handed to the fragment on every upload-state change.
        val stateId = Ref.LongRef()
        stateId.element = -1L
        galleryUploadStateMediator.observe(
            fragment.viewLifecycleOwner, GalleryUploadObserver(
                fragment,
                stateId
            )
        )

        fragment.lifecycleScope.launch(IO, block = OpenGalleryBlock(fragment))
    }
}
