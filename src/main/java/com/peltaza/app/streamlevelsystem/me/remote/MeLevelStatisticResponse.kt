/*
 * Gson-mapped model of the viewer level statistics payload, which both the statistics fetch and
 * the achievement claim decode. The root holds optional sections, and each nested class mirrors
 * one JSON object. Every root field is nullable and defaults to null, so a section missing from
 * the JSON simply stays null. validate accepts any decoded instance.
 */
package com.peltaza.app.streamlevelsystem.me.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class MeLevelStatisticResponse(
    @SerializedName("viewerLevel")
    val viewerLevel: UserLevelConfig? = null,
    @SerializedName("vipData")
    val vipData: VipData? = null,
    @SerializedName("howToUpgrade")
    val howToUpgrade: HowToUpgrade? = null,
    @SerializedName("giftRewardInfo")
    val giftRewardInfo: GiftRewardInfo? = null,
    @SerializedName("badgeReward")
    val badgeReward: BadgeReward? = null,
    @SerializedName("skinReward")
    val skinReward: SkinReward? = null,
    @SerializedName("gifts")
    val gifts: GiftsLevel? = null,

    @SerializedName("achievementList")
    val achieveClaimList: List<HowToUpgrade.AchievementListItem>? = null
) : BaseModel() {


    /**
     * All four counters default to 0. Because every parameter has a default, Kotlin also emits a
     * no-arg constructor. So when a key is absent from the JSON, the counter reads 0, which cannot
     * be told apart from a 0 the server sent.
     */
    @Keep
    class UserLevelConfig(
        @SerializedName("currentLevel")
        val currentLevel: Int = 0,
        @SerializedName("maxLevel")
        val maxLevel: Int = 0,
        @SerializedName("currentExperience")
        val currentExperience: Int = 0,
        @SerializedName("nextLevelExperience")
        val nextLevelExperience: Int = 0
    )


    /**
     * Both the title and the recharge block may be null, so readers must handle either one
     * missing.
     */
    @Keep
    class VipData(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("recharge")
        val recharge: Recharge? = null
    ) {
        /**
         * Holds the texts for the recharge prompt and an optional image whose icon comes as
         * separate dark and light strings.
         */
        @Keep
        class Recharge(
            @SerializedName("title")
            val title: String? = null,
            @SerializedName("subTitle")
            val subTitle: String? = null,
            @SerializedName("buttonText")
            val buttonText: String? = null,
            @SerializedName("img")
            val image: Image? = null
        ) {
            @Keep
            class Image(
                @SerializedName("darkIcon")
                val darkIcon: String? = null,
                @SerializedName("lightIcon")
                val lightIcon: String? = null
            )
        }
    }

    @Keep
    class HowToUpgrade(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("achievementList")
        val achievementList: List<AchievementListItem>? = null,
    ) {
        /**
         * id and type are nullable but default to 0 and 2. An absent key therefore yields the
         * default, while an explicit JSON null yields null. The three counts are non-null Ints
         * that default to 0.
         */
        @Keep
        class AchievementListItem(
            @SerializedName("id")
            val id: Long? = 0,
            @SerializedName("type")
            val type: Int? = 2,
            @SerializedName("title")
            val title: String? = null,
            @SerializedName("subTitle")
            val subTitle: String? = null,
            @SerializedName("achievementCount")
            val achievementCount: Int = 0,
            @SerializedName("currentCount")
            val currentCount: Int = 0,
            @SerializedName("experienceReceive")
            val experienceReceive: Int = 0,
            @SerializedName("icons")
            val icons: AchievementListItemIcon? = null
        ) {
            /**
             * light and dark have no defaults and no nullable type. Each holds an AchievementIcon
             * with active and inActive image strings.
             */
            @Keep
            class AchievementListItemIcon(
                @SerializedName("light")
                val light: AchievementIcon,
                @SerializedName("dark")
                val dark: AchievementIcon,
            ) {
                @Keep
                class AchievementIcon(
                    @SerializedName("active")
                    val active: String? = null,
                    @SerializedName("inActive")
                    val inActive: String? = null
                )
            }
        }
    }


    /**
     * A titled list of gift reward rows. Each row pairs a nullable multiplier, defaulting to 0,
     * with a title.
     */
    @Keep
    class GiftRewardInfo(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("subTitle")
        val subTitle: String? = null,
        @SerializedName("itemsList")
        val itemsList: List<GiftRewardInfoItem>? = null
    ) {
        @Keep
        class GiftRewardInfoItem(
            @SerializedName("multiplier")
            val multiplier: Int? = 0,
            @SerializedName("title")
            val title: String? = null
        )
    }

    @Keep
    class BadgeReward(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("subTitle")
        val subTitle: String? = null,
    )

    /**
     * Each entry in skinList carries an image src and a title, and either may be null.
     */
    @Keep
    class SkinReward(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("subTitle")
        val subTitle: String? = null,
        @SerializedName("skinList")
        val skinList: List<SkinItem>? = null
    ) {
        @Keep
        class SkinItem(
            @SerializedName("src")
            val src: String? = null,
            @SerializedName("title")
            val title: String? = null
        )
    }

    /**
     * The root gifts key maps here, and this object's own gifts key holds the item list. So in the
     * JSON the items sit at gifts.gifts.
     */
    @Keep
    class GiftsLevel(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("subTitle")
        val subTitle: String? = null,
        @SerializedName("gifts")
        val gifts: List<GiftsItem>? = null
    ) {
        /**
         * id is a non-null Long that defaults to 0. active is a nullable Boolean that defaults to
         * false, so an absent key reads false but a JSON null reads null.
         */
        @Keep
        class GiftsItem(
            @SerializedName("id")
            val id: Long = 0,
            @SerializedName("image")
            val image: String? = null,
            @SerializedName("active")
            val active: Boolean? = false,
            @SerializedName("title")
            val title: String? = null
        )
    }

    /**
     * Reports every instance as valid whatever was decoded, including one where every section is
     * null.
     */
    override fun validate(): Boolean {
        return true
    }
}
