package com.peltaza.app.presentation.ui.fragments.stories.record

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

fun permissionStory(
    manager: ViewManager,
    showSettings: Boolean,
    onClick: () -> Unit
): View {
    // Both settings rows reuse these ids, so findViewById would return only the first match. They
    // act as markers for the styling pass below.
    val numberId = ViewCompat.generateViewId()
    val textId = ViewCompat.generateViewId()
    val containerId = ViewCompat.generateViewId()
    val switchId = ViewCompat.generateViewId()

    return manager.verticalLayout {
        // Semi-transparent black overlay. Being clickable and focusable, it consumes touches so
        // they do not reach views underneath.
        backgroundColor = Color.parseColor("#99000000")
        isClickable = true
        isFocusable = true
        gravity = Gravity.CENTER
        leftPadding = dip(32)
        rightPadding = dip(32)

        textView {
            // Text appearance is applied first so that the colour and size set after it take
            // precedence over the style's values.
            setTextAppearance(context, R.style.TextDisplay3)
            textColor = colorRes(R.color.white)
            typeface = font(R.font.roboto_black)
            textSize = 24f
            text = string(R.string.record_story_perm_title)
        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            weight = 0f
        }

        textView {
            setTextAppearance(context, R.style.TextDisplay4)
            isAllCaps = false
            textColor = colorRes(R.color.white)
            text = string(R.string.record_story_perm_camera)

        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            topMargin = dip(16)
        }

        textView {
            text = string(R.string.record_story_perm_camera_sub)
            textColor = Color.parseColor("#ffffff")
            textSize = 15f
        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            topMargin = dip(4)
        }

        textView {
            setTextAppearance(context, R.style.TextDisplay4)
            isAllCaps = false
            textColor = colorRes(R.color.white)
            text = string(R.string.record_story_perm_storage)

        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            topMargin = dip(12)
        }

        textView {
            text = string(R.string.record_story_perm_storage_sub)
            textColor = Color.parseColor("#ffffff")
            textSize = 15f
        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            topMargin = dip(4)
        }

        // Numbered hint rows appear only in the settings case; the button label switches on the
        // same flag.
        if(showSettings) {
            ankoView(HORIZONTAL_LAYOUT_FACTORY, theme = 0) {
                id = containerId

                textView {
                    id = numberId
                    text = "1"
                }

                textView {
                    id = textId
                    text = string(R.string.record_story_perm_hint_settings)
                }
            }

            ankoView(HORIZONTAL_LAYOUT_FACTORY, theme = 0) {
                id = containerId

                textView {
                    id = numberId
                    text = "2"
                }

                textView {
                    id = textId
                    text = string(R.string.record_story_perm_grant)
                }

                imageView {
                    id = switchId
                    imageResource = R.drawable.ic_switchon
                }
            }

            // Styles the rows above by the ids given to their parts
            applyRecursively { view ->
                when (view) {
                    is LinearLayout -> {
                        // Generated ids are never View.NO_ID, so the root layout, which has no id
                        // set, is not styled as a row.
                        if (view.id == containerId) {

                            view.background = createDrawable {
                                stateColor = view.color("#1affffff")
                                stateCornerRadius = view.context.dip(8).toFloat()
                                stateStrokeColor = view.color("#1ac5c5c5")
                                stateStrokeWidth = view.context.dip(1)
                            }

                            val padding = view.context.dip(16)
                            view.setPadding(padding, padding, padding, padding)

                            // Replaces the default params so each row fills the width with an 8dp
                            // gap above it.
                            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                                topMargin = dip(8)
                                view.layoutParams = this
                            }
                        }
                    }
                    is TextView -> {
                        // Bullet is a fixed 24×24dp circle; weight 0 keeps it from growing.
                        if (view.id == numberId) {
                            view.background = createDrawable {
                                stateShape = GradientDrawable.OVAL
                                stateColor = view.color("#33c5c5c5")
                            }

                            view.setTextAppearance(view.context, R.style.TextBullet)
                            view.gravity = Gravity.CENTER

                            LinearLayout.LayoutParams(dip(24), dip(24)).apply {
                                weight = 0f
                                view.layoutParams = this
                            }
                        }

                        // Weight 1 gives the hint text the space left beside the bullet and the
                        // switch icon.
                        if (view.id == textId) {
                            view.setTextAppearance(view.context, R.style.TextBody1)
                            view.textColor = view.colorRes(R.color.white)

                            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                                weight = 1f
                                leftMargin = dip(16)
                                view.layoutParams = this
                            }
                        }
                    }
                    is ImageView -> {
                        if (view.id == switchId) {

                            // The icon keeps its own size and is centred vertically within the
                            // row.
                            LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                weight = 0f
                                gravity = Gravity.CENTER_VERTICAL
                                view.layoutParams = this
                            }
                        }
                    }
                }
            }
        }

        // The style is passed through a ContextThemeWrapper with defStyleAttr 0. The text
        // appearance and black colour set below are applied afterwards, so they override the
        // style.
        ankoView({ ctx -> Button(ContextThemeWrapper(ctx, R.style.ButtonSecondaryWhite), null, 0) }, theme = 0) {
            minimumWidth = dip(240)
            text = if(showSettings) {
                string(R.string.record_story_button_settings)
            } else {
                string(R.string.stories_record_permission_btn)
            }
            isAllCaps = false
            setTextAppearance(context, R.style.TextDisplay4)
            textColor = Color.BLACK
            onSingleClick { onClick() }

        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
            topMargin = dip(32)
            weight = 0f
        }

        // Set inside the init block, so these full-screen params with a 56dp top offset are in
        // place before the view is added to manager.
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            topMargin = dip(56)
        }
    }
}
