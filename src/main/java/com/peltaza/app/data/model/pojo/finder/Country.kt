/*
 * Gson-mapped id and name pair compared by value.
 */
package com.peltaza.app.data.model.pojo.finder

import com.google.gson.annotations.SerializedName

class Country {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    /**
     * Equal only to an object of exactly this class whose name and id are both equal, where two
     * nulls count as equal; subclasses never match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || Country::class.java != other.javaClass) return false

        val country = other as Country

        if (if (name != null) name != country.name else country.name != null) return false
        return if (id != null) id == country.id else country.id == null
    }

    /**
     * Combines the hashes as 31 * name hash + id hash, with null counting as 0, so equal countries
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + if (id != null) id!!.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "Country{" +
            "name = '" + name + '\''.toString() +
            ",id = '" + id + '\''.toString() +
            "}"
    }
}
