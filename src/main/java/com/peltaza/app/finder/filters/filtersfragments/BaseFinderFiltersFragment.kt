/*
 * Shows finder filter screens in a bottom-sheet dialog: it inflates a shared header with title,
 * back, cancel, reset and apply controls, and subclasses fill the content area through
 * inflateContentView. Nested filter pages are pushed onto the child fragment back stack and popped
 * by the back button or the back key. When the dialog is shown, onCreateDialog installs
 * filtersBottomSheetBehavior, opens the sheet expanded and dismisses the dialog once it is hidden.
 * The distance seek bar listener uses the same behavior and asks for location access when no
 * location permission is granted. Permission and activity results go to locationHelper, and a
 * usable location is sent to the API before the helper is stopped.
 */
package com.peltaza.app.finder.filters.filtersfragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.common.data.model.getAddressString
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.permissions.PermissionRequestDialogFragment
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.onboarding.data.isSomeOfLocationPermissionGranted
import com.peltaza.app.finder.filters.FinderFiltersViewModel
import com.peltaza.app.finder.filters.adapter.FinderFilterListener
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.utils.location.BaseLocationHelper
import com.peltaza.app.presentation.ui.utils.location.LocationHelper
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.CustomBottomSheetBehavior
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.locale.LocaleHelper
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.visible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Objects
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Subclasses supply the content view; the class also receives location events and filter adapter
 * callbacks such as initDistanceListener.
 */
