/*
 * Shows one profile's verification info. It reads the user id from the fragment arguments and
 * hands it to the view model. It then re-binds the inflated layout through the binder on each
 * verification the view model emits, only while the view exists.
 */
package com.peltaza.app.profile.data.verification

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.profile.data.ui.binders.ProfileVerificationInfoBinder
import org.koin.androidx.viewmodel.ext.android.viewModel

class VerificationsListFragment : Fragment(R.layout.item_profile_verification_info) {
	private val viewModel: VerificationsViewModel by viewModel()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		AnalyticsLogger.setCurrentScreen(activity, "VerificationsListFragment")

		// Bundle.getLong returns 0 for a missing key, so this throws only when the arguments
		// bundle itself is null.
		val userId = arguments?.getLong("user_id")
			?: throw NullPointerException("Failed initialize verification in profile with empty user id")

		val binder = ProfileVerificationInfoBinder(view)
		viewModel.userIdEmittor.value = userId
		viewModel.verificationLiveData.observe(viewLifecycleOwner) { binder.bind(it) }
	}
}
