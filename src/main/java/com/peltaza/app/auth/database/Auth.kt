/*
 * Room row for stored tokens, keyed by userId; type may be null.
 */
package com.peltaza.app.auth.database

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.peltaza.app.auth.AuthType

@Entity
data class Auth(
    @PrimaryKey
    val userId: Long,
    val accessToken: String,
    val refreshToken: String,
    val type: AuthType?,
)
