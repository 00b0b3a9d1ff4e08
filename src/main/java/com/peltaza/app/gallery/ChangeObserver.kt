/*
 * Lets one Observer type serve eight different screens. Each public constructor fixes an integer
 * tag and an owner object, and onChanged switches on that tag to cast both the owner and the
 * emitted value to the types that owner expects. Values then drive owner-specific UI work:
 * rebuilding the gallery album pager, binding the profile header and counters, or routing
 * phone-verification actions to a view model. The cast types must match what the attached source
 * emits, because a mismatched value throws a ClassCastException instead of being skipped.
 */
package com.peltaza.app.gallery

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.auth.phone.fragment.PhoneVerificationCodeState
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.feature.streams.remote.response.ContestConfig
import com.peltaza.app.finder.filters.FinderFilterUiState
import com.peltaza.app.finder.filters.FinderFiltersUiStateObserver
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.gallery.albums.GalleryAlbumFragment
import com.peltaza.app.gallery.albums.GalleryAlbumPagerAdapter
import com.peltaza.app.gallery.data.TabItem
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.kasha.motion.MotionHorizontalFragment
import com.peltaza.app.kasha.motion.data.MotionScreen
import com.peltaza.app.presentation.ui.fragments.me.AppBarStateChangeListener
import com.peltaza.app.presentation.ui.fragments.me.EditPlusAvatarClick
import com.peltaza.app.presentation.ui.fragments.me.FollowersClick
import com.peltaza.app.presentation.ui.fragments.me.FollowingClick
import com.peltaza.app.presentation.ui.fragments.me.GiftersClick
import com.peltaza.app.presentation.ui.fragments.me.MeFragment
import com.peltaza.app.presentation.ui.fragments.me.MeViewModel
import com.peltaza.app.presentation.ui.fragments.me.OnAvatarClick
import com.peltaza.app.presentation.ui.fragments.me.OnNameClick
import com.peltaza.app.presentation.ui.fragments.me.OnNameLongClick
import com.peltaza.app.presentation.ui.fragments.me.OnSettingsClick
import com.peltaza.app.presentation.ui.fragments.me.OnShareClick
import com.peltaza.app.presentation.ui.fragments.me.OpenCounterFragment
import com.peltaza.app.presentation.ui.fragments.me.UserOnlineClick
import com.peltaza.app.profile.verification.VerificationListFragment
import com.peltaza.app.settings.notifications.root.NewNotificationsSettingsFragment
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.anko.onSingleClick

import java.math.RoundingMode
import java.text.DecimalFormat


import timber.log.Timber

// Shared observer; classId selects which owner's handling runs for each emitted value.
class ChangeObserver private constructor(private val classId : Int, private val target : Any) : Observer<Any?> {

    /**
     * The primary constructor is private, so these overloads are the only way to pair a tag with
     * an owner. Tags 0 to 7 each come from exactly one constructor, and adding an owner means
     * adding both a constructor and a branch in onChanged.
     */
    constructor(activity: GalleryActivity) : this(0, activity)

    constructor(adapter: DelegateAdapter) : this(1, adapter)

    constructor(fragment: StreamViewerFragment) : this(2, fragment)

    constructor(fragment: FinderFiltersFragment) : this(3, fragment)

    constructor(fragment: MotionHorizontalFragment) : this(4, fragment)

    constructor(fragment: MeFragment) : this(5, fragment)

    constructor(fragment: VerificationListFragment) : this(6, fragment)

    constructor(fragment: NewNotificationsSettingsFragment) : this(7, fragment)