abstract class BaseFinderFiltersFragment : BottomSheetDialogFragment(),
    BaseLocationHelper.OnLocationHelperListener, FinderFilterListener {

    /**
     * Koin resolves these dependencies lazily on first access; every tracked event is enqueued
     * with TrackingRequestCallback.
     */
    internal val mTrackService: TrackService by inject()
    private val mApiService: ApiService by inject()
    internal val mLocaleHelper: LocaleHelper by inject()
    internal val promoFactory: PromoFactory by inject()

    /**
     * These header views are assigned only in onViewCreated, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainTitle: TextView
    lateinit var backBtn: ImageButton
    lateinit var cancelBtn: Button
    lateinit var resetBtn: Button
    lateinit var titleLine: View
    lateinit var applyFiltersButton: Button
    /**
     * Container that inflateContentView fills; it is nullable because findViewById can return
     * null.
     */
    var rootSheetView: ViewGroup? = null
    val viewModel: FinderFiltersViewModel by viewModel()

    /**
     * Created with the fragment and installed on the dialog's sheet in onCreateDialog; the seek
     * bar listener toggles isScroll on this same instance.
     */
    val filtersBottomSheetBehavior = CustomBottomSheetBehavior<CoordinatorLayout>()

    /**
     * Called from onViewCreated right after the container is emptied, with the possibly null
     * container.
     */
    abstract fun inflateContentView(root: ViewGroup?)

    /**
     * Built on first access with this fragment for both constructor arguments and request code
     * 211, the code onActivityResult checks before forwarding.
     */
    val locationHelper: LocationHelper by lazy {
        LocationHelper(this, this, 211)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initDistanceListener(distanceSeekBar: SeekBar) {
        // Only ACTION_DOWN is inspected; every other event returns false so the seek bar handles
        // it itself.
        distanceSeekBar.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // A null context gives null here, which falls to the else branch and takes the
                // prompt path.
                when (context?.isSomeOfLocationPermissionGranted()) {
                    true -> {
                        distanceSeekBar.isEnabled = true
                        filtersBottomSheetBehavior.isScroll = true
                        // Returning false leaves the touch unconsumed so the seek bar moves
                        // normally.
                        false
                    }
                    else -> {
                        // Without permission the seek bar is disabled and isScroll cleared until
                        // the prompt is answered; the true returned below consumes the touch so
                        // the slider does not move.
                        distanceSeekBar.isEnabled = false
                        filtersBottomSheetBehavior.isScroll = false
                        val listener = object : OnCornerDialogFragmentListener {
                            override fun onPositiveButtonClick(dialog: CornerDialogFragment) {
                                mTrackService.trackEvent("click_distanceFiltersLocation_allow")
                                    .enqueue(TrackingRequestCallback)
                                // The helper gets the current context before start; if the
                                // fragment is detached, start is skipped but the dialog still
                                // closes and both controls are re-enabled.
                                context?.let {
                                    locationHelper.mContext = it
                                    locationHelper.start()
                                }
                                dialog.dismiss()
                                distanceSeekBar.isEnabled = true
                                filtersBottomSheetBehavior.isScroll = true
                            }

                            override fun onNeutralButtonClick(dialog: CornerDialogFragment) {
                                mTrackService.trackEvent("click_distanceFiltersLocation_cancel")
                                    .enqueue(TrackingRequestCallback)
                                // Cancel re-enables the seek bar without requesting location, so
                                // no location request is started.
                                distanceSeekBar.isEnabled = true
                                dialog.dismiss()
                            }

                            override fun trackOnShow(dialog: CornerDialogFragment) {
                                mTrackService.trackEvent("pageview_distanceFiltersLocation")
                                    .enqueue(TrackingRequestCallback)
                            }

                            // Restores both flags when the popup closes without a button press;
                            // isCancelable is true, so that can happen.
                            override fun trackOnClose(dialog: CornerDialogFragment) {
                                distanceSeekBar.isEnabled = true
                                filtersBottomSheetBehavior.isScroll = true
                            }
                        }
                        // Arguments for CornerDialogFragment: string resource ids, the cancelable
                        // flag and the corner style.
                        val bundle = Bundle().apply {
                            putString("emojiPopup", "\uD83C\uDF0E")
                            putInt("popupTitleTextId", R.string.location_permissiong_popup_content)
                            putInt("activeButtonText", R.string.prompt_coord_btn_content_allow_location)
                            putInt("neutralButtonText", R.string.cancel)
                            putBoolean("isCancelable", true)
                            putBoolean("useCorners", true)
                        }
                        val popup = CornerDialogFragment()
                        popup.arguments = bundle
                        popup.btnClickListener = listener

                        (activity as? MainRouter)?.showPopup(popup)
                        true
                    }
                }
            } else {
                false
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request codes 69 and 70 are handled; any other code ends after the super call.
        if (requestCode == 69 || requestCode == 70) {
            // Only the first result is checked; an empty array gives null, which matches neither
            // branch, so nothing is tracked or stopped.
            val permission = grantResults.firstOrNull()
            val PERMISSION_GRANTED = 0
            val PERMISSION_DENIED = -1

            when {
                permission == PERMISSION_GRANTED -> {
                    mTrackService.trackEvent("geo_permission_granted")
                        .enqueue(TrackingRequestCallback)
                    locationHelper.onRequestPermissionsResult(requestCode, grantResults)
                }
                permission == PERMISSION_DENIED -> {
                    mTrackService.trackEvent("geo_permission_denied")
                        .enqueue(TrackingRequestCallback)
                    // After a denial, shouldShowRequestPermissionRationale returns false when the
                    // system will not show its own prompt again, and then
                    // PermissionRequestDialogFragment is shown instead.
                    val neverAsked = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)

                    if (neverAsked) {
                        mTrackService.trackEvent("geo_permission_neverShow")
                            .enqueue(TrackingRequestCallback)

                        mTrackService.trackEvent("pageview_location_permission_prompt")
                            .enqueue(TrackingRequestCallback)

                        val newFragment = PermissionRequestDialogFragment().apply {
                            this.permissionType = 0
                            this.trackService = mTrackService
                        }
                        newFragment.show(
                            parentFragmentManager,
                            "PermissionDialog"
                        )
                    }

                    // The helper is stopped on every denial, whether or not the extra dialog was
                    // shown.
                    locationHelper.stop()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 211 matches the code given to LocationHelper; RESULT_OK forwards the result to the
        // helper, and any other result stops it.
        if (requestCode == 211) {
            if (resultCode == Activity.RESULT_OK) {
                mTrackService.trackEvent("geo_permission_granted_gpsEnabled")
                    .enqueue(TrackingRequestCallback)
                locationHelper.onActivityResult(requestCode, resultCode)
            } else {
                mTrackService.trackEvent("geo_permission_granted_gpsDisabled")
                    .enqueue(TrackingRequestCallback)
                locationHelper.stop()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_base_finder_filters, container, false)
    }

    override fun onViewCreated(via: View, savedInstanceState: Bundle?) {
        super.onViewCreated(via, savedInstanceState)
        var mainRoot = via.findViewById<ViewGroup>(R.id.finder_filters_main_root)
        val rootParams = mainRoot.layoutParams
        // The sheet root takes 95% of screenHeightPx, so a 2000 px screen gives 1900 px.
        rootParams.height = (via.context.screenHeightPx() * 0.95).toInt()
        mainRoot.layoutParams = rootParams

        mainTitle = via.findViewById(R.id.finder_filters_main_title)
        backBtn = via.findViewById(R.id.finder_filters_back_button)
        // Back first pops nested filter pages and dismisses only when none remain.
        backBtn.onSingleClick {
            onBackClick()
        }

        cancelBtn = via.findViewById(R.id.finder_filters_cancel_button)
        cancelBtn.onSingleClick {
            mTrackService.trackEvent("click_finderFilters_cancel")
                .enqueue(TrackingRequestCallback)
            dismiss()
        }

        resetBtn = via.findViewById(R.id.finder_filters_reset_all_button)
        // Reset clears the extended filters in the view model, then shows cancel in place of
        // reset.
        resetBtn.onSingleClick {
            viewModel.onResetExtendedFilterItems()
            resetBtn.gone()
            cancelBtn.visible()
        }

        titleLine = via.findViewById(R.id.finder_filters_header_divider)
        applyFiltersButton =
            via.findViewById<Button>(R.id.finder_filters_apply_button)


        rootSheetView = via.findViewById(R.id.finder_filters_content_container)
        rootSheetView?.removeAllViews()
        inflateContentView(rootSheetView)


        // When a dialog exists, the back key goes through onBackClick; only ACTION_DOWN is
        // consumed, so the matching ACTION_UP returns false.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                onBackClick()
                return@setOnKeyListener true
            } else
                return@setOnKeyListener false
        }
    }

    fun onBackClick() {
        // With two pages stacked, two presses pop them and the third dismisses the sheet.
        when (childFragmentManager.backStackEntryCount) {
            0 -> dismiss()
            else -> childFragmentManager.popBackStack()
        }
    }

    /**
     * Nested pages are added on top of finder_filters_fragment_container rather than replacing it,
     * and each uses its simple class name as both tag and back-stack name.
     */
    fun stackChildFragment(
        fragment: Fragment
    ) {
        val fm = childFragmentManager

        fm.beginTransaction().let { ft ->

            ft.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )

            ft.add(
                R.id.finder_filters_fragment_container,
                fragment,
                fragment.javaClass.simpleName
            )
            ft.addToBackStack(fragment.javaClass.simpleName)
            // commitAllowingStateLoss lets the push go through even after state was saved, but
            // such a transaction may not survive a restore.
            ft.commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Makes sure the location helper has been created
        Objects.requireNonNull(locationHelper)
    }

    override fun onLocationReceived() {
    }

    /**
     * A fix is sent only when neither coordinate is exactly 0.0, so latitude 0.0 with longitude
     * 30.5 is dropped and the helper keeps running; after a send the helper is stopped.
     */
    override fun onLocation(location: Location) {
        if (location != null) {
            if (location.latitude != 0.0 && location.longitude != 0.0) {
                mApiService.sendGeo(
                    location.latitude,
                    location.longitude,
                    location.getAddressString(context)
                ).enqueue(TrackingRequestCallback)
                locationHelper.stop()
            }
        }
    }

    override fun onLocationFailed(type: BaseLocationHelper.LocationFailedEvent) {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The sheet view exists only once the dialog is shown, so the behavior is installed in the
        // show listener.
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setOnShowListener {

            // The Material sheet container is found by design_bottom_sheet; if it is absent,
            // nothing below runs and the default behavior stays.
            dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { sheet ->
                val lp = sheet.layoutParams as CoordinatorLayout.LayoutParams
                lp.behavior = filtersBottomSheetBehavior
                sheet.layoutParams = lp
                sheet.requestLayout()

                // Hiding the sheet, by dragging it down or by setting STATE_HIDDEN, dismisses the
                // dialog; state loss is allowed because this can fire after state is saved.
                filtersBottomSheetBehavior.addBottomSheetCallback(object :
                    BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismissAllowingStateLoss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })

                // The sheet opens expanded; skipCollapsed with isHideable makes a downward drag go
                // straight to hidden, which the callback above turns into a dismissal.
                filtersBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                filtersBottomSheetBehavior.skipCollapsed = true
                filtersBottomSheetBehavior.isHideable = true
            }

        }

        return dialog
    }
}
