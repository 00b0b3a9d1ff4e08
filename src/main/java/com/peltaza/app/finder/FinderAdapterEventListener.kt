/*
 * Callbacks that the finder's card views use to report user actions to a host and to ask it for
 * state. Most methods are one-way notifications carrying ids, actions or tracking labels. A few
 * return values so that the host decides behaviour: muting, the Instagram images for a card,
 * immediate Instagram loading, photo limits and whether to show the mood tutorial. No call order
 * is set by the interface itself.
 */
package com.peltaza.app.finder

import android.view.View
import com.peltaza.app.badge.Badge
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.finder.entity.MediaCard
import com.peltaza.app.finder.scrollablefinder.tutorial.HelperWelcomeScreenData
import com.peltaza.app.instagram.InstagramImage
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.ProfileNavigation
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity

interface FinderAdapterEventListener {
    fun onDirectMessage(action: String, userId: Long?)
    fun skipExperience(experienceId: Long)
    fun joinToExperience(experienceId: Long)
    /**
     * This tracking variant takes an event name, optional params and a user id. The next one takes
     * an action, label, context id and sender, and onTrack takes only an action and label.
     */
    fun onTrackAndSender(eventName: String, params: String?, uid: Long?)
    fun onTrackAndCtx(action: String, label: String?, ctx: Long?, sender: String?)
    fun showGifts(userId: Long)
    fun onDeepLink(deeplinkResponse: DeeplinkResponse, action: String?)
    fun onMoodInfo(title: String?, text: String?)
    fun onMoodSelect(key: String, title: String, text: String, color: String, emoji: String)
    /**
     * The host answers this, so video playback can follow a host-wide mute setting.
     */
    fun shouldMuteVolume(): Boolean
    fun onVideoState(isEnabled: Boolean)
    /**
     * The implementer supplies the images for the given card rather than the card carrying them.
     */
    fun getInstagramGallery(userCard: UserCard): List<InstagramImage>
    fun onCompletionPhotosShown(cardEntity: MediaCard.MediaImageBlurred)
    fun onShowPhoto(items: List<MediaCard>, actualItem: Int, previousScreenName: View?)
    fun onActionClick(action: String)
    fun loadInstaPhotosImmediatelly(): Boolean
    fun onInstagramPhotosClicked(userCard: UserCard, images: List<PhotoViewItem.SimpleImage>, position: Int, itemOrGroup: View?)
    fun onTrack(action: String, label: String?)
    fun showHelperWelcomeScreen(photoInfo: HelperWelcomeScreenData)
    fun onAddPhotosClick()
    fun onStickerAppeared(badge: Badge, id: Long)
    fun backToTopCurrentCard()
    /**
     * The position identifies which card's input gained or lost focus.
     */
    fun onDirectInputFocus(view: View?, b: Boolean, position: Int)
    fun onAnswerInputFocus(view: View?, isEnabled: Boolean, id: Int)
    fun onAnswerLikeBtn(answerId: Long, card: ProfileAnswerItemEntity, userId: String?)
    fun attachFragmentToProfileNavigation(fragment: ProfileNavigation)
    fun onBadgeChoose(badge: Badge, userId: Long)
    /**
     * Null is allowed here, so callers must handle the absence of a viewer limit.
     */
    fun getPhotoLimitationViewer(): OwnerUserEntity.PhotoLimitViewer?
    fun showMoodTutorial(): Boolean
    /**
     * The key may be null; the new and the old value may not.
     */
    fun updateSingleFinderFilter(key: String?, value: Any, condition: Any)
    fun onShowContent()
    /**
     * Both the card position and the photo index inside that card are passed.
     */
    fun onPhotoSelected(position: Int, photoPosition: Int)
}
