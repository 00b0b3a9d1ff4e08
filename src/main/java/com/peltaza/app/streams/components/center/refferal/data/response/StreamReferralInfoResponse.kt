/*
 * Gson model for the referral center payload: a referral link plus an Items object that holds one
 * nullable section per JSON key. Each section class except Member and Section extends
 * BaseReferralItem, so it carries a key and a display flag alongside its own fields.
 * StreamReferralMembersListResponse reuses the Member class declared here, so changing its fields
 * changes both responses. validate() always returns true, so a missing section or field shows up
 * only as a null property.
 */
package com.peltaza.app.streams.components.center.refferal.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.feature.streams.remote.response.StreamUserResponse
import com.google.gson.annotations.SerializedName

@Keep
class StreamReferralInfoResponse : BaseModel() {
    /**
     * Null when the reply has no items key, so every section access needs a safe call.
     */
    @SerializedName("items")
    val items: Items? = null

    @SerializedName("myReferralLink")
    val myReferralLink: String? = null

    override fun validate(): Boolean {
        return true
    }

    @Keep
    class Items {
        @SerializedName("myMembers")
        val myMembers: MyMembers? = null

        @SerializedName("condition")
        val condition: Condition? = null

        @SerializedName("howToRefer")
        val howToRefer: HowToRefer? = null

        @SerializedName("yourCode")
        val yourCode: YourCode? = null

        @SerializedName("applyCode")
        val applyCode: ApplyCode? = null

        @SerializedName("myReferralDiamonds")
        val myReferralDiamonds: MyReferralDiamonds? = null

        @SerializedName("referralMembers")
        val referralMembers: ReferralMembers? = null

        /**
         * Open so that each section inherits these two serialized fields; Gson reads superclass
         * fields, so key and display are filled for every subclass without being redeclared.
         */
        @Keep
        open class BaseReferralItem {
            @SerializedName("key")
            val key: String? = null

            @SerializedName("display")
            val display: Boolean? = null
        }

        @Keep
        class MyMembers : BaseReferralItem() {
            @SerializedName("title")
            val title: String? = null

            @SerializedName("members")
            val members: List<Member>? = null

            /**
             * Also the element type of StreamReferralMembersListResponse.members, so both
             * endpoints are parsed into this same shape.
             */
            @Keep
            class Member {
                @SerializedName("buttonActive")
                val buttonActive: Boolean? = null

                @SerializedName("buttonType")
                val buttonType: String? = null

                @SerializedName("user")
                val user: StreamUserResponse? = null

                @SerializedName("currentStatus")
                val currentStatus: String? = null

                /**
                 * Int here while the MyReferralDiamonds totals are Long, so a single member's
                 * value cannot go beyond Int range.
                 */
                @SerializedName("diamonds")
                val diamonds: Int? = null
            }
        }

        @Keep
        class Condition : BaseReferralItem() {
            @SerializedName("title")
            val title: String? = null

            @SerializedName("description")
            val description: String? = null
        }

        @Keep
        class ReferralMembers : BaseReferralItem() {
            /**
             * Same JSON key as MyMembers.members, but here it is a count rather than a list.
             */
            @SerializedName("members")
            val members: Int? = null

            @SerializedName("description")
            val description: String? = null

            @SerializedName("referralSystemActive")
            val referralSystemActive: Boolean? = null
        }

        @Keep
        class MyReferralDiamonds : BaseReferralItem() {
            @SerializedName("title")
            val title: String? = null

            /**
             * Long, unlike the per-member Int diamonds, so summed totals have room beyond Int
             * range.
             */
            @SerializedName("allTimeDiamonds")
            val allTimeDiamonds: Long? = null

            @SerializedName("currentMonthDiamonds")
            val currentMonthDiamonds: Long? = null
        }

        @Keep
        class ApplyCode : BaseReferralItem() {
            @SerializedName("title")
            val title: String? = null

            @SerializedName("description")
            val description: String? = null
        }

        @Keep
        class HowToRefer : BaseReferralItem() {
            @SerializedName("title")
            val title: String? = null

            @SerializedName("sections")
            val sections: List<Section>? = null

            @Keep
            class Section {
                @SerializedName("title")
                val title: String? = null

                /**
                 * Both the list and each entry are nullable, so code that reads it has to handle
                 * null lines as well as a null list.
                 */
                @SerializedName("subSections")
                val subSections: List<String?>? = null
            }
        }

        @Keep
        class YourCode : BaseReferralItem() {
            @SerializedName("description")
            val description: String? = null

            @SerializedName("code")
            val code: String? = null
        }
    }
}
