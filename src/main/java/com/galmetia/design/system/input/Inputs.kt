/*
 * Builds the design system's text input, which wraps a BasicTextField in a themed, bordered
 * container with an optional label, leading and trailing items, a placeholder and a hint row
 * beneath it. TextInput works out one ComponentState from isError and the field's focus. Every
 * color lookup on the style's theme takes that state together with enabled, so the label, border,
 * text, cursor, icons and hint all change at once. InputHintRow puts the hint on the left and a
 * HintCounter on the right when a maximum length is given. The outer Column adds padding for the
 * keyboard and scrolls itself into view shortly after it gains focus.
 */
package com.galmetia.design.system.input

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.LocalInputGeometry
import com.galmetia.design.system.common.ComponentState
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Displays counter in the format: current/max */
@Composable
fun HintCounter(
  modifier: Modifier = Modifier,
  currentValue: Int,
  maxValue: Int,
  textStyle: TextStyle = TextStyle.Default,
  innerSpacing: Dp = 2.dp,
) {
  // All three Texts take this style, so the slash color below is read from it and drawn at half
  // its alpha.
  ProvideTextStyle(textStyle) {
    Row(
      modifier = modifier,
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top,
    ) {
      Text(currentValue.toString())
      Text(
        text = "/",
        modifier = Modifier.padding(horizontal = innerSpacing),
        color = LocalTextStyle.current.color.copy(alpha = 0.5f)
      )
      Text(maxValue.toString())
    }
  }
}

/**
 * Lays out the hint and the length counter under a TextInput, drawn in the same state colors as
 * the field.
 */
