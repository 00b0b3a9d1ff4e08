package com.peltaza.app.common.utils

import android.graphics.Color
import androidx.annotation.DrawableRes
import java.io.Serializable

/**
 * One paid feature as the promo and congratulation screens show it. It is Serializable because
 * the detail screens receive it through their arguments.
 */
class Feature(var title: String?) : Serializable {

    lateinit var featureName: FeatureName
    var text: String? = null
    @DrawableRes var resIcon: Int = 0
    @DrawableRes var resIconLarge: Int = 0
    var titleColor: Int = Color.BLACK
    var textColor: Int = Color.BLACK
    var textAlpha: Float = 1f
    var timerColor: Int = Color.BLACK

    /** End of the offer in seconds; a timer is shown only when it is set. */
    var expireTs: Long? = null

    /** Remote logo shown instead of resIcon when set. */
    var logoUrl: String? = null
    val benefits = ArrayList<String>()

    /**
     * Declaration order is the order of the promo feature list. PROMO has no server id (-1).
     */
    enum class FeatureName(val id: Int) {
        PROMO(-1),
        MAJOR_CRUSH(1),
        MARKET_DAILY_PACK(20),
        MSG_PRIORITY(3),
        BOOST(4),
        INCOMING_LIKES(5),
        INCOGNITO_MODE(6),
        EXTENDED_FILTERS(7),
        ROLLBACK(8),
        UNLIMITED_LIKES(9),
        PAY_TO_REPLY(10),
        COMPATIBILITY_QUIZ(11),
        NEARBY_SEARCH(12),
        GLOBAL_SEARCH(13),
        READ_RECEIPTS(14),
        MAGIC_OPENER(15),
        UNLIMITED_SWIPES(16),
        RECOMMENDED_PROFILE(17),
    }

    class Builder {
        val feature = Feature(null)

        fun setFeatureName(name: FeatureName) = apply { feature.featureName = name }
        fun setTitle(title: String?) = apply { feature.title = title }
        fun setText(text: String?) = apply { feature.text = text }
        fun addBenefit(benefit: String) = apply { feature.benefits.add(benefit) }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
