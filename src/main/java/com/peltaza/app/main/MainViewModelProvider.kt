package com.peltaza.app.main

import android.content.ComponentCallbacks
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.Qualifier

class MainViewModelProvider(
    private val thisViewModel: ComponentCallbacks, qualifier: Qualifier?, private val owner: () -> ViewModelOwner,
    parameters: Function0<*>?
) : () -> MainViewModel {
    override fun invoke(): MainViewModel {
        // Resolved against owner's store, so one MainViewModel is shared by everyone using that
        // owner.
        return thisViewModel.getViewModel(null, owner, MainViewModel::class, null)
    }
}
