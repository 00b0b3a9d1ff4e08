/*
 * Supplies the upsale look with a gradient drawable background, black text throughout, a
 * black-and-white close icon and a white action button with black text.
 */
package com.peltaza.app.kasha.upsale.ui.appearance

import com.peltaza.app.R

class VioletBaseUpsaleAppearance: BaseUpsaleAppearance {
    override val mainTextColor: Int get() = R.color.black
    override val secondaryTextColor: Int get() = R.color.black
    /**
     * This is a drawable, while the white look returns a colour, so code applying mainBgResource
     * has to accept either kind of resource.
     */
    override val mainBgResource: Int get() = R.drawable.bg_gradient_main
    override val closeIconRes: Int get() = R.drawable.ic_close_trial_bw
    override val infoIconRes: Int get() = R.drawable.ic_info_white
    override val actionButtonRes: Int get() = R.color.white
    override val actionButtonTextColor: Int get() = R.color.black
    override val termsTextColor: Int get() = R.color.black
    override val securityTextColor: Int get() = R.color.black
    override val bottomLabelColor: Int get() = R.color.black
    override val bgFeatureIcon: Int get() =R.drawable.bg_oval_deep_green
}
