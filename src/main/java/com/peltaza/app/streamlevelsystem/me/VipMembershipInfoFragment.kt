/*
 * Shows a VIP membership screen filled from the shared view model's VIP info flow. On each resume
 * it asks the view model to load VIP info. The coroutine started in onViewCreated collects the
 * flow and writes each non-null entity into the avatar, the texts and a percent progress bar. Both
 * the close icon and the action button finish the hosting activity.
 */
package com.peltaza.app.streamlevelsystem.me

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView
import com.peltaza.app.ui.widget.useravatars.delegates.BadgeUserAvatarDelegateImpl
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class VipMembershipInfoFragment : Fragment(R.layout.fragment_vip_membership_info) {

    private val trackService: TrackService by inject()

    /**
     * Obtained through Koin's sharedViewModel, so it is scoped to the host activity and other
     * fragments there share the same instance and state.
     */
    val viewModel: MeLevelStatisticViewModel by sharedViewModel()

    lateinit var descriptionTextView: TextView
    lateinit var featuresTextView: TextView
    lateinit var iconClose: View
    lateinit var progressBar: ProgressBar
    lateinit var progressTextView: TextView
    lateinit var subdescriptionTextView: TextView
    lateinit var titleTextView: TextView
    lateinit var vipActionButton: Button
    lateinit var avatarView: PeltazaUserAvatarView

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the info. The collector from
        // onViewCreated is already running by then, because onViewCreated comes first.
        viewModel.loadVipInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        iconClose = view.findViewById(R.id.ivBack)
        titleTextView = view.findViewById(R.id.text_title)
        descriptionTextView = view.findViewById(R.id.text_description)
        subdescriptionTextView = view.findViewById(R.id.text_subdescription)
        featuresTextView = view.findViewById(R.id.text_features)
        vipActionButton = view.findViewById(R.id.button_vip_action)
        avatarView = view.findViewById(R.id.avatar_vip_user)
        progressBar = view.findViewById(R.id.progress_vip)
        progressTextView = view.findViewById(R.id.text_vip_progress)

        avatarView.attachDelegate(
            BadgeUserAvatarDelegateImpl(
                R.string.vip,
                R.color.gray_carbon,
                R.color.gray_40,
                Color.parseColor("#000000")
            )
        )

        iconClose.setOnClickListener { requireActivity().finish() }

        vipActionButton.setOnClickListener {
            requireActivity().finish()
        }

        // Tied to the view lifecycle, so collection stops when the view is destroyed.
        // collectLatest cancels an unfinished update when a newer entity arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.vipInfoFlow.collectLatest { entity ->
                entity?.let {
                    avatarView.glide(it.userAvatarUrl, circleCrop = true)
                    titleTextView.text = it.title
                    descriptionTextView.text = it.description
                    subdescriptionTextView.text = it.subDescription
                    featuresTextView.text = it.features
                    vipActionButton.text = it.buttonText
                    progressTextView.text = it.coinLabel
                    // Percent of the coin goal: for example, 30 of 120 coins gives 0.25 * 100 =
                    // 25. Converting to float first avoids integer division, which would give 0,
                    // and toInt drops any fraction.
                    progressBar.progress = ((it.currentCoinCount.toFloat() / it.maxCoinCount) * 100).toInt()
                }

            }
        }
    }
}
