/*
 * Wraps the IconOrEmoji composable in an ordinary View so it can sit in XML layouts and be set
 * like an ImageView. The shown value is kept in Compose mutable state, so assigning content
 * triggers recomposition. Content() passes that value, the tint and the emoji text size to
 * IconOrEmoji inside a full-size centered Box. setImageResource and setImageTintList map
 * ImageView-style calls onto the content and tint fields.
 */
package com.peltaza.app.ui.widget.image

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Показывает как иконки, так и текст (эмодзи) с помощью одного View,
 * которое можно верстать на xml. Содержимое задаётся через [content].
 */
class IconOrEmojiView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

	/**
	 * Starts as Unit, which matches no branch in IconOrEmoji, so nothing is drawn until content is
	 * set.
	 */
	private val contentState = mutableStateOf<Any>(Unit)

	init {
		// The composition is disposed when the view tree's lifecycle owner is destroyed, not when
		// the view is detached from the window.
		setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
	}

	var emojiTextSize: TextUnit = 20.sp

	@Composable
	override fun Content() {
		Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
			IconOrEmoji(
				Modifier.align(Alignment.Center),
				content = contentState.value,
				tint = contentTint,
				emojiTextSize = emojiTextSize
			)
		}
	}

	/**
	 * [Int] (ресурс), [Painter], [ImageVector] показываются как [Icon],
	 * [String], [Char] - как [Text] размером [emojiTextSize].
	 */
	var content: Any
		get() = contentState.value
		set(value) {
			contentState.value = value
		}

	@Suppress("unused")
	fun setImageResource(@DrawableRes resId: Int) {
		// A resource id is stored as an Int, and IconOrEmoji loads it with painterResource.
		content = resId
	}

	fun setImageTintList(value: ColorStateList?) {
		// Only the default color of the list is used. A null list gives Color.Unspecified, which
		// Icon treats as no tint.
		contentTint = value?.defaultColor?.let { Color(it) } ?: Color.Unspecified
	}

	private var contentTint: Color = Color.Unspecified
}
