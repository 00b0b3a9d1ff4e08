/*
 * Pairs the group chat view model with a gallery upload state holder.
 */
package com.peltaza.app.groupchat.ui.chat.photo

import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ChatPhotoHelper(val viewModel: GroupChatViewModel): KoinComponent {

    /**
     * Koin resolves it lazily on first access.
     */
    val galleryUploadStateHolder: GalleryUploadStateHolder by inject()

}
