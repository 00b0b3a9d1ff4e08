/*
 * Supplies a LiveStreamViewModel on demand, calling getSharedViewModel with the fragment, that
 * class and the owner function on every invocation.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import androidx.fragment.app.Fragment
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.instagram.R
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.qualifier.Qualifier

internal class LiveStreamViewModelProvider(
    private val fragment: Fragment,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    parameters: Function0<*>?
) : Function0<LiveStreamViewModel> {
    override fun invoke(): LiveStreamViewModel {
        // The owner function is handed over as is; this provider never calls it itself.
        return R.id.getSharedViewModel(fragment, null, LiveStreamViewModel::class, owner, null)
    }
}
