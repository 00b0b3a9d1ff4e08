/*
 * Builds the complete light GlobalTheme in one expression. The shared CommonColors palette comes
 * from the Light* constructors, and each component theme is filled with literal packed colors. The
 * factory keeps no state, so the only link between components is that the same numbers repeat
 * across them. For example, 4288280365L is the background of the first button, the first icon
 * button and the first tooltip, and of the primary counter. Many slots receive null, meaning this
 * theme supplies no color there, as in the third and fourth button entries, the outline tag
 * background and every tag error color. Changing a shared look means editing each repeated
 * literal.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color
import com.galmetia.design.system.GlobalTheme
import com.galmetia.design.system.avatar.AvatarTheme
import com.galmetia.design.system.avatar.ImageSlotTheme
import com.galmetia.design.system.badges.counter.CounterTheme
import com.galmetia.design.system.button.ButtonStylesTheme
import com.galmetia.design.system.button.iconbutton.IconButtonStylesTheme
import com.galmetia.design.system.common.ComponentStateColor
import com.galmetia.design.system.input.InputStylesTheme
import com.galmetia.design.system.selection.checkbox.CheckboxTheme
import com.galmetia.design.system.selection.radio.RadioTheme
import com.galmetia.design.system.selection.switchbutton.SwitchTheme
import com.galmetia.design.system.slider.SliderTheme
import com.galmetia.design.system.tags.TagStylesTheme
import com.galmetia.design.system.tooltip.TooltipStylesTheme

/**
 * Stateless singleton with no fields, so calls need no setup and may happen in any order. Colors
 * are Compose Color values built from 32-bit packed ARGB numbers. Literals of 2^31 or more carry
 * the L suffix and use the Long overload because they do not fit in Int. Smaller ones such as
 * 855638016 go through the Int overload, and both overloads read the same bit layout. A color
 * rewritten in hex keeps its meaning only if that packing is preserved.
 */
