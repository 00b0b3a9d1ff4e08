/*
 * Shows photos full screen in a horizontal pager and lets the user check or uncheck them up to a
 * limit. The photos come either from an album, observed through the repository and loaded in
 * pages, or from a list passed in the intent. onCreate reads the "shared_extras" bundle, picks the
 * repository from the is_fb flag, seeds the selection and feeds the adapter, which calls back
 * through onPhotoLoaded, selectPhotoClick and onDismissFromDrag. The shared-element enter
 * transition is postponed until the pager is ready. On finish, the shared element is mapped to the
 * current photo's view, and the position, tab id and selection are returned under the incoming
 * result code.
 */
package com.peltaza.app.gallery.viewer

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.SharedElementCallback
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.repository.GalleryPhotoRepository
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.gallery.utils.onPreDraw
import com.peltaza.app.gallery.utils.removeItemAnimator
import com.peltaza.app.gallery.viewer.adapter.PhotoViewAdapter
import com.peltaza.app.gallery.viewer.adapter.PhotoViewAdapterListener
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.isGone
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class PhotoViewActivity :
    AppCompatActivity(),
    PhotoViewAdapterListener {

    lateinit var glide: RequestManager

    lateinit var localPhotoRepository: GalleryPhotoRepository

    lateinit var photoViewAdapter: PhotoViewAdapter
    lateinit var root: ViewGroup
    lateinit var photoPager: ViewPager2
    lateinit var headerPhotoView: ViewGroup
    lateinit var headerTitle: TextView

    lateinit var photos: List<PhotoItem>

    /**
     * Start index of the next page asked of the repository; it grows by limit each time paging
     * triggers, so it goes 0, 50, 100 and so on.
     */
    private var offset: Int = 0
    private val limit: Int = 50

    /**
     * Zero means the photos came from the intent extras rather than an album; -1 is sent as the
     * all-photos tab when loading more.
     */
    private var albumId: Long = 0L
    private var albumCount: Int = 0
    private var galleryFragmentTabId: Long = 0

    /**
     * Stays true until the first load of the start photo resumes the postponed transition, so that
     * step runs once.
     */
    private var isSharedTransitionAnimationOnStart = true

    private var maxSelectedCount = 6

    private var initPosition = 0

    /**
     * Picks how the selection is seeded in onCreate and is passed back unchanged as the activity
     * result code.
     */
    private var resultCode = 101

    /**
     * Holds copies whose isChecked was set when they were picked, so removal matches by id rather
     * than by equality.
     */
    private val selectedPhotos = mutableSetOf<PhotoItem>()
    private var isFromSharedPanelView = false
    /**
     * Ensures setCurrentItem runs only the first time the list is long enough, so later live-data
     * updates do not move the pager back.
     */
    private var isInitPositionApplied = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_view)
        // lock it in portrait below Android O
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        window.sharedElementEnterTransition.duration = 200L

        // Without this bundle the activity cannot start; the exception ends onCreate.
        val extras = intent.getBundleExtra("shared_extras")
            ?: throw IllegalArgumentException(
                "Gallery photo view shared bundle must be not empty"
            )

        val isFb = extras.getBoolean("is_fb", false)
        val localPhotoRepoQualifier = if (isFb) {
            GalleryQualifier.FACEBOOK
        } else {
            GalleryQualifier.STORAGE
        }

        // Resolves the Koin binding registered under the chosen qualifier right away rather than
        // lazily.
        localPhotoRepository = inject<GalleryPhotoRepository>(localPhotoRepoQualifier.qualifier).value

        maxSelectedCount = extras.getInt("max_photos", 6)

        albumId = extras.getLong("album")
        albumCount = extras.getInt("album_count")

        photos = if (albumId != 0L) { // if open from gallery
            isFromSharedPanelView = false
            emptyList()
        } else {
            isFromSharedPanelView = true
            extras.getParcelableArrayList("share_selected_photos") ?: emptyList()
        }

        resultCode = extras.getInt("result_code")
        galleryFragmentTabId = extras.getLong("activity_gallery_fragment")

        initPosition = extras.getInt("init_position_arg")

        // Seeds the selection on the main thread. Code 102 takes the shared photos in reverse
        // order. Code 101 prefers the "selected_photos" extra and otherwise takes the checked
        // items of photos, which is empty when opened from an album.
        lifecycleScope.launch {
            if (resultCode == 102) {
                selectedPhotos.addAll(photos.reversed())
            } else if (resultCode == 101) {
                val selectedPhotos = extras.getParcelableArrayList<PhotoItem>("selected_photos")

                if (selectedPhotos != null) {
                    this@PhotoViewActivity.selectedPhotos.addAll(selectedPhotos)
                } else {
                    this@PhotoViewActivity.selectedPhotos.addAll(photos.filter { it.isChecked })
                }
            }
        }

        glide = Glide.with(this)

        root = findViewById(R.id.root)
        photoPager = findViewById(R.id.photo_pager)
        headerPhotoView = findViewById(R.id.header_photo_view)
        headerTitle = findViewById(R.id.header_title)

        findViewById<View>(R.id.back).onSingleClick { onBackPressed() }

        // Holds the shared-element enter transition until the pager is set up; it is resumed from
        // the post below or from onPhotoLoaded.
        supportPostponeEnterTransition()
        photoPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        removeItemAnimator(photoPager)

        photoViewAdapter = PhotoViewAdapter(glide, this@PhotoViewActivity)
        photoPager.adapter = photoViewAdapter

        if (isFromSharedPanelView) {
            // The commit callback runs after the diff is applied, so applyInitPosition sees the
            // new itemCount.
            photoViewAdapter.submitList(photos) { applyInitPosition() }
        } else {
            localPhotoRepository
                .getPhotosViewByAlbumLiveData(albumId)
                .observe(this) {
                    photoViewAdapter.submitList(it) { applyInitPosition() }
                }
        }

        photoPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                @SuppressLint("SetTextI18n")
                override fun onPageSelected(position: Int) {
                    // A passed count of zero falls back to the adapter size; for example position
                    // 2 with 30 items reads "3 of 30".
                    val albumCount = albumCount.takeIf { it != 0 } ?: photoViewAdapter.itemCount

                    headerTitle.text =
                        (position + 1).toString() +
                        " of " +
                        albumCount.toString()

                    if (isFromSharedPanelView) {
                        return
                    }
                    // Triggers only on landing exactly on the fifth item from the end, so with 50
                    // items reaching position 45 requests the next 50 from offset 50.
                    if (position == (photoViewAdapter.itemCount.minus(5))) {
                        offset += limit
                        localPhotoRepository
                            .loadMorePhotosByAlbum(
                                allTab = albumId == -1L,
                                albumId = albumId,
                                limit = limit,
                                offset = offset
                            )
                    }
                }
            }
        )

        // Starts the postponed transition on a later main-thread message, whether or not
        // onPhotoLoaded has fired yet.
        photoPager.post {
            supportStartPostponedEnterTransition()
        }
    }

    override fun onDismissFromDrag() {
        finishAfterTransition()
    }

    override fun onBackPressed() {
        headerPhotoView.isVisible = false
        finishAfterTransition()
    }

    /**
     * Back and drag-dismiss both end here, so the callback and result are set on every exit
     * through this path.
     */
    override fun finishAfterTransition() {
        setEnterSharedElementCallback(
            object : SharedElementCallback() {
                override fun onMapSharedElements(
                    names: MutableList<String>?,
                    sharedElements: MutableMap<String, View>?
                ) {
                    // On the return transition, maps the shared element to the view whose id is
                    // the current photo's id as an Int.
                    val currentPosition = photoPager.currentItem
                    val photo = (photoPager.adapter as? PhotoViewAdapter)
                        ?.currentList
                        ?.getOrNull(currentPosition)

                    if (photo != null) {
                        // Hides the first view with id checkBox found in the pager hierarchy
                        // before the view is handed to the transition.
                        photoPager.findViewById<CheckBox>(R.id.checkBox)?.visibility = View.GONE

                        val sharedView = photoPager.findViewById<View>(photo.id.toInt())
                        if (sharedView != null) {
                            // Uses the first requested name when one is given, otherwise the
                            // view's own transitionName.
                            sharedElements?.put(
                                names?.firstOrNull() ?: sharedView.transitionName,
                                sharedView
                            )
                        }
                    }
                }
            }
        )

        val intentResult = Intent()
        val extras = Bundle()
        extras.putInt("current_position", photoPager.currentItem)
        extras.putLong("activity_gallery_fragment", galleryFragmentTabId)
        extras.putParcelableArrayList(
            "selected_photos_result",
            ArrayList(selectedPhotos)
        )

        intentResult.putExtra("shared_extras", extras)
        // Returns the incoming code, 101 or 102 for example, so the caller can tell the origin of
        // the result.
        setResult(resultCode, intentResult)

        super.finishAfterTransition()
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the
     * identifier is not found.
     */
    override fun getStatusBarHeight(): Int {
        val statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (statusBarHeightId > 0) {
            resources.getDimensionPixelSize(statusBarHeightId)
        } else {
            0
        }
    }

    override fun onPhotoLoaded(position: Int) {
        // first init loading
        if (position == initPosition && headerPhotoView.isGone()) {
            headerPhotoView.isVisible = true
            if (isSharedTransitionAnimationOnStart && position == initPosition) {
                val photo = photoViewAdapter
                    .currentList
                    .getOrNull(initPosition)

                if (photo != null) {
                    photoPager
                        .findViewById<View>(photo.id.toInt())
                        ?.onPreDraw {
                            // Resumes the transition just before the photo's view is next drawn,
                            // so it runs once the image is in place.
                            startPostponedEnterTransition()
                        }
                }

                // Cleared even when the photo or its view was not found, so no later load tries
                // again.
                isSharedTransitionAnimationOnStart = false
            }
        }
    }

    /**
     * Skips while the list is shorter than initPosition, e.g. start 10 with 5 items, and waits for
     * a later submit.
     */
    private fun applyInitPosition() {
        if (!isInitPositionApplied && photoViewAdapter.itemCount > initPosition) {
            isInitPositionApplied = true
            photoPager.setCurrentItem(initPosition, false)
        }
    }

    /**
     * Returns whether the change was accepted. With max 6 and 6 already chosen, a new pick shows a
     * toast and returns false, while unchecking still removes by id and returns true.
     */
    override fun selectPhotoClick(photo: PhotoItem, isSelected: Boolean): Boolean {
        val newItem = photo.copy(
            isChecked = isSelected
        )

        val shouldReloadItem = if (selectedPhotos.size < maxSelectedCount) {
            if (!isSelected) {
                selectedPhotos.removeAll { it.id == newItem.id }
            } else {
                selectedPhotos.add(newItem)
            }

            true
        } else {
            if (isSelected) {
                Toast.makeText(
                    this,
                    getString(
                        R.string.custom_photo_max_select_photo_error,
                        maxSelectedCount.toString()
                    ),
                    Toast.LENGTH_LONG
                ).show()

                false
            } else {
                selectedPhotos.removeAll { it.id == newItem.id }

                true
            }
        }

        if (shouldReloadItem) {
            val currentItems = photoViewAdapter.currentList

            // When only one photo is shown, the viewer closes instead of refreshing that item.
            if (currentItems.size > 1) {
                // Replaces the matching item by id so the adapter redraws it with the new checked
                // state.
                val newList = currentItems.map { if (it.id == newItem.id) newItem else it }

                photoViewAdapter.submitList(newList)
            } else {
                onBackPressed()
            }
        }

        return shouldReloadItem
    }
}
