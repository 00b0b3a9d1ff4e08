// Stand-in for com.google.android.play:core-ktx's requestReview (not served on Maven Central; play core 1.9.0
// is): suspends on the served ReviewManager.requestReviewFlow() task and returns its ReviewInfo, or throws the
// task's error.
package com.google.android.play.core.ktx

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun ReviewManager.requestReview(): ReviewInfo = suspendCancellableCoroutine { continuation ->
    requestReviewFlow().addOnCompleteListener { task ->
        if (task.isSuccessful) {
            continuation.resume(task.result)
        } else {
            continuation.resumeWithException(task.exception ?: IllegalStateException("requestReviewFlow failed"))
        }
    }
}
