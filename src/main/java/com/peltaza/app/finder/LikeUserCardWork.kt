/*
 * Likes, or answers with a like, the given user card through the sympathy service, which either
 * consumes the feature or shows a promo. The run method prepares a completion handler and a promo
 * handler, builds the action, and hands all three to consumeFeatureOrShowPromo in one call.
 */
package com.peltaza.app.finder

import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.data.toMutualUser

class LikeUserCardWork(
        private val finderLikeConfig: FinderViewModel.FinderLikeConfig,
        private val model: FinderViewModel,
        private val userCard: UserCard,
        private val userId: Long,
        private val shouldNotify: Boolean
) {
    suspend fun run() {
        val completion = LikeUserCardCompletion(userCard, model, userId, shouldNotify)
        val mutual = LikeUserCardPromoAction(model, userId)
        // The safe cast gives null for any other config, and because plain let is used rather than
        // ?.let the block still runs, so null selects the Like branch.
        val action = (finderLikeConfig as? FinderViewModel.FinderLikeConfig.FinderAnswerLike)
                .let { answerLike ->
                    val interactor = model.interactor
                    val userCard = this.userCard
                    val pageView = model.finderCardsRepository.pageViewForAction
                    // Mutual info is attached only when the card has already liked this user;
                    // otherwise it stays null.
                    val mutualLikeInfo = if (userCard.isLikedYou) MutualDTO.createFromParams(
                        interactor.funnelResponse.matchExpireDays,
                        userCard.toMutualUser,
                        interactor.localeHelper,
                        interactor.isMutualSound()
                    ) else null
                    return@let if (answerLike != null) {
                        UserSympathyService.Action.AnswerLike(
                                userCard.id, answerLike.answerId, pageView,
                                answerLike.comment, mutualLikeInfo, true, interactor.sympathySubInfoTrack(userCard)
                        )
                    } else {
                        UserSympathyService.Action.Like(userCard.id, pageView, mutualLikeInfo, true, interactor.sympathySubInfoTrack(userCard))
                    }
                }
        model.interactor.userSympathyService.consumeFeatureOrShowPromo(action, completion, mutual)
    }
}
