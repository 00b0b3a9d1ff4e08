/*
 * Renders the "me" profile screen as a RecyclerView list of header, menu-container and experience
 * rows built from submitted MeProfileView items. ListAdapter diffs each new list with
 * DiffCallback. getItemViewType picks the first ViewTypes entry whose isItem accepts the item and
 * returns that entry's layout id as the view type. onCreateViewHolder maps the id back to the same
 * entry to inflate a holder, and onBindViewHolder matches the entry again so it can cast and fill
 * the holder. Every holder sends user actions to the one listener passed to the adapter. The
 * optional glide field must be set before holders are created, or the overload without a
 * RequestManager is used.
 */
package com.peltaza.app.presentation.ui.adapters.recycle

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.profile.me.ContainerMeProfileView
import com.peltaza.app.data.model.pojo.profile.me.HeaderMeProfileView
import com.peltaza.app.data.model.pojo.profile.me.MeProfileView
import com.peltaza.app.data.model.pojo.profile.me.MeProfileViewTypes
import com.peltaza.app.data.model.pojo.profile.me.ProfileMeExperienceView
import com.peltaza.app.data.model.pojo.profile.me.ProfileMeJoinedExperienceView
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.experienceV2.ui.profile.ProfileExperienceContent
import com.peltaza.app.me.PersonalizedPromoBinder
import com.peltaza.app.owner.PersonalizedPromo
import com.peltaza.app.presentation.ui.views.recycler.adapter.BaseViewTypes
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.visible
import org.jetbrains.anko.rightPadding

/**
 * One listener instance is handed to every holder this adapter creates, so all rows report to the
 * same receiver.
 */