object ThemeFactory {
	@JvmStatic
	fun light(): GlobalTheme = GlobalTheme(
		common = CommonColors(
			LightColors(),
			LightAccent(),
			LightText(),
			LightFill(),
			LightGrayscale(),
			LightReverse(),
			LightBackground(),
			LightSeparator()
		),
		buttonGlobalTheme = ButtonStylesTheme(
			ButtonStylesTheme.ButtonTheme(
				textColor = Color(4278190080L),
				backgroundColor = Color(4288280365L),
				iconColor = Color(4278190080L),
				spinnerColor = Color(4278190080L),
				borderStroke = null,
				shadowColor = null
			),
			ButtonStylesTheme.ButtonTheme(
				textColor = Color(4278190080L),
				backgroundColor = Color(4293982185L),
				iconColor = Color(4278190080L),
				spinnerColor = Color(4278190080L),
				borderStroke = null,
				shadowColor = null
			),
			ButtonStylesTheme.ButtonTheme(
				textColor = Color(4278190080L),
				backgroundColor = null,
				iconColor = Color(4278190080L),
				spinnerColor = Color(4278190080L),
				borderStroke = Color(855638016),
				shadowColor = null
			),
			ButtonStylesTheme.ButtonTheme(
				textColor = Color(4278190080L),
				backgroundColor = null,
				iconColor = Color(4278190080L),
				spinnerColor = Color(4278190080L),
				borderStroke = null,
				shadowColor = null
			),
			ButtonStylesTheme.ButtonTheme(
				textColor = Color(4278190080L),
				backgroundColor = Color(4294967295L),
				iconColor = Color(4278190080L),
				spinnerColor = Color(4278190080L),
				borderStroke = Color(855638016),
				shadowColor = null
			),
			ButtonStylesTheme.ButtonTheme(
				textColor = Color(4294967295L),
				backgroundColor = Color(3424723233L),
				iconColor = Color(4294967295L),
				spinnerColor = Color(4294967295L),
				borderStroke = Color(872415231),
				shadowColor = null
			),
			ButtonStylesTheme.ButtonTheme(
				textColor = Color(4294967295L),
				backgroundColor = null,
				iconColor = Color(4294967295L),
				spinnerColor = Color(4294967295L),
				borderStroke = Color(1476395007),
				shadowColor = null
			),
			ButtonStylesTheme.ButtonTheme(
				textColor = Color(4294967295L),
				backgroundColor = null,
				iconColor = Color(4294967295L),
				spinnerColor = Color(4294967295L),
				borderStroke = null,
				shadowColor = Color(2147483648L)
			)
		),
		iconButtonGlobalTheme = IconButtonStylesTheme(
			IconButtonStylesTheme.IconButtonTheme(
				backgroundColor = Color(4288280365L),
				iconColor = Color(4278190080L),
				spinnerColor = Color(4278190080L),
				borderStroke = null
			),
			IconButtonStylesTheme.IconButtonTheme(
				backgroundColor = Color(4293982185L),
				iconColor = Color(4278190080L),
				spinnerColor = Color(4278190080L),
				borderStroke = null
			),
			IconButtonStylesTheme.IconButtonTheme(
				backgroundColor = null,
				iconColor = Color(4278190080L),
				spinnerColor = Color(4278190080L),
				borderStroke = Color(855638016)
			),
			IconButtonStylesTheme.IconButtonTheme(
				backgroundColor = null,
				iconColor = Color(4278190080L),
				spinnerColor = Color(4278190080L),
				borderStroke = null
			),
			IconButtonStylesTheme.IconButtonTheme(
				backgroundColor = Color(4294967295L),
				iconColor = Color(4278190080L),
				spinnerColor = Color(4278190080L),
				borderStroke = Color(855638016)
			),
			IconButtonStylesTheme.IconButtonTheme(
				backgroundColor = Color(3422552064L),
				iconColor = Color(4294967295L),
				spinnerColor = Color(4294967295L),
				borderStroke = Color(872415231)
			),
			IconButtonStylesTheme.IconButtonTheme(
				backgroundColor = null,
				iconColor = Color(4294967295L),
				spinnerColor = Color(4294967295L),
				borderStroke = Color(1476395007)
			),
			IconButtonStylesTheme.IconButtonTheme(
				backgroundColor = null,
				iconColor = Color(4294967295L),
				spinnerColor = Color(4294967295L),
				borderStroke = null
			)
		),
		checkboxTheme = CheckboxTheme(
			markColor = Color(4294967295L),
			boxActiveColor = Color(4278190080L),
			boxDefaultColor = Color(4290296255L)
		),
		radioTheme = RadioTheme(
			circleColor = Color(4294967295L),
			boxDefaultColor = Color(4290296255L),
			boxActiveColor = Color(4278190080L)
		),
		switchTheme = SwitchTheme(
			knobColor = Color(4292796387L),
			knobActiveColor = Color(4278190080L),
			trackColor = Color(4290296255L),
			trackActiveColor = Color(4278190080L)
		),
		sliderTheme = SliderTheme(
			thumbColor = Color(4278190080L),
			trackColor = Color(4278190080L),
			iconColor = Color(520093696)
		),
		imageSlotTheme = ImageSlotTheme(
			backgroundColor = Color(4293651696L),
			borderColor = Color(554504225)
		),
		avatarTheme = AvatarTheme(
			backgroundColor = Color(4293651696L),
			borderColor = Color(554504225)
		),
		tooltipTheme = TooltipStylesTheme(
			TooltipStylesTheme.TooltipTheme(
				background = Color(4288280365L),
				text = Color(4278190080L)
			),
			TooltipStylesTheme.TooltipTheme(
				background = Color(4294967295L),
				text = Color(4278190080L)
			)
		),
		counterBadgeTheme = CounterTheme(
			prominent = CounterTheme.CounterStyle(
				textColor = Color(4294967295L),
				backgroundColor = Color(4294198070L)
			),
			primary = CounterTheme.CounterStyle(
				textColor = Color(4278190080L),
				backgroundColor = Color(4288280365L)
			),
			secondary = CounterTheme.CounterStyle(
				textColor = Color(4278190080L),
				backgroundColor = Color(4293982185L)
			),
			online = CounterTheme.CounterStyle(
				textColor = Color(4294967295L),
				backgroundColor = Color(4290296255L)
			),
			tertiary = CounterTheme.CounterStyle(
				textColor = Color(4294967295L),
				backgroundColor = Color(4283215696L)
			)
		),
		inputTheme = InputStylesTheme(
			default = InputStylesTheme.InputTheme(
				background = ComponentStateColor(
					default = Color(4294441210L),
					active = null,
					error = Color(4294962158L)
				),
				text = ComponentStateColor(
					default = Color(4278190080L),
					active = null,
					error = null
				),
				border = ComponentStateColor(
					default = Color(4292796387L),
					active = Color(4278190080L),
					error = Color(4294198070L)
				),
				label = ComponentStateColor(
					default = Color(4287993502L),
					active = null,
					error = Color(4294198070L)
				),
				hint = ComponentStateColor(
					default = Color(4287993502L),
					active = null,
					error = Color(4294198070L)
				),
				placeholder = ComponentStateColor(
					default = Color(4278190080L),
					active = null,
					error = Color(4294198070L)
				),
				cursor = ComponentStateColor(
					default = Color(4278190080L),
					active = null,
					error = null
				),
				prefixSuffix = ComponentStateColor(
					default = Color(4287993502L),
					active = null,
					error = Color(4293892762L)
				),
				icon = ComponentStateColor(
					default = Color(4287993502L),
					active = null,
					error = Color(4287993502L)
				),
				limiter = ComponentStateColor(
					default = Color(4290296255L),
					active = null,
					error = Color(4294198070L)
				)
			),
			overlay = InputStylesTheme.InputTheme(
				background = ComponentStateColor(
					default = Color(3426894402L),
					active = null,
					error = Color(3426894402L)
				),
				text = ComponentStateColor(
					default = Color(4294967295L),
					active = null,
					error = null
				),
				border = ComponentStateColor(
					default = Color(872415231),
					active = Color(4294967295L),
					error = Color(4293892762L)
				),
				label = ComponentStateColor(
					default = Color(4294967295L),
					active = null,
					error = Color(4294967295L)
				),
				hint = ComponentStateColor(
					default = Color(4294967295L),
					active = null,
					error = Color(4294967295L)
				),
				placeholder = ComponentStateColor(
					default = Color(4294967295L),
					active = null,
					error = Color(4294967295L)
				),
				cursor = ComponentStateColor(
					default = Color(4294967295L),
					active = null,
					error = null
				),
				prefixSuffix = ComponentStateColor(
					default = Color(2063597567),
					active = null,
					error = Color(4293892762L)
				),
				icon = ComponentStateColor(
					default = Color(2063597567),
					active = null,
					error = Color(2063597567)
				),
				limiter = ComponentStateColor(
					default = Color(2063597567),
					active = null,
					error = Color(4293892762L)
				)
			)
		),
		tagTheme = TagStylesTheme(
			default = TagStylesTheme.TagTheme(
				background = ComponentStateColor(
					default = Color(4294441210L),
					active = Color(4278190080L),
					error = null
				),
				text = ComponentStateColor(
					default = Color(4278190080L),
					active = Color(4294967295L),
					error = null
				),
				icon = ComponentStateColor(
					default = Color(4290296255L),
					active = Color(4294967295L),
					error = null
				),
				border = null
			),
			outline = TagStylesTheme.TagTheme(
				background = null,
				text = ComponentStateColor(
					default = Color(4278190080L),
					active = Color(4278190080L),
					error = null
				),
				icon = ComponentStateColor(
					default = Color(4290296255L),
					active = Color(4278190080L),
					error = null
				),
				border = ComponentStateColor(
					default = Color(4292796387L),
					active = Color(4278190080L),
					error = null
				)
			),
			overlay = TagStylesTheme.TagTheme(
				background = ComponentStateColor(
					default = Color(3426894402L),
					active = Color(4294967295L),
					error = null
				),
				text = ComponentStateColor(
					default = Color(4294967295L),
					active = Color(4278190080L),
					error = null
				),
				icon = ComponentStateColor(
					default = Color(4294967295L),
					active = Color(4278190080L),
					error = null
				),
				border = ComponentStateColor(
					default = Color(872415231),
					active = Color(855638016),
					error = null
				)
			)
		)
	)
}
