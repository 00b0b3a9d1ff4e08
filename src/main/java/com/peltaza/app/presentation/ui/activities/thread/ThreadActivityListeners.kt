/*
 * Bundles three callback interfaces into one class whose behaviour depends on the constructor
 * used: an activity for empty-thread clicks, a function for purchase query results, or an upload
 * helper for photo sources. Each callback casts the stored reference to the type it needs, so an
 * instance serves only the callback that matches its constructor. A chosen photo source starts the
 * matching gallery, camera or Facebook flow and sends a tracking event named after that source.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.model.pojo.utility.TakenPhoto
import com.peltaza.app.presentation.ui.utils.media.photo.PhotoHandler
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper
import com.peltaza.app.presentation.ui.utils.media.photo.UploadPhotoHelper
import com.peltaza.app.threads.ui.empty.ThreadEmptyCreator

import java.io.File

class ThreadActivityListeners private constructor(): ThreadEmptyCreator.CallbackListener,
        PurchasesResponseListener,
        PhotoHandler.QueryUploadSourceListener {

    constructor(activity: ThreadActivity) : this() {
        thisRef = activity
    }

    /**
     * Set by each public constructor. A callback that does not match the stored object's type
     * fails with a ClassCastException.
     */
    private var thisRef: Any? = null

    constructor(helper: UploadPhotoHelper) : this(){
        thisRef = helper
    }

    constructor(function: Function3<String, BillingResult, List<Purchase>, Unit>) : this() {
        thisRef = function
    }

    /**
     * Only a click on the imageView id does anything: it asks the presenter to open the profile.
     */
    override fun onClick(id: Int) {
        (thisRef as ThreadActivity).run {
            when(id) {
                R.id.imageView -> mThreadPresenter.onOpenProfile()
                else -> Unit
            }
        }
    }

    /**
     * Passes the result and list on to the stored function, with the INAPP SKU type as the first
     * argument.
     */
    override fun onQueryPurchasesResponse(result: BillingResult, purchaseList: MutableList<Purchase>) {
        (thisRef as Function3<String, BillingResult, List<Purchase>, Unit>).invoke(BillingClient.SkuType.INAPP, result, purchaseList)
    }

    /**
     * The flag passed to takeGalleryPhoto and takeFacebookPhoto is true for the single variants
     * and false for the multiple ones. The two camera cases differ only in the first flag, which
     * is true for verification.
     */
    override fun query(source: TakePhotoHelper.UploadSource) {
        (thisRef as UploadPhotoHelper).run {
            when (source) {
                TakePhotoHelper.UploadSource.GALLERY_MULTIPLE -> {
                    mTakePhotoHelper.takeGalleryPhoto(false)
                    mTrackService.trackEvent("photo_upload_source_gallery_multiple_click", true, null).enqueue(TrackingRequestCallback)
                }
                TakePhotoHelper.UploadSource.GALLERY_SINGLE -> {
                    mTakePhotoHelper.takeGalleryPhoto(true)
                    mTrackService.trackEvent("photo_upload_source_gallery_single_click", true, null).enqueue(TrackingRequestCallback)
                }
                TakePhotoHelper.UploadSource.CAM -> {
                    mTakePhotoHelper.takePhotoCamera(false, false)
                    mTrackService.trackEvent("photo_upload_source_cam_click", true, null).enqueue(TrackingRequestCallback)
                }
                TakePhotoHelper.UploadSource.CAM_VERIFICATION -> {
                    mTakePhotoHelper.takePhotoCamera(true, false)
                    mTrackService.trackEvent("photo_upload_source_cam_verification_click", true, null).enqueue(TrackingRequestCallback)
                }
                TakePhotoHelper.UploadSource.FB_MULTIPLE -> {
                    mTakePhotoHelper.takeFacebookPhoto(false)
                    mTrackService.trackEvent("photo_upload_source_fb_multiple_click", true, null).enqueue(TrackingRequestCallback)
                }
                TakePhotoHelper.UploadSource.FB_SINGLE -> {
                    mTakePhotoHelper.takeFacebookPhoto(true)
                    mTrackService.trackEvent("photo_upload_source_fb_single_click", true, null).enqueue(TrackingRequestCallback)
                }
                // A URI skips any picker. The source is set first so that the TakenPhoto records
                // URI. The value resolved from the URI then becomes a file reported as taken, or
                // the listener gets a failure when nothing resolves.
                TakePhotoHelper.UploadSource.URI -> {
                    mTakePhotoHelper.mSource = TakePhotoHelper.UploadSource.URI
                    val dataUri = mTakePhotoHelper.getDataUri(source.uri)
                    if (dataUri != null) {
                        val file = File(dataUri)
                        (mTakePhotoHelper.mOnTakePhotoListener as? UploadPhotoHelper)?.onPhotoTaken(
                                TakenPhoto(file, dataUri, mTakePhotoHelper.getTempPhotoId(file), mTakePhotoHelper.mSource))
                    } else {
                        (mTakePhotoHelper.mOnTakePhotoListener as? UploadPhotoHelper)?.onTakeFailed()
                    }
                    mTrackService.trackEvent("photo_upload_source_uri_click", true, null).enqueue(TrackingRequestCallback)
                }
                else -> Unit
            }
        }
    }
}
