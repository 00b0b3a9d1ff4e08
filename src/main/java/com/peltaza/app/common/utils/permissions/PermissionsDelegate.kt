/*
 * Checks and requests runtime permissions on behalf of one Activity or Fragment given to init.
 * requestPermissions maps a numeric code to a permission set, returns true at once when that set
 * is already granted, and otherwise asks the platform through ActivityCompat or the fragment and
 * returns false. The last code passed is stored so resultGranted, called from the host's
 * permission result callback, accepts only answers to that request. isPermissionNeverAskAgain
 * tells whether a denied permission can no longer be prompted for. init must run before the other
 * methods, since every check resolves the context from the stored target.
 */
package com.peltaza.app.common.utils.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import timber.log.Timber

/**
 * Class for requesting camera and
 * write external storage permissions
 */
class PermissionsDelegate {
    /**
     * The host passed to init; context and isTargetActivity throw IllegalStateException while it
     * is anything other than an Activity or Fragment, including before init.
     */
    private var mTarget: Any? = null
    /**
     * Code of the most recent requestPermissions call, 0 until one is made; resultGranted compares
     * against it.
     */
    private var mRequestCode = 0

    fun init(target: Any) {
        mTarget = target
    }

    /**
     * Chooses between ActivityCompat and Fragment.requestPermissions in every request branch.
     */
    val isTargetActivity: Boolean
        get() {
            return when (mTarget) {
                is Activity -> true
                is Fragment -> false
                else -> throw IllegalStateException("Target must be only activity or fragment")
            }
        }

    /**
     * For a fragment this is null while it is detached, and the callers that use !! then throw.
     */
    val context: Context?
        get() {
            return when (mTarget) {
                is Activity -> mTarget as Activity
                is Fragment -> (mTarget as Fragment).context
                else -> throw IllegalStateException("Target must be only activity or fragment")
            }
        }

    /**
     * True only when both storage permissions, camera and audio are all granted.
     */
    fun hasVideoPermissions(): Boolean = hasCameraPermissions() && hasAudioPermission()

