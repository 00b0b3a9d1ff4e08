/*
 * Queues photos delivered by TakePhotoHelper and uploads them one at a time, reporting progress
 * and results to the current PhotoHandler. Taken photos go to the back of a deque. checkQue takes
 * the front one while isUploading is false and either opens the UCrop screen first or sends it
 * straight to uploadOnServer. The crop result returns through onActivityResult, which the host
 * screen must forward, and is rebuilt from the mTempCropped fields saved before cropping. Local
 * files are resized and turned into multipart requests on a thread pool, while Facebook photos are
 * sent by URL. Network results are posted to the main thread, where isUploading is cleared and
 * checkQue runs again.
 */
package com.peltaza.app.presentation.ui.utils.media.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.badoo.mobile.util.WeakHandler
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.common.remote.CountingFileRequestBody
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.UploadMediaService
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.common.utils.media.photo.Compressor
import com.peltaza.app.common.utils.media.video.FileSHA1Code
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.utility.TakenPhoto
import com.peltaza.app.data.model.pojo.utility.UploadedPhoto
import com.peltaza.app.data.model.pojo.warmup.WarmupResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivityQuery
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper.OnLocalTakePhotoListener
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper.OnPermissionResultListener
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper.OnTakePhotoListener
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper.UploadSource
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.File
import java.util.ArrayDeque
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject
import org.koin.java.KoinJavaComponent

import retrofit2.Call

/**
 * Receives TakePhotoHelper's photo, local-photo and permission callbacks, and turns them into a
 * serial upload queue.
 */
