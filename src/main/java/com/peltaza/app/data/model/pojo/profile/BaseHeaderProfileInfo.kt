/*
 * Gives profile header items their shared name, age, about, owner, support and compatibility
 * fields.
 */
package com.peltaza.app.data.model.pojo.profile

import com.peltaza.app.data.model.pojo.user.User

abstract class BaseHeaderProfileInfo(
    open val name: String,
    open val age: Int,
    open val about: String,
    open val isOwner: Boolean?,
    open val isSupport: Boolean,
    open val compatibility: User.Compatibility?
) : BaseProfileInfo() {

    /**
     * Each subclass returns a copy of itself in which only compatibility is replaced.
     */
    abstract fun copyWithCompatibility(compatibility: User.Compatibility?): BaseHeaderProfileInfo
}
