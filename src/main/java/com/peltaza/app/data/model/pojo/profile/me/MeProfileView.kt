/*
 * Empty abstract base class that each profile item data class here extends.
 */
package com.peltaza.app.data.model.pojo.profile.me

import androidx.annotation.Keep

@Keep
abstract class MeProfileView
