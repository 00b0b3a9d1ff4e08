/*
 * Holds the referral screen's state: an optional link plus an ordered list of items. Each item is
 * one of seven ReferralItem variants, so a when over the sealed class must cover all seven.
 * Diamond totals and a member's status and button flag are var, so those rows can be changed in
 * place.
 */
package com.peltaza.app.streams.components.center.refferal.data.model

data class ReferralModel(
    val referralLink: String?,
    val items: List<ReferralItem>,
) {

    sealed class ReferralItem {

        /**
         * Every variant overrides this flag, so the items list can be filtered on it without
         * matching on the variant.
         */
        abstract val display: Boolean

        data class ReferralMembers(
            override val display: Boolean,
            val key: String?,
            val referralSystemActive: Boolean?,
            val members: Int?,
            val description: String?
        ) : ReferralItem()

        data class ApplyCode(
            override val display: Boolean,
            val key: String?,
            val title: String?,
            val description: String?,
        ) : ReferralItem()

        data class HowToRefer(
            override val display: Boolean,
            val key: String?,
            val title: String?,
            val sections: List<Section>?
        ) : ReferralItem() {

            /**
             * Both fields default to null, so Section() is a section with no title and no
             * sub-sections.
             */
            data class Section(
                val title: String? = null,
                val subSections: List<String>? = null,
            )

        }

        data class Condition(
            override val display: Boolean,
            val key: String?,
            val title: String?,
            val description: String?
        ) : ReferralItem()

        data class YourCode(
            override val display: Boolean,
            val key: String?,
            val code: String?,
            val description: String?
        ) : ReferralItem()

        data class MyReferralDiamonds(
            override val display: Boolean,
            val key: String?,
            val title: String?,
            var allTimeDiamonds: Long,
            var currentMonthDiamonds: Long
        ) : ReferralItem()

        data class MyReferralMembers(
            override val display: Boolean,
            val key: String?,
            val title: String?,
            val members: List<Member>?
        ) : ReferralItem() {

            /**
             * Rows built by the mapper carry userId -1 and empty strings when the response had no
             * user.
             */
            data class Member(
                val userId: Long,
                val avatar: String,
                val diamonds: Int,
                var currentStatus: String?,
                val userName: String,
                val buttonType: ButtonType,
                var buttonActive: Boolean,
                val userOnline: Boolean
            ) {
                /**
                 * The mapper sets NONE on every row, so CLAIM and CHAT only appear if a row is
                 * built or copied with them.
                 */
                enum class ButtonType { CLAIM, CHAT, NONE }
            }

        }

    }
}
