/*
 * Turns a referral members-list response into display rows, filling every missing field with a
 * fallback value, and turns one row back into the user the profile screen opens.
 */
@file:JvmName("ReferralMapper")

package com.peltaza.app.streams.components.center.refferal.data.mapper

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.streams.components.center.refferal.data.model.ReferralModel
import com.peltaza.app.streams.components.center.refferal.data.response.StreamReferralMembersListResponse

/**
 * A null members list gives an empty list. A missing user gives id -1, empty avatar and name, and
 * offline. Missing diamonds give 0 and a missing button flag gives false. Every row gets
 * ButtonType NONE whatever the response holds.
 */
fun map(membersListResponse: StreamReferralMembersListResponse): List<ReferralModel.ReferralItem.MyReferralMembers.Member> {
    return membersListResponse.members?.map { member ->
        ReferralModel.ReferralItem.MyReferralMembers.Member(
            userId = member.user?.id ?: -1L,
            avatar = member.user?.avatar?.imagePlease() ?: "",
            diamonds = member.diamonds ?: 0,
            currentStatus = member.currentStatus,
            userName = member.user?.name ?: "",
            buttonType = ReferralModel.ReferralItem.MyReferralMembers.Member.ButtonType.NONE,
            buttonActive = member.buttonActive ?: false,
            userOnline = member.user?.isOnline ?: false
        )
    } ?: emptyList()
}

/** The member as the profile screen opens it; the list does not carry a gender. */
fun ReferralModel.ReferralItem.MyReferralMembers.Member.toSimpleUser(): SimpleUser =
    SimpleUser(userId, userName, avatar, Gender.NONE, userOnline)
