// Part of the Snap Kit stand-in (see com/snapchat/kit/sdk/SnapKit.kt).
package com.snapchat.kit.sdk.login.networking

import com.snapchat.kit.sdk.login.models.UserDataResponse

interface FetchUserDataCallback {
    fun onSuccess(response: UserDataResponse?)
    fun onFailure(isNetworkError: Boolean, statusCode: Int)
}
