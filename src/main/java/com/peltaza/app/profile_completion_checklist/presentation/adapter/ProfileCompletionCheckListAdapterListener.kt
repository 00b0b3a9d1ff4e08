/*
 * Twelve callbacks that take no arguments and return nothing; each ClickAction class in the vh
 * package calls exactly one of them, for example PhotoClickAction calls onClickAddPhoto.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter

interface ProfileCompletionCheckListAdapterListener {
    fun onClickConnectInstagram()
    fun onClickAddPhoto()
    fun onClickRecordStory()
    fun onClickVerifyFacebook()
    fun onClickFillAdditionalInfo()
    fun onClickPhoneCountryCode()
    fun onClickVerifyPhone()
    fun onClickVerifyPhoto()
    fun addProfileInterests()
    fun addProfileAnswers()
    fun onClickRevealPersonality()
    fun addEditPhotosFragment()
}
