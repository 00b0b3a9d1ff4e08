/*
 * Single TikTok login failure showing the generic error message.
 */
package com.peltaza.app.auth.helper

import com.peltaza.app.R

class TikTokError : AuthError(R.string.common_ooops)
