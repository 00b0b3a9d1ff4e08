/*
 * Models each state the compatibility quiz screen can be in as a closed set of subtypes, so a
 * consumer can branch on it exhaustively with when. Every subtype supplies a trackKey string
 * naming the state. Error, ShowPromo, the quiz states and QuizResult compare by value through
 * hand-written equals and hashCode over their constructor properties, and trackKey takes no part
 * in either. Quiz-bearing states carry the questions response, QuizResult carries the result
 * response, and promo and store states carry a purchase context and user id.
 */
package com.peltaza.app.compatibility.presentation.quiz.ui.util

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.compatibility.domain.CompatQuizQuestionsResponse
import com.peltaza.app.compatibility.domain.CompatibilityQuizResultResponse

internal sealed class CompatQuizFlow {

    /**
     * Held on every instance and set in the base constructor, which runs before any subclass
     * initializer, so QuizSimple can read it when it initializes its own trackKey.
     */
    val trackKeyWhenShowQuestion = "compatibilityQuizQuestions"

    /**
     * Fixed per subtype; QuizWithNotification and NotificationCard both report
     * compatibilityQuizAlert, so the key alone does not tell those two states apart.
     */
    abstract val trackKey: String

    /**
     * Single shared instance, so equality is identity and it needs no equals or hashCode.
     */
    object Undefined : CompatQuizFlow() {
        override val trackKey: String
            get() = "compatibilityQuizUndefined"
    }

    /**
     * message may be null; two Errors with null messages are equal, and hashCode gives 0 for them.
     */
    class Error(var message: String?) : CompatQuizFlow() {

        override val trackKey: String
            get() = "compatibilityQuizError"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Error) return false

            if (message != other.message) return false

            return true
        }

        override fun hashCode(): Int {
            return message?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Error(message=$message)"
        }
    }

    class ShowPromo(
        val purchaseContext: Int,
        val promoOffer: PromoOffer?,
        val userId: Long,
        val apiErrorText: String?
    ) : CompatQuizFlow() {

        override val trackKey: String
            get() = "compatibilityQuizShowPromo"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowPromo) return false

            if (purchaseContext != other.purchaseContext) return false
            if (promoOffer != other.promoOffer) return false
            if (userId != other.userId) return false
            if (apiErrorText != other.apiErrorText) return false

            return true
        }

        /**
         * Folds the fields in declaration order with multiplier 31, counting null as 0; for
         * purchaseContext 2, a null offer, userId 5 and null text the running value goes 2, 62,
         * 1927, 59737.
         */
        override fun hashCode(): Int {
            var result = purchaseContext
            result = 31 * result + (promoOffer?.hashCode() ?: 0)
            // Long.hashCode mixes the upper and lower 32 bits, so a small non-negative userId
            // hashes to itself.
            result = 31 * result + userId.hashCode()
            result = 31 * result + (apiErrorText?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ShowPromo(purchaseContext=$purchaseContext, promoOffer=$promoOffer, userId=$userId, apiErrorText=$apiErrorText)"
        }
    }

    class QuizSimple(
        val quiz: CompatQuizQuestionsResponse
    ) : CompatQuizFlow() {
        /**
         * Stored once at construction instead of computed by a getter as most other subtypes do;
         * the value is the same either way.
         */
        override val trackKey: String = trackKeyWhenShowQuestion

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QuizSimple) return false

            if (quiz != other.quiz) return false

            return true
        }

        override fun hashCode(): Int {
            return quiz.hashCode()
        }

        override fun toString(): String {
            return "QuizSimple(quiz=$quiz)"
        }
    }

    /**
     * Same three fields as NotificationCard and QuizWithResultCard; only the subtype and its
     * trackKey distinguish these states.
     */
    class QuizWithNotification(
        val quiz: CompatQuizQuestionsResponse,
        val userId: Long,
        val apiErrorText: String?
    ) : CompatQuizFlow() {
        override val trackKey: String = "compatibilityQuizAlert"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QuizWithNotification) return false

            if (quiz != other.quiz) return false
            if (userId != other.userId) return false
            if (apiErrorText != other.apiErrorText) return false

            return true
        }

        override fun hashCode(): Int {
            var result = quiz.hashCode()
            result = 31 * result + userId.hashCode()
            result = 31 * result + (apiErrorText?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "QuizWithNotification(quiz=$quiz, userId=$userId, apiErrorText=$apiErrorText)"
        }
    }

    class NotificationCard(
        val quiz: CompatQuizQuestionsResponse,
        val userId: Long,
        val apiErrorText: String?
    ) : CompatQuizFlow() {
        override val trackKey: String = "compatibilityQuizAlert"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The is-check is on the exact subtype, so a QuizWithNotification with identical
            // fields is never equal to a NotificationCard.
            if (other !is NotificationCard) return false

            if (quiz != other.quiz) return false
            if (userId != other.userId) return false
            if (apiErrorText != other.apiErrorText) return false

            return true
        }

        override fun hashCode(): Int {
            var result = quiz.hashCode()
            result = 31 * result + userId.hashCode()
            result = 31 * result + (apiErrorText?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "NotificationCard(quiz=$quiz, userId=$userId, apiErrorText=$apiErrorText)"
        }
    }

    /**
     * Carries the questions response, not a result; the result payload travels in QuizResult.
     */
    class QuizWithResultCard(
        val quiz: CompatQuizQuestionsResponse,
        val userId: Long,
        val apiErrorText: String?
    ) : CompatQuizFlow() {
        override val trackKey: String
            get() = "compatibilityQuizResult"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QuizWithResultCard) return false

            if (quiz != other.quiz) return false
            if (userId != other.userId) return false
            if (apiErrorText != other.apiErrorText) return false

            return true
        }

        override fun hashCode(): Int {
            var result = quiz.hashCode()
            result = 31 * result + userId.hashCode()
            result = 31 * result + (apiErrorText?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "QuizWithResultCard(quiz=$quiz, userId=$userId, apiErrorText=$apiErrorText)"
        }
    }

    class QuizResult(
        val result: CompatibilityQuizResultResponse,
        val userId: Long
    ) : CompatQuizFlow() {
        override val trackKey: String = "compatibilityQuizResultDetails"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QuizResult) return false

            if (result != other.result) return false
            if (userId != other.userId) return false

            return true
        }

        override fun hashCode(): Int {
            // Named hash because result is already the property holding the response; same
            // 31-multiplier fold as the other subtypes.
            var hash = result.hashCode()
            hash = 31 * hash + userId.hashCode()
            return hash
        }

        override fun toString(): String {
            return "QuizResult(result=$result, userId=$userId)"
        }
    }

    /**
     * Overrides neither equals nor hashCode, so two instances compare by identity even with the
     * same pageView, purchaseContext and userId.
     */
    class ShowPremiumStore(
        val pageView: String,
        val purchaseContext: Int,
        val userId: Long
    ) : CompatQuizFlow() {
        override val trackKey: String
            get() = "compatibilityQuizShowPremiumStore"
    }
}
