/*
 * Implements the stream components' bridge by routing its requests into app screens and services.
 * It builds a country picker fragment and reads the country code and support bot from the cached
 * warmup response. It opens profile and chat screens and turns a title and body into a system
 * in-app notification. It holds no state beyond the three injected dependencies.
 */
package com.peltaza.app.streamComponents

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.phone.CountrySearchFragment
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.streams.components.StreamComponentsBridge
import org.json.JSONException
import org.json.JSONObject

class StreamComponentsBridgeImpl(
    @JvmField val ownerRefresher: OwnerUserRepository,
    @JvmField val preferencesHelper: PreferencesHelper,
    @JvmField val inAppNotificationCenter: InAppNotificationCenter
) : StreamComponentsBridge {

    /**
     * Wraps the callback in a listener on a new CountrySearchFragment and sets a fixed ctx
     * argument; the caller is left to attach the returned fragment.
     */
    override fun getCountrySearchFragment(onCountrySelected: (CountrySearchItem.CountryItem) -> Unit): Fragment {
        val fragment = CountrySearchFragment()
        fragment.listener = object : CountrySearchFragment.Listener {
            override fun onCountrySelected(item: CountrySearchItem.CountryItem) {
                // Calls the captured callback, not this member function
                onCountrySelected.invoke(item)
            }
        }
        val bundle = Bundle()
        bundle.putString("ctx", "Payment_automation")
        fragment.arguments = bundle
        return fragment
    }

    override fun getOwnerCountryCode(): String? {
        return preferencesHelper.getWarmupResponse()?.phoneCodeData?.countryCode
    }

    override suspend fun getSupportBot(): SimpleUser? {
        // The !! throws if the owner cannot be loaded, even when no support bot is configured;
        // only the owner's gender is used afterwards.
        val owner = ownerRefresher.loadAsSimpleUser()!!
        val gender = owner.gender
        // Returns null when no warmup response is cached or it has no support bot.
        val supportBot = preferencesHelper.getWarmupResponse()?.supportBot ?: return null
        val peltazaBotIdByGender = supportBot.getPeltazaBotIdByGender(gender)
        // Only the id carries data: both name fields are empty and the gender is fixed to
        // NON_BINARY, whatever the owner's gender is.
        return SimpleUser(peltazaBotIdByGender, "", "", Gender.NON_BINARY, false)
    }

    override fun openProfile(activity: Activity, user: SimpleUser, ctx: String?) {
        FragmentContainerActivity.newInstanceProfile(activity, user.id, ctx)
    }

    override fun openThreadWithSupportBot(activity: Activity?, supportUser: SimpleUser, ctx: String?) {
        // The id is wrapped in a User only to be read back; the extras mark the thread as a
        // support chat that was not opened from the banned screen.
        val user = User(supportUser.id)
        val intent = Intent(activity, ThreadActivity::class.java)
        intent.putExtra("user", user.id)
        intent.putExtra("is_support_open", true)
        intent.putExtra("isFromBannedScreen", false)
        intent.putExtra("ctx", ctx)
        // With a null activity the intent is built but never started, so nothing opens.
        activity?.startActivity(intent)
    }

    override fun openThreadWithUser(activity: Activity?, user: SimpleUser, ctx: String?) {
        activity?.let { ThreadActivity.newInstance(it, user.id, ctx) }
    }

    override fun showSystemInAppNotification(
        title: String?,
        body: String?,
        isSuccess: Boolean
    ) {
        // The status travels as its ordinal under "icon", so reordering
        // SocketConnectionHandler.SystemType changes the number sent.
        val iconStatus = if (isSuccess) SocketConnectionHandler.SystemType.SUCCESS else SocketConnectionHandler.SystemType.ERROR
        var json: JSONObject? = null
        try {
            json = JSONObject()
                .apply {
                    put("type", "system")
                    put("s", 999999999L)
                    put("n", title.orEmpty())
                    // A null title becomes an empty string, but a null body leaves "m" out,
                    // because put with a null value removes the key.
                    put("m", body)
                    put("icon", iconStatus.ordinal)
                    put("inappShow", true)
                }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // If building the JSON threw, null is handed on here.
        inAppNotificationCenter.addJsonObject(json)
    }
}
