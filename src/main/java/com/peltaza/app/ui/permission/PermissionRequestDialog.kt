/*
 * Builds, with the Anko DSL, a full-screen permission dialog: a dimmed backdrop that absorbs
 * touches, holding a rounded card with an emoji title, three numbered step rows and a primary
 * button. The index `i` picks the emoji, the title and the third step's action text from three
 * parallel string arrays. The button hands control back only through the callback. All views are
 * created first with shared generated IDs, and then one recursive pass over the card's vertical
 * layout styles each view by the ID it carries.
 */
package com.peltaza.app.ui.permission

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import com.peltaza.app.R
import com.peltaza.app.ui.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.contextFromViewManager
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.createTitleWithEmojiOnTop
import com.peltaza.app.ui.widget.CornersFrameLayout
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * The lint suppression covers the hard-coded step numbers "1", "2" and "3" assigned as text below.
 */
@SuppressLint("SetTextI18n")
fun permissionRequestDialog(
    manager: ViewManager,
    i: Int,
    gotIt: () -> Unit,
): View {
    val context = manager.contextFromViewManager
    // Each of these IDs is generated once and reused in all three rows, so it works as a style tag
    // for the recursive pass rather than as a unique lookup key.
    val perm_view_id = ViewCompat.generateViewId()
    val textId = ViewCompat.generateViewId()
    val circle = ViewCompat.generateViewId()
    val perm_switch_id = ViewCompat.generateViewId()
    val resources = context.resources
    // `i` must be a valid index into all three arrays, because indexing past the end of any of
    // them throws.
    val emoji = resources.getStringArray(R.array.permission_emoji)[i]
    val title = resources.getStringArray(R.array.permission_type_string)[i]
    val action = resources.getStringArray(R.array.permission_action_string)[i]
    val titleText = createTitleWithEmojiOnTop(context, emoji, title)
    return manager.frameLayout {
        backgroundColorResource = R.color.dialog_transparent_bg
        // Because the backdrop is clickable, it consumes taps so they do not reach views behind
        // the dialog.
        isClickable = true
        lparams(matchParent, matchParent) {}
        ankoView({ CornersFrameLayout(it) }, 0) {
            backgroundColorResource = R.color.dialog_window_bg
            setCorners(32f)
            verticalLayout {
                textView {
                    text = titleText
                    gravity = Gravity.CENTER
                    setTextColor(colorRes(R.color.black))
                }.lparams(matchParent, wrapContent) {
                    horizontalMargin = dip(32)
                    topMargin = dip(32)
                    bottomMargin = dip(20)
                }
                ankoView(HORIZONTAL_LAYOUT_FACTORY, 0) {
                    // Only the ID is set here; the background, padding and margins come from the
                    // LinearLayout branch of the pass below.
                    id = circle
                    textView {
                        id = perm_view_id
                        text = "1"
                    }
                    textView {
                        id = textId
                        text = string(R.string.perm_dialog_settings)
                    }
                }
                ankoView(HORIZONTAL_LAYOUT_FACTORY, 0) {
                    id = circle
                    textView {
                        id = perm_view_id
                        text = "2"
                    }
                    textView {
                        id = textId
                        text = string(R.string.perm_dialog_select)
                    }
                }
                ankoView(HORIZONTAL_LAYOUT_FACTORY, 0) {
                    id = circle
                    textView {
                        id = perm_view_id
                        text = "3"
                    }
                    textView {
                        id = textId
                        text = action
                    }
                    // Only the third row gets this switch icon, placed after the action text.
                    imageView {
                        id = perm_switch_id
                        setImageResource(R.drawable.ic_switchon)
                    }
                }
                // The ButtonPrimary style is applied as a theme on the button's context. A
                // defStyleAttr of 0 means no default button style attribute is looked up.
                ankoView({ Button(ContextThemeWrapper(it, R.style.ButtonPrimary), null, 0) }, 0) {
                    text = string(R.string.go_to_app_settings)
                    // Nothing here removes the dialog; a click only invokes `gotIt`.
                    onSingleClick { gotIt() }
                }.lparams(matchParent, wrapContent) {
                    horizontalMargin = dip(16)
                    topMargin = dip(24)
                    bottomMargin = dip(16)
                }
                // Styles the step rows, their bullets, labels and the switch icon once the tree is built.
                applyRecursively { view ->
                    when (view) {
                        is LinearLayout -> {
                            // Every row tagged `circle` gets the same box: an 8dp corner radius, a
                            // 1dp stroke and 16dp padding on each side. Replacing layoutParams
                            // drops the params the rows were created with and puts an 8dp gap
                            // above each row and 12dp on the left and right.
                            if (view.id == circle) {
                                view.background = createDrawable {
                                    stateColor = view.colorRes(R.color.item_secondary_bg)
                                    stateCornerRadius = view.context.dip(8).toFloat()
                                    stateStrokeColor = view.colorRes(R.color.item_secondary_stroke)
                                    stateStrokeWidth = view.context.dip(1)
                                }
                                val dp_16 = view.context.dip(16)
                                view.setPadding(dp_16, dp_16, dp_16, dp_16)
                                view.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                                    topMargin = dip(8)
                                    horizontalMargin = dip(12)
                                }
                            }
                        }
                        is TextView -> {
                            // The title TextView and the Button also enter this branch, but
                            // neither carries a matching ID, so both keep their own look. Bullets
                            // become fixed 24x24dp ovals with centred text, and weight 0 stops
                            // them from taking extra width.
                            if (view.id == perm_view_id) {
                                view.background = createDrawable {
                                    stateShape = GradientDrawable.OVAL
                                    stateColor = view.colorRes(R.color.text_bullet)
                                }
                                view.textAppearance = R.style.TextBullet
                                view.gravity = Gravity.CENTER
                                view.layoutParams = LinearLayout.LayoutParams(dip(24), dip(24)).apply { weight = 0f }
                            }
                            // With weight 1, the label fills the space left beside the bullet and
                            // its 16dp gap, and in the third row the space before the switch icon.
                            if (view.id == textId) {
                                view.textAppearance = R.style.TextBody1
                                view.setTextColor(view.colorRes(R.color.black))
                                view.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                                    leftMargin = dip(16)
                                    weight = 1.0f
                                }
                            }
                        }
                        is ImageView -> {
                            // The icon keeps its natural size and is centred vertically against a
                            // label that may wrap to several lines.
                            if (view.id == perm_switch_id) {
                                view.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                                    gravity = Gravity.CENTER_VERTICAL
                                    weight = 0f
                                }
                            }
                        }
                    }
                }
            }
        }.lparams(matchParent, wrapContent) {
            // The card sits 12dp in from the backdrop on every side and is centred, so a card
            // shorter than the screen floats in the middle.
            horizontalMargin = dip(12)
            verticalMargin = dip(12)
            gravity = Gravity.CENTER
        }
    }
}
