/*
 * Shows one user's Instagram photos on a profile screen and turns the view model's one-off events
 * into navigation. The fragment reads a user id and an account name from its arguments, and
 * removes itself if either one is missing. Otherwise, after a short delay and once the fragment is
 * resumed, it passes both values to ProfileInstagramPhotosViewModel and binds the photo list
 * through ProfileInstagramPhotosBinder. It then answers each event by opening the photo viewer or
 * by adding an InstagramAuthFragment to the parent.
 */
package com.peltaza.app.profile.data.instagram

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.whenResumed
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.instagram.auth.InstagramAuthFragment
import com.peltaza.app.instagram.auth.InstagramAuthListener
import com.peltaza.app.profile.data.photo.photoview.PhotosViewActivity
import com.peltaza.app.profile.data.photo.photoview.PhotosViewIntentResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class ProfileInstagramPhotosFragment : Fragment(R.layout.item_profile_instagram) {

    val viewModel: ProfileInstagramPhotosViewModel by viewModel()

    var binder: ProfileInstagramPhotosBinder? = null

    var userId: Long? = null
    lateinit var accountName: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "ProfileInstagramPhotosFragment")
        // getLong falls back to -1 when the key is absent, so -1 marks a missing id and this line
        // never leaves userId null.
        userId = arguments?.getLong(".userId", -1) ?: -1
        accountName = arguments?.getString(".accountName") ?: ""

        // An empty name or an id of -1 means the fragment has no usable arguments, so it removes
        // itself from the parent and skips all setup.
        if (accountName.isEmpty() || userId == null || userId == -1L) {
            Timber.e("Cannot use this fragment without arguments!")
            parentFragmentManager.commit { remove(this@ProfileInstagramPhotosFragment) }
            return
        }

        binder = ProfileInstagramPhotosBinder(view, viewModel)

        lifecycleScope.launch {
            // Setup first waits 400 ms, then waits until the fragment is resumed.
            delay(400)
            whenResumed {
                val id = userId ?: -1
                viewModel.accountName = accountName
                // setUserId runs on the IO dispatcher in the view model's own scope, while
                // userIdEmitter is set at once on the current thread.
                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.setUserId(id) }
                viewModel.userIdEmitter.value = id

                viewModel.instaPhotos.observe(
                    viewLifecycleOwner,
                    Observer { binder?.bind(it) },
                )

                // LiveData replays its current value to a new observer, so the event held before
                // observing is captured here and skipped by the identity check below.
                val staleEvent = viewModel.instaEvent.value
                viewModel.instaEvent.observe(
                    viewLifecycleOwner,
                    Observer {
                        // Only that exact object is dropped; a new event that is equal but a
                        // distinct instance still goes through.
                        if (staleEvent != null && it === staleEvent) return@Observer
                        when (it) {
                            is ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent.OpenPhoto -> activity?.let { activity ->
                                PhotosViewIntentResolver.openPhotoView(
                                    activity,
                                    it.userId,
                                    it.sharedView,
                                    it.photos,
                                    true,
                                    it.position,
                                    2551,
                                    PhotosViewActivity.Destionation.INSTAGRAM,
                                )
                            }

                            is ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent.ConnectInstagram ->
                                InstagramAuthFragment.newInstance(true, ConnectListener(it.isConnected))
                                    .let { connectInstagramFragment ->
                                        parentFragmentManager.commit {
                                            add(R.id.profileFragmentRoot, connectInstagramFragment, "InstagramAuthFragment")
                                        }
                                    }
                        }
                    },
                )
            }
        }
    }

    /**
     * Turns the auth error and success callbacks into false and true for the callback carried by
     * the ConnectInstagram event.
     */
    private class ConnectListener(private val isConnected: (Boolean) -> Unit) : InstagramAuthListener {
        override fun onAuthInstagramError() {
            isConnected(false)
        }

        override fun onAuthIstagramSuccess() {
            isConnected(true)
        }
    }

}
