/*
 * Styles MaterialButton login buttons from an AuthForm: applyIcon sets the icon, its tint and its
 * tint mode, and applyRipple picks a white or black ripple from the form's type and style
 * resource. Each ripple selector here uses the same colour for the normal and pressed states. The
 * last function returns the white selector as a builder block instead of assigning it to a button.
 */
package com.peltaza.app.auth.presentation.ui

import com.peltaza.app.R
import com.peltaza.app.auth.data.AuthForm
import com.peltaza.app.ui.anko.PeltazaColorSelector
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createColorSelector
import com.google.android.material.button.MaterialButton

fun applyIcon(
    btnLogin: MaterialButton,
    authForm: AuthForm
) {
    // A form with no icon leaves the button untouched, including any tint and tint mode set
    // earlier.
    val icon = authForm.icon ?: return
    btnLogin.setIconResource(icon)
    val iconTint = authForm.iconTint
    if (iconTint == null) {
        btnLogin.iconTint = null //reset to default style
    } else {
        btnLogin.setIconTintResource(iconTint)
    }
    // A null tint mode keeps whatever mode the button already had.
    authForm.iconTintMode?.let { btnLogin.iconTintMode = it }
}

fun applyRipple(
    btnLogin: MaterialButton,
    authForm: AuthForm
) {
    // Example: a SignUp form themed EmailUpDarkButton gets white, and any other SignUp theme gets
    // black; form types not listed keep their current ripple.
    when (authForm) {
        is AuthForm.SignUp -> {
            if (authForm.theme == R.style.EmailUpDarkButton) {
                btnLogin.applyRippleWhite()
            } else {
                btnLogin.applyRippleBlack()
            }
        }
        is AuthForm.PhoneNumber -> {
            if (authForm.style == R.style.PhoneButton) {
                btnLogin.applyRippleWhite()
            } else { //other ripples are black by default
                btnLogin.applyRippleBlack()
            }
        }
        is AuthForm.HuaweiID -> {
            btnLogin.applyRippleBlack()
        }
        is AuthForm.Snapchat -> {
            btnLogin.applyRippleBlack()
        }
        is AuthForm.TikTok -> {
            btnLogin.applyRippleBlack()
        }
        else -> {}
    }
}

/**
 * Public, unlike the white variant, which is reachable only through applyRipple.
 */
fun MaterialButton.applyRippleBlack() {
    rippleColor = createColorSelector {
        stateNormal { stateColor = this@applyRippleBlack.colorRes(R.color.black_ripple) }
        statePressed { stateColor = this@applyRippleBlack.colorRes(R.color.black_ripple) }
    }
}

private fun MaterialButton.applyRippleWhite() {
    rippleColor = createColorSelector {
        stateNormal { stateColor = this@applyRippleWhite.colorRes(R.color.white_ripple) }
        statePressed { stateColor = this@applyRippleWhite.colorRes(R.color.white_ripple) }
    }
}

/**
 * Ripple of the half-width buttons in the landscape row (phone and email, both on dark styles):
 * white in both states, as applyRippleWhite gives the full-width ones.
 */
fun authButtonRippleColorSelector(button: MaterialButton): PeltazaColorSelector.() -> Unit = {
    stateNormal { stateColor = button.colorRes(R.color.white_ripple) }
    statePressed { stateColor = button.colorRes(R.color.white_ripple) }
}
