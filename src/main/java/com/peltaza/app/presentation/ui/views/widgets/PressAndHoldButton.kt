package com.peltaza.app.presentation.ui.views.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * The plain record button of the story camera layout. The screen hides it and records with
 * [PressAndHoldEndlessButton] instead.
 */
class PressAndHoldButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageButton(context, attrs)
