/*
 * Chooses how to render an arbitrary value. Int resource ids, Painters and ImageVectors become
 * untinted-by-default Icons that fill the given modifier's bounds. Strings and Chars become
 * centered Text sized by emojiTextSize.
 */
@file:JvmName("IconOrEmojiViewKt")

package com.peltaza.app.ui.widget.image

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import com.peltaza.app.ui.compose.correctEmojiLayerPadding

@Composable
fun IconOrEmoji(
	modifier: Modifier,
	content: Any,
	tint: Color,
	emojiTextSize: TextUnit,
) {
	// There is no else branch, so a value of any other type renders nothing.
	when {
		content is Int ->
			Icon(
				painter = painterResource(id = content),
				contentDescription = null,
				tint = tint,
				modifier = modifier.fillMaxSize()
			)
		content is Painter ->
			Icon(
				painter = content,
				contentDescription = null,
				tint = tint,
				modifier = modifier.fillMaxSize()
			)
		content is ImageVector ->
			Icon(
				imageVector = content,
				contentDescription = null,
				tint = tint,
				modifier = modifier.fillMaxSize()
			)
		content is String ||
				content is Char -> {
			// The line height is half the font size, for example 10.sp for the default 20.sp. The
			// padding modifier receives the raw size value without its unit.
			Text(
				modifier = modifier.correctEmojiLayerPadding(emojiTextSize.value),
				text = content.toString(),
				style = TextStyle(
					fontSize = emojiTextSize,
					textAlign = TextAlign.Center,
					lineHeight = emojiTextSize / 2,
				),
			)
		}
	}
}
