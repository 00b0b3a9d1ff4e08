/*
 * Describes each login button as one sealed value: its style, label text, optional icon with tint
 * and blend mode, orientation, and the string used for tracking. Fixed buttons are singleton
 * objects. SignUp, PhoneNumber and HuaweiID are classes, so callers can pass a different style,
 * text, tint or orientation per screen while the icon and trackParam stay fixed.
 */
package com.peltaza.app.auth.data

import android.graphics.PorterDuff
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.peltaza.app.R
import org.jetbrains.anko.Orientation

sealed class AuthForm(
        @StyleRes val style: Int,
        @StringRes val text: Int,
        @DrawableRes val icon: Int? = null,
        @ColorRes val iconTint: Int? = null,
        val iconTintMode: PorterDuff.Mode? = null,
        val orientation: Orientation = Orientation.PORTRAIT,
        val trackParam: String
){
    /**
     * SignIn is the only button declared without an icon.
     */
    object SignIn : AuthForm(R.style.EmailInButton, R.string.sign_in, trackParam = "signIn")
    class SignUp(
            @StringRes text: Int = R.string.sign_up_email,
            orientation: Orientation = Orientation.PORTRAIT,
            val theme: Int = R.style.EmailUpLightButton, // Use to change theme if needed
            @ColorRes iconTint: Int? = null
    ) : AuthForm(theme,text, R.drawable.ic_mail_login, iconTint, orientation = orientation, trackParam = "signUp")

    object Facebook : AuthForm(R.style.FbButton, R.string.login_facebook, R.drawable.ic_facebook, trackParam = "loginFb")
    /**
     * Snapchat and HuaweiID blend their icon with MULTIPLY instead of the default tint mode.
     */
    object Snapchat : AuthForm(R.style.SnapButton, R.string.login_snapchat, R.drawable.ic_snapchat_bordered_20dp,
            iconTintMode = PorterDuff.Mode.MULTIPLY, trackParam = "loginSnCh")
    object Wechat : AuthForm(R.style.WechatButton, R.string.login_wechat_button, R.drawable.ic_we_chat, trackParam = "loginWechat")
    object TikTok : AuthForm(R.style.TikTokButton, R.string.login_tiktok_button, R.drawable.ic_tik_tok, trackParam = "loginTikTok")
    /**
     * The phone icon is tinted white by default, and passing a null color leaves it untinted.
     */
    class PhoneNumber(
            style: Int = R.style.PhoneButton,
            text: Int = R.string.login_phone_button,
            @ColorRes color: Int? = R.color.md_white,
            orientation: Orientation = Orientation.PORTRAIT
    ) : AuthForm(style, text, R.drawable.ic_mobile_light, color, orientation = orientation, trackParam = "loginMobile")
    /**
     * Callers must supply the style, while the text and icon are always the Huawei ones.
     */
    class HuaweiID(style: Int) : AuthForm(style, R.string.login_huawei_id, R.drawable.ic_huawei,
            iconTintMode = PorterDuff.Mode.MULTIPLY, trackParam = "loginHuawei")
    object Line : AuthForm(R.style.LineButton, R.string.login_line, R.drawable.ic_line, trackParam = "loginLine")
}
