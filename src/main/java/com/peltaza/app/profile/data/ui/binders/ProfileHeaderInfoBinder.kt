/*
 * Fills the header's about, location, education and occupation blocks from a full profile, hiding
 * each block whose data is missing. The describe button needs both the listener's completion flag
 * and the profile marking ABOUT as the section to complete. The class and bind are open, so
 * subclasses can extend the binding.
 */
package com.peltaza.app.profile.data.ui.binders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick

open class ProfileHeaderInfoBinder(
    val itemView: View,
    trackService: TrackService,
    val listener: ProfileHeaderListener
) {

    val educationBlock: ViewGroup = itemView.findViewById(R.id.education_block)
    val educationText: TextView = itemView.findViewById(R.id.education)

    val occupationBlock: ViewGroup = itemView.findViewById(R.id.occupation_block)
    val occupationText: TextView = itemView.findViewById(R.id.occupation)

    val locationBlock: ViewGroup = itemView.findViewById(R.id.location_block)
    val locationText: TextView = itemView.findViewById(R.id.location)

    val aboutBlock: ViewGroup = itemView.findViewById(R.id.about_block)
    val aboutName: TextView = itemView.findViewById(R.id.about_name)
    val aboutText: TextView = itemView.findViewById(R.id.about)
    val describeBtn = itemView.findViewById<View>(R.id.profileCompleteAboutBtn)

    open fun bind(profile: FullProfileEntity?, optionsAvailable: Boolean) {
        // A null profile returns at once and leaves every view as it was.
        profile ?: return
        val needToAdd: Boolean =
            profile.completeInfoBtn == OwnerUserEntity.CompleteInfoBtnSection.ABOUT
        // TextUtils.isEmpty treats both null and "" as no about text, but a string of spaces still
        // counts as given.
        val givenAbout = TextUtils.isEmpty(profile.about).not()
        if (givenAbout) {
            aboutBlock.visible()

            aboutName.text = itemView.context
                .getString(R.string.profile_about_title_pattern, profile.name)
            aboutText.text = profile.about
        } else aboutBlock.gone()

        // The button is shown and wired only when the about text is also present. E.g. flag true,
        // section ABOUT and an about text shows it, while a false flag or another section hides
        // it.
        if (listener.needToAddCompletion() && needToAdd) {
            if (givenAbout) {
                describeBtn.visible()
                describeBtn.onSingleClick {
                    listener.onCompletionBtnClicked()
                }
            }
        } else describeBtn.gone()

        val profileCity = profile.geo?.city
        val profileState = profile.geo?.state
        // Both city and state must be non-empty; e.g. a city with no state hides the whole
        // location line.
        if (profileCity.isNullOrEmpty().not() && profileState.isNullOrEmpty().not()) {
            locationText.text = String.format("%s, %s", profileCity, profileState)
            locationBlock.visible()
        } else {
            locationBlock.gone()
        }

        // Uses only the first tag whose key is "education", ignoring case; a null tag list counts
        // as none found.
        val education =
            profile.infoTags?.firstOrNull { it.key.equals("education", ignoreCase = true) }
        if (education != null) {
            educationText.text = education.value
            educationBlock.visible()
        } else {
            // Clears the text so no earlier value lingers in the hidden view.
            val placeHolder: String = ""
            educationText.text = placeHolder
            educationBlock.gone()
        }

        val occupation =
            profile.infoTags?.firstOrNull { it.key.equals("occupation", ignoreCase = true) }
        if (occupation != null) {
            occupationText.text = occupation.value
            occupationBlock.visible()
        } else {
            val placeHolder: String = ""
            occupationText.text = placeHolder
            occupationBlock.gone()
        }
    }
}
