/*
 * Adds a builder for a local joinStream link whose data parameter carries the stream id as
 * unencoded JSON.
 */
@file:JvmName("LocalDeeplinkHelperKt")

package com.peltaza.app.common.navigation.deeplink

import android.net.Uri
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper.DeepLinkType

fun LocalDeeplinkHelper.createStreamDeepLink(streamId: Long, deepLinkType: DeepLinkType): Uri {
    return Uri.parse(
        "peltaza://local/joinStream?data=${"{\"streamId\":$streamId}"}&deepLinkType=${deepLinkType.name}"
    )
}