@Composable
fun InputHintRow(
  hintText: String? = null,
  state: ComponentState,
  enabled: Boolean = false,
  limiterValue: Int? = null,
  maxValue: Int? = null,
  style: InputStyle,
) {
  val geometry = style.geometry
  val theme = style.theme
  Row(
    modifier = Modifier.padding(top = geometry.hintContainerSpacing),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {
    // With no hint, a weighted Spacer fills the same width, so the counter stays at the end of the
    // row.
    if (hintText != null) {
      Text(
        modifier = Modifier.weight(1f),
        text = hintText,
        color = theme.hint.color(state, enabled).value,
        style = geometry.hintTypography
      )
    } else {
      Spacer(Modifier.weight(1f))
    }

    // The counter appears only when both numbers are given. It switches to ERROR only when the
    // count goes past the maximum: 12 of 10 is an error, while 10 of 10 keeps the passed state.
    if (limiterValue != null && maxValue != null) {
      val limiterState = if (limiterValue > maxValue) ComponentState.ERROR else state
      val limiterColor = theme.limiter.color(limiterState, enabled).value
      // The copied style is rebuilt only when the resolved color changes, not on every
      // recomposition.
      val limiterStyle =
        remember(limiterColor) { geometry.limiterTypography.copy(color = limiterColor) }

      HintCounter(
        modifier = Modifier.padding(start = geometry.hintLimiterSpacing),
        currentValue = limiterValue,
        maxValue = maxValue,
        textStyle = limiterStyle,
        innerSpacing = geometry.limiterInnerSpacing
      )
    }
  }
}



/**
 * Themed text field. When onClick is given, the field becomes read-only and disabled for editing,
 * and taps go to onClick instead.
 */
@Composable
fun TextInput(
  inputValue: String,
  modifier: Modifier = Modifier.fillMaxWidth(),
  style: InputStyle =
    InputStyle(LocalInputGeometry.current, LocalGlobalTheme.current.inputTheme.default),
  maxLines: Int = Int.MAX_VALUE,
  singleLine: Boolean = maxLines == Int.MAX_VALUE,
  visualTransformation: VisualTransformation = VisualTransformation.None,
  keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
  keyboardActions: KeyboardActions = KeyboardActions.Default,
  isError: Boolean = false,
  enabled: Boolean = true,
  leadingItem: Any? = null,
  trailingItem: Any? = null,
  label: String? = null,
  placeholder: String? = null,
  hint: String? = null,
  maxLength: Int? = null,
  onTrailingClick: (() -> Unit)? = null,
  onClick: (() -> Unit)? = null,
  onValueChange: (String) -> Unit,
) {
  val geometry = style.geometry
  val theme = style.theme
  Column(
    modifier =
      Modifier
        .composed {
          // Pads the start, end and bottom by the IME insets, but not the top, so the whole input
          // rises above the keyboard while it is shown.
          padding(
            rememberInsetsPaddingValues(
              insets = LocalWindowInsets.current.ime,
              applyStart = true,
              applyTop = false,
              applyEnd = true,
              applyBottom = true,
            )
          )
        }
        .composed {
          // The scope is tied to this composition, so a pending scroll request is cancelled if the
          // input leaves it.
          val scope = rememberCoroutineScope()
          val focusRequester = remember { BringIntoViewRequester() }
          // Focus events reach this modifier from the text field inside the Column. Each gain of
          // focus starts a new coroutine that waits 150 ms and then asks for the whole Column to
          // be brought into view.
          bringIntoViewRequester(focusRequester).onFocusEvent {
            if (it.isFocused) {
              scope.launch {
                delay(150)
                focusRequester.bringIntoView()
              }
            }
          }
        }
  ) {

    // The same source is handed to BasicTextField, so isFocused follows the field's own focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val state =
      remember(isFocused, isError) {
        // Error takes priority over focus, so a focused field with isError set is drawn as ERROR.
        when {
          isError -> ComponentState.ERROR
          isFocused -> ComponentState.ACTIVE
          else -> ComponentState.DEFAULT
        }
      }
    if (label != null) {
      Text(
        modifier = Modifier.padding(bottom = geometry.labelContainerSpacing),
        text = label,
        color = theme.label.color(state, enabled).value,
        style = geometry.labelTypography
      )
    }

    val mainColor = theme.cursor.color(state, enabled).value
    val textColor = theme.text.color(state, enabled).value

    val onClickModifier =
      onClick?.let { Modifier.clickable(enabled = enabled, role = Role.Button, onClick = onClick) }
        ?: Modifier

    // The field is editable only when enabled is true and no onClick is set. With onClick set it
    // is both read-only and disabled, and the clickable modifier handles taps.
    BasicTextField(
      value = inputValue,
      onValueChange = onValueChange,
      modifier = modifier.then(onClickModifier),
      enabled = onClick == null && enabled,
      readOnly = onClick != null,
      textStyle = geometry.textTypography.copy(color = textColor),
      keyboardOptions = keyboardOptions,
      keyboardActions = keyboardActions,
      singleLine = singleLine,
      maxLines = maxLines,
      visualTransformation = visualTransformation,
      interactionSource = interactionSource,
      cursorBrush = SolidColor(mainColor),
      decorationBox =
        @Composable { innerTextField ->
          val shape = RoundedCornerShape(geometry.containerBorderRadius)
          // When focused, the border animates to twice the focus width, for example 1.dp becomes
          // 2.dp. Otherwise it goes back to the normal width.
          val containerBorderWidth by 
            animateDpAsState(
              if (isFocused) geometry.containerBorderWidthFocus * 2
              else geometry.containerBorderWidth
            )
          // Background and border are drawn on the shape before the padding is applied, so the
          // padding sits inside the border.
          Row(
            verticalAlignment = Alignment.Top,
            modifier =
              Modifier
                .background(theme.background.color(state, enabled).value, shape)
                .border(containerBorderWidth, theme.border.color(state, enabled).value, shape)
                .padding(geometry.containerPaddingValues)
          ) {
            if (leadingItem != null) {
              InputLeadingContent(leadingItem, style, state, enabled)
            }
            // The weight of 1f gives the text all the width the leading and trailing items leave
            // free.
            Box(modifier = Modifier.weight(1f)) {
              // The placeholder shows only while the raw value is empty. It is drawn first in the
              // Box, so the inner field and its cursor sit on top of it.
              if (inputValue.isEmpty() && placeholder != null) {
                Text(
                  text = placeholder,
                  color = theme.placeholder.color(state, enabled).value,
                  style = geometry.textTypography
                )
              }
              innerTextField()
            }
            if (trailingItem != null) {
              InputTrailingContent(trailingItem, style, state, enabled, onTrailingClick)
            }
          }
        }
    )

    // The count uses the raw value's length, not the transformed text. Input past maxLength still
    // reaches onValueChange, and only the counter turns to the error color.
    InputHintRow(
      hintText = hint,
      state = state,
      enabled = enabled,
      limiterValue = inputValue.length,
      maxValue = maxLength,
      style = style
    )
  }
}

/**
 * Draws an ImageVector as an icon and a CharSequence as prefix text. Content of any other type
 * draws nothing, but the spacer is still added.
 */
@Composable
private fun RowScope.InputLeadingContent(
  content: Any,
  style: InputStyle,
  state: ComponentState,
  enabled: Boolean,
) {
  val geometry = style.geometry
  val theme = style.theme
  when (content) {
    is ImageVector -> {
      Icon(
        imageVector = content,
        contentDescription = null,
        modifier = Modifier.size(geometry.leadingIconSize),
        tint = theme.icon.color(state, enabled).value
      )
    }
    is CharSequence -> {
      // A weight of 0.2f with fill false caps the prefix at its share of the free width. Beside
      // the field's weight of 1f, that is 0.2/1.2, about 17 percent, and it takes less if the text
      // is shorter.
      Text(
        modifier =
          Modifier.weight(0.2f, false)
            .wrapContentWidth(Alignment.Start),
        text = content.toString(),
        color = theme.prefixSuffix.color(state, enabled).value,
        style = geometry.prefixTypography
      )
    }
  }
  // The spacer is added whatever the content is, so there is always a gap before the field.
  Spacer(modifier = Modifier.width(geometry.leadingContentTextSpacing))
}

@Composable
private fun RowScope.InputTrailingContent(
  content: Any,
  style: InputStyle,
  state: ComponentState,
  enabled: Boolean,
  onClick: (() -> Unit)?,
) {
  val geometry = style.geometry
  val theme = style.theme
  // Taps on the trailing item get their own interaction source and an unbounded ripple of 1.5
  // times the icon size, kept apart from the field's focus source.
  val clickableModifier =
    onClick?.let {
      Modifier.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = rememberRipple(false, radius = geometry.trailingIconSize * 1.5f),
        enabled = enabled,
        role = Role.Button,
        onClick = onClick
      )
    }
      ?: Modifier

  // Unlike the leading content, the spacer comes first here, so the gap sits between the field and
  // the trailing item.
  Spacer(modifier = Modifier.width(geometry.trailingContentTextSpacing))
  when (content) {
    is ImageVector -> {
      Icon(
        modifier = clickableModifier.size(geometry.trailingIconSize),
        imageVector = content,
        contentDescription = null,
        tint = theme.icon.color(state, enabled).value
      )
    }
    is CharSequence -> {
      // The clickable modifier is applied before the weight, so the tap area matches the capped
      // and end-aligned suffix width.
      Text(
        modifier =
          clickableModifier
            .weight(0.2f, false)
            .wrapContentWidth(Alignment.End),
        textAlign = TextAlign.End,
        text = content.toString(),
        color = theme.prefixSuffix.color(state, enabled).value,
        style = geometry.suffixTypography
      )
    }
  }
}
