/*
 * Runs a photo picker screen. It reads launch extras (crop mode, photo limit, resize settings,
 * user and upload identifiers) into a view model chosen by a Koin qualifier, and connects a
 * horizontal tab list to a ViewPager2 of albums. Albums load right away for the Facebook source,
 * or after photo permission is granted otherwise. Observers registered in initAlbumsContent pass
 * view-model LiveData to the tabs, panel and toolbar. Photo-viewer returns arrive through
 * onActivityReenter and camera results through onActivityResult, and both feed selected photos
 * back into the view model.
 */
package com.peltaza.app.gallery

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.gallery.albums.GalleryAlbumFragment
import com.peltaza.app.gallery.crop.PhotoCropFragmentContainer
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.data.TabItem
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import com.peltaza.app.gallery.selectedpanel.SelectedPanelView
import com.peltaza.app.gallery.tab.TabSmoothScroller
import com.peltaza.app.gallery.tab.adapter.TabAdapter
import com.peltaza.app.gallery.tab.adapter.TabAdapterListener
import com.peltaza.app.gallery.utils.GalleryPermissionHelper
import com.peltaza.app.ui.anko.onSingleClick
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.Qualifier

class GalleryActivity : AppCompatActivity(), TabAdapterListener {

    val trackService by inject<TrackService>()
    private val uploadPhotoStateHolder by inject<GalleryUploadStateHolder>()
    val tabLayoutManager = LinearLayoutManager(
        this,
        OrientationHelper.HORIZONTAL,
        false
    )
    private val permissionHelper by lazy { GalleryPermissionHelper(this, trackService) }
    /**
     * An absent or false "is_from_fb" extra selects the storage qualifier. Because this is lazy,
     * the intent is read only on first access, and the qualifier then stays fixed for the
     * activity's lifetime.
     */
    val viewModelQualifier: Qualifier by lazy {
        if (intent?.extras?.getBoolean("is_from_fb") == true) GalleryQualifier.FACEBOOK.qualifier else GalleryQualifier.STORAGE.qualifier
    }
    /**
     * The Koin viewModel delegate is wrapped in a lazy block so the qualifier is resolved only on
     * first access, when the intent is available. Reading model forces the inner delegate to
     * resolve.
     */
    val viewModel: GalleryActivityViewModel by lazy {
        val model: GalleryActivityViewModel by viewModel(qualifier = viewModelQualifier)
        model
    }

    lateinit var toolbarTitle: TextView
    lateinit var cropBtn: ImageView
    lateinit var backBtn: ImageView
    lateinit var glide: RequestManager
    lateinit var selectedPanel: SelectedPanelView

    lateinit var tabScroller: RecyclerView.SmoothScroller
    lateinit var tabAdapter: TabAdapter

    lateinit var albumsPager: ViewPager2

