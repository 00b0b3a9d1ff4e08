/*
 * Shows one album's photos in a three-column grid, paging them in batches of 50 and opening a
 * tapped photo in a viewer activity with a shared-element transition. Arguments pick the album,
 * whether it is the recent list, and whether the Facebook or storage view model is shared from the
 * activity. Each list submitted from the repository's live data triggers a delayed request for the
 * next batch, and an endless-scroll listener requests more as the user nears the end. The
 * isPhotoViewed flag blocks a second launch until onResume or the end of the return transition
 * resets it.
 */
package com.peltaza.app.gallery.albums

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.gallery.GalleryActivityViewModel
import com.peltaza.app.gallery.GalleryUiState
import com.peltaza.app.gallery.albums.adapter.GalleryPhotoAdapter
import com.peltaza.app.gallery.albums.adapter.GalleryPhotoAdapterListener
import com.peltaza.app.gallery.camera.GalleryCameraActivity
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.gallery.utils.GalleryPermissionHelper
import com.peltaza.app.gallery.utils.onPreDraw
import com.peltaza.app.gallery.viewer.PhotoViewActivity
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.EndlessRecyclerViewScrollListener
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlin.random.Random

class GalleryAlbumFragment : Fragment(R.layout.fragemnt_tab_gallery), GalleryPhotoAdapterListener {

    lateinit var viewModel: GalleryActivityViewModel
    val trackingService: TrackService by inject()

    lateinit var recycler: RecyclerView
    lateinit var adapter: GalleryPhotoAdapter
    lateinit var recyclerLayoutManager: GridLayoutManager

    // gallery photos params
    var albumId = -1L
    var isRecent = false
    var albumCount = 0
    /**
     * Page offset into the album, advanced by 50 on each endless-scroll load and read by
     * loadMorePhotosAfterDelay, so both paths share it.
     */
    var offset = 0

    /**
     * Set when a viewer launch is scheduled so that repeated taps start only one activity.
     */
    var isPhotoViewed = false
    /**
     * Random id sent to the viewer under activity_gallery_fragment to tag this fragment instance.
     */
    val galleryFragmentTabId = Random.nextLong()

    /**
     * Koin qualifier chosen once from the is_fb argument; it selects the shared view model and
     * also sets the is_fb extra sent to the viewer.
     */
    private val viewModelQualifier by lazy {
        (if (arguments?.getBoolean("is_fb") == true) {
            GalleryQualifier.FACEBOOK
        } else {
            GalleryQualifier.STORAGE
        }).qualifier
    }

    private val permissionHelper by lazy {
        GalleryPermissionHelper(this, trackingService)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "GalleryAlbumFragment")
        viewModel = sharedViewModel<GalleryActivityViewModel>(viewModelQualifier).value

        recycler = view.findViewById(R.id.recycler)
        val recentLabel = view.findViewById<TextView>(R.id.recent_label)

        // Returning here when detached leaves albumId, isRecent and albumCount at their defaults
        // and sets up no list.
        val ctx = context ?: return
        albumId = arguments?.getLong("album_id") ?: -1
        isRecent = arguments?.getBoolean("is_recent") ?: false
        albumCount = arguments?.getInt("album_count") ?: 0

        val imgLoader = Glide.with(ctx)
        if (isRecent) {
            recentLabel.visible()
        } else {
            recentLabel.gone()
        }
        recyclerLayoutManager = GridLayoutManager(ctx, 3)
        recycler.layoutManager = recyclerLayoutManager
        recycler.itemAnimator = null
        adapter = GalleryPhotoAdapter(imgLoader, this)
        recycler.adapter = adapter

