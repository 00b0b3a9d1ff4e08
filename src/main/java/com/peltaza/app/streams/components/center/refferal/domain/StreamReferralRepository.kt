/*
 * Turns responses from StreamReferralApiService into Result values for the referral screen:
 * applying a code, loading the referral page and loading member lists for all time or the current
 * month. Every public method runs its API call through safeResponse, which turns thrown errors,
 * server errors and invalid responses into failures, and then through mapValid, which converts a
 * valid response into a domain value. The methods share no state beyond the injected service, so
 * they can be called in any order.
 */
package com.peltaza.app.streams.components.center.refferal.domain

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.streams.components.center.refferal.data.mapper.map
import com.peltaza.app.streams.components.center.refferal.data.model.ReferralModel
import kotlin.coroutines.cancellation.CancellationException

class StreamReferralRepository(val apiService: StreamReferralApiService) {

    /**
     * A missing success flag counts as false, so a valid response without it yields success(false)
     * rather than a failure.
     */
    suspend fun applyReferralCode(code: String): Result<Boolean> =
        safeResponse { apiService.applyReferralCode(code) }.mapValid { response ->
            response.success ?: false
        }

    /**
     * Builds the page's item list in a fixed order: members, apply code, diamonds, my members, how
     * to refer, condition, your code. Each section is added only when its display flag is exactly
     * true; a null or false flag drops it.
     */
    suspend fun loadReferralInfo(): Result<ReferralModel> =
        safeResponse { apiService.getStreamReferralInfo() }.mapValid { response ->
            val myReferralLink = response.myReferralLink
            val items = response.items

            // When the response has no items block, the referral link is still returned, together
            // with an empty list.
            if (items == null) {
                return@mapValid ReferralModel(
                    referralLink = myReferralLink,
                    items = emptyList()
                )
            }

            // Sections are appended in the order the checks below run, so moving a block changes
            // the order the list is built in.
            val referralItems: MutableList<ReferralModel.ReferralItem> = mutableListOf()

            items.referralMembers?.let { referralMembers ->
                if (referralMembers.display == true) {
                    referralItems.add(
                        ReferralModel.ReferralItem.ReferralMembers(
                            display = referralMembers.display == true,
                            key = referralMembers.key,
                            referralSystemActive = referralMembers.referralSystemActive,
                            members = referralMembers.members,
                            description = referralMembers.description
                        )
                    )
                }
            }
            items.applyCode?.let { applyCode ->
                if (applyCode.display == true) {
                    referralItems.add(
                        ReferralModel.ReferralItem.ApplyCode(
                            display = applyCode.display == true,
                            key = applyCode.key,
                            title = applyCode.title,
                            description = applyCode.description
                        )
                    )
                }
            }
            // Missing diamond totals become 0L, so a section with display true but no counts shows
            // zeros.
            items.myReferralDiamonds?.let { myReferralDiamonds ->
                if (myReferralDiamonds.display == true) {
                    referralItems.add(
                        ReferralModel.ReferralItem.MyReferralDiamonds(
                            display = myReferralDiamonds.display == true,
                            key = myReferralDiamonds.key,
                            title = myReferralDiamonds.title,
                            allTimeDiamonds = myReferralDiamonds.allTimeDiamonds ?: 0L,
                            currentMonthDiamonds = myReferralDiamonds.currentMonthDiamonds ?: 0L
                        )
                    )
                }
            }
            // A null members list stays null rather than empty. Each member gets defaults when its
            // user is missing: id -1L, an empty avatar and name, and offline.
            items.myMembers?.let { myMembers ->
                if (myMembers.display == true) {
                    referralItems.add(
                        ReferralModel.ReferralItem.MyReferralMembers(
                            display = myMembers.display == true,
                            key = myMembers.key,
                            title = myMembers.title,
                            members = myMembers.members?.map { member ->
                                ReferralModel.ReferralItem.MyReferralMembers.Member(
                                    buttonType = when (member.buttonType) {
                                        "chat" -> ReferralModel.ReferralItem.MyReferralMembers.Member.ButtonType.CHAT
                                        "claim" -> ReferralModel.ReferralItem.MyReferralMembers.Member.ButtonType.CLAIM
                                        else -> ReferralModel.ReferralItem.MyReferralMembers.Member.ButtonType.NONE
                                    },
                                    currentStatus = member.currentStatus,
                                    userId = member.user?.id ?: -1L,
                                    avatar = member.user?.avatar?.imagePlease() ?: "",
                                    userName = member.user?.name ?: "",
                                    diamonds = member.diamonds ?: 0,
                                    buttonActive = member.buttonActive ?: false,
                                    userOnline = member.user?.isOnline ?: false
                                )
                            }
                        )
                    )
                }
            }
            // A null sections list stays null. Within each section, null sub-sections are removed,
            // so a list of "a", null and "b" becomes "a" and "b".
            items.howToRefer?.let { howToRefer ->
                if (howToRefer.display == true) {
                    referralItems.add(
                        ReferralModel.ReferralItem.HowToRefer(
                            display = howToRefer.display == true,
                            key = howToRefer.key,
                            title = howToRefer.title,
                            sections = howToRefer.sections?.map { section ->
                                ReferralModel.ReferralItem.HowToRefer.Section(
                                    title = section.title,
                                    subSections = section.subSections?.filterNotNull()
                                )
                            }
                        )
                    )
                }
            }
            items.condition?.let { condition ->
                if (condition.display == true) {
                    referralItems.add(
                        ReferralModel.ReferralItem.Condition(
                            display = condition.display == true,
                            key = condition.key,
                            title = condition.title,
                            description = condition.description
                        )
                    )
                }
            }
            items.yourCode?.let { yourCode ->
                if (yourCode.display == true) {
                    referralItems.add(
                        ReferralModel.ReferralItem.YourCode(
                            display = yourCode.display == true,
                            key = yourCode.key,
                            code = yourCode.code,
                            description = yourCode.description
                        )
                    )
                }
            }

            return@mapValid ReferralModel(
                referralLink = myReferralLink,
                items = referralItems
            )
        }

