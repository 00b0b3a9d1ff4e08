/*
 * Live stream sticker binder for profiles, adding nothing to its base.
 */
package com.peltaza.app.profile.data.ui.binders

import android.view.View

class ProfileLiveStreamStickerBinder(
  view: View
) : BaseLiveStreamStickerBinder(view)
