/*
 * Base for profile info items, each reporting an integer type code.
 */
package com.peltaza.app.data.model.pojo.profile

abstract class BaseProfileInfo {
    abstract val type: Int
}
