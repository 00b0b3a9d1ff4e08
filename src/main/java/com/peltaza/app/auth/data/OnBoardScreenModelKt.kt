/*
 * Turns a config screen into an onboarding model: enabled social providers become buttons in a
 * fixed order, email and phone buttons are appended after them, and a non-empty video URL picks
 * the video page over the image page.
 */
package com.peltaza.app.auth.data

import com.peltaza.app.R
import com.peltaza.app.auth.domain.OnBoardingConfig

import org.jetbrains.anko.Orientation

fun OnBoardingConfig.Screen.mapToOnboardingModel(): OnBoardScreenModel {
    val bottomButtons: ArrayList<AuthForm> = ArrayList<AuthForm>()
    // A missing registrationTypes block falls back to a default-constructed RegistrationType
    // instead of failing.
    val registration = registrationTypes ?: OnBoardingConfig.RegistrationType()
    if (registration.huaweiId) {
        bottomButtons.add(AuthForm.HuaweiID(R.style.HuaweiButton))
    }
    if (registration.line) {
        bottomButtons.add(AuthForm.Line)
    }
    if (registration.facebook) {
        bottomButtons.add(AuthForm.Facebook)
    }
    if (registration.snapchat) {
        bottomButtons.add(AuthForm.Snapchat)
    }
    if (registration.wechat) {
        bottomButtons.add(AuthForm.Wechat)
    }
    if (registration.tiktok) {
        bottomButtons.add(AuthForm.TikTok)
    }
    if (registration.email && registration.phone) {
        // With three or more social buttons already added, phone comes before email and both get
        // landscape orientation; e.g. Huawei, Line and Facebook give five buttons ending phone,
        // email, while a single social button gives social, email, phone.
        if (bottomButtons.size >= 3) {
            val euw = Orientation.LANDSCAPE
            bottomButtons.add(AuthForm.PhoneNumber(text = R.string.mobile_number, orientation = euw))
            bottomButtons.add(AuthForm.SignUp(R.string.email, orientation = euw, theme = R.style.EmailUpDarkButton))
        }else  {
            bottomButtons.add(
                AuthForm.SignUp(theme = R.style.EmailUpDarkButton,
                    iconTint = R.color.md_white)
            )
            bottomButtons.add(
                AuthForm.PhoneNumber(
                    style = R.style.PhoneButtonLight,
                    color = R.color.black
                )
            )
        }
    } else if (registration.email) {
        bottomButtons.add(
            AuthForm.SignUp(iconTint = R.color.black)
        )
    } else if (registration.phone) {
        bottomButtons.add(
            AuthForm.PhoneNumber(
                style = R.style.PhoneButtonLight,
                color = R.color.black
            )
        )
    }

    // A local copy lets the null check below smart-cast it to String for the video model.
    val videoUrl = videoUrl
    val model = if (!videoUrl.isNullOrEmpty()) {
        OnBoardScreenModel.FullscreenVideoScreenModel(videoUrl)
    } else {
        OnBoardScreenModel.FullscreenImageScreenModel(imageUrl)
    }
    model.buttons = bottomButtons
    model.showMotivationText = motivationTextType
    return model
}
