/*
 * Fetches GalleryActivityViewModel through Koin's getViewModel, using the stored qualifier and
 * owner factory. The component must be a ComponentActivity, otherwise the cast throws
 * ClassCastException.
 */
package com.peltaza.app.gallery

import android.content.ComponentCallbacks
import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.Qualifier

/**
 * Activity ViewModel provider
 * */
internal class GalleryActivityViewModelProvider(private val component: ComponentCallbacks, private val qualifier: Qualifier?, private val owner: () -> ViewModelOwner, parameters: (() -> Any?)?) : () -> GalleryActivityViewModel {

    override fun invoke() = (component as ComponentActivity).getViewModel<GalleryActivityViewModel>(qualifier, owner)
}
