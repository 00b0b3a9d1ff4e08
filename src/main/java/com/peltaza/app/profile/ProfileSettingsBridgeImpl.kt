/*
 * Answers the profile feature's settings queries from stored preferences and the major crush
 * service, and turns block changes into bus events. The reaction emojis in the funnel settings
 * drive both isDoubleLike and the button map, so the two always agree about LIKE2.
 */
package com.peltaza.app.profile

import com.peltaza.app.data.events.CenterEvents.RemoveCenterCardEvent
import com.peltaza.app.data.events.ComplaintEvents
import com.peltaza.app.data.events.DialogsEvents.RemoveDialog
import com.peltaza.app.data.events.ProfileEvents.UpdateBlock
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.profile.data.ProfileFeatureSettingsBridge
import com.peltaza.app.profile.data.local.ProfileButtonType
import kotlinx.coroutines.flow.StateFlow

class ProfileSettingsBridgeImpl(
    private val preferencesHelper: PreferencesHelper,
    private val majorCrushService: MajorCrushService
) : ProfileFeatureSettingsBridge {

    /**
     * Returns -1 when no warmup response or no helper id is stored.
     */
    override fun helperId(): Long = preferencesHelper.getWarmupResponse()?.helperId ?: -1L

    /**
     * True only when the second like reaction has an emoji configured.
     */
    override fun isDoubleLike(): Boolean = preferencesHelper.getFunnelSettings().reactions?.like2?.emoji != null

    override fun majorCrushLiveData(): StateFlow<Long?> = majorCrushService.crashedUserFlow

    /**
     * A button type is added only when its emoji is non-null, and with no reactions the map is
     * empty. For example, if only like1 has an emoji, the map holds the single entry LIKE1.
     */
    override fun profileButtonsContent(): Map<ProfileButtonType, Any> {
        val reactions = preferencesHelper.getFunnelSettings().reactions
        return mutableMapOf<ProfileButtonType, Any>().apply {
            if (reactions != null) {
                reactions.majorCrush?.emoji?.let { put(ProfileButtonType.MAJOR_CRUSH, it) }
                reactions.like1?.emoji?.let { put(ProfileButtonType.LIKE1, it) }
                reactions.like2?.emoji?.let { put(ProfileButtonType.LIKE2, it) }
            }
        }
    }

    override fun userUnBlock(userId: Long) {
        AppDelegate.bus.post(UpdateBlock(userId))
    }

    /**
     * Posts three events for the same user in order: the complaint, the dialog removal and the
     * center card removal, so each listening screen drops that user.
     */
    override fun userWasBlocked(userId: Long) {
        AppDelegate.bus.post(ComplaintEvents(userId))
        AppDelegate.bus.post(RemoveDialog(userId))
        AppDelegate.bus.post(RemoveCenterCardEvent(userId))
    }
}
