/*
 * Hosts the beautifier list and slider fragments in a child back stack inside a bottom sheet,
 * sharing BeautifiersViewModel with them. The list is shown first, and each non-null selection
 * pushes a new slider on top of it. Both Back and Cancel revert the preview to currentSettings,
 * then either pop the slider or dismiss the sheet. Dismissal reverts again and tracks the
 * committed values.
 */
package com.peltaza.app.feature.streams.beautifiers

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BeautifiersContainerBottomSheet : BaseBottomSheetDialog(), CancelBeautifyListener {

    override val darkModeSupport = true

    private lateinit var container: View

    private val viewModel by sharedViewModel<BeautifiersViewModel>()

    override fun createContentView(): View =
        layoutInflater.inflate(R.layout.dialog_beautifiers_container, null, false)

    /**
     * Reverts any uncommitted preview first. With the slider on top of the list the count is 2, so
     * popping returns to the list.
     */
    override fun onBackAction() {
        viewModel.updatedSettings = viewModel.currentSettings
        viewModel.beautifierSettingsLiveData.postValue(viewModel.updatedSettings)

        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            dismiss()
        }
    }

    /**
     * Leaving the sheet while the slider is open drops its uncommitted change, so the tracked
     * values are always the committed ones.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.updatedSettings = viewModel.currentSettings
        viewModel.beautifierSettingsLiveData.postValue(viewModel.updatedSettings)

        viewModel.trackingHelper.trackService.trackEvent(
            "click_stream_agora_beautifiers_close",
            mapOf<String, Any>(
                "smooth" to viewModel.currentSettings.smoothness,
                "brightness" to viewModel.currentSettings.lightness,
                "contrast" to viewModel.currentSettings.contrast,
                "redness" to viewModel.currentSettings.redness
            ).toJson()
        ).enqueue(TrackingRequestCallback)
    }

    override fun onStart() {
        super.onStart()
        // Content behind the sheet stays undimmed while settings are previewed.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        container = view.findViewById(R.id.container)

        // The list is also added to the back stack, so the count is 1 while only the list is
        // showing.
        showFragment(BeautifiersListFragment(), "BeautifiersListFragment")

        // Null emissions are ignored, and every non-null emission pushes a fresh slider instance.
        viewModel.beautifierSelectedLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                showFragment(BeautifierSliderFragment(), "BeautifierSliderFragment")
            }
        }

        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && childFragmentManager.backStackEntryCount > 1) {
                onBackAction()
                true
            } else {
                false
            }
        }
    }

    private fun showFragment(currentFragment: Fragment, tag: String) {
        val transaction = childFragmentManager.beginTransaction()
        // The arguments are the enter and exit animations for pushing, then the pop-enter and
        // pop-exit animations for going back.
        transaction.setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right
        )
        transaction.replace(R.id.container, currentFragment, tag)
        // Each shown fragment is added to the back stack under its tag, which the count checks in
        // onBackAction and the key listener rely on.
        transaction.addToBackStack(tag)
        transaction.commit()
    }
}
