/*
 * Holds the per-feature usage limits parsed by Gson from a settings response, one nested config
 * per feature under the JSON keys in the SerializedName annotations. The like, swipe and rollback
 * configs are nullable Kotlin types. The other three are declared non-null. validate always
 * returns true, so any parsed response is accepted.
 */
package com.peltaza.app.data.util.featureConsumeService.data

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Defines available limits and their "limitation" status.
 */
@Keep
class FeatureSettingsResponse(
    @SerializedName("likesLimit")           val likeLimit:          LimitedSwipeConfig?,
    @SerializedName("swipesLimit")          val swipeLimit:         LimitedSwipeConfig?,
    @SerializedName("rollbacksLimit")       val rollbacksLimit:     RollbacksLimit?,
    @SerializedName("majorCrushLimit")      val majorCrushLimit:    MajorCrushLimit,
    @SerializedName("unblurLimit")          val unblurLimit:        UnblurLimit,
    @SerializedName("compatibilityLimit")           val compatibilityLimit:          CompatibilityLimit,
) : BaseModel() {

    /**
     * The Int passed to each constant is not declared as a property, so code cannot read it back.
     * Only the constant itself can be compared.
     */
    enum class LimitedSwipeType(value: Int) {
        LIMITED_NOT_CONFIGURED(-1),
        LIMITED_LIKES(0),
        LIMITED_SWIPES(1)
    }

    /**
     * The fields are var, so a parsed config can be changed in place. When the class is built from
     * Kotlin without a type, type is LIMITED_LIKES.
     */
    @Keep
    data class LimitedSwipeConfig(
        @SerializedName("limited")      var limited:        Boolean,
        @SerializedName("currentCount") var currentCount:   Int,
        @SerializedName("maxCount")     var maxCount:       Int,
        @SerializedName("endTs")        var endTs:          Long,
        @SerializedName("secToEndTs")   var secToEndTs:     Long,
        @SerializedName("useSecToEndTs") var useSecToEndTs:     Boolean,
        var type: LimitedSwipeType? = LimitedSwipeType.LIMITED_LIKES
    )

    /**
     * Both fields are nullable, so a missing JSON key leaves them null rather than false or zero.
     */
    @Keep
    data class RollbacksLimit(
        @SerializedName("limited") val limited: Boolean?,
        @SerializedName("countLeft") val countLeft: Int?
    )

    /**
     * This class has the same two nullable fields as RollbacksLimit, read from the same JSON keys.
     */
    @Keep
    data class MajorCrushLimit(
        @SerializedName("limited") val limited: Boolean?,
        @SerializedName("countLeft") val countLeft: Int?
    )

    @Keep
    data class UnblurLimit(
        @SerializedName("limited") val limited: Boolean?,
        @SerializedName("countLeft") val countLeft: Int?
    )

    @Keep
    data class CompatibilityLimit(
        @SerializedName("limited") val limited: Boolean?,
        @SerializedName("countLeft") val countLeft: Int?
    )

    /**
     * Nothing to validate - any response is just good.
     */
    override fun validate(): Boolean = true

}
