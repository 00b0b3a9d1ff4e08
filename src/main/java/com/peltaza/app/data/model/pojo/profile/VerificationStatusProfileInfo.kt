/*
 * Profile item carrying four verification flags, tagged as TYPE_VERIFICATION_STATUS through its
 * type override.
 */
package com.peltaza.app.data.model.pojo.profile

class VerificationStatusProfileInfo(
    val isPhotoVerified: Boolean,
    val isEmailVerified: Boolean,
    val isPhoneNumberVerified: Boolean,
    val isFacebookVerification: Boolean
) : BaseProfileInfo() {
    override val type: Int get() = ProfileType.TYPE_VERIFICATION_STATUS
}
