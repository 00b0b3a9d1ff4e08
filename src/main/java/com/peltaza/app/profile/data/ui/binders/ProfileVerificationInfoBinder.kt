/*
 * Shows one container per kind of verification (photo, phone, email, Facebook), each only when
 * that kind is verified.
 */
package com.peltaza.app.profile.data.ui.binders

import android.view.View

import com.peltaza.app.R
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.ui.anko.setVisible

import timber.log.Timber

class ProfileVerificationInfoBinder(view: View) {

  val vgPhotoContainer = view.findViewById<View>(R.id.vgPhotoContainer)
  val vgPhoneNumberContainer = view.findViewById<View>(R.id.vgPhoneNumberContainer)
  val vgEmailContainer = view.findViewById<View>(R.id.vgEmailContainer)
  val vgFacebookContainer = view.findViewById<View>(R.id.vgFacebookContainer)

  fun bind(verificationInfo: Verification?) {
    // A null verification returns before touching any view, so each container keeps whatever
    // visibility it had.
    if (verificationInfo == null) {
      return
    }
    Timber.d("bind() called with: verificationInfo = $verificationInfo")
    vgPhotoContainer.setVisible(verificationInfo.isPhotoVerified(), false)
    vgPhoneNumberContainer.setVisible(verificationInfo.isMobileNumberVerified(), false)
    vgEmailContainer.setVisible(verificationInfo.isEmailVerified(), false)
    vgFacebookContainer.setVisible(verificationInfo.isFacebookVerified(), false)
  }
}
