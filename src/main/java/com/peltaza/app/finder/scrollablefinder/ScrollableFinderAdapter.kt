/*
 * Builds one view per finder card from the card's type, then fills that view with the card's
 * payload and wires its buttons to the finder listener. createView only picks the view class.
 * bindView matches on the view's class, fills it, and then clears needToBind. User and helper
 * cards show their sections through a DelegateAdapter, fed with the item list from userCardItems.
 * For a user who has an Instagram account name, loadInstagram later submits that list again with
 * an Instagram section added. Shared state is the one Glide manager, the helper view pool and
 * buttonsContent. onCardVisible and updateCardActions push the rewind and action-button state for
 * the card now on top.
 */
package com.peltaza.app.finder.scrollablefinder

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.data.model.pojo.finder.isUserType
import com.peltaza.app.data.model.pojo.finder.CardTypes
import com.peltaza.app.data.model.pojo.finder.userCard
import com.peltaza.app.feature.streams.utils.StreamFeatureToggle
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.finder.fullscreen.InstagramConnectListener
import com.peltaza.app.instagram.auth.InstagramAuthFragment
import com.peltaza.app.finder.scrollablefinder.card.EnableLocationClick
import com.peltaza.app.finder.scrollablefinder.card.MoodContinueAction
import com.peltaza.app.finder.scrollablefinder.card.MoodItemClick
import com.peltaza.app.finder.scrollablefinder.card.MoodItemEmojiLayoutListener
import com.peltaza.app.finder.scrollablefinder.card.MoodSkipClick
import com.peltaza.app.finder.scrollablefinder.card.ReloadClick
import com.peltaza.app.finder.scrollablefinder.card.ResetFiltersClick
import com.peltaza.app.finder.scrollablefinder.card.ScrollableCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableExperienceJoinCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableHelperCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableLocationCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableMoodCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableNoBodyAroundCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableNoConnectionCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableNoFiltersCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollablePromoCard
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUpdateFiltersCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUserCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableNoCategoriesView
import com.peltaza.app.finder.scrollablefinder.card.SkipLocationClick
import com.peltaza.app.finder.scrollablefinder.card.location.CommonScrollableExpandLocationCardView
import com.peltaza.app.finder.scrollablefinder.card.location.ScrollableExpandLocationFriendlyCardView
import com.peltaza.app.finder.scrollablefinder.card.location.ScrollableExpandLocationResetCardView
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableAnswerDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableCompatibilityDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableDirectMessageDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableExperienceDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableHeaderInfoDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableHelperPhotosDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableInterestsTagDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableLoadingDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollablePrivacyDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableTopGiftsDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableUserInterestsDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableIIntroDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableInstagramPhotosDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollablePhotosDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableShortNameDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableShortPhotosDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableStatusTagDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableVerificationDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableWhiteSpaceDelegate
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.finder.scrollablefinder.tutorial.HelperWelcomeScreenData
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.ProfileNavigationEvent
import com.peltaza.app.profile.data.ProfileViewModel
import com.peltaza.app.profile.data.toUI
import com.peltaza.app.data.model.pojo.finder.toProfileEntity
import com.peltaza.app.profile.data.ui.binders.OnInfoInterestsTagListener
import com.peltaza.app.profile.data.ui.binders.ProfileHeaderListener
import com.peltaza.app.profile.data.experience.ProfileExperienceViewModel
import com.peltaza.app.profile.data.instagram.ProfileInstagramPhotosViewModel
import com.peltaza.app.profile.data.photo.photoview.PhotosViewActivity
import com.peltaza.app.profile.data.photo.photoview.PhotosViewIntentResolver
import com.peltaza.app.profile.data.local.ProfileButtonType
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.adapters.delegate.DiffComparableCallback
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

/**
 * Builds and binds the card views of the scrollable finder stack: one view class per card type, a
 * user card showing its sections in its own list.
 */
