/*
 * Turns the gallery view model's LiveData values into changes on GalleryActivity: album tabs and
 * pager pages, toasts, the crop container, the selected-photos panel, the toolbar's crop and back
 * buttons, and leaving the screen. Each observer holds the activity and reads or writes its views
 * and fields directly when a value arrives, so values must only be delivered while those views
 * exist. A null value, where the observer accepts one, leaves the screen unchanged. So does any
 * state type an observer does not check for.
 */
package com.peltaza.app.gallery

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.gallery.albums.GalleryAlbumFragment
import com.peltaza.app.gallery.albums.GalleryAlbumPagerAdapter
import com.peltaza.app.gallery.crop.PhotoCropFragmentContainer
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.data.TabItem
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import org.jetbrains.anko.support.v4.withArguments

// The gallery screen's observers. Their bodies are the GalleryActivity branches (classId 0) of the
// R8-merged ChangeObserver, ScreenObserver, GalleryActivityExternalSyntheticLambda0/2 and
// GalleryActivityLambda5, which stay out with the other screens they merge.

/** Albums become tabs and pager pages, in the same order. */
internal class TabLiveDataObserver(private val activity: GalleryActivity) : Observer<List<TabItem>> {
    /**
     * Builds one GalleryAlbumFragment per TabItem and passes it the album's id, recent flag and
     * count, plus whether the Facebook source is active. For example, three albums give three tabs
     * and a three-page pager, with page i showing album i.
     */
    override fun onChanged(value: List<TabItem>) = with(activity) {
        // The source is decided by comparing the activity's Koin qualifier with FACEBOOK's. Any
        // other qualifier, STORAGE included, gives false.
        val isFB = viewModelQualifier == GalleryQualifier.FACEBOOK.qualifier
        val fragments = ArrayList<Fragment>()
        value.forEach {
            fragments.add(GalleryAlbumFragment().apply {
                arguments = Bundle().apply {
                    putLong("album_id", it.id)
                    putBoolean("is_recent", it.isRecent)
                    putInt("album_count", it.albumCount)
                    putBoolean("is_fb", isFB)
                }
            })
        }
        // The tabs and the pages are both built from the same emitted list, so tab i and page i
        // describe the same album.
        tabAdapter.submitList(value)
        // A new pager adapter replaces the old one on every emission rather than updating it, so
        // the previous set of pages is dropped.
        albumsPager.adapter = GalleryAlbumPagerAdapter(fragments, supportFragmentManager, lifecycle)
    }
}

/**
 * Handles one-off UI commands from the view model.
 */
internal class UiStateObserver(private val activity: GalleryActivity) : Observer<GalleryUiState?> {
    override fun onChanged(value: GalleryUiState?) {
        when (value) {
            is GalleryUiState.ShowToastMessage -> {
                // The message resource takes the maximum selection count as its format argument.
                Toast.makeText(activity, activity.getString(value.stringRes, activity.viewModel.maxSelectCount.toString()), Toast.LENGTH_LONG).show()
            }
            is GalleryUiState.StartUploadPhotos -> activity.returnToDestinationScreen()
            is GalleryUiState.InitPhotoCropContainer -> {
                // The crop container is added only once; later events reselect its last crop page.
                val container = activity.photoCropFragmentContainer
                // With no container yet, one is added under a tag and pushed onto the back stack,
                // so back removes it. commitAllowingStateLoss lets the add go through even after
                // the activity's state was saved, at the cost of the add not being restored with
                // that state.
                if (container == null) {
                    val isFacebook = activity.viewModelQualifier == GalleryQualifier.FACEBOOK.qualifier
                    activity.supportFragmentManager.beginTransaction()
                        .add(R.id.gallery_fragment_container, PhotoCropFragmentContainer().withArguments("is_fb" to isFacebook), "PhotoCropFragmentContainer")
                        .addToBackStack("PhotoCropFragmentContainer")
                        .commitAllowingStateLoss()
                } else {
                    // If no last crop index is recorded, nothing is reselected.
                    container.lastIndexOfCropPhotoFragment?.let { container.selectPhotoCropFragment(it) }
                }
            }
            is GalleryUiState.HidePhotoCropContainer -> activity.photoCropFragmentContainer?.hide()
            // A null value leaves the screen as it is.
            null -> Unit
        }
    }
}

