/*
 * Carries the provider-specific fields for one social login call, with every field except type
 * optional and defaulting to null.
 */
package com.peltaza.app.auth.domain

data class AuthSocialRequestModel(
    val type: Int,
    val token: String? = null,
    val name: String? = null,
    val snapId: String? = null,
    val lineId: String? = null,
    val wechatOpenId: String? = null,
    val huaweiOpenId: String? = null,
    val huaweiUnionId: String? = null,
    val huaweiIdToken: String? = null,
    val huaweiEmail: String? = null,
)
