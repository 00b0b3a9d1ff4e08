/*
 * Routes values from LiveData to one of several screens, picking the handling by the runtime type
 * of the target it was built with. Each public constructor accepts exactly one screen type and
 * hands it to the private constructor, which stores it as Any. On each emission, onChanged casts
 * the value to the type that screen expects and calls into that screen's members to update views,
 * navigate, show a message or finish. The observer holds no state other than its target, so the
 * caller must pair each target with a LiveData of the matching value type.
 */
package com.peltaza.app.kasha.blur

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.feature.streams.PromptNavigation
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.feature.streams.prompt.LSPromptExecutor
import com.peltaza.app.filling.data.model.FillingModel
import com.peltaza.app.gifts.ui.VersusComboState
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.notificationcenter.ui.NotificationCenterFragment
import com.peltaza.app.notificationcenter.ui.screens.NotificationCenterRoute
import com.peltaza.app.notificationcenter.ui.screens.suggestions.NotificationSuggestionFragment
import com.peltaza.app.notificationcenter.ui.screens.visitors.NotificationVisitorsFragment
import com.peltaza.app.presentation.ui.activities.FillingActivity
import com.peltaza.app.presentation.ui.fragments.dialog.DialogV2Fragment
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.profile.data.verification.VerificationsListFragment
import com.peltaza.app.recommended_profile.ui.RecommendedProfilesFragment
import com.peltaza.app.recommended_profile.ui.RecommendedProfilesViewModel
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.videotab.DiscoveryTabFragment
import org.jetbrains.anko.support.v4.withArguments
import timber.log.Timber

/**
 * Because the primary constructor is private, the typed constructors below are the only way to
 * build an instance, which limits the target to the listed types.
 */
class BlurKashaFragmentObserver private constructor(private val target : Any) :
    Observer<Any?> {



    constructor(target: StreamViewerFragment):this( target as Any)
    constructor(target: LSPromptExecutor):this( target as Any)
    constructor(target: BlurKashaFragment):this( target as Any)
    constructor(target: NotificationCenterFragment):this( target as Any)

    constructor(target: FillingActivity):this(target as Any)
    constructor(target: DialogV2Fragment):this(target as Any)
    constructor(target: ProfileFragment):this(target as Any)
    constructor(target: RecommendedProfilesFragment):this(target as Any)
    constructor(target: DiscoveryTabFragment):this(target as Any)


    @Suppress("UNCHECKED_CAST")
    override fun onChanged(it: Any?) {
        // Each branch applies only to its own target type, and the cast in it throws
        // ClassCastException if the emitted value has another type.
        when (target) {
            is BlurKashaFragment -> target.onKashaChanged(it as Kasha)
            is LSPromptExecutor -> target.execute(it as PromptNavigation)
            is StreamViewerFragment -> com.peltaza.app.feature.streams.fragments.viewer.RightComboObserver(target).onChanged(it as VersusComboState)
            is NotificationCenterFragment -> {
                val route = it as NotificationCenterRoute
                // Any destination other than these two strings is ignored, with no tracking and no
                // navigation.
                when (route.destination) {
                    "visitors" -> {
                        // The pageview event is queued before the fragment is stacked. The same
                        // TrackingRequestCallback object handles every request.
                        target.viewModel.analytics.trackService.trackEvent("pageview_visitor")
                            .enqueue(TrackingRequestCallback)
                        target.viewModel.bridge
                            .stackFragmentToMainRouter(target.activity, NotificationVisitorsFragment())
                    }
                    "suggestions" -> {
                        target.viewModel.analytics.trackService.trackEvent("pageview_suggestions")
                            .enqueue(TrackingRequestCallback)
                        target.viewModel.bridge
                            .stackFragmentToMainRouter(target.activity, NotificationSuggestionFragment())
                    }
                }
            }
            is FillingActivity->{
                // The cast is unchecked, so the element types are not verified until the models
                // are used.
                val list = it as List<FillingModel>
                if (list.isNotEmpty()) {
                    Timber.i("Filling list is $list")
                    // Setting the offscreen limit to the list size keeps every page alive. For
                    // example, five models give a limit of 5.
                    target.viewPager.offscreenPageLimit = list.size
                    // Clearing before adding replaces the models instead of appending to them. The
                    // adapter is notified only once the new list is complete.
                    target.pagerAdapter.models.clear()
                    target.pagerAdapter.models.addAll(list)
                    target.pagerAdapter.notifyDataSetChanged()
                    target.progressLoader.gone()
                    target.updatePageState()
                    // currentItem is zero-based, so the first of three pages shows "1 / 3" when
                    // count is 3.
                    target.stepCounter.text = "${target.viewPager.currentItem + 1} / ${target.pagerAdapter.count}"
                } else {
                    // An empty list is treated as a failure. The user sees a toast, and the
                    // activity returns RESULT_CANCELED with an empty Intent, then finishes.
                    Toast.makeText(target, R.string.general_error, Toast.LENGTH_SHORT).show()
                    target.setResult(Activity.RESULT_CANCELED, Intent())
                    target.finish()
                }
            }
            is DialogV2Fragment->target.recommendedProfilesAdapter.submitList(it as List<Nothing>?)
            is ProfileFragment->{
                // A null value, or one where nothing is verified, leaves the verification
                // container unchanged.
                val verification = it as Verification?
                if (verification != null && verification.isAnyVerified()) {
                    val userId = target.viewModel.userId
                    val verificationsFragment = VerificationsListFragment()
                    // The viewer's user id reaches the child fragment under the "user_id" argument
                    // key.
                    verificationsFragment.withArguments("user_id" to userId)
                    target.replaceChildFragmentIntoContainer(R.id.verificationContainerFragment, verificationsFragment)
                }
            }
            is RecommendedProfilesFragment->{
                val event = it as RecommendedProfilesViewModel.Event?
                if (event is RecommendedProfilesViewModel.Event.ShowError) {
                    // The context is null while the fragment is detached, and in that case the
                    // error toast is skipped.
                    val context = target.context
                    if (context != null) {
                        Toast.makeText(context, event.text, Toast.LENGTH_LONG).show()
                    }
                } else if (event is RecommendedProfilesViewModel.Event.CloseKeyboard) {
                    val activity = target.activity
                    // When the fragment has no activity, the keyboard is left as it is.
                    activity?.closeKeyBoard(target.view)
                }
            }
            is DiscoveryTabFragment->target.handleErrorMessage(it as String)
        }
    }
}
