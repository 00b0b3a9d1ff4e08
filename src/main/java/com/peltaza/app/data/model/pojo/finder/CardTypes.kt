/*
 * Holds the integer card kinds and string action keys for finder cards, plus two allow-lists over
 * those kinds. The kinds are the numbers Card.cardPayload switches on, for example 19 for the
 * helper card. TYPE_NO_CONNECTION and TYPE_LOADING appear in neither allow-list, so both reject
 * them.
 */
package com.peltaza.app.data.model.pojo.finder

object CardTypes {
    const val TYPE_NO_CONNECTION = 0
    const val TYPE_USER = 1
    const val TYPE_NOBODY_INVITE = 2
    const val TYPE_LOCATION = 3
    const val TYPE_NOBODY_DISTANCE = 5
    const val TYPE_USER_LIKED = 7
    const val TYPE_NOBODY_FILTER = 8
    const val TYPE_ROULETTE = 9
    const val TYPE_EMPTY_SEARCH_FRIENDLY = 10

    const val TYPE_EMPTY_CATEGORIES = 20
    const val TYPE_RESET_FILTERS_EXTENDED = 11
    const val TYPE_UNIVERSAL_PROMO = 13
    const val TYPE_MOOD = 15
    const val TYPE_UPDATE_FILTERS_CARD = 16
    const val TYPE_USER_WITHOUT_PHOTO = 17

    const val TYPE_EXPERIENCE_JOIN = 18
    const val TYPE_HELPER_CARD = 19
    const val TYPE_USER_SHORT = 21


    const val TYPE_LOADING = -2


    const val ACTION_LOCATION_ENABLE = "enableLocation"
    const val ACTION_SELECT_INTERESTS = "selectInterests"
    const val ACTION_LOCATION_SKIP = "skipLocation"
    const val ACTION_LOCATION_OPEN_SETTINGS = "locationOpenSettings"
    const val ACTION_EXPAND_AREA = "expand_search_area"
    const val ACTION_EXPAND_FILTERS_EXTENDED = "expand_filters_extended"
    const val ACTION_RESET_FILTERS_EXTENDED = "reset_filters_extended"
    const val ACTION_RESET_FILTERS = "reset_filters"
    const val ACTION_RELOAD = "reload"
    const val ACTION_SHOW_STORIES = "stories"

    const val ACTION_PROMO_SKIP = "skipPromoCard"


    /**
     * Allow-list that FinderResponse.getGoodCards uses to drop unknown cards. It also accepts
     * kinds such as 8, 9, 10 and 11, for which cardPayload returns null, so a kept card can still
     * have no payload.
     */
    fun isExist(type: Int): Boolean {
        return when (type) {
            TYPE_USER,
            TYPE_NOBODY_INVITE,
            TYPE_LOCATION,
            TYPE_NOBODY_DISTANCE,
            TYPE_USER_LIKED,
            TYPE_NOBODY_FILTER,
            TYPE_ROULETTE,
            TYPE_EMPTY_SEARCH_FRIENDLY,
            TYPE_UPDATE_FILTERS_CARD,
            TYPE_EMPTY_CATEGORIES,
            TYPE_UNIVERSAL_PROMO,
            TYPE_MOOD,
            TYPE_USER_WITHOUT_PHOTO,
            TYPE_EXPERIENCE_JOIN,
            TYPE_HELPER_CARD,
            TYPE_USER_SHORT,
            TYPE_RESET_FILTERS_EXTENDED -> true
            else -> false
        }
    }

    /**
     * Narrower than isExist: it rejects the location, distance, liked-user and roulette kinds (3,
     * 5, 7 and 9), which isExist accepts.
     */
    fun isCardExistType(card: Card): Boolean {
        return when (card.type) {
            TYPE_USER,
            TYPE_NOBODY_INVITE,
            TYPE_NOBODY_FILTER,
            TYPE_UNIVERSAL_PROMO,
            TYPE_EMPTY_SEARCH_FRIENDLY,
            TYPE_RESET_FILTERS_EXTENDED,
            TYPE_MOOD,
            TYPE_UPDATE_FILTERS_CARD,
            TYPE_USER_WITHOUT_PHOTO,
            TYPE_EXPERIENCE_JOIN,
            TYPE_HELPER_CARD,
            TYPE_EMPTY_CATEGORIES,
            TYPE_USER_SHORT -> true
            else -> false
        }
    }

}