    /**
     * The list is produced by the imported map function. This method and the current-month one
     * differ only in which endpoint they call.
     */
    suspend fun loadReferralMembersForAllTime(): Result<List<ReferralModel.ReferralItem.MyReferralMembers.Member>> =
        safeResponse { apiService.getStreamReferralMembersAllTime() }.mapValid { response ->
            return@mapValid map(response)
        }

    suspend fun loadReferralMembersForCurrentMonth(): Result<List<ReferralModel.ReferralItem.MyReferralMembers.Member>> =
        safeResponse { apiService.getStreamReferralMembersCurrentMonth() }.mapValid { response ->
            return@mapValid map(response)
        }

    // Wraps an API call: thrown errors, server errors and invalid responses become failures.
    private inline fun <T : BaseModel> safeResponse(call: () -> T): Result<T> =
        try {
            // call() runs inside the try, so an exception from the network or parsing becomes a
            // failure and is not thrown to the caller.
            val response = call()
            val error = response.error
            // The server error is checked before validate, so a response that has an error and
            // also fails validation is reported as ErrorResponse, not as invalid data.
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                // This throws inside the try, so the catch below turns it into a failure too;
                // it never escapes this helper as an exception.
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown, not wrapped, so a cancelled coroutine stops instead of
            // receiving a failure Result.
            throw e
        } catch (e: Throwable) {
            // Any other Throwable from call() or validate() ends up here, so callers see a
            // Result unless the coroutine was cancelled.
            Result.failure(e)
        }

    // Maps a successful, valid response; otherwise passes the failure on.
    private inline fun <T : BaseModel, R : Any> Result<T>.mapValid(transform: (T) -> R): Result<R> {
        // A failure from safeResponse is passed on as a new failure built from errorResponse(),
        // and transform is not run.
        if (isFailure()) {
            return Result.failure(errorResponse())
        }
        val response = getOrNull()
        return when {
            // validate runs again here, so transform only ever receives a non-null response that
            // passes it.
            response != null && response.validate() -> Result.success(transform(response))
            // A response that fails validation and carries an error is reported through
            // errorResponse(). A null response, or one with no error, becomes
            // InvalidDataThrowable.
            response?.error != null -> Result.failure(errorResponse())
            else -> Result.failure(InvalidDataThrowable())
        }
    }

}
