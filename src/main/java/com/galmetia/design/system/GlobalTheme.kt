/*
 * Bundles the shared CommonColors with one style theme per component family into a single
 * immutable value. As a data class, it gets equals, hashCode and copy. A variant can therefore be
 * made with copy by replacing one component theme while the others stay the same.
 */
package com.galmetia.design.system

import com.galmetia.design.system.avatar.AvatarTheme
import com.galmetia.design.system.avatar.ImageSlotTheme
import com.galmetia.design.system.badges.counter.CounterTheme
import com.galmetia.design.system.button.ButtonStylesTheme
import com.galmetia.design.system.button.iconbutton.IconButtonStylesTheme
import com.galmetia.design.system.input.InputStylesTheme
import com.galmetia.design.system.selection.checkbox.CheckboxTheme
import com.galmetia.design.system.selection.radio.RadioTheme
import com.galmetia.design.system.selection.switchbutton.SwitchTheme
import com.galmetia.design.system.slider.SliderTheme
import com.galmetia.design.system.tags.TagStylesTheme
import com.galmetia.design.system.theme.CommonColors
import com.galmetia.design.system.tooltip.TooltipStylesTheme

/**
 * All thirteen properties are required constructor vals with no default values, so building an
 * instance needs every component theme supplied.
 */
data class GlobalTheme(
    val common: CommonColors,
    val buttonGlobalTheme: ButtonStylesTheme,
    val iconButtonGlobalTheme: IconButtonStylesTheme,
    val checkboxTheme: CheckboxTheme,
    val radioTheme: RadioTheme,
    val switchTheme: SwitchTheme,
    val sliderTheme: SliderTheme,
    val imageSlotTheme: ImageSlotTheme,
    val avatarTheme: AvatarTheme,
    val tooltipTheme: TooltipStylesTheme,
    val counterBadgeTheme: CounterTheme,
    val inputTheme: InputStylesTheme,
    val tagTheme: TagStylesTheme

)
