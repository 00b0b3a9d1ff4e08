/*
 * Models the profile-edit reply that Gson reads from the "profile" key as a list of Edit groups.
 * Each group has a name and a list of Key entries. Each Key carries display metadata, its
 * selectable Value options and the current selection, held both as raw JSON and as a string. Key
 * and Value are made Parcelable by the Parcelize plugin, while the outer types are not Parcelable.
 */
package com.peltaza.app.profile.data.remote

import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.utils.getIntOrNull
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Keep
data class EditProfileResponse(
    @SerializedName("profile")
    val edits: List<Edit>? = null
): BaseModel() {
    /**
     * Passes whenever the list is present, so an empty list is still valid and only a missing or
     * null "profile" fails.
     */
    override fun validate(): Boolean {
        return edits != null
    }

    companion object {
        const val TYPE_ENUM = "enum"
        const val TYPE_STRING = "string"
        const val TYPE_PICKER = "picker"
    }

    @Keep
    data class Edit(
        val name: String? = null,
        val keys: MutableList<Key> = ArrayList()
    ){
        @Keep
        @Parcelize
        data class Key(
            val key: String? = null,
            val type: String? = null,
            val emoji: String? = null,
            val hint: String? = null,
            val name: String? = null,
            val length: Int = 0,
            var selectedValue: @RawValue JsonElement? = null,
            val selectedStringValue: String? = null,
            val displayValue: String? = null,
            val values: List<Value> = emptyList(),
            val multiSelect: Boolean? = false
        ): Parcelable {
            /**
             * Returns only the string form of the selection and never falls back to selectedValue.
             */
            val stringValue: String?
                get() = selectedStringValue
            
            // Prefers the numeric string value, then the JSON value, else 0
            val enumValue: Int
                get() {
                    // "7" gives 7. A non-numeric string such as "abc" falls through to
                    // selectedValue. A null selectedValue, or one that getIntOrNull turns to null,
                    // returns 0.
                    return selectedStringValue?.toIntOrNull() ?: (selectedValue ?: return 0)
                        .getIntOrNull() ?: return 0
                }

            @Parcelize
            data class Value(
                @JvmField var id: Int,
                @JvmField var name: String?,
                @JvmField val emoji: String?
            ): Parcelable {
                /**
                 * Gives id 0 and null name and emoji, so a Value can be built without arguments.
                 */
                constructor() : this(0, null, null)
            }
        }
    }
}
