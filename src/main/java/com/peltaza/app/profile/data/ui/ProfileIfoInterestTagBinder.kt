/*
 * An interest tag listener built from the profile fragment; the fragment is not kept as a
 * property.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.profile.data.ui.binders.OnInfoInterestsTagListener

class ProfileIfoInterestTagBinder(fragment: ProfileFragment) : OnInfoInterestsTagListener
