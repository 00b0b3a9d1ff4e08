/*
 * Hosts EditPhotosFragment inside a Compose screen and reports its uploaded-photo count through
 * onPhotoCountAdd; a second composable shows a confirm dialog. One remembered fragment is placed
 * into a FragmentContainerView identified by the top-level viewId. A DisposableEffect adds it with
 * a replace transaction and removes it on dispose. Each run of the AndroidView update block starts
 * a coroutine on the fragment's scope that, once fragment and view are resumed, reports the count
 * after a delay and again on every isPhotosAdd emission.
 */
package com.peltaza.app.onboarding.ui.center

import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.navigation.NavController
import com.peltaza.app.onboarding.utils.UserPatternFormatter
import com.galmetia.design.system.dialog.AppAlertDialog
import com.peltaza.app.R
import com.peltaza.app.editprofile.photos.EditPhotosConfig
import com.peltaza.app.editprofile.photos.EditPhotosFragment
import com.peltaza.app.editprofile.photos.OpenEditPhotosFrom
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Created once when the file's top-level values initialize, so every call shares one container id;
 * the container and the replace transaction must use the same id.
 */
val viewId = View.generateViewId()

@Composable
fun PhotoUploadCenterContent(
    center: CenterState.PhotoUploadCenter,
    activity: FragmentActivity,
    formatProvider: UserPatternFormatter,
    onPhotoCountAdd: (Int) -> Unit
) {
    // Remembered so recomposition keeps one fragment instance, which the update block and both
    // transactions refer to.
    val editPhotosFragment = remember {
        EditPhotosFragment.newInstance(
            EditPhotosConfig(OpenEditPhotosFrom.REG_FLOW)
        )
    }
    // Holds the current photo-count job so each run of the update block replaces the previous one.
    val photoCountJob = remember { arrayOfNulls<Job>(1) }

    FullContentScreen(
        infoText = center.infoText,
        formatProvider = formatProvider
    ) {
        AndroidView(
            factory = { ctx ->
                // Container the fragment is placed into via the shared viewId
                FragmentContainerView(ctx).apply {
                    id = viewId
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = {
                Timber.i("PhotoUploadCenterContent() called")
                photoCountJob[0]?.cancel()
                photoCountJob[0] = editPhotosFragment.lifecycleScope.launchWhenResumed {
                    // Read only after the fragment is resumed, because the fragment has no view
                    // lifecycle owner before its view exists.
                    val fragmentLifecycleOwner = editPhotosFragment.viewLifecycleOwner
                    // Suspends the block while the view lifecycle is below RESUMED and cancels it
                    // once that lifecycle is destroyed.
                    fragmentLifecycleOwner.whenResumed {
                        launch {
                            // Sends one count after 600 ms, so a value arrives even if isPhotosAdd
                            // never emits.
                            delay(600)
                            onPhotoCountAdd(editPhotosFragment.sizeOfUploadedPhotos())
                        }

                        // The emitted value is ignored; each emission triggers a fresh read of the
                        // fragment's photo count.
                        editPhotosFragment.viewModel.isPhotosAdd.collectLatest {
                            onPhotoCountAdd(editPhotosFragment.sizeOfUploadedPhotos())
                        }
                    }
                }
            }
        )

        val lifecycleOwner = LocalLifecycleOwner.current
        DisposableEffect(lifecycleOwner) {
            // allowStateLoss lets the commit run even after the activity has saved its state; the
            // transaction is then not kept on restore.
            activity.supportFragmentManager.commit(allowStateLoss = true) {
                replace(
                    viewId,
                    editPhotosFragment,
                    null
                )
            }

            // Runs when the effect leaves composition or lifecycleOwner changes; a key change then
            // repeats the replace.
            onDispose {
                Timber.d("PhotoUploadCenterContent() ON DISPOSE called")
                activity.supportFragmentManager.commit(allowStateLoss = true) {
                    remove(editPhotosFragment)
                }
            }
        }
    }
}

@Composable
fun PhotoUploadConfirmDialog(
    navController: NavController,
    onConfirm: () -> Unit
) {
    // Every way of closing pops the back stack; only confirm also calls onConfirm, after the pop.
    AppAlertDialog(
        title = R.string.multiple_photos_regflow_upload_more_photos_title,
        text = R.string.multiple_photos_regflow_upload_more_photos_desc,
        confirmBtn = R.string.continue_,
        dismissBtn = R.string.multiple_photos_regflow_more_photos_button,
        onDismissRequest = { navController.popBackStack() },
        onDismiss = { navController.popBackStack() },
        onConfirm = {
            navController.popBackStack()
            onConfirm()
        }
    )
}
