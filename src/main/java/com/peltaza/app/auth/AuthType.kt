/*
 * Lists the supported login methods, each paired with a lowercase snake_case string in loginName.
 */
package com.peltaza.app.auth

enum class AuthType(val loginName: String) {
    SIGN_IN(loginName = "sign_in"),
    SIGN_UP(loginName = "sign_up"),
    FACEBOOK(loginName = "facebook"),
    GOOGLE(loginName = "google"),
    SNAPCHAT(loginName = "snapchat"),
    WECHAT(loginName = "wechat"),
    HUAWEI_ID(loginName = "huawei_id"),
    PHONE(loginName = "phone"),
    LINE(loginName = "line")
}
