/*
 * ErrorResponse carries one Error, either parsed from a server reply by Gson or built locally by
 * the companion factories, which all use code 2000 with message "Error". Error.detailMessage is
 * the text callers show: it joins the error texts of a non-empty errorsDetails list and otherwise
 * falls back to message. Assigning detailMessage appends to that same list, which is how the
 * factories' assignments reach the getter. originalError is set only by getApiErrorResponse.
 */
package com.peltaza.app.common.data.error

import androidx.annotation.Keep
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.parsing.GsonProvider
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

@Keep
data class ErrorResponse(
        var error: Error? = null
) {
    /**
     * Declared in the body rather than the constructor, so it is left out of the data class
     * equals, hashCode, copy and toString.
     */
    var originalError: Throwable? = null

    companion object {
        /**
         * Keeps the throwable in originalError and uses its message as the single detail.
         */
        fun getApiErrorResponse(e: Throwable?): ErrorResponse {
            return ErrorResponse().apply {
                error = Error().apply {
                    message = "Error"
                    detailMessage = e?.message
                    code = 2000
                }
                originalError = e
            }
        }

        /**
         * Fixed text and no originalError, for failures that have no throwable.
         */
        fun getAppErrorResponse(): ErrorResponse {
            return ErrorResponse().apply {
                error = Error().apply {
                    message = "Error"
                    detailMessage = "Please try later"
                    code = 2000
                }
            }
        }

        /**
         * The content becomes the only list entry, so detailMessage returns it with no bullet.
         */
        fun getTextErrorResponse(content: String): ErrorResponse {
            return ErrorResponse().apply {
                error = Error().apply {
                    message = "Error"
                    detailMessage = content
                    code = 2000
                }
            }
        }

        const val VALIDATION_ERROR = 1002
        const val NOT_ALLOWED_ERROR_CODE = 1006
        const val SHOP_PROMO_NOT_FOUND_ERROR_CODE = 1001
        const val USER_BLOCKED_ERROR = 1018
        const val USER_KICKED = 499
        const val USER_BANNED = 451
        const val COMMENT_MODERATION_ERROR = 1100
        const val PAID_FUNCTIONAL_ERROR = 1019
        const val TRIAL_LIMIT_ERROR_CODE = 1017
        const val PAY_TO_REPLY_ERROR = 1020
        const val SHOW_FROM_SERVER_ERROR = 1050
        const val PAY_TO_REPLY_RECCOMENDATION_ERROR = 1022
        const val PAY_TO_SEND_RECCOMENDATION_ERROR = 1023
        const val USER_NOT_FILL_COMPATIBILITY_QUIZ_ERROR = 1024
        const val FINISH_COMPATIBILITY_QUIZ_REQUIRED_ERROR = 1025
        const val CROP_PHOTO_ERROR_CODE = 2002
        const val UPLOAD_PHOTO_ERROR_CODE = 2001
        const val ADS_PARSE_ERROR_CODE = 2003
        const val RECOMMENDED_PROFILES_LIMIT = 1053
        const val REFERRAL_CODE_NOT_FOUNT_ERROR = 1070
        const val REFERRAL_CODE_ALREADY_USED = 1071
    }

    /**
     * Because detailMessageArray is typed Any, Gson fills it with a LinkedTreeMap for a JSON
     * object or an ArrayList for a JSON array, and the getters below branch on that type.
     */
    @Keep
    data class Error(
            var message: String? = null,
            @SerializedName("errorsDetails") /*Может содержать объект или массив*/
            var detailMessageArray: Any? = null,
            @SerializedName("details")
            var detailsObject: JsonElement? = null,
            @SerializedName("code")
            var code: Int = 0,
            @SerializedName("promo")
            var promo: PromoOffer? = null
    ) {

        /**
         * Used only by fromArray to round-trip list items; not part of the data class equality.
         */
        var gson: Gson = GsonProvider.gson

        /**
         * Gives only the object form of errorsDetails; it is null when the field holds a list or
         * is absent.
         */
        val originalDetailMessage: LinkedTreeMap<Any, Any>?
            get() {
                return detailMessageArray as? LinkedTreeMap<Any, Any>
            }

        /**
         * For example, errorsDetails [{"error":"a"}] gives "a", while an empty list, an object or
         * null returns message instead.
         */
        var detailMessage: String?
            get() = when (val detail = detailMessageArray) {
                is ArrayList<*> -> {
                    if (detail.isNotEmpty()) {
                        fromArray(detail)
                    } else {
                        message
                    }
                }
                else -> {
                    message
                }
            }
            /**
             * The list is created on the first set. Each set appends one entry, so repeated sets
             * add bullets.
             */
            set(error) {
                val detail = Detail()
                detail.error = error
                if (detailMessageArray == null) {
                    // The setter expects detailMessageArray to be null or a list, since the cast
                    // below fails on a map.
                    detailMessageArray = ArrayList<Detail>()
                }
                (detailMessageArray as ArrayList<Detail>).add(detail)
            }

        /**
         * Reads only the "error" key of the first item, so items must be Maps as Gson parses them;
         * an empty list or the object form gives null.
         */
        fun getValidationMessage(): String? {
            return when (val detail = detailMessageArray) {
                is ArrayList<*> -> {
                    if (detail.isNotEmpty()) {
                        (detail[0] as Map<*, *>)["error"] as String?
                    } else {
                        null
                    }
                }
                else -> {
                    null
                }
            }
        }

        private fun fromArray(list: List<*>): String {
            val builder = StringBuilder()
            try {
                // Each item is turned into JSON and read back as Detail, so both maps parsed by
                // Gson and Detail objects added through the detailMessage setter give the same shape. Two items
                // "a" and "b" give "• a\n\n• b"; a single item gets no bullet.
                list.forEachIndexed { index, item ->
                    val detail = gson.toJson(item).let { gson.fromJson(it, Detail::class.java) }

                    if (list.size > 1) builder.append("• ")

                    builder.append(detail.error)

                    if (list.size > 1 && index + 1 != list.size) builder.append("\n\n")
                }
            } catch (e: Throwable) {
                // The exception is logged and the text built before the failing item is still
                // returned.
                AnalyticsLogger.logException(e)
            }

            return builder.toString()
        }

        /**
         * Matches one errorsDetails entry, and fromArray uses only its error text.
         */
        data class Detail(
                var key: String? = null,
                var error: String? = null
        )
    }
}