    /**
     * Runs on every emission. The list casts are unchecked because of type erasure, so a wrong
     * element type surfaces only when an element is read, not at the cast.
     */
    override fun onChanged(t: Any?) {
        // Tag 7 has no branch of its own and is handled by else.
        when (classId) {

            0 -> {
                with(target as GalleryActivity) {
                    // Each emission rebuilds the whole fragment list from scratch, and nothing is
                    // kept from earlier emissions.
                    val list = t as List<TabItem>
                    val fragmentsList = ArrayList<Fragment>()
                    // Computed once per emission, so every album fragment built from this list
                    // gets the same is_fb value.
                    val isFB = viewModelQualifier == GalleryQualifier.FACEBOOK.qualifier
                    list.forEach {
                        val id = it.id
                        val albumsCount = it.albumCount
                        val isRecent = it.isRecent
                        // Fragments are added in the same order as the tab items, so tab i and
                        // pager page i describe the same album.
                        val f = GalleryAlbumFragment().apply {
                            arguments = Bundle().apply {
                                putLong(
                                    "album_id",
                                    id
                                )
                                putBoolean(
                                    "is_recent",
                                    isRecent
                                )
                                putInt(
                                    "album_count",
                                    albumsCount
                                )
                                putBoolean(
                                    "is_fb",
                                    isFB
                                )
                            }
                        }
                        fragmentsList.add(f)
                    }
                    // An empty list gives empty tabs here and an empty pager below.
                    tabAdapter.submitList(list)

                    // A new pager adapter is created on every emission and replaces the previous
                    // one rather than updating it.
                    val fAdapter =
                        GalleryAlbumPagerAdapter(fragmentsList, supportFragmentManager, lifecycle)
                    albumsPager.adapter = fAdapter
                }
            }

            // The emitted list is handed to submitList unchanged, with no filtering or copying
            // here.
            1 -> {
                with(target as DelegateAdapter) {
                    val cameraItems = t as List<Any>
                    submitList(cameraItems)
                }
            }

            // The contest config goes to the fragment's binder as it arrives.
            2 -> {
                with(target as StreamViewerFragment) {
                    val contestConfig = t as ContestConfig
                    contestBinder.bind(contestConfig)
                }
            }

            // The filter sheet's states are handled by its own observer.
            3 -> FinderFiltersUiStateObserver(target as FinderFiltersFragment).onChanged(t as FinderFilterUiState)

            // The whole branch is a cast followed by a call to handleMotionScreen.
            4 -> {
                with(target as MotionHorizontalFragment) {
                    handleMotionScreen(t as MotionScreen)
                }
            }

            5 -> {
                with(target as MeFragment) {
                    // The cast is nullable, so a null emission makes this branch do nothing and
                    // leaves the previous UI in place.
                    val meState = t as MeViewModel.ScreenData?
                    meState?.let { screenData ->
                        val header = screenData.header
                        val avatarUrl = header.avatarUrl
                        Glide.with(this)
                            .asBitmap()
                            .load(avatarUrl)
                            .into(avatar)
                        title.text = header.user.name
                        titleName.text = title.text

                        // Click handlers are created and reattached on every non-null emission,
                        // each wrapping this fragment.
                        shareBtn.onSingleClick(OnShareClick(this))

                        avatar.onSingleClick(OnAvatarClick(this))

                        settingsBtn.onSingleClick(OnSettingsClick(this))

                        nameContainer.onSingleClick(OnNameClick(this))
                        nameContainer.setOnLongClickListener(OnNameLongClick(this))

                        // Only "trial" and "subscribe" restyle the avatar with a white 3-wide
                        // border and 4 padding on every side. Any other state leaves the avatar
                        // untouched, including styling applied by an earlier emission.
                        when(header.user.subscribeState.state){
                            "trial", "subscribe"->{
                                avatar.setBackgroundResource(R.drawable.bg_me_hearts_oval)
                                avatar.setBorderColor(Color.parseColor("#FFFFFF"))
                                avatar.setBorderWidth(3)
                                avatar.setPadding(4,4,4,4)
                            }
                        }

                        val counters = screenData.counters
                        Timber.tag("profile_counters")
                            .i("setupProfileCounters in fragment")
                        // When all three counters are zero, the container is hidden, and none of
                        // the counter texts or click handlers below are set.
                        if (counters.followers == 0L &&
                            counters.following == 0L &&
                            counters.gifters == 0L
                        ) {
                            meCountersContainer?.visibility = View.GONE
                        } else {
                            // The container is made visible only while the app bar is not
                            // collapsed. When it is collapsed, visibility is left as it was.
                            if (appbarStateListener.mCurrentState != AppBarStateChangeListener.State.COLLAPSED) {
                                meCountersContainer?.visibility = View.VISIBLE
                            }

                            // Counts of 1000 or more are shown in whole thousands rounded down.
                            // For example, 1999 becomes 1.999, is formatted as "1" and shown as
                            // "1K", while 12345 shows "12K" and 999 stays "999". The same rule is
                            // repeated for following and gifters.
                            followersCount?.text = if (counters.followers >= 1000 && counters.followers >= 1000) {
                                String.format("%sK",
                                    DecimalFormat("#").apply {
                                        roundingMode = RoundingMode.FLOOR
                                    }.format((counters.followers / 1000f)))
                            } else counters.followers.toString()

                            followingCount?.text = if (counters.following >= 1000 && counters.following >= 1000) {
                                String.format("%sK",
                                    DecimalFormat("#").apply {
                                        roundingMode = RoundingMode.FLOOR
                                    }.format((counters.following / 1000f)))
                            } else counters.following.toString()

                            giftersCount?.text = if (counters.gifters >= 1000 && counters.gifters >= 1000) {
                                String.format("%sK",
                                    DecimalFormat("#").apply {
                                        roundingMode = RoundingMode.FLOOR
                                    }.format((counters.gifters / 1000f)))
                            } else counters.gifters.toString()

                            // One OpenCounterFragment instance is shared by the three counter
                            // click handlers.
                            val openCounter = OpenCounterFragment(this)

                            followersContainer?.let {
                                it.onSingleClick(FollowersClick(openCounter))
                            }

                            followingContainer?.let {
                                it.onSingleClick(FollowingClick(openCounter))
                            }

                            giftersContainer?.let {
                                it.onSingleClick(GiftersClick(openCounter))
                            }
                        }

                        // This block and the next can both configure editPlusAvatar. When both
                        // flags are true, the next block runs second, so EditPlusAvatarClick
                        // replaces UserOnlineClick.
                        if (screenData.showOnLine) {
                            editPlusAvatar.setImageResource(R.drawable.bg_dialog_online_large)
                            editPlusAvatar.visibility = View.VISIBLE
                            editPlusAvatar.onSingleClick(UserOnlineClick(this))
                        }

                        // Because this block runs only when the flag is true, isEditPlusAvatar is
                        // only ever set to true here. A false flag leaves the view and field as
                        // earlier emissions left them.
                        if (screenData.showEditPulsAvatar) {
                            isEditPlusAvatar = screenData.showEditPulsAvatar
                            editPlusAvatar.visibility =
                                if (isEditPlusAvatar) View.VISIBLE else View.GONE
                            editPlusAvatar.onSingleClick(EditPlusAvatarClick(this))
                        }

                        // The list items are submitted on every non-null emission, whatever the
                        // counters are.
                        meFragmentRecyclerAdapter.submitList(screenData.listItems)

                        // The tracking event is sent only when the view lifecycle is at least
                        // RESUMED. Emissions delivered while the screen is merely started send no
                        // event.
                        val isResumed = viewLifecycleOwner.lifecycle.currentState.isAtLeast(
                            Lifecycle.State.RESUMED
                        )
                        if (screenData.personalizedPromoList != null && isResumed) {
                            // Action types and deeplinks are joined in the same order, so the n-th
                            // entry of each comma-separated string refers to the same promo. An
                            // empty promo list still sends the event, with two empty strings.
                            val actionTypes = screenData.personalizedPromoList.map {
                                it.actionType
                            }.joinToString(",")
                            val deeplinkValues = screenData.personalizedPromoList.map {
                                it.deeplink
                            }.joinToString(",")

                            // The request is enqueued asynchronously with the shared callback, and
                            // its result is not awaited here.
                            trackService.trackEvent(
                                "show_personalizedPromo",
                                mapOf(
                                    "actionType" to actionTypes,
                                    "deepLink" to deeplinkValues,
                                ).toJson()
                            ).enqueue(TrackingRequestCallback)
                        }
                    }
                }
            }

            // Any value that is none of the three verification states matches no branch and is
            // ignored.
            6 -> {
                with(target as VerificationListFragment) {
                    when (t) {
                        is PhoneVerificationCodeState.SendPhoneVerification -> {
                            viewModel.sendPhoneVerification(t.code)
                        }

                        is PhoneVerificationCodeState.ResendPhoneVerification -> {
                            // Unregistering and registering again restarts SMS autofill before a
                            // new SMS is requested with sendPhoneSms(true).
                            smsAutoFill.unregister()
                            smsAutoFill.register()
                            viewModel.sendPhoneSms(true)
                        }

                        is PhoneVerificationCodeState.EditPhoneVerification -> {
                            // The flag is set before onPhoneVerified runs, so that call already
                            // sees it as true.
                            isReopenPhonePopup = true
                            onPhoneVerified()
                        }
                    }



                }
            }

            else -> {
                // Tag 7 lands here and, whatever the value, only shows the general error toast.
                // requireContext throws if the fragment is not attached when the value arrives.
                with(target as NewNotificationsSettingsFragment) {
                    Toast.makeText(requireContext(), R.string.general_error, Toast.LENGTH_LONG).show()
                }
            }
        }

    }
}
