/*
 * Describes one finder filter section, which can nest further sections through subSections, read
 * from JSON by Gson and carried between Android components as a Parcelable. The raw values payload
 * is stored untyped and converted again on every read of value. The filter type, or the key for
 * other types, chooses the model class. writeToParcel and the CREATOR must handle fields in the
 * same order, with a 0/1 presence flag before each nullable field that is not a string.
 */
package com.peltaza.app.finder.filters.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.parsing.GsonProvider
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
data class FilterSection(
    @SerializedName("type")
    val type: FinderFilterType? = null,
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("isPremium")
    val isPremium: Boolean? = false,
    @SerializedName("showPremiumIcon")
    val showPremiumIcon: Boolean? = false,
    @SerializedName("subSections")
    val subSections: List<FilterSection>? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("caption")
    val caption: String? = null,
    @SerializedName("multiSelect")
    val multiSelect: Boolean? = true,
    @SerializedName("isActive")
    val isActive: Boolean? = true,
    @SerializedName("isChecked")
    var isChecked: Boolean = false,
    @SerializedName("step")
    val step: Float? = 0f,
    @SerializedName("metric")
    val metric: Int? = 0,
    @SerializedName("values")
    private var _value: Any? = null
) : Parcelable {

    // Parses the raw values into the model matching the filter type
    val value: Any?
        get() = try {
            // A String payload is parsed as JSON directly. Anything else, such as the map Gson
            // builds for a JSON object, is first turned back into JSON text and then parsed into
            // the chosen class. The "global" key maps to SpotFilterValue, and any other payload is
            // returned as stored.
            @Suppress("UNCHECKED_CAST")
            when (type) {
                FinderFilterType.SELECT -> gson.fromJson(
                    _value as? String ?: gson.toJson(_value),
                    SelectValue::class.java
                )
                FinderFilterType.DISTANCE -> gson.fromJson(
                    _value as? String ?: gson.toJson(_value),
                    DistanceValue::class.java
                )
                FinderFilterType.RANGE -> gson.fromJson(
                    _value as? String ?: gson.toJson(_value),
                    RangeValue::class.java
                )
                else -> when (key) {
                    "global" -> gson.fromJson(
                        _value as? String ?: gson.toJson(_value),
                        SpotFilterValue::class.java
                    )
                    else -> _value
                }
            }
        } catch (ex: Exception) {
            // Any parse or cast failure is logged and null is returned instead of throwing, so
            // callers must handle a null value even when a raw payload is set.
            AnalyticsLogger.logException(ex)
            null
        }

    /**
     * Replaces the raw payload; nothing is cached, so the next read of value parses this new
     * payload.
     */
    fun setValue(value: Any?) {
        this._value = value
    }

    /**
     * Transient, so Gson skips it by default. It is also not written to the parcel.
     */
    @Transient
    private val gson: Gson = GsonProvider.gson

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterSection> = object : Parcelable.Creator<FilterSection> {
            override fun createFromParcel(parcel: Parcel): FilterSection {
                // Each flagged field first reads its presence int, and 0 gives null without
                // reading further. For example, isPremium set to true is read from the pair 1, 1.
                return FilterSection(
                    type = if (parcel.readInt() == 0) null else FinderFilterType.valueOf(parcel.readString()!!),
                    key = parcel.readString(),
                    isPremium = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    showPremiumIcon = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    subSections = if (parcel.readInt() == 0) null else ArrayList<FilterSection>().apply {
                        // Sub-sections are read recursively, as many as the count written before
                        // them; an empty list arrives as flag 1 with count 0.
                        repeat(parcel.readInt()) {
                            add(createFromParcel(parcel))
                        }
                    },
                    title = parcel.readString(),
                    description = parcel.readString(),
                    caption = parcel.readString(),
                    multiSelect = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    isActive = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    isChecked = parcel.readInt() != 0,
                    step = if (parcel.readInt() == 0) null else parcel.readFloat(),
                    metric = if (parcel.readInt() == 0) null else parcel.readInt(),
                    _value = parcel.readValue(FilterSection::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<FilterSection?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int = 0

    /**
     * Adding or reordering a field here without the same change in createFromParcel shifts every
     * later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Written by name and read back with valueOf, which throws if the name matches no
            // constant.
            out.writeString(type.name)
        }
        out.writeString(key)
        if (isPremium == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isPremium) 1 else 0)
        }
        if (showPremiumIcon == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (showPremiumIcon) 1 else 0)
        }
        if (subSections == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(subSections.size)
            subSections.forEach { it.writeToParcel(out, flags) }
        }
        out.writeString(title)
        out.writeString(description)
        out.writeString(caption)
        if (multiSelect == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (multiSelect) 1 else 0)
        }
        if (isActive == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isActive) 1 else 0)
        }
        out.writeInt(if (isChecked) 1 else 0)
        if (step == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(step)
        }
        if (metric == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(metric)
        }
        // The payload must be a type Parcel.writeValue supports, such as String, Map, List or a
        // Parcelable, otherwise writing throws.
        out.writeValue(_value)
    }
}
