/*
 * Full-screen pager over photos passed in an intent bundle, with a position counter and
 * set-as-main and delete buttons that depend on the photo's source, the destination and whether
 * the viewer owns the profile. onCreate reads the bundle, fills the ViewPager2 adapter and applies
 * the first page's state by hand; later page changes arrive through PhotoPageChangeCallback.
 * Button actions call the view model on the IO dispatcher, and its uiState is rendered here as
 * explanatory dialogs. Non-owners can report a photo from the overflow menu, and
 * ReportDialogResultCallback then records isReport and closes the viewer. Back, the back icon and
 * a completed report all close through onDismissFromDrag, which returns the current position and
 * report flag as the activity result.
 */
package com.peltaza.app.profile.data.photo.photoview

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.profile.data.photo.photoview.adapter.PhotoViewAdapterListener
import com.peltaza.app.profile.data.photo.photoview.adapter.PhotoViewPagerAdapter
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.report.Complaint
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PhotosViewActivity : AppCompatActivity(), PhotoViewAdapterListener {

    val viewModel by viewModel<PhotosViewViewModel>()
    private val trackService by inject<TrackService>()

    enum class Destionation {
        PROFILE,
        THREAD,
        INSTAGRAM,
        DEFAULT,
        SCROLLABLE_FINDER
    }

    private lateinit var photoViewPager: ViewPager2
    private lateinit var icBack: ImageView
    private lateinit var icMore: ImageView
    private lateinit var avatarBtn: ImageView
    private lateinit var deleteBtn: ImageView
    private lateinit var countText: TextView
    /**
     * Page index requested by the caller; besides the first scroll, onPhotoLoaded uses it so only
     * this page starts the enter transition.
     */
    private var positionToShow = 0
    private var isOwner = false
    var isReport = false
    /**
     * Result code read from the intent (default -1, the value of Activity.RESULT_OK) and passed
     * back unchanged to setResult.
     */
    private var photosViewResultCode = -1

    /**
     * Null when the adapter has no item at the pager's current index, for example while the list
     * is empty.
     */
    val currentPhotoItem: PhotoViewItem.SimpleImage?
        get() = photoViewAdapter.getPhotoItem(photoViewPager.currentItem)

    private lateinit var destination: Destionation

    /**
     * Created on first access, the adapter assignment in onCreate; Glide.with(this) ties image
     * requests to this activity's lifecycle.
     */
    val photoViewAdapter: PhotoViewPagerAdapter by lazy { PhotoViewPagerAdapter(Glide.with(this), this) }
    override val isDismissAvailable: Boolean = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photos_view)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        photoViewPager = findViewById(R.id.photoViewPager)

        icBack = findViewById(R.id.ic_back)
        icBack.onSingleClick { onDismissFromDrag() }

        icMore = findViewById(R.id.icMore)
        avatarBtn = findViewById(R.id.btn_avatar)
        avatarBtn.onSingleClick {
                // Dispatches on the current photo's status: pending and rejected photos only log
                // an event and post a state that renderUiState turns into a dialog, FACE photos
                // alone go to setAsMainPhoto, and any other status does nothing.
                val imageItem = currentPhotoItem ?: return@onSingleClick
                var setAsMain = false
                when (imageItem.status) {
                    ImageStatus.PROGRESS -> {
                        viewModel.trackService.trackEvent("pageview_photo_pending_review")
                            .enqueue(TrackingRequestCallback)
                        viewModel.uiState.postValue(PhotoViewUiState.OnModeratePhotoState)
                    }
                    ImageStatus.BAD_PHOTO, ImageStatus.IMPERMISSIBLE -> {
                        viewModel.trackService.trackEvent("pageview_photo_doesnt_fit_requirments")
                            .enqueue(TrackingRequestCallback)
                        viewModel.uiState.postValue(PhotoViewUiState.OnBadPhotoState)
                    }
                    ImageStatus.FACE -> setAsMain = true
                    else -> Unit
                }

                if (setAsMain)
                    viewModel.viewModelScope.launch(IO) {
                        viewModel.setAsMainPhoto(
                            ctx = "pageview_photoView",
                            photoItem = imageItem
                        )
                    }
            }
        deleteBtn = findViewById(R.id.btn_delete)
        deleteBtn.onSingleClick {
                    // Takes the adapter's list and the item at the pager's index together, so the
                    // view model receives both the photo and the list it belongs to; an index past
                    // the end ends the click silently.
                    val photoList = photoViewAdapter.currentList
                    val currentPhotoItem = photoList.getOrNull(photoViewPager.currentItem)
                        ?: return@onSingleClick
                    viewModel.viewModelScope.launch(IO) {
                        viewModel.deletePhotoItem(
                            deletePhoto = currentPhotoItem,
                            photos = photoList
                        )
                    }
                }
        countText = findViewById(R.id.count_text)

        photoViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Disable item animations of the pager's inner RecyclerView; failures are ignored
        try {
            val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            (recyclerViewField.get(photoViewPager) as? RecyclerView)?.itemAnimator = null
        } catch (err: Throwable) { }

        photoViewPager.adapter = photoViewAdapter

        // The caller must supply this bundle, or the activity fails at once; the keys read below
        // form the contract with the caller.
        val args = intent.getBundleExtra("photos_bundle") ?:
                    throw NullPointerException("Photos view extras must be not null")

        val photoItems = args.getParcelableArrayList<PhotoViewItem.SimpleImage>("photos") ?: emptyList()
        positionToShow = args.getInt("position_to_show",0)
        val resultCode = args.getInt("photos_view_result_code", -1)
        photosViewResultCode = resultCode

        val userId = args.getLong("user_id", -1L)
        viewModel.userIdEmitter.value = userId

        destination = args.getSerializable("photos_view_destination") as? Destionation
            ?: Destionation.DEFAULT

        // Compares the viewed user with the stored ownerId; both default to -1, so a bundle
        // without user_id counts as the owner when no ownerId is stored either.
        isOwner = userId == OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)

        // Visible only when hideMore is false, the viewer is not the owner and the destination is
        // not INSTAGRAM; for example a non-owner coming from THREAD sees it, the owner never does.
        // INVISIBLE keeps its layout space.
        icMore.visibility = if (args.getBoolean("hideMore", false).not() && !isOwner)
        {
            if (destination == Destionation.INSTAGRAM)
                View.INVISIBLE
            else
                View.VISIBLE
        }
        else View.INVISIBLE

        icMore.onSingleClick {
            // Repeats the visibility rule so the menu opens only while the icon is VISIBLE,
            // including after onDismissFromDrag has hidden it.
            if (icMore.visibility != View.VISIBLE)
                return@onSingleClick
            val popup = PopupMenu(this, icMore).apply {
                menuInflater.inflate(R.menu.menu_thread, menu)
                setOnMenuItemClickListener {
                    // Reporting needs both a current photo and a loaded profile; with either
                    // missing, or the profile blacklisted, nothing opens. The listener returns
                    // false in every case, and the report dialog's close is handled by
                    // ReportDialogResultCallback.
                    if (it.itemId == R.id.report) {
                        currentPhotoItem?.let { photoItem ->
                            viewModel.profileLiveData.value?.let { profileModel ->
                                if (profileModel.info.inBlackList) return@setOnMenuItemClickListener false
                                ReportProfileFragment.newInstance(
                                    userId = profileModel.id,
                                    userName = profileModel.name,
                                    place = Complaint.ComplaintPlace.PLACE_PHOTO,
                                    photoId = photoItem.id,
                                    onCloseEvent = ReportDialogResultCallback(this@PhotosViewActivity)
                                ).show(supportFragmentManager, "Report")
                            }
                        }
                    }
                    return@setOnMenuItemClickListener false
                }
            }
            popup.show()
        }

        // With no photos the pager stays empty, no page callback is registered and the counter
        // keeps its layout text.
        if (photoItems.isNotEmpty()) {
            photoViewAdapter.submitList(photoItems)
            // The jump is unanimated and the callback is registered only afterwards, so
            // onPageSelected does not run for the first page; the button state and counter are
            // applied directly instead.
            photoViewPager.setCurrentItem(positionToShow, false)
            photoViewAdapter.getPhotoItem(positionToShow)?.let(::updatePhotoViewButtonsState)
            updatePhotosCounter(positionToShow)
            photoViewPager.registerOnPageChangeCallback(PhotoPageChangeCallback(this))
        }

        // renderUiState shows dialogs; the empty observers only keep profileLiveData and
        // photosLiveData active for this lifecycle, so the report menu can read
        // profileLiveData.value.
        viewModel.uiState.observe(this, this::renderUiState)
        viewModel.profileLiveData.observe(this, {})
        viewModel.photosLiveData.observe(this, {})
        trackService.trackEvent("pageview_photo_preview").enqueue(TrackingRequestCallback)

        // System back takes the same route as the back icon, so the result is always set before
        // finishing.
        onBackPressedDispatcher.addCallback(this) {
            onDismissFromDrag()
        }
    }

    override fun finishAfterTransition() {
        super.finishAfterTransition()
    }

    override fun onDismissFromDrag() {
        // Hides the overlay controls before the return transition, then returns the pager's index
        // and the report flag under the same photos_bundle key the caller used; leaving on the
        // third photo after a report gives position_to_show 2 and user_reported true.
        icMore.gone()
        icBack.gone()
        avatarBtn.gone()
        deleteBtn.gone()
        countText.gone()
        val bundle = bundleOf(
            "position_to_show" to photoViewPager.currentItem,
            "user_reported" to isReport
        )

        val data = Intent().apply {
            putExtra("photos_bundle", bundle)
        }

        setResult(photosViewResultCode, data)
        super.finishAfterTransition()
    }

    override fun onPhotoLoaded(position: Int) {
        // Only the page opened first drives the shared-element enter transition; loads of other
        // pages are ignored.
        if (position != positionToShow)
            return
        val photoItem = photoViewAdapter.getPhotoItem(position) ?: return
        // The shared view is found by using the photo id as a view id; if no such view is attached
        // yet, nothing is started from here.
        val sharedView = photoViewPager.findViewById<View>((photoItem.id).toInt())
            ?: return
        // Waiting for the next pre-draw lets the loaded image be laid out before the postponed
        // enter transition runs; the back icon appears at the same moment.
        OneShotPreDrawListener.add(sharedView) {
            startPostponedEnterTransition()
            icBack.visible()
        }
    }

    private fun renderUiState(uiState: PhotoViewUiState) {
        when (uiState) {
            PhotoViewUiState.OnModeratePhotoState -> {
                // Each state builds its dialog with a listener whose positive button only
                // dismisses it; all other states are ignored here.
                showPopup(uiState.getDialog(this, MainPhotoInModerateDialogListener()))
            }
            PhotoViewUiState.OnBadPhotoState -> {
                showPopup(uiState.getDialog(this, MainPhotoIsBadDialogListener()))
            }
            else -> Unit
        }
    }


    fun showPopup(dialog: DialogFragment) {
        // commitAllowingStateLoss avoids the exception a normal commit throws after the activity
        // state is saved, though such a dialog may be lost on recreation; the tag is the dialog's
        // class name.
        supportFragmentManager.beginTransaction()
            .add(dialog, dialog.javaClass.simpleName)
            .commitAllowingStateLoss()
    }

    fun updatePhotoViewButtonsState(photoItem: PhotoViewItem.SimpleImage) {
        // The first matching branch wins: an owner coming from PROFILE gets both buttons on album
        // photos and none on the avatar, while THREAD, INSTAGRAM and DEFAULT hide them. For
        // SCROLLABLE_FINDER, or PROFILE without ownership, no branch matches and the buttons keep
        // their current visibility.
        when {
            photoItem.from == From.AVATAR && (destination == Destionation.PROFILE && isOwner) -> {
                avatarBtn.gone()
                deleteBtn.gone()
            }
            photoItem.from == From.ALBUM && (destination == Destionation.PROFILE && isOwner) -> {
                avatarBtn.visible()
                deleteBtn.visible()
            }
            destination == Destionation.THREAD || destination == Destionation.INSTAGRAM ||
                    destination == Destionation.DEFAULT -> {
                avatarBtn.gone()
                deleteBtn.gone()
            }
        }
    }

    fun updatePhotosCounter(position: Int) {
        // Converts the zero-based position to a one-based count: position 0 with 5 items passes 1
        // and 5 to the photo_counter format.
        countText.text = getString(R.string.photo_counter, (position + 1), photoViewAdapter.itemCount)
    }

    @Suppress("DEPRECATION")
    override val statusBarHeight: Int
        get() {
            // Looks up the platform's status bar height by resource name; identifier 0 means it
            // was not found, and the height then falls back to 0.
            val resourceId: Int = resources.getIdentifier(
                "status_bar_height", "dimen", "android"
            )
            return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        }
}
