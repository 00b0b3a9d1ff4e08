/*
 * Builds the onboarding sign-in screen with the Anko DSL and sends every user action to the
 * Listener. createView makes an empty full-screen FrameLayout with id containerId and keeps a
 * DelegatingAnkoContext for it as rootUi. createActionView builds a separate bottom panel with a
 * welcome title, a motivation text slot, one button per AuthForm, an optional note about Facebook
 * or Snapchat, and a terms line whose links are matched back to Listener callbacks. signInBtn
 * builds a standalone transparent sign-in button. Every auth button, including sign-in, reports
 * "pageview_startScreen" as its source.
 */
package com.peltaza.app.auth.presentation.ui

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.peltaza.app.R
import com.peltaza.app.auth.data.AuthForm
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.utils.upperCase
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.support.form.SupportByEmailFormFragment
import com.peltaza.app.ui.anko.ExtendedAnkoComponent
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createColorSelector
import com.peltaza.app.ui.anko.createSelector
import com.peltaza.app.ui.anko.createStateDrawable
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.support.BetterLinkMovementMethod
import com.google.android.material.button.MaterialButton
import com.thefinestartist.finestwebview.FinestWebView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.DelegatingAnkoContext
import org.jetbrains.anko.Orientation
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linkTextColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class AuthOnboardingFragmentUI(val listener: Listener) : ExtendedAnkoComponent<BatyaFragment, ViewGroup>() {

    /**
     * Callbacks for the screen. policyResolver is read only while the terms line is built, and its
     * URLs are kept to recognise which link was tapped.
     */
    interface Listener {
        fun onAuthButtonClick(form: AuthForm, from: String)
        fun onPrivacyTermsClick()
        fun onTrackingPolicy()
        fun onServiceTermsClick()
        fun onSupportClick()
        val policyResolver: PolicyUrlResolver
    }

    /**
     * Ids come from ViewCompat.generateViewId() once per instance, so two instances never share
     * them. A recreated fragment puts back its saved containerId, so restored child fragments find it.
     */
    var containerId = ViewCompat.generateViewId()
    /**
     * The second text view in createActionView gets this id but no text there, so its text has to
     * be set by finding the view through this id.
     */
    val motivationTextId = ViewCompat.generateViewId()
    val topContentMargin = 24
    var progressBar: ProgressBar? = null

    // MaterialButton themed with the given style, or a plain one when the style is 0
    private inline fun ViewManager.authButton(style: Int, init: MaterialButton.() -> Unit): MaterialButton {
        // Theme 0 leaves the parent's context as it is, because the button style is applied below
        // instead.
        val ctx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val button = if (style == 0) {
            MaterialButton(ctx, null)
        } else {
            // Wrapping the context with the style makes the style the button's theme. Passing 0 as
            // defStyleAttr means the theme alone decides the look.
            MaterialButton(ContextThemeWrapper(ctx, style), null, 0)
        }
        // init runs before the button is attached. The caller's lparams on the returned button
        // then works because addView has already happened.
        button.init()
        AnkoInternals.addView(this, button)
        return button
    }

    /**
     * Adds the panel to ui and returns its outer vertical layout. Buttons follow the order of
     * items, so the caller controls that order.
     */
    fun createActionView(ui: ViewManager, items: ArrayList<AuthForm>): ViewGroup = with(ui) {
        verticalLayout {
            id = 1
            backgroundResource = R.drawable.bg_black_bottom_gradient
            topPadding = dip(24)
            val deviceHeightPx = context.screenHeightPx()
            // Top margin is 6% of the screen height without the navigation bar
            val resources = context.resources
            // getIdentifier returns 0 when the platform has no such dimen, and the bar height is
            // then taken as 0.
            val navigationBarId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            val navigationBarHeight = if (navigationBarId > 0) resources.getDimensionPixelSize(navigationBarId) else 0
            // Integer division happens before the multiply, so the result is rounded down to whole
            // hundredths. For example, 2400 px minus a 144 px bar gives 2256 / 100 = 22, and 22 *
            // 6 = 132 px of top margin.
            val menuItemHeight = (deviceHeightPx - navigationBarHeight) / 100 * 6
            textView {
                textColor = Color.WHITE
                typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
                textSize = 24f

                gravity = Gravity.CENTER_HORIZONTAL
                text = context.getString(R.string.onboarding_welcome_to_peltaza)
            }.lparams(width = dip(280)) {
                topMargin = menuItemHeight
                leftMargin = dip(24)
                rightMargin = dip(24)
                gravity = Gravity.CENTER_HORIZONTAL
            }
            textView {
                id = motivationTextId
                typeface = Typeface.create("sans-serif-black", Typeface.BOLD)
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER_HORIZONTAL
                textSize = 17f
            }.lparams(){
                gravity = Gravity.CENTER_HORIZONTAL
                width = dip(280)
                topMargin = dip(8)
                bottomMargin = dip(30)
            }
            val textMarginTop = 32
            val normalSizedTextMargin = dip(textMarginTop)
            // If login via Email is available use a smaller bottom margin
            val textMarginBottom = when (items.map { it.style } .contains(R.style.EmailUpDarkButton)) {
                true -> dip(16)
                else -> normalSizedTextMargin
            }

            // region Buttons
            verticalLayout {
                leftPadding = dip(24)
                rightPadding = dip(24)

                // Called inside the block, this sets the inner layout's own params in the outer
                // column: full width, with the bottom margin chosen above.
                lparams(width = matchParent) {
                    bottomMargin = textMarginBottom
                }
                // Without any LANDSCAPE item, each form becomes a full-width 64dp button, stacked
                // in list order.
                if (items.find { it.orientation == Orientation.LANDSCAPE} == null) {
                    // We have single orientation
                    items.forEach { item ->
                        authButton(style = item.style) {
                            applyIcon(this, item)
                            onSingleClick {
                                listener.onAuthButtonClick(item, "pageview_startScreen")
                            }
                            cornerRadius = dip(8)
                            text = string(item.text)
                            textAlignment = View.TEXT_ALIGNMENT_VIEW_START

                            applyRipple(btnLogin = this, authForm = item)

                        }.lparams(width = matchParent, height = dip(64))

                        // An "or" caption follows each email-styled button. If two items had that
                        // style, two captions would appear.
                        if (item.style == R.style.EmailUpDarkButton) {
                            textView {
                                textAppearance = R.style.Caption2
                                text = string(R.string.or).upperCase()
                                alpha = 0.6f
                                setTextColor(colorRes(R.color.white))
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.CENTER_HORIZONTAL
                                leftMargin = dip(12)
                                rightMargin = dip(12)
                            }
                        }

                    }
                } else {
                    // We have landscape oriented items so adapt layout
                    val portItems = items.filter { it.orientation == Orientation.PORTRAIT }
                    val landItems = items.filter { it.orientation == Orientation.LANDSCAPE }
                    portItems.forEach { item ->
                        authButton(style = item.style) {
                            onSingleClick {
                                listener.onAuthButtonClick(item, "pageview_startScreen")
                            }

                            applyIcon(this, item)
                            cornerRadius = dip(8)
                            text = string(item.text)
                            textAlignment = View.TEXT_ALIGNMENT_VIEW_START

                            applyRipple(this, item)

                        }.lparams(width = matchParent, height = dip(64))
                    }
                    // Add text view
                    textView {
                        textAppearance = R.style.Caption2
                        text = string(R.string.or).upperCase()
                        alpha = 0.6f
                        setTextColor(colorRes(R.color.white))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        leftMargin = dip(12)
                        rightMargin = dip(12)
                    }
                    // Add landscape view items as single horizontal layout
                    val landLayout = HORIZONTAL_LAYOUT_FACTORY(context)
                    landLayout.apply {
                        landItems.forEach { item ->
                            authButton(style = item.style) {
                                onSingleClick {
                                    listener.onAuthButtonClick(item, "pageview_startScreen")
                                }

                                applyIcon(this, item)
                                cornerRadius = dip(8)
                                text = string(item.text)
                                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                                // Half-width buttons shrink their text from 15sp down to 13sp in
                                // 1sp steps. If it still does not fit, the two-line limit with an
                                // end ellipsis applies.
                                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                                    13,
                                    15,
                                    1, TypedValue.COMPLEX_UNIT_SP)

                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END


                                // These row buttons set rippleColor directly from a selector
                                // instead of calling applyRipple like the stacked buttons.
                                val compatRipple = createColorSelector(
                                    authButtonRippleColorSelector(this)
                                )
                                rippleColor = compatRipple

                            }.lparams(width = matchParent, height = matchParent) {
                                // Equal weights split the row evenly. A PhoneNumber button takes a
                                // 3dp right margin and any other button a 3dp left margin, so a
                                // phone button on the left next to another button leaves a 6dp
                                // gap.
                                weight = 1f
                                if (item is AuthForm.PhoneNumber) {
                                    rightMargin = dip(3)
                                } else {
                                    leftMargin = dip(3)
                                }
                            }
                        }
                    }
                    addView(landLayout)
                }
            }
            // endregion

            // If we have Facebook or Snapchat add special note
            val filteredForms = ArrayList<AuthForm>()
            // map is used only for its side effect of collecting Facebook and Snapchat forms. Its
            // result is discarded.
            items.map {
                when(it) {
                    is AuthForm.Facebook,
                    is AuthForm.Snapchat -> filteredForms.add(it)
                    else -> {}
                }
            }
            if (filteredForms.isNotEmpty()) {
                // Note for Services which request user data - to assure user that we don't post into
                textView {
                    // If Snapchat is among the forms, the combined Facebook and Snapchat wording
                    // is used. Otherwise at least one Facebook form is present, so the
                    // Facebook-only wording is used.
                    if (filteredForms.contains(AuthForm.Snapchat))
                        text = context.getString(R.string.onboarding_we_dont_post_anything_to_fb_snap)
                    else
                        text = context.getString(R.string.onboarding_we_dont_post_anything_to_fb)
                    textColor = Color.WHITE
                    typeface = font(R.font.roboto_bold)
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(width = matchParent, height = wrapContent) {

                }
            }
            textView {
                linkTextColor = colorRes(R.color.white)
                tag = "terms"
                gravity = Gravity.CENTER

                // The URLs are turned into strings once, here. The click handler below compares
                // against these captured values, not fresh ones from the resolver.
                val policyResolver = listener.policyResolver
                val privacyPolicyUrl = policyResolver.getPrivacyPolicy().toString()
                val termsLink = policyResolver.getTermsOfService().toString()
                val trackingPolicyLink = policyResolver.getCookiePolicy()?.toString()

                // With no cookie policy, the two-link disclaimer is used. trackingPolicyLink then
                // stays null, and its branch below can never match a tapped URL.
                val termsAndPolicyText = if (trackingPolicyLink != null)
                    string(R.string.terms_and_policy_and_track_disclaimer_dynamic, termsLink, privacyPolicyUrl, trackingPolicyLink)
                else
                    string(R.string.terms_and_policy_disclaimer_dynamic, termsLink, privacyPolicyUrl)

                // The support link markup is appended before parsing, so all links are parsed
                // together in legacy HTML mode.
                text = HtmlCompat.fromHtml(
                    termsAndPolicyText.toString() +
                            SupportByEmailFormFragment.generateLink(context, true),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )

                // The link movement method sends every tapped link through the listener below
                // instead of opening it directly.
                BetterLinkMovementMethod.linkifyHtml(this).apply {
                    onLinkClickListener = object : BetterLinkMovementMethod.OnLinkClickListener {
                        override fun onClick(textView: TextView?, url: String): Boolean {
                            // Branches are checked in order against exact strings, so if two
                            // policy URLs were equal, the earlier branch would win. Any URL that
                            // is not recognised opens in a FinestWebView with JavaScript and zoom
                            // controls enabled.
                            when(url) {
                                termsLink -> { listener.onServiceTermsClick() }
                                privacyPolicyUrl -> { listener.onPrivacyTermsClick() }
                                trackingPolicyLink -> { listener.onTrackingPolicy() }
                                SupportByEmailFormFragment.DEEPLINK -> listener.onSupportClick()
                                else ->
                                    context?.let {
                                        val finestWeb = FinestWebView.Builder(it)

                                        finestWeb.webViewJavaScriptEnabled(true)
                                        finestWeb.webViewBuiltInZoomControls(true)
                                        finestWeb.webViewDisplayZoomControls(true)

                                        finestWeb.show(url)
                                    }
                            }
                            // Returning true marks each tap as handled, including unrecognised
                            // links opened in the web view.
                            return true
                        }
                    }
                }
                // The text appearance is applied before the color, so warm_grey overrides the
                // appearance's color. The final gravity is CENTER_HORIZONTAL, which replaces the
                // CENTER set earlier.
                textAppearance = R.style.Caption
                textColor = colorRes(R.color.warm_grey)
                gravity = Gravity.CENTER_HORIZONTAL

            }.lparams(width = wrapContent, height = wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(5)
                leftMargin = dip(24)
                rightMargin = dip(24)
                bottomMargin = dip(16)
            }


        }
    }

    /**
     * The root is only an empty container that fills its parent. The also block stores it in
     * rootUi as a DelegatingAnkoContext.
     */
    override fun createView(ui: AnkoContext<BatyaFragment>) = with(ui) {
        frameLayout {

            id = containerId
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            backgroundColor = colorRes(R.color.grey_5)
        }
    }.also { rootUi = DelegatingAnkoContext(it) }

    /**
     * Builds a sign-in button and adds it to ui. Its click reports AuthForm.SignIn from the start
     * screen, the same way the form buttons report their items.
     */
    fun signInBtn(ui: ViewManager): Button = with(ui) {
        button {
            text = context.resources.getString(R.string.sign_in)
            textAppearance = R.style.TextDisplay4
            setTextColor(Color.parseColor("#ffffff"))

            gravity = Gravity.END
            horizontalPadding = dip(16)
            verticalPadding = dip(6)
            // Transparent by default. When pressed, it shows a white ripple because useRipple is
            // set on the selector.
            background = createSelector {
                statePressed = createStateDrawable {
                    this@createSelector.useRipple = true
                    stateColor = colorRes(R.color.white_ripple)
                }
                stateDefault = createStateDrawable {
                    stateColor = colorRes(R.color.trasparent)
                }


            }
            onSingleClick {
                listener.onAuthButtonClick(AuthForm.SignIn, "pageview_startScreen")
            }
        }
    }

    /**
     * A no-op by default. Being a var, it can be replaced with cleanup code.
     */
    var clearResourceBlock: (() -> Unit) = {

    }
}