class ScrollableFinderAdapter(
    private val context: Context,
    val listener: FinderAdapterEventListener,
    val userCardListener: ScrollableUserCardView.UserCardListener,
    val profileViewModel: ProfileViewModel,
    val viewModel: FinderViewModel,
    val profileInstagramViewModel: ProfileInstagramPhotosViewModel,
    val profileExperienceViewModel: ProfileExperienceViewModel,
    val featureToggle: StreamFeatureToggle,
    likeReaction: String?,
) : ProfileHeaderListener {

    /**
     * One Glide request manager for this context. Every photo delegate and both promo images load
     * through it.
     */
    private val glide = Glide.with(context)

    /** The header's completion button shows while the owner's profile is not complete. */
    var needToAddCompletion = false

    /**
     * The header delegate reads this because the adapter passes itself to
     * ScrollableHeaderInfoDelegate as its ProfileHeaderListener. Setting the var triggers no
     * rebind here.
     */
    override fun needToAddCompletion(): Boolean = needToAddCompletion

    /**
     * A tap on the header's completion button is routed to the profile view model, always with the
     * ABOUT section.
     */
    override fun onCompletionBtnClicked() = profileViewModel.onCompletionBtnClick(OwnerUserEntity.CompleteInfoBtnSection.ABOUT)

    /**
     * The funnel's like reaction (an emoji) replaces the default like icon on user cards.
     */
    private val buttonsContent: Map<ProfileButtonType, Any> =
        likeReaction?.let { mapOf(ProfileButtonType.LIKE1 to it) } ?: emptyMap()

    /**
     * The view class comes from the card type alone. Any type not listed falls through to a user
     * card view, including TYPE_USER_SHORT and TYPE_LOADING, so short, full and loading cards
     * share one view class.
     */
    fun createView(type: Int): ScrollableCardView = when (type) {
        CardTypes.TYPE_NO_CONNECTION -> ScrollableNoConnectionCardView(context, null)
        // Both "nobody" types share a view, and bindView gives it the same expand_search_area
        // action.
        CardTypes.TYPE_NOBODY_INVITE, CardTypes.TYPE_NOBODY_DISTANCE -> ScrollableNoBodyAroundCardView(context, null)
        CardTypes.TYPE_NOBODY_FILTER -> ScrollableNoFiltersCardView(context, null)
        CardTypes.TYPE_LOCATION -> ScrollableLocationCardView(context, null)
        CardTypes.TYPE_EMPTY_SEARCH_FRIENDLY -> ScrollableExpandLocationFriendlyCardView(context)
        CardTypes.TYPE_RESET_FILTERS_EXTENDED -> ScrollableExpandLocationResetCardView(context)
        CardTypes.TYPE_EMPTY_CATEGORIES -> ScrollableNoCategoriesView(context, null)
        CardTypes.TYPE_UPDATE_FILTERS_CARD -> ScrollableUpdateFiltersCardView(context)
        CardTypes.TYPE_EXPERIENCE_JOIN -> ScrollableExperienceJoinCardView(context, null)
        CardTypes.TYPE_MOOD -> ScrollableMoodCardView(context, null)
        CardTypes.TYPE_UNIVERSAL_PROMO -> ScrollablePromoCard(context)
        // The helper view has its own builder because its list is configured as an adapter paired
        // with a shared pool.
        CardTypes.TYPE_HELPER_CARD -> createHelperCardView()
        else -> createUserCardView()
    }

    /** The helper card's sections share one view pool, so a helper card view made again reuses them. */
    private val helperViewPool = RecyclerView.RecycledViewPool()

    /**
     * The onboarding helper's card: the helper's photo section, then the sections of a user card
     * (the view reads its adapter once, when its list is first composed).
     */
    private fun createHelperCardView() = ScrollableHelperCardView(context).apply {
        // The helper view talks to the finder listener directly, not to the UserCardListener that
        // user card views get.
        finderListener = this@ScrollableFinderAdapter.listener
        // Each helper view gets a fresh adapter but the same helperViewPool. The helper photo
        // delegate stands where the user view has its loading, photo, short-photo and short-name
        // delegates. That is why bindView swaps ScrollablePhotosItem for
        // ScrollableHelperPhotoItem.
        recyclerAdapterConfig = DelegateAdapter(DiffComparableCallback)
            .addDelegate(ScrollableHelperPhotosDelegate(glide, this@ScrollableFinderAdapter.listener))
            .addUserSections()
            .addDelegate(ScrollableWhiteSpaceDelegate()) to helperViewPool
    }

    /** The sections of a user card after its photos, which the helper's card shows too. */
    private fun <T : Any> DelegateAdapter<T>.addUserSections(): DelegateAdapter<T> = this
        .addDelegate(ScrollableHeaderInfoDelegate(viewModel.trackService, this@ScrollableFinderAdapter))
        .addDelegate(ScrollableVerificationDelegate())
        .addDelegate(ScrollableIIntroDelegate())
        .addDelegate(ScrollableStatusTagDelegate())
        .addDelegate(ScrollableAnswerDelegate(this@ScrollableFinderAdapter.listener, buttonsContent[ProfileButtonType.LIKE1]))
        .addDelegate(ScrollableUserInterestsDelegate())
        .addDelegate(ScrollableInterestsTagDelegate(object : OnInfoInterestsTagListener {}))
        .addDelegate(ScrollableCompatibilityDelegate { _, id -> profileViewModel.navigationLiveData.postValue(ProfileNavigationEvent.Compatibility(id, viewModel.pageView)) })
        .addDelegate(ScrollableInstagramPhotosDelegate(profileInstagramViewModel))
        .addDelegate(ScrollableExperienceDelegate(profileExperienceViewModel, this@ScrollableFinderAdapter.listener))
        .addDelegate(ScrollableTopGiftsDelegate { onTopGiftsSend() })
        .addDelegate(ScrollableDirectMessageDelegate(this@ScrollableFinderAdapter.listener))
        .addDelegate(ScrollablePrivacyDelegate(profileViewModel, this@ScrollableFinderAdapter.listener))

    /**
     * Built with buttonsContent, so a funnel like reaction reaches the view's like button as well
     * as the answer sections.
     */
    private fun createUserCardView() = ScrollableUserCardView(context, buttonsContent).apply {
        // The same UserCardListener is cast to Fragment in onInstaEvent.
        listener = userCardListener
        // If the view has no recycler view, the adapter on the right is neither built nor set. The
        // loading, photo, short-photo and short-name delegates let one view show skeleton, full
        // and short cards.
        cardViewRecyclerView?.adapter = DelegateAdapter(DiffComparableCallback)
            .addDelegate(ScrollableLoadingDelegate())
            .addDelegate(ScrollablePhotosDelegate(glide, this@ScrollableFinderAdapter.listener))
            .addDelegate(ScrollableShortPhotosDelegate(glide, this@ScrollableFinderAdapter.listener))
            .addDelegate(ScrollableShortNameDelegate())
            .addUserSections()
            .addDelegate(ScrollableWhiteSpaceDelegate())
    }

    /**
     * The gifts section's send button opens the gift sheet for the card on top.
     */
    private fun onTopGiftsSend() {
        // Nothing opens when there is no current card or the current card carries no user card.
        viewModel.getCurrentCard()?.userCard()?.let { listener.showGifts(it.id) }
    }

    /**
     * Each branch selects by the view's class, so the view must have come from createView for this
     * card's type. A payload of the wrong class makes that branch do nothing. A view matching no
     * branch is only marked as bound.
     */
    fun bindView(view: ScrollableCardView, card: Card) {
        when (view) {
            is ScrollableUserCardView -> {
                // TYPE_USER_SHORT cards also get the three-item short list from userCardItems.
                view.shortUser = card.type == CardTypes.TYPE_USER_SHORT
                // A loading card submits only the skeleton item. A card without a user card
                // submits an empty list.
                view.submitData(userCardItems(card), null)
                // Called on every user-view bind, loading cards included.
                listener.onShowContent()
                // Runs after the first submit, so the Instagram section can only arrive with a
                // later submit.
                loadInstagram(view, card)
            }
            is ScrollableNoConnectionCardView -> view.btnAction.setOnClickListener(ReloadClick(listener))
            // BaseFinderFragment.ACTION_EXPAND, the action the expand-location cards also send
            is ScrollableNoBodyAroundCardView -> view.btnAction.setOnClickListener {
                listener.onActionClick("expand_search_area")
            }
            is CommonScrollableExpandLocationCardView -> view.bind(listener)
            is ScrollableNoFiltersCardView -> view.btnAction.setOnClickListener(ResetFiltersClick(listener))
            is ScrollableLocationCardView -> {
                // Both location buttons report to the same finder listener, one to enable location
                // and one to skip it.
                view.btnPositive.setOnClickListener(EnableLocationClick(listener))
                view.btnNegative.setOnClickListener(SkipLocationClick(listener))
            }
            // The card's choices as the server sent them: the view edits filterItems and sends
            // the change against oldFilterItems.
            is ScrollableUpdateFiltersCardView -> (card.cardPayload as? Card.UpdateFiltersCard)?.let { payload ->
                view.listener = listener
                // Clearing first drops the choices a reused view held for an earlier card. Both
                // lists then start with the same payload items.
                view.filterItems.apply { clear(); addAll(payload.items) }
                view.oldFilterItems.apply { clear(); addAll(payload.items) }
                // Assigned last, so the two lists are filled before the payload is published to
                // the view.
                view.flow.value = payload
            }
            is ScrollableExperienceJoinCardView -> {
                // The listener is set before the payload, so the view already has it when the
                // payload arrives.
                view.listener = listener
                // A payload of another class is assigned as null.
                view.flow.value = card.cardPayload as? Card.ExperienceCardResponse
            }
            // The day's mood card: its first four moods on the items (an item past them hidden), each
            // asking to confirm its mood; the button sets none ("any").
            is ScrollableMoodCardView -> (card.cardPayload as? Card.MoodCard)?.let { payload ->
                view.moodCardTitle.text = payload.title
                // The payload's hint is the text shown as the description.
                view.moodCardDescription.text = payload.hint
                // Four fixed item views take moods by index. For example, a card with two moods
                // shows the first two items and hides the third and fourth. With moods null, all
                // four are hidden.
                listOf(view.firstMoodCardItem, view.secondMoodCardItem, view.thirdMoodCardItem, view.fourMoodCardItem).forEachIndexed { i, itemView ->
                    val item = payload.moods?.getOrNull(i)
                    // Visibility is set before the early return, so a reused view hides items left
                    // over from a card with more moods.
                    itemView.visibility = if (item == null) View.GONE else View.VISIBLE
                    if (item == null) return@forEachIndexed
                    itemView.moodItemTitle.text = item.title
                    // Only a color the mood carries is applied. Color.parseColor takes forms such
                    // as #RRGGBB or #AARRGGBB.
                    item.backgroundColor?.let { itemView.moodItemCard.setCardBackgroundColor(Color.parseColor(it)) }
                    item.titleColor?.let { itemView.moodItemTitle.setTextColor(Color.parseColor(it)) }
                    // The emoji is placed by a layout listener, with a missing emoji passed as an
                    // empty string.
                    itemView.addOnLayoutChangeListener(MoodItemEmojiLayoutListener(itemView, item.emoji.orEmpty()))
                    // The click carries the mood and the whole card payload to the continue
                    // action.
                    itemView.setOnClickListener(MoodItemClick(MoodContinueAction(listener, item, payload)))
                }
                // Without a btnTitle, the button keeps the text it already had.
                payload.btnTitle?.let { view.moodActionButton.text = it }
                // The action button's skip also gets the whole payload.
                view.moodActionButton.setOnClickListener(MoodSkipClick(listener, payload))
            }
            // The server's promo: its texts and images; each action (its button hidden where there is none)
            // skips the card and opens its deep link.
            is ScrollablePromoCard -> (card.cardPayload as? Card.UniversalPromoCard)?.let { payload ->
                view.promoTitle.text = payload.title
                view.promoDescription.text = payload.description
                // The foreground and background images load into separate views through the shared
                // Glide manager.
                glide.load(payload.image).into(view.promoImage)
                glide.load(payload.bgImage).into(view.promoBgImage)
                // The primary action goes on the ok button and is tracked as click_finderPromo_ok.
                // The secondary action goes on the cancel button with click_finderPromo_cancel.
                // Both carry payload.type.
                view.setupPromoCardAction(payload.primaryAction, listener, view.promoActionOk, null, "click_finderPromo_ok", payload.type)
                view.setupPromoCardAction(payload.secondaryAction, listener, view.promoActionCancel, null, "click_finderPromo_cancel", payload.type)
            }
            // The helper's tooltips and sections, its photo section in place of the user card's.
            is ScrollableHelperCardView -> (card.cardPayload as? Card.HelperCard)?.let { helper ->
                // The helper's welcome screen, until it has been shown once (it marks the finder tutorial seen).
                if (!viewModel.preferencesHelper.sharedPreferences.getBoolean("tutorial_finder_scrollable", false)) helper.entryScreen?.let {
                    // Missing welcome-screen texts and a missing avatar become empty strings. The
                    // preference is only read here and is not written in this adapter.
                    listener.showHelperWelcomeScreen(HelperWelcomeScreenData(it.title.orEmpty(), it.tooltip.orEmpty(), it.button.orEmpty(), helper.avatarUrl.orEmpty()))
                }
                // The tooltips are handed over as the payload has them.
                view.tooltips = helper.tooltips
                // Falls back to -1 when the helper has no profile.
                view.userId = helper.profile?.id ?: -1L
                // The list is built from the same userCardItems as a user card, then mapped item
                // by item.
                view.submitData(userCardItems(card).map { item ->
                    if (item is ScrollableCardItem.ScrollablePhotosItem) {
                        // The replacement keeps the original item's user card but shows the
                        // helper's avatar.
                        ScrollableCardItem.ScrollableHelperPhotoItem(helper.avatarUrl.orEmpty(), item.userCard)
                    } else item
                })
            }
        }
        // Cleared after every branch, including views that matched none and payloads of the wrong
        // class.
        view.needToBind = false
    }

    /**
     * A loading card shows the skeleton; a user card its photos (with name and info), its header info,
     * verifications, statuses, intro, answers, interests, compatibility, (Instagram, [loadInstagram]) experiences, top gifts, the direct-message box and the privacy block above a closing
     * space.
     */
    private fun userCardItems(card: Card): List<Any> {
        // Checked before looking for a user card, so a loading card never needs one.
        if (card.type == CardTypes.TYPE_LOADING) return listOf(ScrollableCardItem.ScrollableLoading)
        // A card that is not a user card yields no sections.
        val userCard = card.userCard() ?: return emptyList()
        // A short user shows a smaller gallery under the name, then the header info without the about block.
        if (card.type == CardTypes.TYPE_USER_SHORT) {
            // The short list has exactly three items. The header's second argument is true here
            // and false for full cards.
            return listOf(
                ScrollableCardItem.ScrollableShortNameItem(userCard),
                ScrollableCardItem.ScrollableShortPhotosItem(userCard),
                ScrollableCardItem.ScrollableHeaderInfoItem(userCard.toProfileEntity(), true),
            )
        }
        // The profile entity is built once and shared by the header, answer, verification,
        // compatibility, experience, direct-message and privacy items.
        val profile = userCard.toProfileEntity()
        // One answer section per profile answer, after the intro.
        val answers = profile.profileAnswers?.answers.orEmpty().indices.map { ScrollableCardItem.ScrollableAnswerItem(profile, it) }
        // listOfNotNull drops absent sections. For example, a user with no statuses, a blank
        // intro, two answers and no verification gets photos, header, answer 0 and answer 1. Then
        // come any present tail sections, and always the direct message, privacy and white-space
        // items. Top gifts show whenever the list is non-null, even when it is empty.
        // Compatibility shows only for a percent of 0 or more.
        return listOfNotNull(
            ScrollableCardItem.ScrollablePhotosItem(userCard),
            ScrollableCardItem.ScrollableHeaderInfoItem(profile, false),
            profile.verification.takeIf { it.isAnyVerified() }?.let { ScrollableCardItem.ScrollableVerificationItem(it) },
            userCard.userStatuses?.takeIf { it.isNotEmpty() }?.let { ScrollableCardItem.ScrollableStatusTagItem(it) },
            ScrollableCardItem.ScrollableUserIntroItem(userCard).takeIf { !userCard.intro.isNullOrBlank() },
        ) + answers + listOfNotNull(
            userCard.userInterests?.takeIf { it.isNotEmpty() }?.let { ScrollableCardItem.ScrollableUserInterestsItem(it) },
            userCard.infoInterestsTag?.takeIf { !it.data.isNullOrEmpty() }?.let { ScrollableCardItem.ScrollableInterestsTagItem(it) },
            ScrollableCardItem.ScrollableCompatibilityItem(profile).takeIf { profile.compatibilityPercent >= 0 },
            ScrollableCardItem.ScrollableExperienceItem(profile).takeIf { profile.profileExperiences != null },
            userCard.topGifts?.let { ScrollableCardItem.ScrollableTopGiftsItem(userCard.id, toUI(it)) },
            ScrollableCardItem.ScrollableDirectMessageItem(profile, userCard.icebreakers.orEmpty()),
            ScrollableCardItem.ScrollablePrivacyBinder(profile),
            ScrollableCardItem.ScrollableWhiteSpaceItem,
        )
    }

    /**
     * A user who linked Instagram: once the user's Instagram photos are loaded, their section comes in
     * after the compatibility (in place of one loaded before), while the card view still shows that user.
     */
    private fun loadInstagram(view: ScrollableUserCardView, card: Card) {
        // Short cards never load Instagram, and neither do users with no account name.
        val userCard = card.userCard()?.takeIf { card.type != CardTypes.TYPE_USER_SHORT && it.socialAccounts?.instagram?.accountName != null } ?: return
        // Runs in the Instagram view model's scope, so the load is tied to that view model rather
        // than to the view.
        profileInstagramViewModel.viewModelScope.launch {
            val instagram = ScrollableCardItem.ScrollableInstagramItem(profileInstagramViewModel.getInstagramPhotos(userCard.id))
            // The current list counts as this user's only when its first item is a
            // ScrollablePhotosItem with the same user id. A skeleton, an empty list or another
            // user's card ends the coroutine without a submit.
            val items = view.currentDataList?.takeIf { (it.firstOrNull() as? ScrollableCardItem.ScrollablePhotosItem)?.userCard?.id == userCard.id }
                ?.filterNot { it is ScrollableCardItem.ScrollableInstagramItem }?.toMutableList() ?: return@launch
            // The section goes before the first experience, top-gifts or direct-message item. For
            // example, [photos, header, answer, compatibility, direct message, privacy, space]
            // gives index 4, so Instagram lands just before the direct message.
            val at = items.indexOfFirst { it is ScrollableCardItem.ScrollableExperienceItem || it is ScrollableCardItem.ScrollableTopGiftsItem || it is ScrollableCardItem.ScrollableDirectMessageItem }
            // The list is submitted again with the same null second argument as in bindView.
            view.submitData(items.apply { add(at, instagram) }, null)
        }
    }

    /**
     * The card now on top: the rewind button shows while a card before it can come back.
     */
    fun onCardVisible(card: Card?) {
        // Gives -1 when there is no card list, the card is null, or the card is not found in the
        // list (found by equality).
        val position = viewModel.finderCardsRepository.cardsLiveData.value?.indexOf(card) ?: -1
        // Unlocked only for a user card past index 0. For example, the card at index 2 unlocks
        // rewind, while the first card keeps it locked.
        viewModel.uiStates.postValue(FinderViewModel.FinderUIState.UnLockFlashBack(card?.isUserType() == true && position > 0))
    }

    /**
     * The finder's action buttons show only while a user card is on top.
     */
    fun updateCardActions(card: Card?) {
        // A loading card hides the actions even if it carries a user card.
        val isUser = card?.userCard() != null && card.type != CardTypes.TYPE_LOADING
        if (isUser) userCardListener.showActions() else userCardListener.hideActions()
    }

    /**
     * Only the open-photo and connect-Instagram events act. Every other event is ignored.
     */
    fun onInstaEvent(event: ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent) {
        if (event is ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent.OpenPhoto) {
            (userCardListener as Fragment).activity?.let {
                // Opens the event's photos from event.position with the INSTAGRAM destination, in
                // the listener fragment's activity. Nothing opens while the fragment has no
                // activity.
                PhotosViewIntentResolver.openPhotoView(it, event.userId, event.sharedView, event.photos, true, event.position, 2553, PhotosViewActivity.Destionation.INSTAGRAM)
            }
        } else if (event is ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent.ConnectInstagram) {
            (userCardListener as Fragment).parentFragmentManager.commit {
                // The auth fragment is added into the finderRoot container of the listener
                // fragment's parent manager. Its listener is built from the event's isConnected
                // flag.
                add(R.id.finderRoot, InstagramAuthFragment.newInstance(true, InstagramConnectListener(event.isConnected)), "InstagramAuthFragment")
            }
        }
    }
}
