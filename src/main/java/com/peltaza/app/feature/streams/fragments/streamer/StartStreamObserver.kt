/*
 * Switches the host from the preparation screen to the live stream when navigation reports
 * StartStream; other navigation values are ignored.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import com.peltaza.app.feature.streams.Navigation
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

internal class StartStreamObserver(
    private val unregistrar: Unregistrar,
    private val fragment: BaseStreamHostFragment,
    private val preparationFragment: StreamHostPreparationFragment,
    private val view: View,
    private val savedInstanceState: Bundle?
) : Observer<Navigation> {

    override fun onChanged(navigation: Navigation?) {
        if (navigation is Navigation.StartStream) {
            // Stops the keyboard visibility subscription held by the unregistrar before the
            // preparation UI goes away.
            unregistrar.unregister()
            // reenable all action views
            fragment.actionsViews.forEach { it.setActionEnabled(true) }
            // allowStateLoss lets the removal commit even after the fragment state is saved,
            // instead of throwing.
            fragment.childFragmentManager.commit(allowStateLoss = true) {
                remove(preparationFragment)
            }
            fragment.preparationVisibilityHelper.restoreStates()
            fragment.onViewCreatedInternal(view, savedInstanceState)
        }
    }
}
