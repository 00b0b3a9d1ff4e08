/*
 * Queues video files and uploads them one at a time as multipart requests, reporting preparation,
 * progress, completion and failure to a VideoHandler. addVideoToUpload appends an entry and calls
 * checkQue, which starts a request only while isUploading is false. Each request's listener clears
 * that flag and calls checkQue again, so the queue drains in order. Upload progress is posted to
 * the main looper. The constructor's target feeds the permission delegate and launches the camera
 * screen.
 */
package com.peltaza.app.presentation.ui.utils.media.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.ThumbnailUtils
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.badoo.mobile.util.WeakHandler
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.CountingFileRequestBody
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.UploadMediaService
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.permissions.PermissionsDelegate
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.utility.UploadedVideo
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.camera.VideoCameraActivity
import com.peltaza.app.presentation.ui.utils.media.photo.UploadPhotoHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import org.koin.java.KoinJavaComponent
import java.io.File
import java.util.ArrayDeque
import java.util.Random

open class UploadVideoHelper(target: Any) {

    /**
     * The server receives the ordinal as the type field (DEF 0, VIDEO_MESSAGE 1, VIDEO 2, STORY
     * 3), so reordering the constants changes what is sent.
     */
    enum class UploadSourceType {
        DEF,
        VIDEO_MESSAGE,
        VIDEO,
        STORY
    }

    var mVideoHandler: VideoHandler? = null
    /**
     * At most one request is in flight. Both listener paths reset this flag before the next queued
     * video can start.
     */
    var isUploading: Boolean = false
    var mPreferencesHelper: PreferencesHelper =
        KoinJavaComponent.get(PreferencesHelper::class.java)
    var mUploadMediaService: UploadMediaService =
        KoinJavaComponent.get(UploadMediaService::class.java)
    var mTrackService: TrackService =
        KoinJavaComponent.get(TrackService::class.java)
    var mContext: Context = KoinJavaComponent.get(Context::class.java)
    /**
     * Entries go in at the tail via add and leave from the head via pop, so uploads run first in,
     * first out.
     */
    var mUploadedPhotosDeque: ArrayDeque<UploadedVideo> =
        ArrayDeque()
    var permissionCallback: UploadPhotoHelper.PermissionCallback? = null
    var mPermissionDelegate: PermissionsDelegate =
        PermissionsDelegate()
    var mTarget: Any = target

    /**
     * The permission delegate is bound to the same target at construction.
     */
    init {
        mPermissionDelegate.init(target)
    }

    fun addVideoToUpload(uri: File, uploadSourceType: UploadSourceType) {
        // The id is a random number from 0 to 99998, and it is the key every handler callback uses
        // for this video.
        val uploadedVideo = UploadedVideo(Random().nextInt(99999).toLong(), uri, uploadSourceType)
        mUploadedPhotosDeque.add(uploadedVideo)
        // This returns null when no frame can be extracted, and that null is passed to the
        // handler.
        val bitmap = ThumbnailUtils.createVideoThumbnail(
            uploadedVideo.videoPath,
            MediaStore.Images.Thumbnails.MINI_KIND
        )
        // mVideoHandler must be set before this call, or the non-null assertion throws after the
        // entry is already queued.
        mVideoHandler!!.onVideoPrepareLoading(uri, bitmap, uploadedVideo.id)
        checkQue()
    }

    fun checkQue() {
        // This does nothing while an upload is running or when nothing is queued, so repeated
        // calls are harmless.
        if (isUploading || mUploadedPhotosDeque.isEmpty()) return

        val uploadedVideo = mUploadedPhotosDeque.pop()
        val file = uploadedVideo.videoFile
        val uid = uploadedVideo.id
        val source = uploadedVideo.uploadSourceType

        isUploading = true

        var eventHandler = WeakHandler(Looper.getMainLooper())

        // Upload progress is reported on the main thread
        val body = CountingFileRequestBody(file, uid, "video/*") { frame, progress ->
            eventHandler.post(VideoUploadProgressRunnable(this, frame, progress))
        }

        // The server reads the file from the form field named video, under the file's own name.
        val filePart = MultipartBody.Part.createFormData("video", file.name, body)

        val hashMap = HashMap<String, RequestBody>()

        hashMap["app"] = RequestBody.create("text/plain".toMediaTypeOrNull(), AppDelegate.defaultAppName)
        hashMap["source"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "client")

        val mOwnerPrefs = OwnerPrefs.sharedPreferences
        // With no stored owner, this is -1 and is sent as the string "-1".
        val ownerId = mOwnerPrefs.getLong("ownerId", -1)

        hashMap["user_id"] = RequestBody.create("text/plain".toMediaTypeOrNull(), ownerId.toString())

        // getWarmupResponse must not be null. A missing pk is sent as an empty string, so pkBody is
        // never null.
        val pkBody: RequestBody? =
            mPreferencesHelper.getWarmupResponse()!!.uploadPhotoPk?.let {
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    it
                )
            } ?: RequestBody.create("text/plain".toMediaTypeOrNull(), "")

        hashMap["pk"] = pkBody!!
        // For example, STORY yields the string "3", and appending the empty string leaves it
        // unchanged.
        hashMap["type"] = RequestBody.create("text/plain".toMediaTypeOrNull(), source.ordinal.toString() + "")
        val call = mUploadMediaService.uploadVideo(hashMap, filePart)

        var listener = object : RequestListener() {
            override fun onFailure(error: ErrorResponse) {
                // The flag is cleared and the queue advanced before logging, so one failed video
                // does not stall the remaining ones.
                isUploading = false
                mVideoHandler?.onVideoFailed(error, uid)
                checkQue()

                AnalyticsLogger.logException(error.originalError)
                mTrackService
                    .trackEvent(
                        "video_upload_error",
                        2001.toString(),
                        "",
                        true,
                        null
                    )
                    .enqueue(TrackingRequestCallback)
            }

            override fun onSuccess(response: String) {
                try {
                    val jsonObject = JSONObject(response)
                    // A missing or non-numeric videoId throws here. The catch reports it as a
                    // failure, so the steps below are skipped.
                    val videoId = jsonObject.getLong("videoId")
                    mVideoHandler?.onVideoLoadingFinish(file, videoId, uid)
                    mTrackService
                        .trackEvent("video_upload_success", true, null)
                        .enqueue(TrackingRequestCallback)
                    // The flag is cleared only after the handler and tracking calls succeed. If
                    // either throws, onFailure clears it instead and reports this uid as failed.
                    isUploading = false
                    checkQue()
                } catch (e: Exception) {
                    onFailure(ErrorResponse.getApiErrorResponse(e))
                }
            }
        }

        call.enqueue(MiddlewareResponseCallback(listener))
    }

    fun openVideoCamera() {
        val i = Intent(mContext, VideoCameraActivity::class.java)

        // A target that is not an Activity is cast to Fragment. The caller's result handling must
        // match request code 212.
        if (mTarget is Activity) {
            (mTarget as Activity).startActivityForResult(i, 212)
        } else {
            (mTarget as Fragment).startActivityForResult(i, 212)
        }
    }
}
