/*
 * Gson-mapped country record holding its code, name, E.164 code and phone codes, each bound to its
 * same-named JSON key.
 */
package com.peltaza.app.auth.domain

import com.google.gson.annotations.SerializedName

data class CountryEntity(
    @SerializedName("countryCode")
    val countryCode: String,

    @SerializedName("countryName")
    val countryName: String,

    @SerializedName("codeE164")
    val codeE164: String,

    @SerializedName("phoneCodes")
    val phoneCodes: List<String>,
)
