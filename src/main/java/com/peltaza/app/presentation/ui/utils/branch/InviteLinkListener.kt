/*
 * When an invite link is created without error, stores its URL on the helper and opens the share
 * chooser with it.
 */
package com.peltaza.app.presentation.ui.utils.branch

import io.branch.referral.Branch
import io.branch.referral.BranchError

class InviteLinkListener(
    private val helper: ShareHelper
) : Branch.BranchLinkCreateListener {
    override fun onLinkCreate(url: String?, error: BranchError?) {
        if (error == null) {
            helper.inviteUserUrl = url
            helper.createSharedIntent(url)
        }
    }
}
