/*
 * Shows an image tile with a title, a radio button and a check box, all inflated from a layout.
 * The constructor binds the child views, reads the title and image from the view's styled XML
 * attributes, and leaves the selection controls unclickable so their state only changes through
 * code. Images can also be loaded later from a URL.
 */
package com.peltaza.app.regflow.constructor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.velnetia.cornersimageview.CornersImageView
import com.peltaza.app.R
import com.peltaza.app.regflow.constructor.R.styleable
import com.peltaza.app.ui.glide

class SelectableImageView: FrameLayout {

    lateinit var selectableImage: CornersImageView
    lateinit var textTitle: TextView
    lateinit var radioButton: RadioButton
    lateinit var checkBox: CheckBox

    var isMultiselect = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_image_selectable, this)

        selectableImage = findViewById(R.id.selectable_image_image)
        textTitle = findViewById(R.id.selectable_image_text)
        radioButton = findViewById(R.id.selectable_image_radio_button)
        checkBox = findViewById(R.id.selectable_image_check_box)

        // Taps pass to this container instead of toggling the controls directly.
        checkBox.isClickable = false
        radioButton.isClickable = false

        val typedArray =
            context.theme.obtainStyledAttributes(attrs, styleable.SelectableImageView, 0, 0)
        try {
            // Styleable indices 0 and 1 are the title and image; a missing image falls back to
            // resource id 0.
            textTitle.text = typedArray.getString(0)
            selectableImage.setImageResource(typedArray.getInt(1, 0))
        } finally {
            // Recycled in finally so the typed array is released even if applying a value throws.
            typedArray.recycle()
        }

    }

    fun setImageUrl(imageUrl: String) {
        // Loads the remote image through the app's glide extension on the image view.
        selectableImage.glide(imageUrl)
    }
}