internal class SelectedPhotoObserver(private val activity: GalleryActivity) : Observer<List<PhotoItem>> {
    override fun onChanged(value: List<PhotoItem>) {
        // Before SelectedPanelView.setCropMode has created its adapter, this list is dropped.
        activity.selectedPanel.setPhotos(value)
    }
}

internal class SelectedPanelUiStateObserver(private val activity: GalleryActivity) : Observer<SelectedPanelUiState?> {
    override fun onChanged(value: SelectedPanelUiState?) {
        val panel = activity.selectedPanel
        if (value is SelectedPanelUiState.SelectedPanelViewVisibility) {
            // A show request shows it unless already VISIBLE; a hide request hides it.
            if (value.isVisible) {
                // Checking visibility first avoids calling showPanel on a panel that is already
                // shown. A hide request calls hidePanel whatever the current visibility.
                if (panel.visibility != View.VISIBLE) panel.showPanel()
                return
            }
            panel.hidePanel()
        } else if (value is SelectedPanelUiState.UpdateSelectedPanelPosition) {
            // notifyData decides whether the whole adapter is redrawn at once, so the crop-mode
            // highlight moves to the new position.
            panel.updateSelectedPosition(value.position, value.notifyData)
        }
    }
}

/**
 * CropButtonVisibility switches between showing the crop icon and showing the plain gallery title.
 * CloseCropButtonVisibility plays the crop button's rotate animation in one direction or the other
 * and swaps its click handler.
 */
internal class ToolBarUiStateObserver(private val activity: GalleryActivity) : Observer<GalleryToolbarUiState?> {
    override fun onChanged(value: GalleryToolbarUiState?) {
        if (value is GalleryToolbarUiState.CropButtonVisibility) {
            if (value.isVisible) {
                activity.cropBtn.visible()
                activity.cropBtn.setImageResource(R.drawable.ic_crop)
            } else {
                // Hiding the crop button brings back the back button and the gallery title,
                // aligned to the view's start.
                activity.backBtn.visible()
                activity.cropBtn.gone()
                activity.toolbarTitle.text = activity.getString(R.string.custom_gallery_title)
                activity.toolbarTitle.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        } else if (value is GalleryToolbarUiState.CloseCropButtonVisibility) {
            if (value.isVisible) {
                activity.cropBtn.visible()
                // INVISIBLE hides the back button but keeps its space, so the toolbar layout does
                // not shift while the animation runs.
                activity.backBtn.invisible()
                // Entering crop close mode starts the rotate animation with false, and the
                // button's click then goes to GalleryActivityCloseCropListener.
                val anim = activity.getCropCloseButtonRotateAnimation(false, GalleryActivityCropTitleAction(activity), GalleryActivityCropButtonAction(activity))
                activity.cropBtn.startAnimation(anim)
                activity.cropBtn.onSingleClick(GalleryActivityCloseCropListener(activity))
            } else {
                activity.cropBtn.visible()
                activity.backBtn.visible()
                // The opposite transition starts the animation with true, and the click then goes
                // to HideCloseCropButtonClick.
                val anim = activity.getCropCloseButtonRotateAnimation(true, ResetToolbarTitleAction(activity), ResetCropIconAction(activity))
                activity.cropBtn.startAnimation(anim)
                activity.cropBtn.onSingleClick(HideCloseCropButtonClick(activity))
            }
        }
    }
}

/** Only a failed album load leaves the screen; uploads are followed by the screens that started them. */
internal class UploadStateObserver(private val activity: GalleryActivity) : Observer<GalleryUploadPhotosState?> {
    override fun onChanged(value: GalleryUploadPhotosState?) {
        // Finish, Stop and the per-photo upload states pass through this observer without effect.
        if (value is GalleryUploadPhotosState.OnCursorLoadFailed) {
            activity.returnToDestinationScreen()
        }
    }
}