    /**
     * Builds the rotation for the crop close button. The freestyle mode turns the button from 180
     * to 0 degrees, and the other mode turns it from 0 to 180. The pivot is the view's centre (0.5
     * relative to itself), and the turn runs linearly over 200 ms.
     */
    fun getCropCloseButtonRotateAnimation(
        isFreestyleCropMode: Boolean,
        onStart: () -> Unit,
        onEnd: () -> Unit
    ): RotateAnimation {
        val anim = RotateAnimation(
            if (isFreestyleCropMode) 180.0f else 0.0f,
            if (isFreestyleCropMode) 0.0f else 180.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        anim.duration = 200
        anim.interpolator = LinearInterpolator()
        anim.setAnimationListener(CropCloseAnimationListener(onEnd, onStart))

        return anim
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestFeature must come before setContentView, because Window throws if a feature is
        // requested after content is added.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_animation)
        setContentView(R.layout.activity_custom_gallery_main)
        glide = Glide.with(this)

        // getBoolean already returns false for a missing key, so the fallback only applies when
        // the intent or its extras are null.
        val isCropMode = intent?.extras?.getBoolean("is_crop_mode") ?: false
        val isFreestyleCropMode = intent?.extras?.getBoolean("is_freestyle_crop") ?: false
        viewModel.isCropMode = isCropMode
        viewModel.isFreestyleCropMode = isFreestyleCropMode

        toolbarTitle = findViewById(R.id.title)
        cropBtn = findViewById(R.id.crop_btn)
        backBtn = findViewById(R.id.back_btn)
        selectedPanel = findViewById(R.id.selected_panel)
        selectedPanel.setCropMode(viewModel.isCropMode)

        val tabs = findViewById<RecyclerView>(R.id.tabs).apply {
            layoutManager = tabLayoutManager
            // A null item animator stops RecyclerView from animating tab changes.
            itemAnimator = null
        }

        tabScroller = TabSmoothScroller(this)
        tabAdapter = TabAdapter(glide, this)
        tabs.adapter = tabAdapter
        albumsPager = findViewById(R.id.pager)
        albumsPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Keeps one album page on each side of the current page alive.
        albumsPager.offscreenPageLimit = 1

        // getInt returns 0 when extras exist but the key is missing, so the check below also
        // catches that case. For example, no "max_photos" extra gives 0, which becomes 6.
        var maxSelectCount = intent?.extras?.getInt("max_photos") ?: 6
        if (maxSelectCount <= 0) {
            maxSelectCount = 6
        }
        viewModel.maxSelectCount = maxSelectCount
        // Without a "resize_value" extra, stored preferences supply the values, defaulting to 1500
        // by 1500 at compression 80.
        val resizeValue = intent?.extras?.getParcelable<GalleryResizeUploadPhotoValue>("resize_value")
            ?: GalleryResizeUploadPhotoValue(
                GalleryPrefs.sharedPreferences.getInt("width", 1500),
                GalleryPrefs.sharedPreferences.getInt("height", 1500),
                GalleryPrefs.sharedPreferences.getInt("compression", 80)
            )
        // A missing "user_id" reads as 0, which takes the failure branch below.
        val userId = intent?.extras?.getLong("user_id") ?: 0L
        // This is a chain of fallbacks: the extra, then the stored "appname", then the literal
        // default, because SharedPreferences.getString may return null.
        val photoAppName = intent?.extras?.getString("photo_app_name") ?: GalleryPrefs.sharedPreferences.getString("appname", "hilybu") ?: "hilybu"
        val photoAppPk = intent?.extras?.getString("upload_pk") ?: GalleryPrefs.sharedPreferences.getString("pk", "") ?: ""
        val photoAppType = intent?.extras?.getString("upload_photo_type") ?: "2"

        // The failure branch tracks the event and finishes with result 2020. There is no return,
        // so the back button and album setup below still execute.
        if (userId <= 0) {
            trackService.trackEvent("gallery_user_id_failed", userId).enqueue(TrackingRequestCallback)
            returnToDestinationScreen()
        } else {
            viewModel.repository.initUploadParams(resizeValue, userId, photoAppName, photoAppPk, photoAppType)

            // The panel's photo and send clicks (SelectedPanelView.SelectedPanelListener).
            selectedPanel.setListener(GalleryActivityIncomeParamsListener(this))
        }
        // back button
        findViewById<ImageView>(R.id.back_btn).onSingleClick {
            finish()
        }
        // init albums content
        if (viewModelQualifier == GalleryQualifier.FACEBOOK.qualifier) {
            initAlbumsContent()
        } else {
            permissionHelper.requestPhotoPermission({
                initAlbumsContent()
            }, {
                finish()
            })
        }

    }

    /**
     * Starts the album load, then subscribes the pager and every LiveData using this activity as
     * lifecycle owner. It depends on the views assigned in onCreate, such as albumsPager.
     */
    fun initAlbumsContent() {
        viewModel.loadAlbums()
        // pager
        albumsPager.registerOnPageChangeCallback(GalleryActivityPagerScrollListener(this))
        viewModel.tabLiveData.observe(this, TabLiveDataObserver(this))
        viewModel.uiState.observe(this, UiStateObserver(this))
        // selected photo's LiveData
        viewModel.selectedPhotoLiveData.observe(this, SelectedPhotoObserver(this))
        // show/hide selected panel
        viewModel.selectedPanelUiState.observe(this, SelectedPanelUiStateObserver(this))
        // toolbar state
        viewModel.toolBarUiState.observe(this, ToolBarUiStateObserver(this))
        // photo upload state data
        uploadPhotoStateHolder.uploadStateMediator.observe(this, UploadStateObserver(this))
    }

    override fun onResume() {
        super.onResume()
        // Clears the panel's viewed flag each time the screen comes back to the foreground, for
        // example after a photo view closes.
        selectedPanel.isPhotoViewed = false
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        // Any exception while reading the nested bundle gives null and ends the handler. The class
        // loader is set so PhotoItem parcelables inside it can be unparcelled.
        val extras = runCatching { data?.extras?.getBundle("shared_extras") }.getOrNull() ?: return
        if (extras.classLoader == null) {
            extras.classLoader = this::class.java.classLoader
        }
        // back from the photo view opened from an album
        if (resultCode == 101) {
            // The matching GalleryAlbumFragment is the one whose galleryFragmentTabId equals the
            // stored id. If none matches, nothing happens.
            val currentPosition = extras.getInt("current_position")
            val fragmentId = extras.getLong("activity_gallery_fragment")
            (supportFragmentManager.fragments.firstOrNull { fragment -> fragment is GalleryAlbumFragment && fragment.galleryFragmentTabId == fragmentId } as? GalleryAlbumFragment)
                ?.onFromActivityReenter(currentPosition, extras) { onSelectedPhotosFromPhotoView(it) }
        }

        // back from the photo view opened from the selected panel
        if (resultCode == 102) {
            // Result 102 sends the position and extras to the selected panel instead of an album
            // fragment.
            val currentPosition = extras.getInt("current_position")
            selectedPanel.onReenterFromPhotoView(currentPosition, extras) { onSelectedPhotosFromPhotoView(it) }
        }
    }

    fun onSelectedPhotosFromPhotoView(sharedExtras: Bundle) {
        // A missing "selected_photos_result" list leaves the view model's selection unchanged.
        val selectedPhotos = sharedExtras.getParcelableArrayList<PhotoItem>("selected_photos_result") ?: return
        viewModel.compareSelectedPhotosFromView(selectedPhotos)
    }

    override fun finish() {
        super.finish()
        // Because this is an override, every exit path, including the back button and
        // returnToDestinationScreen, plays the slide-out transition.
        overridePendingTransition(R.anim.enter_animation, R.anim.exit_to_right)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result without extras is ignored. Result 103 carries a camera photo under
        // "photo_camera", which is selected with the flag set to true.
        val extras = data?.extras ?: return

        if (resultCode == 103) {
            val photo: PhotoItem? = extras.getParcelable("photo_camera")
            if (photo != null) {
                viewModel.selectPhoto(photo, true)
            }
        }
    }

    override fun onTabClick(tab: TabItem, position: Int) {
        // A tab's position is used directly as the page index, and the pager scrolls there
        // smoothly.
        albumsPager.setCurrentItem(position, true)
    }

    /**
     * Looked up by tag on every access. It is null while no crop fragment with that tag is
     * attached.
     */
    val photoCropFragmentContainer: PhotoCropFragmentContainer?
        get() = supportFragmentManager.findFragmentByTag("PhotoCropFragmentContainer") as? PhotoCropFragmentContainer

    fun returnToDestinationScreen() {
        // Result code 2020 is sent with an empty Intent before closing.
        setResult(2020, Intent())
        finish()
    }
}
