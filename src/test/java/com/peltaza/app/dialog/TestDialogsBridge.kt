package com.peltaza.app.dialog

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import com.peltaza.app.dialog.helper.DialogsBridge
import com.peltaza.app.dialog.network.data.DialogsRawJsonNodeEvent
import com.peltaza.app.dialog.network.model.DialogResponse
import com.peltaza.app.stubs.backend.BackendStandIn
import kotlinx.coroutines.flow.emptyFlow

/** The dialogs' bridge to other parts (owner, navigation, boost): a double whose app implementation waits on those parts. */
class TestDialogsBridge(private val owner: () -> Long) : DialogsBridge {
    override val ownerId: Long get() = owner()
    override suspend fun getOwnerAvatarUrl() = ""
    override fun listenEvents() = emptyFlow<DialogsRawJsonNodeEvent>()
    override suspend fun userIsVip(): Boolean? = false
    override fun helperId() = BackendStandIn.state.supportUser.id
    override fun getRecommendedProfileHint(): DialogResponse.RecommendedProfilesHint? = null
    override fun refreshCounters() = Unit
    override fun saveRecommendedProfileHint(hint: DialogResponse.RecommendedProfilesHint?) = Unit
    override fun openThread(opponentId: Long, opponentType: String) = Unit
    override fun openThreadFromRecommendedProfiles(opponentId: Long, opponentType: String) = Unit
    override fun openUserProfile(userId: Long, activity: Activity) = Unit
    override fun randomTalkTipClose() = Unit
    override fun shouldHideReceipts() = false
    override fun showDialogVerified() = false
    override fun showRecommendedDialogsTooltip() = false
    override fun createBoostFragment(): Fragment = Fragment()
    override fun initBoostButton(view: View, fragment: Fragment) = Unit
    override suspend fun likeUser(profile: FeaturedProfileEntity, callback: () -> Unit) = Unit
}
