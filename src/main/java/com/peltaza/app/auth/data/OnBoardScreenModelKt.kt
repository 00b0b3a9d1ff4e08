package com.peltaza.app.auth.data

import android.view.View

import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.node.LayoutNode

import com.peltaza.app.R
import com.peltaza.app.auth.domain.OnBoardingConfig

import kotlin.math.roundToInt

import org.jetbrains.anko.Orientation

// Lays the view out at the node's position in the root, keeping its measured size.
fun `_access$layoutAccordingTo`(view: View, node: LayoutNode) {
    // Position is rounded to whole pixels, e.g. 10.5 becomes 11.
    val positionInRoot = node.innerLayoutNodeWrapper.positionInRoot()
    val x = positionInRoot.x.roundToInt()
    val y = positionInRoot.y.roundToInt()
    view.layout(x, y, view.measuredWidth + x, view.measuredHeight + y)
}

fun OnBoardingConfig.Screen.mapToOnboardingModel(): OnBoardScreenModel {
    // List order follows the checks below, so social buttons always come before email and phone.
    val bottomButtons: ArrayList<AuthForm> = ArrayList<AuthForm>()
    // A missing registrationTypes falls back to a default RegistrationType, whose flags decide
    // which buttons appear.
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
        // With three or more social buttons, phone and email are added in landscape orientation,
        // phone first; otherwise each gets its own style, email first.
        if (bottomButtons.size >= 3) {
            val euw = Orientation.LANDSCAPE
            bottomButtons.add(AuthForm.PhoneNumber(R.string.mobile_number,orientation = euw))
            bottomButtons.add(AuthForm.SignUp(R.string.email,orientation = euw,backgroundStyleId = R.style.EmailUpDarkButton))
        }else  {
            bottomButtons.add(
                AuthForm.SignUp(backgroundStyleId = R.style.EmailUpDarkButton,
                    textColorId = R.color.md_white)
            )
            bottomButtons.add(
                AuthForm.PhoneNumber(
                    backgroundStyleId = R.style.PhoneButtonLight,
                    textColorId = R.color.black
                )
            )
        }
    } else if (registration.email) {
        bottomButtons.add(
            AuthForm.SignUp(textColorId = R.color.black)
        )
    } else if (registration.phone) {
        bottomButtons.add(
            AuthForm.PhoneNumber(
                backgroundStyleId = R.style.PhoneButtonLight,
                textColorId = R.color.black
            )
        )
    }

    // An empty videoUrl counts as absent, so the image model is used even when imageUrl is null.
    val model = if (!videoUrl.isNullOrEmpty()) {
        OnBoardScreenModel.FullscreenVideoScreenModel(videoUrl)
    } else {
        OnBoardScreenModel.FullscreenImageScreenModel(imageUrl)
    }
    model.buttons = bottomButtons
    model.showMotivationText = motivationTextType
    return model
}
