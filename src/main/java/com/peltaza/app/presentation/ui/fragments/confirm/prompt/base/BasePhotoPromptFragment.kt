/*
 * Base screen for photo prompts: the user picks photos from the device gallery or from Facebook,
 * and the fragment follows their upload. onUploadPhotoClick chooses the source, gets gallery
 * permission or a Facebook login, then calls openGallery. openGallery watches the shared upload
 * state and starts the picker with the number of photo slots still free. Upload events reach
 * subclasses through the open hooks onStartUpload, onProgress and onUploadFinished. isChina and
 * isFb are fields shared between these steps, so a permission result or a Facebook login can
 * reopen the picker later.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.prompt.base

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.peltaza.app.R
import com.peltaza.app.auth.helper.FacebookAuthHelper
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import com.peltaza.app.gallery.utils.CustomGalleryIntentResolver
import com.peltaza.app.gallery.utils.GalleryPermissionHelper
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.photos.OwnerPhotosRepository
import com.peltaza.app.presentation.ui.fragments.confirm.guideline.PhotoGuideLineFragmentDialog
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.PromptsContainerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber

abstract class BasePhotoPromptFragment : BasePromptFragment(), PhotoGuideLineFragmentDialog.GuideLineCompleteHandler {

    val ownerPhotoRepository: OwnerPhotosRepository by inject()
    val ownwerSettings: OwnerSettings by inject()
    val trackService: TrackService by inject()
    val ownerRefresher: OwnerRefresher by inject()
    val preferencesHelper: PreferencesHelper by inject()
    override val systemConfirm = SystemConfirm(SystemConfirm.ConfirmType.TYPE_PHOTO)

    private val galleryPermissionHelper = GalleryPermissionHelper(this, trackService)

    open val pageView = ""
    /**
     * Stays false until the background read started in onViewCreated finishes, so a tap before
     * then still shows the source chooser.
     */
    private var isChina = false
    private var facebookAuthHelper: FacebookAuthHelper? = null
    /**
     * Remembers the chosen source so onRequestPermissionsResult can reopen the picker with the
     * same source.
     */
    private var isFb = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes results to the Facebook callback manager so loginByFacebook's callback can fire;
        // the helper is null until Facebook is first chosen without a token.
        facebookAuthHelper?.callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Closing the guideline dialog goes straight to the source chooser.
     */
    override fun onGuidelineCompleted() {
        onUploadPhotoClick()
    }

    open fun onStartUpload() {
    }

    open fun onProgress(progress: Int) {
    }

    /**
     * By default this advances to the next prompt when hosted by PromptsContainerFragment,
     * otherwise it logs a warning and goes back.
     */
    open fun onUploadFinished() {
        when (val fragment = parentFragment) {
            is PromptsContainerFragment -> fragment.showNextPrompt()
            else -> {
                Timber.w("$javaClass is not attached to PromptsContainerFragment!")
                activity?.onBackPressed()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // When the helper runs the granted callback, the picker reopens with the source stored in
        // isFb.
        galleryPermissionHelper.onRequestPermissionsResult(
            requestCode,
            arrayOf(*permissions),
            grantResults
        ) {
            openGallery(isFb)
        }
    }

    fun onUploadPhotoClick() {
        // Skips the chooser and offers only the gallery, after the photo permission is granted.
        if (isChina) {
            galleryPermissionHelper.requestPhotoPermission({
                openGallery(false)
            })
            return
        }

        val accessToken = AccessToken.getCurrentAccessToken()
        // With a current token no login is needed, so the Facebook option opens the picker
        // directly.
        val hasShowFacebook = accessToken != null
        val builderSingle = AlertDialog.Builder(requireContext())
        builderSingle.setTitle(R.string.photoChoose)

        val arrayAdapter = listOf(getString(R.string.from_gallery_camera), getString(R.string.from_facebook))
        // The item index follows the list order: 0 is gallery or camera, anything else is
        // Facebook.
        builderSingle.setItems(arrayAdapter.toTypedArray()) { dialog: DialogInterface?, which: Int ->
            if (which == 0) {
                isFb = false
                galleryPermissionHelper.requestPhotoPermission({
                    openGallery(false)
                })
                return@setItems
            }

            if (hasShowFacebook) {
                isFb = true
                openGallery(true)
                return@setItems
            }
            // The helper is created once and kept, because onActivityResult must reach the same
            // callback manager that started the login.
            if (facebookAuthHelper == null) {
                facebookAuthHelper = FacebookAuthHelper()
            }

            facebookAuthHelper?.loginByFacebook(this, object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    isFb = false
                }

                override fun onError(error: FacebookException) {
                    isFb = false
                }

                override fun onSuccess(result: LoginResult) {
                    isFb = true
                    openGallery(true)
                }
            })
        }
        builderSingle.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Warms Glide's cache with the guideline images at full size, so they are ready when the
        // guideline dialog opens.
        val glide = Glide.with(requireContext())
        listOf(
            "https://static.photos.example/photopromt/img_photopromt_face_1.jpg",
            "https://static.photos.example/photopromt/img_photopromt_nudity_1.jpg",
            "https://static.photos.example/photopromt/img_photopromt_nudity_2.jpg",
            "https://static.photos.example/photopromt/img_photopromt_real_1.jpg",
            "https://static.photos.example/photopromt/img_photopromt_real_2.jpg"
        ).forEach { url ->
            glide.load(url).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }

        // The preference is read on the IO dispatcher, and the result is written to isChina when
        // that read finishes.
        lifecycleScope.launch(Dispatchers.IO) {
            isChina = preferencesHelper.isChina()
        }
        view.findViewById<View>(R.id.promptPhotoActionGuideLine)?.setOnClickListener {
            showGuidelines()
        }
    }

    private fun showGuidelines() {
        PhotoGuideLineFragmentDialog().show(childFragmentManager, "PhotosGuideLine")
    }

    private fun openGallery(isFb: Boolean) {
        val uploadStateHolder: GalleryUploadStateHolder by inject()

        // Drops observers left from earlier opens, so each upload event reaches only one observer
        // and the hooks don't fire twice.
        uploadStateHolder.uploadStateMediator.removeObservers(viewLifecycleOwner)

        // Only the first photo of the batch drives the progress and error UI
        var firstPhotoId = -1L
        // Ensures the user refresh and onUploadFinished run at most once for this observer, even
        // when several photos finish.
        var finishJob: Job? = null
        uploadStateHolder.uploadStateMediator.observe(viewLifecycleOwner) {
            when (it) {
                is GalleryUploadPhotosState.OnPrepareLoading -> {
                    Timber.d("On PRELOADING $it")
                    if (firstPhotoId == -1L) {
                        firstPhotoId = it.photoId
                        onStartUpload()
                    }
                }
                is GalleryUploadPhotosState.OnUploadFinish -> {
                    // The tag marks the finish event as handled, because LiveData hands its latest
                    // value again to a new observer and an old event would otherwise end the flow
                    // again.
                    if (!it.isHandled("PhotoPrompt")) {
                        it.handledTags.add("PhotoPrompt")
                        Timber.d("On FINISH $it")
                        if (finishJob == null) {
                            finishJob = lifecycleScope.launch(Dispatchers.IO) {
                                // The user data is refreshed off the main thread before the UI
                                // moves on, and the hook then runs on Main.
                                ownerRefresher.updateUser("promptPhoto")

                                withContext(Dispatchers.Main) {
                                    onUploadFinished()
                                }
                            }
                        }
                    }
                }
                is GalleryUploadPhotosState.OnUploadProgress -> {
                    // Progress from the other photos in the batch is ignored, so the UI shows only
                    // the first photo's progress.
                    if (it.photoId == firstPhotoId)
                        onProgress(it.progress)
                }
                is GalleryUploadPhotosState.OnUploadFailed -> {
                    AnalyticsLogger.log("PHOTO UPLOAD FAILED $it")
                    AnalyticsLogger.logException(it.error)

                    // Every failure is logged, but only a failure of the first photo shows a toast
                    // and ends the flow.
                    if (it.photoId == firstPhotoId) {
                        val activity = activity
                        if (activity != null) {
                            val errorResponse = ErrorResponse.getApiErrorResponse(it.error)
                            // The toast shows only when the error parses into an API error, and
                            // the text falls back to empty when there is no detail message.
                            if (errorResponse.error != null) {
                                val message = errorResponse.error?.detailMessage ?: ""
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                            }
                        }
                        onUploadFinished()
                    }
                }
                else -> Unit
            }
        }

        lifecycleScope.launch(IO) {
            // Gives -1 when no owner id is stored.
            val userId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
            val galleryLimit = GalleryPrefs.sharedPreferences.getInt("limit", 6)
            // Free slots are the limit minus the photos already loaded, e.g. the default 6 with 4
            // photos gives 2; a null list counts as 0 and gives 6.
            val limit = galleryLimit - (ownerPhotoRepository.photosLiveData.value?.size ?: 0)

            // The picker starts on the main thread once the preferences and photo count have been
            // read.
            withContext(Main) {
                CustomGalleryIntentResolver.startGalleryFromFragment(
                    fragment = this@BasePhotoPromptFragment,
                    maxPhotos = limit,
                    userId = userId,
                    isFromFb = isFb
                )
            }
        }
    }
}