class MeFragmentRecyclerAdapter(
    val meFragmentRecyclerAdapterEventListener: MeFragmentRecyclerAdapterEventListener,
) :
    ListAdapter<MeProfileView, RecyclerView.ViewHolder>(DiffCallback) {

    /**
     * Callbacks the holders invoke on taps; streamUnlockedAchievements is instead a query, read
     * each time the stream level row is bound.
     */
    interface MeFragmentRecyclerAdapterEventListener {
        fun onVerification()
        fun onVisitors()
        fun onProfileCompletionChecklistClick()
        fun onPersonalizedPromoClick(promo: PersonalizedPromo)
        fun onIdeas()
        fun onStreamingCenter()

        fun streamUnlockedAchievements(): Int
        fun onLevelStatisticClick()
        fun onGiftsClick()
        fun onCompatibilityQuiz(
            containerMeProfileView: ContainerMeProfileView,
            compatibility: User.Compatibility
        )

        fun onPremiumStoreClick()
        fun inviteFriends()
        fun openExperience(deepLink: String)
        fun onCreateExperience(experienceId:String)
    }

    /**
     * The id comes from the item's hashCode widened to Long, so equal items share an id and the id
     * moves with any content change that alters hashCode; RecyclerView consults ids only when
     * stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // When glide is null, glide!! throws NullPointerException and the catch retries with the
        // overload that takes no RequestManager; any other NullPointerException raised while
        // building the holder also lands in that retry. first throws NoSuchElementException if no
        // entry's type() equals viewType, and that is not caught.
        return try {
            ViewTypes.values().first { it.type() == viewType }
                .holder(parent, glide!!, meFragmentRecyclerAdapterEventListener)
        } catch (ex: NullPointerException) {
            ViewTypes.values().first { it.type() == viewType }
                .holder(parent, meFragmentRecyclerAdapterEventListener)
        }
    }

    /**
     * Read only in onCreateViewHolder, so holders that already exist keep whichever overload built
     * them; every entry shown builds the same holder either way.
     */
    var glide: RequestManager? = null


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is looked up by the holder's current adapter position rather than by the
        // position argument.
        val item = getItem(holder.adapterPosition)
        ViewTypes.values().first { it.isItem(item) }.bind(holder, item)
    }

    /**
     * For example, a HeaderMeProfileView selects HEADER and yields
     * R.layout.item_me_fragment_header, which onCreateViewHolder later matches against type().
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return ViewTypes.values().first { it.isItem(item) }.type()
    }

    companion object {
        val DiffCallback: DiffUtil.ItemCallback<MeProfileView> =
            object : DiffUtil.ItemCallback<MeProfileView>() {
                override fun areItemsTheSame(
                    oldItem: MeProfileView,
                    newItem: MeProfileView,
                ): Boolean {
                    // Any two rows of the same class count as the same item, for example two
                    // ContainerMeProfileView rows with different titles; areContentsTheSame then
                    // decides whether the matched row is rebound.
                    return oldItem.javaClass == newItem.javaClass
                }

                override fun getChangePayload(oldItem: MeProfileView, newItem: MeProfileView): Any? {
                    // For a header pair the new item is returned as a non-null payload, which lets
                    // the default item animator rebind the existing header holder in place.
                    // onBindViewHolder ignores the payload and rebinds the whole header.
                    return if (oldItem is HeaderMeProfileView && newItem is HeaderMeProfileView) {
                        newItem
                    } else {
                        // Other rows fall back to the base payload.
                        super.getChangePayload(oldItem, newItem)
                    }
                }

                override fun areContentsTheSame(
                    oldItem: MeProfileView,
                    newItem: MeProfileView,
                ): Boolean {
                    // Contents are compared with the items' equals.
                    return oldItem == newItem
                }
            }
    }

    /**
     * Holds the promo pager for the header row. The PersonalizedPromoBinder is created once per
     * holder around R.id.viewPager, and HEADER.bind feeds it the promo list; promo taps go
     * straight to onPersonalizedPromoClick.
     */
    class MeHeaderVH(
        view: View,
        listener: MeFragmentRecyclerAdapterEventListener,
    ) : RecyclerView.ViewHolder(view) {
        val personalizedPromoBinder = PersonalizedPromoBinder(
            itemView.findViewById(R.id.viewPager)
        ) { promo ->
            listener.onPersonalizedPromoClick(promo)
        }
    }

    class MeExperienceVH(
        view: View,
        val listener: MeFragmentRecyclerAdapterEventListener,
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Each bind of EXPERIENCE sets fresh content on this ComposeView.
         */
        val experienceComposeView: ComposeView =
            itemView.findViewById(R.id.experienceView)

        init {
            // With this strategy the composition survives detaching from the window, as happens
            // when the row scrolls off or is recycled, and is disposed only when the view tree's
            // lifecycle is destroyed.
            experienceComposeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    /**
     * Works like MeExperienceVH but looks up R.id.experienceJoinedView inside the
     * joined-experience layout.
     */
    class MeJoinedExperienceVH(
        view: View,
        val listener: MeFragmentRecyclerAdapterEventListener,
    ) : RecyclerView.ViewHolder(view) {
        val experienceComposeView: ComposeView =
            itemView.findViewById(R.id.experienceJoinedView)

        init {
            experienceComposeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    /**
     * Views are looked up once per holder; CONTAINER.bind calls initContainer on every bind to
     * apply the row's badge, icon and click action.
     */
    class MeContainerVH(
        view: View,
        val listener: MeFragmentRecyclerAdapterEventListener,
    ) : RecyclerView.ViewHolder(view) {
        val container: ViewGroup = view.findViewById(R.id.container)
        val icon: ImageView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
        val badge: TextView = view.findViewById(R.id.badge)
        val badgeVip: TextView = view.findViewById(R.id.badge_vip)
        val badgeFeatures: TextView = view.findViewById(R.id.badgeFeatures)
        /**
         * Holders are reused across container rows. badgeVip and badgeFeatures are hidden first; any
         * other view or listener a branch leaves untouched keeps what the previous row set.
         */
        fun initContainer(view: ContainerMeProfileView) {
            title.text = view.title
            // A null iconDrawable sets a null drawable, which clears the icon left by the previous
            // row.
            icon.setImageDrawable(
                view.iconDrawable?.let { iconRid ->
                    ContextCompat.getDrawable(
                        itemView.context,
                        iconRid
                    )
                }
            )
            badgeVip.gone()
            badgeFeatures.gone()
            // view.type is compared with the MeProfileViewTypes codes; there is no else branch.
            when (view.type) {
                MeProfileViewTypes.STREAMER_CENTER.type -> {
                    badge.gone()
                    itemView.onSingleClick {
                        listener.onStreamingCenter()
                    }
                }
                MeProfileViewTypes.VISITORS.type -> {
                    // A count of 5 shows "5"; a count of 0 empties and hides the badge.
                    if (view.user.visitors.count != 0) {
                        badge.text = view.user.visitors.count.toString()
                        badge.visible()
                    } else {
                        badge.text = ""
                        badge.gone()
                    }
                    itemView.onSingleClick {
                        // The badge is hidden in the view at tap time; it comes back only when the
                        // row is rebound with a non-zero count.
                        badge.gone()
                        listener.onVisitors()
                    }
                }
                MeProfileViewTypes.COMPLETE_PROFILE.type -> {
                    // With progress 80 and the show flag set, the badge reads "80%"; progress of
                    // 100 or more, or the flag off, hides it.
                    if (view.user.profileProgress < 100 && view.user.completeProfileSectionShowPercent) {
                        badge.text = "${view.user.profileProgress}%"
                        badge.visible()
                    } else {
                        badge.gone()
                    }
                    itemView.onSingleClick {
                        listener.onProfileCompletionChecklistClick()
                    }
                }

                MeProfileViewTypes.VERIFICATION.type -> {
                    badge.gone()
                    itemView.onSingleClick {
                        listener.onVerification()
                    }
                }

                MeProfileViewTypes.INVITE_FRIENDS.type -> {
                    badge.gone()
                    // The free-hearts label goes on badgeFeatures while the count badge stays
                    // hidden, so the padding rule at the end sets right padding to 0.
                    badgeFeatures.text = itemView.resources.getString(R.string.free_hearts)
                    badgeFeatures.setBackgroundResource(R.drawable.bg_not_enough_hearts_badge)
                    badgeFeatures.visible()
                    itemView.onSingleClick {
                        listener.inviteFriends()
                    }
                }

                MeProfileViewTypes.IDEAS.type -> {
                    badge.gone()
                    itemView.onSingleClick {
                        listener.onIdeas()
                    }
                }

                MeProfileViewTypes.COMPATIBILITY_PROGRESS.type -> {
                    val compatibility = view.user.compatibility
                    // The object passed to the quiz callback keeps current, total and
                    // compatibilityState, with 0 in place of a null current or total, and resets
                    // blink, action and value. It is built before the null check and captured by
                    // the click lambda.
                    val quizCompatibility = User.Compatibility(
                        blink = false,
                        action = "",
                        value = 0,
                        current = compatibility?.current ?: 0,
                        total = compatibility?.total ?: 0,
                        compatibilityState = compatibility?.compatibilityState
                    )
                    val current = compatibility?.current
                    val total = compatibility?.total
                    // With no compatibility data the badge is hidden and the click listener is
                    // cleared. For example, 3 of 10 shows "3/10".
                    if (compatibility == null || current == null || total == null) {
                        badge.text = ""
                        badge.gone()
                        itemView.setOnClickListener(null)
                    } else {
                        badge.text = "$current/$total"
                        badge.visible()
                        itemView.onSingleClick {
                            listener.onCompatibilityQuiz(view, quizCompatibility)
                        }
                    }
                }

                MeProfileViewTypes.PREMIUM_STORE.type -> {
                    // The badge always shows the uppercased sale string here, so the padding rule
                    // applies 100 dp.
                    badge.visible()
                    badge.text =
                        badge.context.getString(R.string.premium_store_me_badge_sale).uppercase()
                    // This row sets a plain setOnClickListener, not onSingleClick like the other
                    // rows.
                    itemView.setOnClickListener {
                        listener.onPremiumStoreClick()
                    }
                }
                MeProfileViewTypes.STREAM_LEVEL_STATISTIC.type -> {
                    // The listener is queried synchronously on every bind of this row.
                    val unlockedAchievementsCount = listener.streamUnlockedAchievements()
                    // VIP wins over the achievement count: a VIP viewer sees only badgeVip even
                    // with unlocked achievements. A non-VIP viewer with 4 sees "+4", and with 0
                    // both badges are hidden.
                    if (view.user.stream.viewerIsVip) {
                        badgeVip.visible()
                        badge.gone()
                    } else if (unlockedAchievementsCount > 0) {
                        badgeVip.gone()
                        badge.visible()
                        badge.text = "+$unlockedAchievementsCount"
                    } else {
                        badgeVip.gone()
                        badge.text = ""
                        badge.gone()
                    }
                    itemView.onSingleClick {
                        listener.onLevelStatisticClick()
                    }
                }
                MeProfileViewTypes.GIFTS.type -> {
                    badge.gone()
                    itemView.onSingleClick {
                        listener.onGiftsClick()
                    }
                }
            }

            // Only the count badge counts here, and only when it is VISIBLE with text. For
            // example, the premium store sale badge gives dpToPx(100f) of right padding, while
            // invite friends gets 0 because only badgeFeatures shows there.
            if (badge.isVisible && badge.text.isNotEmpty()) {
                container.rightPadding = container.context.dpToPx(100f)
            } else {
                container.rightPadding = 0
            }
        }
    }

    /**
     * Entries are searched in declared order with first, so the first entry whose isItem accepts
     * an item handles it. type() returns a layout id that serves both as the RecyclerView view
     * type and as the layout to inflate.
     */
    enum class ViewTypes : BaseViewTypes<MeFragmentRecyclerAdapterEventListener> {
        HEADER {

            override fun isItem(o: Any): Boolean {
                return o is HeaderMeProfileView
            }

            override fun type(): Int {
                return R.layout.item_me_fragment_header
            }

            // Both holder overloads inflate the same header layout and build the same holder.
            override fun holder(
                group: ViewGroup,
                manager: RequestManager,
                adapterListener: MeFragmentRecyclerAdapterEventListener,
            ): RecyclerView.ViewHolder {
                return MeHeaderVH(
                    group.inflateView(R.layout.item_me_fragment_header),
                    adapterListener
                )
            }

            override fun holder(
                group: ViewGroup,
                adapterListener: MeFragmentRecyclerAdapterEventListener,
            ): RecyclerView.ViewHolder {
                return MeHeaderVH(
                    group.inflateView(R.layout.item_me_fragment_header),
                    adapterListener
                )
            }

            // A ClassCastException from a mismatched item or holder is printed and swallowed,
            // leaving the holder showing what it showed before.
            override fun bind(holder: RecyclerView.ViewHolder, o: Any) {
                try {
                    // A null promo list is submitted as an empty list, which clears promos left by
                    // an earlier bind.
                    val item = o as HeaderMeProfileView
                    (holder as MeHeaderVH).personalizedPromoBinder.delegateAdapter.submitList(
                        item.personalizedPromo ?: emptyList()
                    )
                } catch (ex: ClassCastException) {
                    ex.printStackTrace()
                }
            }
        },

        CONTAINER {

            override fun isItem(o: Any): Boolean {
                return o is ContainerMeProfileView
            }

            override fun type(): Int {
                return R.layout.item_me_fragment_container
            }

            // Both overloads build an identical MeContainerVH.
            override fun holder(
                group: ViewGroup,
                adapterListener: MeFragmentRecyclerAdapterEventListener,
            ): RecyclerView.ViewHolder {
                return MeContainerVH(
                    group.inflateView(R.layout.item_me_fragment_container),
                    adapterListener
                )
            }

            override fun holder(
                group: ViewGroup,
                manager: RequestManager,
                adapterListener: MeFragmentRecyclerAdapterEventListener,
            ): RecyclerView.ViewHolder {
                return MeContainerVH(
                    group.inflateView(R.layout.item_me_fragment_container),
                    adapterListener
                )
            }

            override fun bind(holder: RecyclerView.ViewHolder, o: Any) {
                try {
                    // The same catch-and-print handling as HEADER applies when the cast fails.
                    val item = o as ContainerMeProfileView
                    (holder as MeContainerVH).initContainer(item)
                } catch (ex: ClassCastException) {
                    ex.printStackTrace()
                }
            }
        },

        EXPERIENCE {
            override fun isItem(o: Any): Boolean {
                return o is ProfileMeExperienceView
            }

            override fun type(): Int {
                return R.layout.item_me_fragment_experience_container
            }

            // Both overloads build an identical MeExperienceVH.
            override fun holder(
                group: ViewGroup,
                adapterListener: MeFragmentRecyclerAdapterEventListener,
            ): RecyclerView.ViewHolder {
                return MeExperienceVH(
                    group.inflateView(R.layout.item_me_fragment_experience_container),
                    adapterListener
                )
            }

            override fun holder(
                group: ViewGroup,
                manager: RequestManager,
                adapterListener: MeFragmentRecyclerAdapterEventListener,
            ): RecyclerView.ViewHolder {
                return MeExperienceVH(
                    group.inflateView(R.layout.item_me_fragment_experience_container),
                    adapterListener
                )
            }

            override fun bind(holder: RecyclerView.ViewHolder, o: Any) {
                try {
                    val item = o as ProfileMeExperienceView
                    holder as MeExperienceVH
                    // setContent runs on every bind and replaces the composition's content. The
                    // onExperience callback passes only the deep link to openExperience, and
                    // onCreate forwards the experience id to onCreateExperience.
                    holder.experienceComposeView.setContent {
                        ProfileExperienceContent(
                            profileExperience = item.experience,
                            disableLoading = item.disableLoading,
                            onExperience = { eventId, deepLink ->
                                holder.listener.openExperience(deepLink)
                            },
                            onCreate = { experienceId ->
                                holder.listener.onCreateExperience(experienceId)
                            }
                        )
                    }
                } catch (ex: ClassCastException) {
                    ex.printStackTrace()
                }
            }
        },

        JOINED_EXPERIENCE {
            override fun isItem(o: Any): Boolean {
                return o is ProfileMeJoinedExperienceView
            }

            override fun type(): Int {
                return R.layout.item_me_fragment_experience_joined_container
            }

            // Both overloads build an identical MeJoinedExperienceVH.
            override fun holder(
                group: ViewGroup,
                adapterListener: MeFragmentRecyclerAdapterEventListener,
            ): RecyclerView.ViewHolder {
                return MeJoinedExperienceVH(
                    group.inflateView(R.layout.item_me_fragment_experience_joined_container),
                    adapterListener
                )
            }

            override fun holder(
                group: ViewGroup,
                manager: RequestManager,
                adapterListener: MeFragmentRecyclerAdapterEventListener,
            ): RecyclerView.ViewHolder {
                return MeJoinedExperienceVH(
                    group.inflateView(R.layout.item_me_fragment_experience_joined_container),
                    adapterListener
                )
            }

            // Mirrors EXPERIENCE.bind for a ProfileMeJoinedExperienceView and the joined holder,
            // with the same callback forwarding and catch-and-print handling.
            override fun bind(holder: RecyclerView.ViewHolder, o: Any) {
                try {
                    val item = o as ProfileMeJoinedExperienceView
                    holder as MeJoinedExperienceVH
                    holder.experienceComposeView.setContent {
                        ProfileExperienceContent(
                            profileExperience = item.experience,
                            disableLoading = item.disableLoading,
                            onExperience = { eventId, deepLink ->
                                holder.listener.openExperience(deepLink)
                            },
                            onCreate = { experienceId ->
                                holder.listener.onCreateExperience(experienceId)
                            }
                        )
                    }
                } catch (ex: ClassCastException) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * The semicolon ends the entry list so the enum can declare members after it.
         */
        ;

        /**
         * Every entry must implement this overload. onCreateViewHolder calls it whenever glide is
         * non-null and falls back to the two-argument overload otherwise.
         */
        abstract fun holder(
            group: ViewGroup,
            manager: RequestManager,
            adapterListener: MeFragmentRecyclerAdapterEventListener,
        ): RecyclerView.ViewHolder
    }
}
