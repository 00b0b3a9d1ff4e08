/*
 * Supplies a light upsale look with a plain white background colour, black main text, grey
 * secondary text and warm grey terms, security and bottom-label text.
 */
package com.peltaza.app.kasha.upsale.ui.appearance

import com.peltaza.app.R

class WhiteBaseUpsaleAppearance: BaseUpsaleAppearance {
    override val mainTextColor: Int get() = R.color.black
    override val secondaryTextColor: Int get() = R.color.grey_2
    override val mainBgResource: Int get() = R.color.white
    override val bgFeatureIcon: Int get() =  R.drawable.bg_oval_green
    override val closeIconRes: Int get() = R.drawable.ic_close_round_light
    override val infoIconRes: Int get() = R.drawable.ic_info_contrast
    /**
     * The action button takes the ultra colour, which is paired with white button text on the next
     * line.
     */
    override val actionButtonRes: Int get() = R.color.ultra
    override val actionButtonTextColor: Int get() = R.color.white
    override val termsTextColor: Int get() = R.color.warm_grey
    override val securityTextColor: Int get() = R.color.warm_grey
    override val bottomLabelColor: Int get() = R.color.warm_grey
}