        recycler.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(recyclerLayoutManager) {

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                // Example: from offset 0 a normal album requests photos from 50 on and a recent
                // album requests from 0; offset becomes 50 either way.
                val newOffset = offset + 50
                // recent photos are requested with the offset before the step
                viewModel.loadMorePhotosByAlbum(
                    isRecent,
                    albumId,
                    50,
                    if (isRecent) offset else newOffset
                )
                offset = newOffset
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging the grid hides the photo crop container if it is showing, by posting to
                // the UI-state live data.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (viewModel.isPhotoCropContainerShowed) {
                        viewModel._uiState.postValue(
                            GalleryUiState.HidePhotoCropContainer
                        )
                    }
                }
            }
        })

        // Each list, once committed by the adapter, queues a delayed request for the next batch at
        // the current offset, so loading continues after every update and not only on scroll.
        viewModel.repository.getPhotosByAlbumLiveData(albumId)
            .observe(viewLifecycleOwner) { photos ->
                adapter.submitList(photos) {
                    lifecycleScope.launch { loadMorePhotosAfterDelay(this@GalleryAlbumFragment) }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        isPhotoViewed = false
    }

    /**
     * Back from the photo viewer opened from this album: the grid scrolls to the photo the viewer
     * ended on, which becomes the shared element of the return transition; [onShareEnd] gets the
     * viewer's extras once the transition ends.
     */
    fun onFromActivityReenter(position: Int, sharedExtras: Bundle, onShareEnd: (Bundle) -> Unit) {
        val ctx = activity ?: return
        // Postponed so the return transition waits until the grid has scrolled to the viewer's
        // final photo and laid it out.
        ctx.supportPostponeEnterTransition()
        ctx.setExitSharedElementCallback(ReenterSharedElementCallback(this, position, ctx, onShareEnd, sharedExtras))
        recycler.scrollToPosition(position)
        recycler.onPreDraw(PostponedEnterTransitionStarter(ctx))
    }

    override fun selectPhotoClick(item: PhotoItem, isSelected: Boolean, position: Int): Boolean {
        return viewModel.selectPhoto(item, isSelected)
    }

    override fun onPhotoClick(view: View, photo: PhotoItem, position: Int) {
        val photos = adapter.currentList.filterIsInstance<PhotoItem>()
        // Nothing to open when the list holds no PhotoItem entries.
        if (!photos.isNotEmpty()) {
            return
        }

        // Recent albums re-index among PhotoItem entries only; for example, with one other entry
        // ahead of it, adapter position 5 becomes index 4.
        val newPos = if (isRecent) {
            photos.indexOf(photo)
        } else {
            position
        }
        // In crop mode a tap toggles selection instead of opening the viewer.
        if (viewModel.isCropMode) {
            trackingService.trackEvent("gallery_select_photo", photo.fromAlbum).enqueue(TrackingRequestCallback)
            viewModel.selectPhoto(photo, !photo.isChecked)
        } else {
            if (isPhotoViewed) return
            val ctx = activity ?: return
            if (newPos < 0 || newPos >= adapter.currentList.size) {
                return
            }
            recycler.scrollToPosition(newPos)
            // Deferred to the next pre-draw so the scrolled-to cell is laid out before it becomes
            // the shared element.
            recycler.onPreDraw {

                val isFb = viewModelQualifier == GalleryQualifier.FACEBOOK.qualifier
                viewModel.selectPanelVisibility(false)
                val sharedExtras = Bundle()
                sharedExtras.putLong("album", albumId)
                sharedExtras.putInt("init_position_arg", newPos)
                sharedExtras.putLong("activity_gallery_fragment", galleryFragmentTabId)
                sharedExtras.putInt("result_code", 101)
                sharedExtras.putParcelableArrayList("selected_photos", ArrayList(viewModel.selectedPhotos))
                sharedExtras.putInt("max_photos", viewModel.maxSelectCount)
                sharedExtras.putInt("album_count", albumCount)
                sharedExtras.putBoolean("is_fb", isFb)

                val intent = Intent(ctx, PhotoViewActivity::class.java)
                intent.putExtra("shared_extras", sharedExtras)

                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    ctx, Pair(
                        view, view.transitionName
                    )
                )
                ctx.startActivityForResult(intent, 101, options.toBundle())
            }

            // Set right after scheduling, before pre-draw runs, so a second tap in between is
            // ignored.
            isPhotoViewed = true
        }
    }

    override fun makePhotoClick() {
        trackingService.trackEvent("click_TakeCameraPhoto").enqueue(TrackingRequestCallback)
        // The same code 22 goes to requestPermissions; the camera opens here only when that call
        // returns true, and otherwise openCamera is handed to the helper in
        // onRequestPermissionsResult.
        permissionHelper.requestPermission = 22
        if (permissionHelper.permissionDelegate.requestPermissions(
                22, null
            )
        ) {
            openCamera()
        }
    }

    private fun openCamera() {
        val ctx = activity ?: return
        val intent = Intent(ctx, GalleryCameraActivity::class.java)
        intent.putExtra("isRetakePhoto", true)
        ctx.startActivityForResult(intent, 103)
    }

    override fun sizeOfItem(): Int {
        val ctx = context ?: return 0
        // Cell width matches the three grid columns: a 1080 px screen gives 360. The result is 0
        // when detached.
        return ctx.screenWidthPx() / 3
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        permissionHelper.onRequestPermissionsResult(
            requestCode, arrayOf(*permissions), grantResults
        ) {
            openCamera()
        }
    }
}
