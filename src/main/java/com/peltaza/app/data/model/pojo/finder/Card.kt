package com.peltaza.app.data.model.pojo.finder

import com.peltaza.app.data.model.pojo.finder.CardTypes.TYPE_HELPER_CARD
import com.peltaza.app.data.model.pojo.finder.CardTypes.TYPE_USER
import com.peltaza.app.data.model.pojo.finder.CardTypes.TYPE_USER_LIKED
import com.peltaza.app.data.model.pojo.finder.CardTypes.TYPE_USER_SHORT
import com.peltaza.app.data.model.pojo.finder.CardTypes.TYPE_USER_WITHOUT_PHOTO

/**
 * Helper cards count as user cards, but their profile sits inside a HelperCard payload.
 */
fun Card.isUserType(): Boolean {
    return type == TYPE_USER
            || type == TYPE_USER_SHORT
            || type == TYPE_USER_LIKED
            || type == TYPE_HELPER_CARD
            || type == TYPE_USER_WITHOUT_PHOTO
}

/**
 * A missing age becomes 0 and a missing id becomes -1.
 */
fun Card.MatchExpirePromoCard.toUserCard(): UserCard {
    val card = UserCard()
    card.name = name
    card.photos = photos
    card.age = age ?: 0
    card.id = id ?: -1
    return card
}

/**
 * Returns null for non-user types or when the payload is not of the expected class.
 */
fun Card.userCard(): UserCard? {
    return if (isUserType()) {
        if (type == TYPE_HELPER_CARD) {
            (cardPayload as? Card.HelperCard)?.profile
        } else {
            cardPayload as? UserCard
        }
    } else {
        null
    }
}
