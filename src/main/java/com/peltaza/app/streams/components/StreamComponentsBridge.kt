/*
 * Declares the operations the stream components call on their host app: in-app notifications,
 * opening profiles and chat threads, looking up the support bot and the owner's country code, and
 * building a country picker fragment.
 */
package com.peltaza.app.streams.components

import android.app.Activity
import androidx.fragment.app.Fragment
import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.common.data.model.SimpleUser

interface StreamComponentsBridge {
	
	fun showSystemInAppNotification(title: String?, message: String?, isBottom: Boolean)
	fun openProfile(activity: Activity, profile: SimpleUser, utmSource: String?)
	fun openThreadWithUser(activity: Activity?, user: SimpleUser, message: String?)
	fun openThreadWithSupportBot(activity: Activity?, user: SimpleUser, message: String?)
	
	suspend fun getSupportBot(): SimpleUser?
	fun getOwnerCountryCode(): String?
	
	fun getCountrySearchFragment(onCountrySelected: (CountrySearchItem.CountryItem) -> Unit): Fragment
}
