/*
 * Observer that forwards every upload-state value, together with the shared long holder, to the
 * fragment's handler.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

class GalleryUploadObserver(
    private val fragment: CreateExperienceFragmentV2,
    private val ref: Ref.LongRef
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        fragment.onGalleryUploadStateChanged(value, ref)
    }
}
