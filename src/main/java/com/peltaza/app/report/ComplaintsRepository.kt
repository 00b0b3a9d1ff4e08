/*
 * Builds the list of report reasons shown to the user, and sends either a chosen Complaint or a
 * blacklist request through ComplaintsService. complaint() launches on scope and returns at once;
 * any failure is only logged. addBlacklist suspends and returns a Result. In that Result, a
 * response body that parses to an ErrorResponse with a non-null error counts as a failure, even
 * when the HTTP call itself succeeded.
 */
package com.peltaza.app.report

import android.content.Context
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ComplaintsRepository(
    val context: Context,

    val complaintsService: ComplaintsService
) {
    /**
     * Later complaint() calls launch in whatever scope is assigned here. The default is
     * GlobalScope, so those launches are not cancelled with any screen.
     */
    var scope: CoroutineScope = GlobalScope

    /**
     * Each entry gets the same userId and place. The userId parameter has the same name as the
     * Complaint property, which is why the code writes this.userId. The order is fixed, and the
     * list holds six entries, or five for PLACE_LIVE_CONNECT.
     */
    fun loadComplaintsForStream(userId: Long, place: Complaint.ComplaintPlace): List<Complaint> {
        return mutableListOf<Complaint>().apply {
            this += Complaint().apply {
                typeId = 302
                pageView = "underage"
                this.userId = userId
                complaintTitle = context.getString(R.string.underage)
                complaintDrawableIcon = R.drawable.ic_report_reason_4
                placeId = place
            }
            this += Complaint().apply {
                typeId = 400
                pageView = "offensive"
                this.userId = userId
                complaintTitle = context.getString(R.string.complaint_offensive)
                complaintDrawableIcon = R.drawable.offensive
                placeId = place
            }
            // Only live-connect reports leave out the nudity reason (401).
            if (place != Complaint.ComplaintPlace.PLACE_LIVE_CONNECT) {
                this += Complaint().apply {
                    typeId = 401
                    pageView = "nudity"
                    this.userId = userId
                    complaintTitle = context.getString(R.string.complaint_nudity)
                    complaintDrawableIcon = R.drawable.ic_complain_nudity
                    placeId = place
                }
            }
            this += Complaint().apply {
                typeId = 402
                pageView = "violence"
                this.userId = userId
                complaintTitle = context.getString(R.string.complaint_violence)
                complaintDrawableIcon = R.drawable.ic_violence
                placeId = place
            }
            this += Complaint().apply {
                typeId = 403
                pageView = "fraud"
                this.userId = userId
                complaintTitle = context.getString(R.string.complaint_scam)
                complaintDrawableIcon = R.drawable.ic_fraud
                placeId = place
            }

            // The "nevermind" entry is built like a real reason, with type id -1. Passing it to
            // complaint() would send type_id -1.
            this += Complaint().apply {
                typeId = -1
                pageView = "nevermind"
                this.userId = userId
                complaintTitle = context.getString(R.string.complaint_nevermind)
                complaintDrawableIcon = R.drawable.ic_check_bold
                placeId = place
            }
        }
    }

    /**
     * The network call runs inside runCatching, so an exception never reaches the launched
     * coroutine or the caller. It is only passed to AnalyticsLogger.
     */
    fun complaint(complaint: Complaint) {
        scope.launch {
            runCatching {
                complaintsService.complaint(
                    complaint.typeId,
                    complaint.placeId.code,
                    complaint.userId,
                    complaint.photoId,
                    complaint.comment
                )
            }.exceptionOrNull()?.let { err ->
                AnalyticsLogger.logException(err)
            }
        }
    }

    /**
     * If the service returns null, requireNotNull throws, and the outer catch turns that into a
     * failure. use closes the body on every path. A body like {"error": ...} becomes a failure.
     * Any other text, including text that Gson cannot parse, becomes a success holding the raw
     * text.
     */
    suspend fun addBlacklist(blacklistId: Long): Result<String> {
        return try {
            requireNotNull(complaintsService.addBlacklist(blacklistId)).use {
                try {
                    val text = it.string()
                    // A successful HTTP response may still carry an error payload
                    val error = try {
                        GsonProvider.gson.fromJson(text, ErrorResponse::class.java)
                    } catch (err: Throwable) {
                        null
                    }
                    if (error?.error != null)
                        Result.failure<String>(error)
                    else Result.success(text)
                } catch (err: Throwable) {
                    Result.failure(err)
                }
            }
        } catch (err: Throwable) {
            Result.failure(err)
        }.apply {
            errorResponseOrNull()?.let { error ->
                AnalyticsLogger.logException(error.originalError)
            }
        }
    }
}
