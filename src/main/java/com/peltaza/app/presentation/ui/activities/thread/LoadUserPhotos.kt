/*
 * Builds the items for the thread's photo strip: a user-info entry when the thread user is known,
 * then that user's photos with the first avatar leading, cut and blurred by the photo limit; the
 * list goes to the view on Main.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.utils.Main
import com.peltaza.app.profile.data.photo.photoview.From
import com.peltaza.app.threads.ui.adapter.ThreadUserPhotosAdapter.Item
import kotlinx.coroutines.withContext

internal suspend fun ThreadPresenter.loadUserPhotos() {
  val userPhotosItems = ArrayList<Item>()
  val photos = ArrayList<Item>()

  val threadUserPhotos = (threadUser?.id?.let { profileRepository.getPhotosByUserId(it) } ?: emptyList())
  val avatar = threadUserPhotos.firstOrNull { it.from == From.AVATAR }
  if (avatar != null) {
    photos.add(Item.Photo(avatar, false))
  }
  for (photo in threadUserPhotos) {
    // The reference check skips only the avatar already added.
    if (photo === avatar) continue
    photos.add(Item.Photo(photo, false))
  }

  // blur
  var items = photos
  // Example: limit 2 with five photos keeps indices 0 to 2 and marks index 2 blurred with the
  // total upload count; a null or non-positive limit keeps all photos.
  if (photoLimit != null && photoLimit!!.limit > 0) {
    val modified: ArrayList<Item> = ArrayList()
    val limit: Int = photoLimit!!.limit
    items.forEachIndexed { index, item ->
      item as Item.Photo
      if (index == limit) {
        item.isBlur = true
        item.uploadCount = photoLimit!!.totalUploadCount
      }
      if (index <= limit) {
        modified.add(item)
      }
    }
    items = modified
  }

  val userPhotos = profileRepository.getPhotosByUserId(userId) ?: emptyList()

  threadUser?.let { user -> userPhotosItems.add(Item.UserInfo(user, userPhotos)) }

  userPhotosItems.addAll(items)

  withContext(Main) { showUserPhotos(userPhotosItems) }
}
