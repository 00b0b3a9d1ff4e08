// Part of the Snap Kit stand-in (see com/snapchat/kit/sdk/SnapKit.kt).
package com.snapchat.kit.sdk.login

interface LoginComponent