class UploadPhotoHelper(takePhotoHelper: TakePhotoHelper) : OnTakePhotoListener, OnLocalTakePhotoListener,
    OnPermissionResultListener {

    /**
     * These dependencies are resolved from Koin when the helper is constructed, so each must
     * already be registered by then.
     */
    val mPreferencesHelper: PreferencesHelper = KoinJavaComponent.get(PreferencesHelper::class.java)
    val mUploadMediaService: UploadMediaService = KoinJavaComponent.get(UploadMediaService::class.java)
    val mApiService: ApiService = KoinJavaComponent.get(ApiService::class.java)
    @JvmField
    val mTrackService: TrackService = KoinJavaComponent.get(TrackService::class.java)
    val mContext: Context = KoinJavaComponent.get(Context::class.java)
    val mInAppNotificationCenter: InAppNotificationCenter = KoinJavaComponent.get(
        InAppNotificationCenter::class.java
    )
    /**
     * Gates checkQue. It is true from the moment a photo is popped for cropping or uploading until
     * that photo's success, failure or cancel is handled, so at most one photo is in flight.
     */
    var isUploading = false

    /**
     * Read once at construction, with -1 when no owner id is stored. A value of zero or less makes
     * uploadOnServer fail each photo without sending a request.
     */
    val userId =
        OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
    var mTakePhotoHelper: TakePhotoHelper
    /**
     * Works as a FIFO queue: photos are added with addLast, and pop removes from the front.
     */
    var mUploadedPhotosDeque: ArrayDeque<UploadedPhoto>
    /**
     * Set by uploadPhoto. Most callbacks dereference it with !!, so it must be set before any
     * photo is taken.
     */
    var mPhotoHandler: PhotoHandler? = null
    /**
     * Holds the id, URL and source of the photo sent to the crop screen, because the crop result
     * carries only the output file.
     */
    var mTempCroppedPhotoId: Long = 0
    var mTempCroppedFbUrl: String? = null
    var mTempCroppedSource: UploadSource? = null

    @JvmField
    var permissionCallback: PermissionCallback? = null

    /**
     * Used only to build requests for local files, so that resizing and hashing stay off the main
     * thread.
     */
    var executorService: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Main-looper handler through which worker-thread and network callbacks return before they
     * touch isUploading or the PhotoHandler.
     */
    val handler: WeakHandler = WeakHandler(Looper.getMainLooper())

    /**
     * Puts this helper into all three listener slots of the TakePhotoHelper, so its camera,
     * gallery, Facebook and permission results all arrive here.
     */
    init {
        mTakePhotoHelper = takePhotoHelper
        takePhotoHelper.mOnTakePhotoListener = this
        takePhotoHelper.mOnLocalTakePhotoListener = this
        takePhotoHelper.mPermissionResultListener = this
        mUploadedPhotosDeque = ArrayDeque()
    }

    /**
     * The handler must be a ThreadUploadPhotoHandler, or the cast throws ClassCastException. Its
     * source is passed to ThreadActivityQuery together with this helper.
     */
    fun uploadPhoto(photoHandler: PhotoHandler) {
        mPhotoHandler = photoHandler
        ThreadActivityQuery(this).query((photoHandler as ThreadUploadPhotoHandler).source)
    }

    /**
     * Does nothing while an upload is running or when the queue is empty. Each finished photo
     * leads back here, so queued photos are handled one after another.
     */
    fun checkQue() {
        if (!isUploading && !mUploadedPhotosDeque.isEmpty()) {
            val photo = mUploadedPhotosDeque.pop()
            // Only photos with isSinglePhoto set are cropped. onPhotoTaken sets it and
            // onPhotosTaken does not, so a batch of three gallery photos skips the crop even when
            // the handler asks for it. Verification-camera shots are never cropped.
            if (mPhotoHandler != null && mPhotoHandler!!.isCropNeed() && photo.isSinglePhoto && photo.source != UploadSource.CAM_VERIFICATION) {
                isUploading = true
                mTempCroppedPhotoId = photo.id
                mTempCroppedFbUrl = photo.url
                mTempCroppedSource = photo.source
                try {
                    // The cropped image is written to a new temp file, not over the original
                    // photo.
                    val uCrop = UCrop.of(
                        Uri.fromFile(photo.photo), Uri
                            .fromFile(File.createTempFile("photo_edit_temp", "jpg"))
                    )
                    // 8000 is the request code of the crop screen, handled in onActivityResult
                    if (mTakePhotoHelper.mTarget is Activity) {
                        // An Activity target launches UCrop directly. A Fragment target launches
                        // it through startActivityForResult, so the result reaches the fragment,
                        // which must pass it to onActivityResult.
                        getUCropSettings(uCrop).start(
                            mTakePhotoHelper
                                .mTarget as AppCompatActivity, 8000
                        )
                    } else {
                        (mTakePhotoHelper.mTarget as Fragment).startActivityForResult(
                            getUCropSettings(uCrop).getIntent(mContext), 8000
                        )
                    }
                } catch (e: Exception) {
                    // If the crop cannot start, the flag is cleared and the photo is reported
                    // failed, and the recursive checkQue moves on to the next queued photo.
                    AnalyticsLogger.logException(e)
                    isUploading = false
                    mPhotoHandler!!.onPhotoFailed(ErrorResponse.getAppErrorResponse(), photo.id)
                    checkQue()
                }

            } else uploadOnServer(photo)
        }
    }

    /**
     * Runs on the executor thread. assetFileName throws IllegalArgumentException for a bad name,
     * and uploadOnServer catches that case separately. The returned Call has not been started; the
     * caller enqueues it.
     */
    fun createRequestUpload(file: File, tempId: Long): Call<ResponseBody> {
        assetFileName(file.name)
        var resizedFile = file
        var sizeDimen: WarmupResponse.ResizeValue
        var quality: Int
        try {
            // A missing warmup response makes !! throw, which falls back to the default resize
            // value and quality 80.
            val warmupResponse = mPreferencesHelper.getWarmupResponse()!!
            sizeDimen = warmupResponse.photoResizeValue
            quality = warmupResponse.imgComp
        } catch (e: Exception) {
            AnalyticsLogger.logException(e)
            sizeDimen = WarmupResponse.ResizeValue.DEFAULT
            quality = 80
        }
        // The resized file replaces the original from here on, for the multipart body as well as
        // the hash.
        resizedFile = Compressor.resizeFromJava(resizedFile,
            mContext,
            sizeDimen.height,
            sizeDimen.height, quality)
        // The progress callback fires on the upload thread, so each update is posted to the main
        // thread with the photo's temp id.
        val requestBody = CountingFileRequestBody(resizedFile, tempId,"image/*") { progress, photoTempId ->
            handler.post(UploadProgressTask(this, progress, photoTempId))
        }
        val filePart: MultipartBody.Part = MultipartBody.Part.createFormData(
            "file"
            , resizedFile.name, requestBody
        )
        // The text form fields sent with the file part.
        val map: MutableMap<String, RequestBody> = HashMap()
        val uploadPhotoApp =
            mPreferencesHelper.getWarmupResponse()?.uploadPhotoApp
        // The app field comes from the warmup response when it has a value, and otherwise from
        // AppDelegate.defaultAppName.
        map["app"] = if (uploadPhotoApp != null) RequestBody.create(
            "text/plain".toMediaTypeOrNull(), uploadPhotoApp
        ) else RequestBody.create("text/plain".toMediaTypeOrNull(), AppDelegate.defaultAppName)
        map["source"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "client")
        map["user_id"] = RequestBody.create("text/plain".toMediaTypeOrNull(), userId.toString())
        val uploadPhotoPk =
            mPreferencesHelper.getWarmupResponse()?.uploadPhotoPk
        map["pk"] = if (uploadPhotoPk != null) RequestBody.create(
            "text/plain".toMediaTypeOrNull(), uploadPhotoPk
        ) else RequestBody.create("text/plain".toMediaTypeOrNull(), "")
        // Sends the handler's source type number.
        map["type"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(), mPhotoHandler!!.sourceType.toString()
        )
        // The hash is computed over the resized file, the bytes that are actually sent.
        map["hash"] = RequestBody.create("text/plain".toMediaTypeOrNull(), FileSHA1Code.sha1Code(resizedFile.absolutePath))
        return mUploadMediaService.uploadPhoto(map, filePart)
    }

    // Rejects file names containing control or non-ASCII characters
    private fun assetFileName(fileName: String) {
        var i = 0
        val limit: Int = fileName.length
        while (i < limit) {
            val c = fileName[i]
            // A tab is allowed even though it is a control character, and DEL (0x7f) is rejected.
            // For example, "a\tb.jpg" passes, while a name containing é (0xE9) fails.
            require(!(c <= '\u001f' && c != '\t' || c >= '\u007f')) { "Invalid file name: $fileName" }
            i++
        }
    }

    /**
     * Locks the crop frame to the source image's aspect ratio with free-style cropping off. The
     * output is JPEG at quality 100, because compression happens later in createRequestUpload.
     */
    fun getUCropSettings(uCrop: UCrop): UCrop {
        var uCrop = uCrop
        uCrop = uCrop.useSourceImageAspectRatio()
        val options = UCrop.Options()
        options.setFreeStyleCropEnabled(false)
        // UCrop takes one gesture set for each of its three tabs: scale only, all gestures, then
        // scale only.
        options.setAllowedGestures(
            UCropActivity.SCALE, UCropActivity.ALL,
            UCropActivity.SCALE
        )
        options.setStatusBarColor(Color.parseColor("#212121"))
        options.setActiveWidgetColor(Color.parseColor("#304FFF"))
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(100)
        uCrop = uCrop.withOptions(options)
        return uCrop
    }

    /**
     * The host must forward every result here. Results other than the crop code are passed to
     * TakePhotoHelper only when they are RESULT_OK.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8000) {
                val photoUri = data?.let { UCrop.getOutput(it) }
                if (photoUri != null) {
                    // The cropped photo keeps the original id, URL and source but has
                    // isSinglePhoto set to false. isUploading is still true from checkQue, and
                    // uploadOnServer sets it again.
                    uploadOnServer(
                        UploadedPhoto(
                            mTempCroppedPhotoId,
                            File(photoUri.path!!),
                            false,
                            mTempCroppedFbUrl!!,
                            mTempCroppedSource
                        )
                    )
                } else {
                    // A successful crop result without an output URI counts as a failure for the
                    // saved photo id. It is also tracked as photo_upload_error.
                    isUploading = false
                    mPhotoHandler!!.onPhotoFailed(
                        ErrorResponse.getAppErrorResponse(),
                        mTempCroppedPhotoId
                    )
                    checkQue()
                    mTrackService.trackEvent(
                        "photo_upload_error",
                        2002.toString(),
                        "",
                        true,
                        null
                    )
                        .enqueue(TrackingRequestCallback)
                }
            } else {
                mTakePhotoHelper.onActivityResult(requestCode, resultCode, data)
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled crop clears the flag and reports the saved photo id as cancelled.
            // checkQue is not called on this path.
            if (requestCode == 8000) {
                isUploading = false
                mPhotoHandler!!.onPhotoCanceled(mTempCroppedPhotoId)
            }
        }
    }

    /**
     * Reports on the main thread an error built with code 10001 and the photo_verify_text string.
     * This method does not change isUploading or the queue.
     */
    fun onPhotoInvalid(photo: File?, tempId: Long, uploadSource: UploadSource?) {
        handler.post {
            val errorResponse = ErrorResponse()
            val error = ErrorResponse.Error()
            error.code = 10001
            error.detailMessage = mContext.getString(R.string.photo_verify_text)
            error.message = mContext.getString(R.string.photo_verify_text)
            errorResponse.error = error
            mPhotoHandler!!.onPhotoFailed(errorResponse, tempId)
            mTrackService.trackEvent(
                "photo_upload_invalid_photo",
                true,
                null
            )
                .enqueue(TrackingRequestCallback)
        }
    }

    /**
     * Starts taking photos from the source the handler chose: the camera (the verification camera
     * for a selfie), the gallery or Facebook, one photo or several.
     */
    fun onUploadSourceSelected(source: UploadSource) {
        when (source) {
            UploadSource.CAM -> mTakePhotoHelper.takePhotoCamera(false, false)
            UploadSource.CAM_VERIFICATION -> mTakePhotoHelper.takePhotoCamera(true, false)
            UploadSource.GALLERY_SINGLE -> mTakePhotoHelper.takeGalleryPhoto(true)
            UploadSource.GALLERY_MULTIPLE -> mTakePhotoHelper.takeGalleryPhoto(false)
            UploadSource.FB_SINGLE -> mTakePhotoHelper.takeFacebookPhoto(true)
            UploadSource.FB_MULTIPLE -> mTakePhotoHelper.takeFacebookPhoto(false)
            else -> Unit
        }
    }

    /**
     * Only records which source the user started taking a photo from.
     */
    fun onPhotoStartTaking(source: UploadSource) {
        mTrackService.trackEvent(
            "photo_start_taking",
            source.name,
            "",
            true,
            null
        )
            .enqueue(TrackingRequestCallback)
    }

    /**
     * A single photo is queued as a crop candidate. Here a missing handler is tolerated through
     * ?., unlike in most other callbacks.
     */
    fun onPhotoTaken(takenPhoto: TakenPhoto) {
        mUploadedPhotosDeque.addLast(
            UploadedPhoto(
                takenPhoto.tempId,
                takenPhoto.file,
                true,
                takenPhoto.url,
                takenPhoto.uploadSource
            )
        )
        mPhotoHandler?.onPhotoPrepareLoading(takenPhoto.file, takenPhoto.tempId)
        checkQue()
        mTrackService.trackEvent(
            "photo_taken_inside",
            takenPhoto.uploadSource.name,
            "",
            true,
            null
        )
            .enqueue(TrackingRequestCallback)
    }

    /**
     * The whole batch is queued before checkQue runs once, and each finished upload starts the
     * next one. None of these photos is cropped.
     */
    fun onPhotosTaken(photos: List<TakenPhoto>) {
        for (photo in photos) {
            mUploadedPhotosDeque.addLast(
                UploadedPhoto(photo.tempId, photo.file, false, photo.url, photo.uploadSource)
            )
            mPhotoHandler!!.onPhotoPrepareLoading(photo.file, photo.tempId)
        }
        checkQue()
    }

    /**
     * Uses -1 as the temp id because this failure is not tied to any queued photo.
     */
    fun onTakeFailed() {
        mPhotoHandler!!.onPhotoFailed(ErrorResponse(), -1)
        mTrackService.trackEvent(
            "upload_photo_failed",
            true,
            null
        )
            .enqueue(TrackingRequestCallback)
    }

    /**
     * The caller has popped the photo from the queue. A random operation id links the start,
     * success and fail events of this upload, and each event reports the elapsed time since
     * startUploadTime.
     */
    fun uploadOnServer(photo: UploadedPhoto) {
        val finalTemp = photo.id
        isUploading = true

        val operationId = UUID.randomUUID().toString()
        val startUploadTime = System.currentTimeMillis()

        val sourceName = if (photo.source != null) {
            photo.source!!.name
        } else {
            ""
        }

        val params: MutableMap<String, Any> = HashMap()
        params["operation_id"] = operationId
        params["source"] = sourceName

        mTrackService.trackEvent(
            "photo_upload_start",
            params.toJson(),
            "",
            true,
            null
        ).enqueue(TrackingRequestCallback)

        // Both callbacks post to the main thread, where the queue state and the PhotoHandler are
        // changed.
        val listener = object : RequestListener() {
            override fun onFailure(error: ErrorResponse) {
                handler.post {
                    (error.originalError)?.let { AnalyticsLogger.logException(it) }

                    val paramsLocal: MutableMap<String, Any?> = HashMap()
                    paramsLocal["operation_id"] = operationId
                    paramsLocal["upload_time"] = System.currentTimeMillis() - startUploadTime
                    paramsLocal["reason_of_fail"] =
                        if (error.error != null) error.error!!.detailMessage else "Unknown exception"

                    paramsLocal["source"] = sourceName

                    mTrackService.trackEvent(
                        "photo_upload_fail",
                        paramsLocal.toJson(),
                        "",
                        true,
                        null
                    ).enqueue(TrackingRequestCallback)

                    // The flag is cleared before checkQue, or the next queued photo would not
                    // start.
                    isUploading = false
                    mPhotoHandler!!.onPhotoFailed(
                        error,
                        photo.id
                    )
                    checkQue()

                    mTrackService.trackEvent(
                        "photo_upload_error",
                        error.error?.code.toString(),
                        "",
                        true,
                        null
                    )
                        .enqueue(TrackingRequestCallback)

                    // Only handlers other than the thread handler get an in-app system
                    // notification.
                    if (mPhotoHandler !is ThreadUploadPhotoHandler) {
                        mInAppNotificationCenter.addJsonObject(
                            SocketConnectionHandler.getSystem(
                                mContext.getString(
                                    R.string.app_name
                                ),
                                mContext.getString(R.string.notification_photo_upload_failed
                                ),
                                SocketConnectionHandler.SystemType.ERROR
                            )
                        )
                    }
                }
            }

            override fun onSuccess(response: String) {
                handler.post {
                    try {
                        val responseObj = JSONObject(response)
                        // photoId arrives as a string. If it is missing or not numeric, the
                        // exception is logged and the photo is reported failed.
                        val photoId =
                            responseObj.getString("photoId").toLong()

                        val paramsLocal: MutableMap<String, Any> = HashMap()
                        paramsLocal["operation_id"] = operationId
                        paramsLocal["photo_id"] = photoId
                        paramsLocal["upload_time"] = System.currentTimeMillis() - startUploadTime
                        paramsLocal["source"] = sourceName

                        mTrackService.trackEvent(
                            "photo_upload_success",
                            paramsLocal.toJson(),
                            "",
                            true,
                            null
                        ).enqueue(TrackingRequestCallback)

                        mPhotoHandler!!.onPhotoLoadingFinish(
                            photo.photo,
                            photoId,
                            finalTemp
                        )

                        if (mPhotoHandler !is ThreadUploadPhotoHandler) {
                            mInAppNotificationCenter.addJsonObject(
                                SocketConnectionHandler.getSystem(
                                    mContext.getString(
                                        R.string.app_name
                                    ),
                                    mContext.getString(R.string.photoUploadFinish
                                    ),
                                    SocketConnectionHandler.SystemType.SUCCESS
                                )
                            )
                        }

                        // Clearing the flag only after the handler has been told lets the next
                        // photo start from a settled state.
                        isUploading = false
                        checkQue()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsLogger.logException(e)
                        isUploading = false
                        mPhotoHandler!!.onPhotoFailed(ErrorResponse.getApiErrorResponse(e), photo.id)
                        checkQue()
                    }
                }
            }
        }

        // This path fails at once without a network call or a main-thread post, and still calls
        // checkQue so that the rest of the queue is processed.
        if (userId <= 0) {
            isUploading = false
            mPhotoHandler!!.onPhotoFailed(
                ErrorResponse.getApiErrorResponse(Throwable(mContext.getString(R.string.general_error))),
                photo.id
            )
            val error = Throwable("Upload photo with invalid user id = $userId")
            AnalyticsLogger.logException(error)
            val paramsError: MutableMap<String, Any> = HashMap()
            paramsError["operation_id"] = operationId
            paramsError["upload_time"] = System.currentTimeMillis() - startUploadTime
            paramsError["reason_of_fail"] = error.message!!
            paramsError["source"] = sourceName

            mTrackService.trackEvent("photo_upload_fail", paramsError.toJson(), "", true, null)
                .enqueue(TrackingRequestCallback)
            checkQue()
        } else {
            // Facebook photos are sent by URL through the API service, so no local file is resized
            // or hashed.
            if (photo.source == UploadSource.FB_MULTIPLE || photo.source == UploadSource.FB_SINGLE) {
                val request: Call<ResponseBody> = mApiService.uploadFbPhoto(photo.url)
                request.enqueue(MiddlewareResponseCallback(listener))
            } else {
                // Building the request resizes and hashes the file, so it runs on the executor.
                // Only enqueue hands the request to the network layer.
                executorService.execute {
                    try {
                        val request: Call<ResponseBody> =
                            createRequestUpload(
                                photo.photo!!,
                                photo.id
                            )
                        request.enqueue(MiddlewareResponseCallback(listener))
                    } catch (e: IllegalArgumentException) {
                        handler.post(UploadFailureTask(this, e, photo))
                        AnalyticsLogger.logException(e)
                        val paramsError: MutableMap<String, Any?> = HashMap()
                        paramsError["operation_id"] = operationId
                        paramsError["upload_time"] = System.currentTimeMillis() - startUploadTime
                        paramsError["reason_of_fail"] = e.message
                        paramsError["source"] = sourceName

                        mTrackService.trackEvent(
                            "photo_upload_fail",
                            paramsError.toJson(),
                            "",
                            true,
                            null
                        ).enqueue(TrackingRequestCallback)
                    } catch (th: Throwable) {
                        // Any other error is reported on the main thread, which clears the flag
                        // and continues with the queue.
                        AnalyticsLogger.logException(th)
                        handler.post {
                            isUploading = false
                            mPhotoHandler!!.onPhotoFailed(ErrorResponse.getApiErrorResponse(th), photo.id)
                            checkQue()
                        }
                    }
                }
            }
        }
    }

    /**
     * onPermissionDenied has an empty default body, so implementers must override only
     * onPermissionNeverAsk.
     */
    interface PermissionCallback {
        fun onPermissionNeverAsk(requestCode: Int)

        fun onPermissionDenied() {}
    }

}
