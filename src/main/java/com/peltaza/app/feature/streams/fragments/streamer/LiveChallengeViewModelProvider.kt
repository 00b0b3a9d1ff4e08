/*
 * Resolves a LiveChallengeViewModel through R.id.getSharedViewModel, scoped by whichever
 * ViewModelOwner the owner lambda yields on each call.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import androidx.fragment.app.Fragment
import com.peltaza.app.feature.streams.challenges.LiveChallengeViewModel
import com.peltaza.app.instagram.R
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class LiveChallengeViewModelProvider(
    private val fragment: Fragment,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    parameters: () -> ParametersHolder?,
) : () -> Any? {

    /**
     * The lookup receives null for both qualifier and parameters, whatever the constructor was
     * given.
     */
    override fun invoke() = R.id.getSharedViewModel(fragment, null, LiveChallengeViewModel::class, owner, null)
}
