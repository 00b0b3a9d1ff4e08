/*
 * Exposes typed views of a PromoOffer as extension properties, each delegated to a mapper that
 * builds one content type from the offer, and declares the open PromoOfferBaseContent class.
 * Reading a property calls the delegate's getValue with the offer as receiver, so the mapping
 * itself lives in the mapper classes.
 */
package com.peltaza.app.common.data.payment.offer

import com.peltaza.app.common.data.payment.offer.content.LifetimeWinbackPromoContent
import com.peltaza.app.common.data.payment.offer.content.PremiumExpirePromoContent
import com.peltaza.app.common.data.payment.offer.content.PromoMixLimitsContent
import com.peltaza.app.common.data.payment.offer.content.SubscriptionStorePromoContent
import com.peltaza.app.common.data.payment.offer.content.SwipeLimitsPromoContent
import com.peltaza.app.common.data.payment.offer.content.TrialUpgradePromoContent
import com.peltaza.app.common.data.payment.offer.content.UpgradeSwitcherPromoContent
import com.peltaza.app.common.data.payment.offer.content.mappers.LifetimeWinbackPromoContentMapper
import com.peltaza.app.common.data.payment.offer.content.mappers.PremiumExpirePromoContentMapper
import com.peltaza.app.common.data.payment.offer.content.mappers.PromoMixLimitsContentMapper
import com.peltaza.app.common.data.payment.offer.content.mappers.PromoOfferBaseMapper
import com.peltaza.app.common.data.payment.offer.content.mappers.SubscriptionStorePromoContentMapper
import com.peltaza.app.common.data.payment.offer.content.mappers.SwipeLimitsPromoContentMapper
import com.peltaza.app.common.data.payment.offer.content.mappers.TrialUpgradePromoContentMapper
import com.peltaza.app.common.data.payment.offer.content.mappers.UpgradeSwitcherPromoContentMapper

// Delegates to a singleton, so no delegate instance is stored for it
public val PromoOffer.mapBaseContent: PromoOfferBaseContent by PromoOfferBaseMapper
/**
 * A top-level delegate is created once, when this file's class loads, and one instance then serves
 * every PromoOffer; the offer reaches the mapper only as the getValue receiver.
 */
public val PromoOffer.mapPremiumExpirePromoContent: PremiumExpirePromoContent by PremiumExpirePromoContentMapper()
public val PromoOffer.mapTrialUpgradePromoContent: TrialUpgradePromoContent by TrialUpgradePromoContentMapper()
/**
 * Each read calls getValue again, so any caching is up to the mapper, not to this property.
 */
public val PromoOffer.mapPromoMixLimitsContent: PromoMixLimitsContent by PromoMixLimitsContentMapper()
public val PromoOffer.mapUpgradeSwitcherContent: UpgradeSwitcherPromoContent by UpgradeSwitcherPromoContentMapper()
/**
 * Constructed mappers share nothing with one another; each property owns its single instance.
 */
public val PromoOffer.mapLifetimeWinbackContent: LifetimeWinbackPromoContent by LifetimeWinbackPromoContentMapper()
public val PromoOffer.mapSubscriptionStoreContent: SubscriptionStorePromoContent by SubscriptionStorePromoContentMapper()
/**
 * Adding a content type needs a new property here, delegated to a mapper for that type.
 */
public val PromoOffer.mapSwipeLimitsPromoContent: SwipeLimitsPromoContent by SwipeLimitsPromoContentMapper()

/**
 * Common base of the typed contents an offer's content field is read into.
 */
open class PromoOfferBaseContent
