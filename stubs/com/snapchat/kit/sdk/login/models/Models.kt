// Part of the Snap Kit stand-in (see com/snapchat/kit/sdk/SnapKit.kt): the user data query and its answer.
package com.snapchat.kit.sdk.login.models

class MePayload(val query: String, val variables: Map<String, Any>?)

class UserDataResponse(@JvmField val data: UserData?)

class UserData(@JvmField val mMe: MeData?)

class MeData(@JvmField val displayName: String?, @JvmField val externalId: String)
