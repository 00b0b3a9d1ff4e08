/*
 * Builds short links for a friend invite or a profile share, then either stores them or opens the
 * Android share chooser. Both generate methods first load the owner profile through
 * getCurrentUser, which caches it, and return silently if it can't be loaded. A given listener
 * receives the URL; without one it goes into inviteUserUrl or sharedUserUrl. Link creation
 * finishes later in a callback, so those fields stay null until a link arrives without error.
 */
package com.peltaza.app.presentation.ui.utils.branch

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.profile.data.local.ProfileForShare
import com.google.gson.Gson
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShareHelper(val context: Context) : KoinComponent {
    private val ownerSettings: OwnerSettings by inject()

    /**
     * Last profile share link, set by generateShareUser's default path or by shareBranchUser's
     * listener.
     */
    var sharedUserUrl: String? = null
    var inviteUserUrl: String? = null
    /**
     * Once non-null, getCurrentUser returns this without reloading, so later owner changes are not
     * picked up.
     */
    var ownerUser: ProfileForShare? = null

    fun createSharedIntent(message: String?) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, message)
            type = "text/plain"
        }
        val shareIntent =
            Intent.createChooser(
                sendIntent,
                "Share with: "
            )
        // Needed because context may not be an Activity, and starting an activity from another
        // context without a new-task flag throws.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(shareIntent)
    }

    /**
     * Passing null only stores the URL in inviteUserUrl; suspending covers the owner load, while
     * the link arrives later in the callback.
     */
    suspend fun generateBranchInvite(listener: Branch.BranchLinkCreateListener?) {
        val ownerInfo = getCurrentUser() ?: return

        val owner = ownerInfo.mainInfo
        val contentMetadata =
            ContentMetadata().apply {
                addCustomMetadata("referrer_id", owner.id.toString())
                addCustomMetadata("referrer_gender", owner.gender.string())
                addCustomMetadata("referrer_age", ownerInfo.age.toString())
            }
        val description =
            context.getString(R.string.branch_invite_user_link_text, owner.name)
        val buo =
            BranchUniversalObject().apply {
                setCanonicalIdentifier("branch/invite")
                setTitle(context.getString(R.string.branch_invite_user_link_title))
                setContentDescription(description)
                setContentImageUrl(owner.image)
                setContentMetadata(contentMetadata)
            }
        val linkProperties = LinkProperties().apply { setFeature("friend_invite") }
        buo.generateShortUrl(context, linkProperties) { url, error ->
            if (error == null) {
                // An error skips both branches, so the listener is only ever called with a null
                // error.
                if (null == listener) inviteUserUrl = url else listener.onLinkCreate(
                    url,
                    error
                )
            }
        }
    }

    suspend fun generateShareUser(
        shareUser: ProfileForShare,
        listener: Branch.BranchLinkCreateListener?
    ) {
        val ownerInfo = getCurrentUser() ?: return

        val owner = ownerInfo.mainInfo

        val shareInfo = shareUser.mainInfo

        val buo = BranchUniversalObject()
        val linkProperties: LinkProperties =
            LinkProperties()
                .setChannel("android_app")

        val tags: MutableList<String> = java.util.ArrayList()
        val userValues = HashMap<String, String>()
        userValues["user_id"] = owner.id.toString()
        userValues["user_gender"] = owner.gender.string()
        userValues["user_age"] = ownerInfo.age.toString()
        val photoUrl: String = shareInfo.image

        val metadata =
            ContentMetadata()
                .addCustomMetadata("user_id", shareInfo.id.toString())
                .addCustomMetadata("user_ava", photoUrl)
                .addCustomMetadata("user_name", shareInfo.name)
                .addCustomMetadata("referrer_id", owner.id.toString())

        // Add user property tag
        tags.add("p:508")

        val serialedizer: Gson = GsonProvider.gson
        // Gson stores the whole tag list as one JSON string, here ["p:508"], under the ~tags key.
        metadata.addCustomMetadata("~tags", serialedizer.toJson(tags))

        // For example, name N and age 25 give "N, 25 | " followed by the app_name string.
        val title =
            "${shareInfo.name}, ${shareUser.age} | ${context.getString(R.string.app_name)}"
        val description = context.getString(R.string.branch_share_user_link_text, shareInfo.name)
        buo.setCanonicalIdentifier("share/profile")
        buo.setTitle(title)
        buo.setContentDescription(description)
        buo.setContentImageUrl(photoUrl)
        buo.setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
        buo.setContentMetadata(metadata)


        linkProperties.setFeature("user_share")

        // Report the share action to Branch: the object's JSON and the user values go out as the
        // SHARE event (Branch drops it when the app has no internet permission).
        buo.userCompletedAction("SHARE", userValues)

        buo.generateShortUrl(context, linkProperties) { url, error ->
            if (error == null) {
                if (null == listener) sharedUserUrl = url else listener.onLinkCreate(url, error)
            }
        }
    }

    /**
     * On any load failure, logs the exception, shows a toast and returns null, leaving the cache
     * empty so the next call tries again.
     */
    suspend fun getCurrentUser(): ProfileForShare? {
        ownerUser?.let {
            return it
        }
        ownerUser = try {
            ownerSettings.loadForShare()
        } catch (e: Throwable) {
            AnalyticsLogger.logException(e)
            // Toasts must be shown on the main thread, and the caller may be on a background
            // dispatcher.
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.general_error, Toast.LENGTH_SHORT).show()
            }
            null
        }

        return ownerUser
    }

    suspend fun shareBranchUser(shareUser: ProfileForShare) {
        if (sharedUserUrl != null) {
            shareUser.mainInfo.id
        }
        // This listener replaces the default path, so each call creates a new link and opens the
        // chooser even when sharedUserUrl is already set.
        generateShareUser(shareUser, object : Branch.BranchLinkCreateListener {
            override fun onLinkCreate(url: String?, error: BranchError?) {
                if (error == null) {
                    sharedUserUrl = url
                    createSharedIntent(url)
                }
            }
        })
    }

    suspend fun shareMyProfile() {
        // Returns quietly if the owner can't be loaded, since getCurrentUser has already shown the
        // error toast.
        shareBranchUser(getCurrentUser() ?:return)
    }
}
