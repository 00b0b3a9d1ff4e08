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
 * Holds the theme builders as static entry points. The factory carries no state of its own, and
 * every color is written inline rather than looked up from CommonColors. Changing a shared value
 * such as a palette color therefore means finding each literal that repeats it.
 */
object ThemeFactory {
	@JvmStatic
	fun light(): GlobalTheme = GlobalTheme(
		colors = CommonColors(
			CommonColorsFactoryLight1(),
			CommonColorsFactoryLight2(),
			CommonColorsFactoryLight3(),
			CommonColorsFactoryLight4(),
			CommonColorsFactoryLight5(),
			CommonColorsFactoryLight6(),
			CommonColorsFactoryLight7(),
			CommonColorsFactoryLight8()
		),
		buttonStyles = ButtonStylesTheme(
			ButtonStylesTheme.ButtonTheme(
				fonts = Color(4278190080L),
				background = Color(4288280365L),
				icon = Color(4278190080L),
				shadow = Color(4278190080L),
				ripple = null,
				loading = null,
				border = null
			),
			ButtonStylesTheme.ButtonTheme(
				fonts = Color(4278190080L),
				background = Color(4293982185L),
				icon = Color(4278190080L),
				shadow = Color(4278190080L),
				ripple = null,
				loading = null,
				border = null
			),
			ButtonStylesTheme.ButtonTheme(
				fonts = Color(4278190080L),
				background = null,
				icon = Color(4278190080L),
				shadow = Color(4278190080L),
				ripple = Color(855638016),
				loading = null,
				border = null
			),
			ButtonStylesTheme.ButtonTheme(
				fonts = Color(4278190080L),
				background = null,
				icon = Color(4278190080L),
				shadow = Color(4278190080L),
				ripple = null,
				loading = null,
				border = null
			),
			ButtonStylesTheme.ButtonTheme(
				fonts = Color(4278190080L),
				background = Color(4294967295L),
				icon = Color(4278190080L),
				shadow = Color(4278190080L),
				ripple = Color(855638016),
				loading = null,
				border = null
			),
			ButtonStylesTheme.ButtonTheme(
				fonts = Color(4294967295L),
				background = Color(3424723233L),
				icon = Color(4294967295L),
				shadow = Color(4294967295L),
				ripple = Color(872415231),
				loading = null,
				border = null
			),
			ButtonStylesTheme.ButtonTheme(
				fonts = Color(4294967295L),
				background = null,
				icon = Color(4294967295L),
				shadow = Color(4294967295L),
				ripple = Color(1476395007),
				loading = null,
				border = null
			),
			ButtonStylesTheme.ButtonTheme(
				fonts = Color(4294967295L),
				background = null,
				icon = Color(4294967295L),
				shadow = Color(4294967295L),
				ripple = null,
				loading = Color(2147483648L),
				border = null
			)
		),
		iconButtonStyles = IconButtonStylesTheme(
			IconButtonStylesTheme.IconButtonTheme(
				icon = Color(4288280365L),
				background = Color(4278190080L),
				shadow = Color(4278190080L),
				ripple = null,
				border = null
			),
			IconButtonStylesTheme.IconButtonTheme(
				icon = Color(4293982185L),
				background = Color(4278190080L),
				shadow = Color(4278190080L),
				ripple = null,
				border = null
			),
			IconButtonStylesTheme.IconButtonTheme(
				icon = null,
				background = Color(4278190080L),
				shadow = Color(4278190080L),
				ripple = Color(855638016),
				border = null
			),
			IconButtonStylesTheme.IconButtonTheme(
				icon = null,
				background = Color(4278190080L),
				shadow = Color(4278190080L),
				ripple = null,
				border = null
			),
			IconButtonStylesTheme.IconButtonTheme(
				icon = Color(4294967295L),
				background = Color(4278190080L),
				shadow = Color(4278190080L),
				ripple = Color(855638016),
				border = null
			),
			IconButtonStylesTheme.IconButtonTheme(
				icon = Color(3422552064L),
				background = Color(4294967295L),
				shadow = Color(4294967295L),
				ripple = Color(872415231),
				border = null
			),
			IconButtonStylesTheme.IconButtonTheme(
				icon = null,
				background = Color(4294967295L),
				shadow = Color(4294967295L),
				ripple = Color(1476395007),
				border = null
			),
			IconButtonStylesTheme.IconButtonTheme(
				icon = null,
				background = Color(4294967295L),
				shadow = Color(4294967295L),
				ripple = null,
				border = null
			)
		),
		checkbox = CheckboxTheme(
			fonts = Color(4294967295L),
			background = Color(4278190080L),
			border = Color(4290296255L),
			ripple = null
		),
		radio = RadioTheme(
			fonts = Color(4294967295L),
			border = Color(4290296255L),
			background = Color(4278190080L),
			ripple = null
		),
		switch = SwitchTheme(
			border = Color(4292796387L),
			icon = Color(4278190080L),
			iconBackground = Color(4290296255L),
			trackBorder = Color(4278190080L),
			trackBackground = null
		),
		slider = SliderTheme(
			barTrackActiveBg = Color(4278190080L),
			barTrackInactiveBg = Color(4278190080L),
			indicator = Color(520093696),
			town = null
		),
		imageSlotTheme = ImageSlotTheme(
			imageShadowColor = Color(4293651696L),
			textShadowColor = Color(554504225),
			mask = null
		),
		avatarTheme = AvatarTheme(
			imageShadowColor = Color(4293651696L),
			textShadowColor = Color(554504225),
			mask = null
		),
		tooltip = TooltipStylesTheme(
			TooltipStylesTheme.TooltipTheme(
				text = Color(4288280365L),
				background = Color(4278190080L),
				border = null
			),
			TooltipStylesTheme.TooltipTheme(
				text = Color(4294967295L),
				background = Color(4278190080L),
				border = null
			)
		),
		counter = CounterTheme(
			default = CounterTheme.CounterStyle(
				fonts = Color(4294967295L),
				backgrounds = Color(4294198070L),
				border = null
			),
			primary = CounterTheme.CounterStyle(
				fonts = Color(4278190080L),
				backgrounds = Color(4288280365L),
				border = null
			),
			secondary = CounterTheme.CounterStyle(
				fonts = Color(4278190080L),
				backgrounds = Color(4293982185L),
				border = null
			),
			destructive = CounterTheme.CounterStyle(
				fonts = Color(4294967295L),
				backgrounds = Color(4290296255L),
				border = null
			),
			success = CounterTheme.CounterStyle(
				fonts = Color(4294967295L),
				backgrounds = Color(4283215696L),
				border = null
			)
		),
		inputStyles = InputStylesTheme(
			MONITOR = InputStylesTheme.InputTheme(
				text = ComponentStateColor(
					background = Color(4294441210L),
					forBackground = null,
					forPlaceholder = Color(4294962158L),
					forBorder = null
				),
				placeholder = ComponentStateColor(
					background = Color(4278190080L),
					forBackground = null,
					forPlaceholder = null,
					forBorder = null
				),
				container = ComponentStateColor(
					background = Color(4292796387L),
					forBackground = Color(4278190080L),
					forPlaceholder = Color(4294198070L),
					forBorder = null
				),
				border = ComponentStateColor(
					background = Color(4287993502L),
					forBackground = null,
					forPlaceholder = Color(4294198070L),
					forBorder = null
				),
				helper = ComponentStateColor(
					background = Color(4287993502L),
					forBackground = null,
					forPlaceholder = Color(4294198070L),
					forBorder = null
				),
				label = ComponentStateColor(
					background = Color(4278190080L),
					forBackground = null,
					forPlaceholder = Color(4294198070L),
					forBorder = null
				),
				icon = ComponentStateColor(
					background = Color(4278190080L),
					forBackground = null,
					forPlaceholder = null,
					forBorder = null
				),
				iconContainer = ComponentStateColor(
					background = Color(4287993502L),
					forBackground = null,
					forPlaceholder = Color(4293892762L),
					forBorder = null
				),
				clear = ComponentStateColor(
					background = Color(4287993502L),
					forBackground = null,
					forPlaceholder = Color(4287993502L),
					forBorder = null
				),
				mask = ComponentStateColor(
					background = Color(4290296255L),
					forBackground = null,
					forPlaceholder = Color(4294198070L),
					forBorder = null
				)
			),
			MonitorDisabled = InputStylesTheme.InputTheme(
				text = ComponentStateColor(
					background = Color(3426894402L),
					forBackground = null,
					forPlaceholder = Color(3426894402L),
					forBorder = null
				),
				placeholder = ComponentStateColor(
					background = Color(4294967295L),
					forBackground = null,
					forPlaceholder = null,
					forBorder = null
				),
				container = ComponentStateColor(
					background = Color(872415231),
					forBackground = Color(4294967295L),
					forPlaceholder = Color(4293892762L),
					forBorder = null
				),
				border = ComponentStateColor(
					background = Color(4294967295L),
					forBackground = null,
					forPlaceholder = Color(4294967295L),
					forBorder = null
				),
				helper = ComponentStateColor(
					background = Color(4294967295L),
					forBackground = null,
					forPlaceholder = Color(4294967295L),
					forBorder = null
				),
				label = ComponentStateColor(
					background = Color(4294967295L),
					forBackground = null,
					forPlaceholder = Color(4294967295L),
					forBorder = null
				),
				icon = ComponentStateColor(
					background = Color(4294967295L),
					forBackground = null,
					forPlaceholder = null,
					forBorder = null
				),
				iconContainer = ComponentStateColor(
					background = Color(2063597567),
					forBackground = null,
					forPlaceholder = Color(4293892762L),
					forBorder = null
				),
				clear = ComponentStateColor(
					background = Color(2063597567),
					forBackground = null,
					forPlaceholder = Color(2063597567),
					forBorder = null
				),
				mask = ComponentStateColor(
					background = Color(2063597567),
					forBackground = null,
					forPlaceholder = Color(4293892762L),
					forBorder = null
				)
			)
		),
		tagStyle = TagStylesTheme(
			default = TagStylesTheme.TagTheme(
				fonts = ComponentStateColor(
					background = Color(4294441210L),
					forBackground = Color(4278190080L),
					forPlaceholder = null,
					forBorder = null
				),
				background = ComponentStateColor(
					background = Color(4278190080L),
					forBackground = Color(4294967295L),
					forPlaceholder = null,
					forBorder = null
				),
				close = ComponentStateColor(
					background = Color(4290296255L),
					forBackground = Color(4294967295L),
					forPlaceholder = null,
					forBorder = null
				),
				border = null
			),
			secondary = TagStylesTheme.TagTheme(
				fonts = null,
				background = ComponentStateColor(
					background = Color(4278190080L),
					forBackground = Color(4278190080L),
					forPlaceholder = null,
					forBorder = null
				),
				close = ComponentStateColor(
					background = Color(4290296255L),
					forBackground = Color(4278190080L),
					forPlaceholder = null,
					forBorder = null
				),
				border = ComponentStateColor(
					background = Color(4292796387L),
					forBackground = Color(4278190080L),
					forPlaceholder = null,
					forBorder = null
				)
			),
			destructive = TagStylesTheme.TagTheme(
				fonts = ComponentStateColor(
					background = Color(3426894402L),
					forBackground = Color(4294967295L),
					forPlaceholder = null,
					forBorder = null
				),
				background = ComponentStateColor(
					background = Color(4294967295L),
					forBackground = Color(4278190080L),
					forPlaceholder = null,
					forBorder = null
				),
				close = ComponentStateColor(
					background = Color(4294967295L),
					forBackground = Color(4278190080L),
					forPlaceholder = null,
					forBorder = null
				),
				border = ComponentStateColor(
					background = Color(872415231),
					forBackground = Color(855638016),
					forPlaceholder = null,
					forBorder = null
				)
			)
		)
	)
}