    fun hasCameraPermissions(): Boolean {
        val context = context!!
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all three
        // are granted; one denial gives -1.
        val result = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) + ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) + ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        )

        return result == 0
    }

    fun hasAudioPermission(): Boolean {
        val context = context!!
        val result = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        )

        return result == 0
    }

    /**
     * Permission can be both allowed and disallowed even onRequestPermissions called.
     * This method returns true only if every permission in results was granted
     * for the last requested code
     */
    fun resultGranted(requestCode: Int, permissions: Array<String>, results: IntArray): Boolean {
        // Mismatched or empty arrays, such as those from a cancelled request, count as not
        // granted.
        if (permissions.size != results.size) return false
        if (results.isEmpty()) return false
        // For example, an answer to code 22 arriving after a later call with 25 returns false.
        if (requestCode != mRequestCode) return false

        for (i in results) if (i == PackageManager.PERMISSION_DENIED) return false
        return true
    }

    /**
     * If DO Not Ask Again is checked on calling onRequestPermissions
     */
    fun isPermissionNeverAskAgain(permissions: Array<String>, results: IntArray): Boolean {
        // Collects the names of denied permissions; results [0, -1] for [CAMERA, RECORD_AUDIO]
        // give [RECORD_AUDIO]. A denied index past the end of permissions is dropped by getOrNull.
        val result = results.foldIndexed(ArrayList<String?>(results.size)) { index, acc, i ->
            acc.apply {
                add(
                    when (i) {
                        PackageManager.PERMISSION_DENIED -> permissions.getOrNull(index)
                        else -> null
                    }
                )
            }
        }.filterNotNull().toMutableList()

        // A denied permission whose rationale is no longer shown is treated as permanently
        // refused; one such permission is enough to return true, and no denials at all gives
        // false.
        return when (val target = mTarget) {
            is Activity -> result.any { !ActivityCompat.shouldShowRequestPermissionRationale(target, it) }
            is Fragment -> result.any { !target.shouldShowRequestPermissionRationale(it) }
            else -> {
                Timber.e("PermissionsDelegate", "Null mTarget")
                false
            }
        }
    }

    /**
     * Request codes:
     * 21, 24 = camera, storage and audio permissions
     * 22 = camera and storage permissions
     * 23 = storage permissions
     * 25 = location permissions
     * 26 = audio permission
     */
    fun requestPermissions(requestCode: Int, callback: (() -> Unit)?): Boolean {
        // Stored before any early return so resultGranted can match the later result, even for
        // codes this method does not handle.
        mRequestCode = requestCode
        when (requestCode) {
            // Codes 21 and 24 behave identically; when video permissions are already held nothing
            // is requested and true is returned.
            21 -> {
                if (hasVideoPermissions()) {
                    return true
                }

                // The activity and fragment branches ask for the same permissions in a different
                // order; resultGranted and isPermissionNeverAskAgain do not depend on that order.
                if (isTargetActivity) {
                    ActivityCompat.requestPermissions(
                        mTarget as Activity, arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                        ), requestCode
                    )
                } else {
                    (mTarget as Fragment).requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                        ), requestCode
                    )
                }

                // The callback runs only when a request was issued, after it is sent but before
                // the user answers.
                callback?.invoke()
            }

            22 -> {
                // Code 22 covers camera plus both storage permissions, matching
                // hasCameraPermissions.
                if (hasCameraPermissions()) {
                    return true
                }

                if (isTargetActivity) {
                    ActivityCompat.requestPermissions(
                        mTarget as Activity, arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), requestCode
                    )
                } else {
                    (mTarget as Fragment).requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ), requestCode
                    )
                }

                callback?.invoke()
            }

            24 -> {
                if (hasVideoPermissions()) {
                    return true
                }

                if (isTargetActivity) {
                    ActivityCompat.requestPermissions(
                        mTarget as Activity, arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                        ), requestCode
                    )
                } else {
                    (mTarget as Fragment).requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                        ), requestCode
                    )
                }

                callback?.invoke()
            }
            23 -> {
                // Code 23 checks the two storage permissions with the same sum rule; a null
                // context makes granted false, so a request is attempted.
                val granted =
                    context?.let {
                        ContextCompat.checkSelfPermission(
                            it,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) + ContextCompat.checkSelfPermission(
                            it,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    }?.equals(
                        PackageManager.PERMISSION_GRANTED
                    ) ?: false

                if (granted) {
                    return true
                }

                if (isTargetActivity) {
                    ActivityCompat.requestPermissions(
                        mTarget as? Activity ?: return false, arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), requestCode
                    )
                } else {
                    (mTarget as Fragment).requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), requestCode
                    )
                }

                callback?.invoke()
            }
            25 -> {
                // Only fine location decides whether to skip, while both fine and coarse are
                // requested.
                val granted =
                    ContextCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                if (granted) {
                    return true
                }

                if (isTargetActivity) {
                    ActivityCompat.requestPermissions(
                        mTarget as Activity, arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ), requestCode
                    )
                } else {
                    (mTarget as Fragment).requestPermissions(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ), requestCode
                    )
                }

                callback?.invoke()
            }

            26 -> {
                if (hasAudioPermission()) {
                    return true
                }

                if (isTargetActivity) {
                    ActivityCompat.requestPermissions(
                        mTarget as Activity, arrayOf(
                            Manifest.permission.RECORD_AUDIO
                        ), requestCode
                    )
                } else {
                    (mTarget as Fragment).let {
                        // A fragment not attached to an activity cannot request, so the method
                        // returns false without calling the callback.
                        if (it.activity == null) {
                            return false
                        }
                        it.requestPermissions(
                            arrayOf(
                                Manifest.permission.RECORD_AUDIO,
                            ), requestCode
                        )
                    }

                    callback?.invoke()
                }
            }
            else -> return false
        }
        // False here means a request is pending and the answer arrives through the host's
        // permission result callback.
        return false
    }
}
