/*
 * Renders a paged list of dialog rows in a RecyclerView, picking a layout and holder for each
 * DialogUiModel subclass. getItemViewType maps each item to a code, and onCreateViewHolder builds
 * the matching holder and hands it the shared DialogFeatureWrapper. The two-argument
 * onBindViewHolder then fills in the whole row. DIFF_CALLBACK decides which old and new items are
 * the same row and wraps every changed pair in a Change payload. The payload overload uses that
 * pair to redraw only the fields that differ, and clicks and long clicks go back out through the
 * wrapper.
 */
package com.peltaza.app.dialog.ui.adapter

import android.view.Gravity
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.dialog.ui.DialogFeatureWrapper
import com.peltaza.app.dialog.ui.DialogViewModel.DialogUiModel
import com.peltaza.app.dialog.ui.adapter.viewholder.ChatRequestViewHolder
import com.peltaza.app.dialog.ui.adapter.viewholder.DialogItemViewHolder
import com.peltaza.app.dialog.ui.adapter.viewholder.DialogPlaceholderVH
import com.peltaza.app.dialog.ui.adapter.viewholder.MutualDialogItemViewHolder
import com.peltaza.app.dialog.ui.adapter.viewholder.SupportBotItemViewHolder
import com.peltaza.app.randomtalk.ui.adapter.vh.TitleViewHolder
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.dp
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.widget.useravatars.delegates.DefaultUserAvatarDelegateImpl
import timber.log.Timber

class DialogAdapter(val dialogFeatureWrapper: DialogFeatureWrapper) :
    PagingDataAdapter<DialogUiModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Paging runs this callback to turn each new list into row moves, inserts and changes, so
         * identity rules here decide whether a row is rebound in place or replaced.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DialogUiModel>() {
            override fun areItemsTheSame(
                oldItem: DialogUiModel,
                newItem: DialogUiModel
            ): Boolean {
                // Identity is per subclass: the partner's userId for dialog and chat request rows,
                // the title text for title rows, and userId plus threadType for support rows. Any
                // pair of different subclasses, or a subclass not checked here, returns false, so
                // a row that changes type is removed and reinserted rather than updated.
                if (newItem is DialogUiModel.DialogItem && oldItem is DialogUiModel.DialogItem) {
                    if (oldItem.dialog.userId == newItem.dialog.userId) {
                        return true
                    }
                }
                if (newItem is DialogUiModel.ChatRequestItem && oldItem is DialogUiModel.ChatRequestItem) {
                    if (oldItem.dialog.userId == newItem.dialog.userId) {
                        return true
                    }
                }
                if (newItem is DialogUiModel.TitleItem && oldItem is DialogUiModel.TitleItem) {
                    if (oldItem.title == newItem.title) {
                        return true
                    }
                }
                if (newItem is DialogUiModel.SupportDialogItem && oldItem is DialogUiModel.SupportDialogItem) {
                    if (oldItem.dialog.userId == newItem.dialog.userId
                        && oldItem.dialog.threadType == newItem.dialog.threadType
                    ) {
                        return true
                    }
                }
                return false
            }

            override fun areContentsTheSame(
                oldItem: DialogUiModel,
                newItem: DialogUiModel
            ): Boolean {
                if (oldItem is DialogUiModel.DialogItem && newItem is DialogUiModel.DialogItem) {
                    return oldItem == newItem && oldItem.dialog.streamId != newItem.dialog.streamId && (oldItem.dialog.isExperience == newItem.dialog.isExperience)
                }

                if (oldItem is DialogUiModel.ChatRequestItem && newItem is DialogUiModel.ChatRequestItem) {
                    return oldItem == newItem && oldItem.dialog.streamId != newItem.dialog.streamId
                }
                return oldItem == newItem
            }

            override fun getChangePayload(
                oldItem: DialogUiModel,
                newItem: DialogUiModel
            ): Any? {
                // Every pair of items that are the same row with changed contents gets a Change
                // holding both items. That non-empty payload sends the bind to the three-argument
                // onBindViewHolder instead of the full bind.
                return Change(oldItem, newItem)
            }
        }
    }

    /**
     * The codes 1 to 4 must match the branches in onCreateViewHolder. A null item and any other
     * subclass get -1, which is built as the skeleton placeholder.
     */
    override fun getItemViewType(position: Int): Int {
        val uiModel = getItem(position)
        return when (uiModel) {
            is DialogUiModel.DialogItem -> { 1 }
            is DialogUiModel.TitleItem -> { 4 }
            is DialogUiModel.ChatRequestItem -> {
                2
            }
            is DialogUiModel.SupportDialogItem -> {
                3
            }
            else -> {
                -1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uiModel =
            getItem(position)

        // The holder type is matched first and the item type checked inside it. If they disagree,
        // the row is left unbound, and a null item binds nothing.
        when {
            uiModel == null -> {
            }
            holder is TitleViewHolder -> {
                if (uiModel is DialogUiModel.TitleItem) {
                    holder.bind(uiModel.title)
                }
            }
            holder is DialogItemViewHolder -> {
                if (uiModel is DialogUiModel.DialogItem) {
                    val dialog = uiModel.dialog
                    holder.setOnlineBadge(dialog)
                    holder.setCountersBadge(dialog)
                    holder.setUserAvatar(dialog)
                    // setLastMessage runs first because its return value is the input that
                    // setDraft uses.
                    holder.setDraft(dialog, holder.setLastMessage(dialog))
                    holder.textName.text = dialog.name
                    holder.itemView.setOnClickListener {
                        // The partner's userId is what gets passed as the Long argument to
                        // onDialogClicked.
                        holder.dialogFeatureWrapper.onDialogClicked(dialog.userId)
                    }
                    holder.itemView.setOnLongClickListener {
                        holder.dialogFeatureWrapper.onOptionsDialogShow(dialog)
                        true
                    }
                    val showDialogVerified = holder.dialogFeatureWrapper.showDialogVerified()
                    // This reads as (isVerified && showDialogVerified) || threadType == 107, so
                    // threadType 107 gets the badge whatever the verification flags are.
                    if (dialog.isVerified && showDialogVerified || dialog.threadType == 107) {
                        holder.textName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0, R.drawable.ic_verified_badge_small, 0
                        )
                        holder.textName.gravity = Gravity.CENTER_VERTICAL
                        holder.textName.compoundDrawablePadding = holder.itemView.dp(2f)
                    } else {
                        // Holders are recycled, so the badge must be cleared explicitly or a row
                        // would keep the icon from a verified dialog bound earlier.
                        holder.textName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    holder.ivProductUser.setVisible(dialog.isProduct)
                }
            }
            holder is MutualDialogItemViewHolder -> {
                if (uiModel is DialogUiModel.MutualDialogItem) {
                    holder.bind(uiModel.dialog)
                }
            }
            holder is ChatRequestViewHolder -> {
                if (uiModel is DialogUiModel.ChatRequestItem) {
                    val dialog = uiModel.dialog
                    holder.textName.text = dialog.name
                    holder.itemView.setOnClickListener {
                        holder.featureWrapper.onDialogClicked(dialog.userId)
                    }
                    holder.itemView.setOnLongClickListener {
                        holder.featureWrapper.onOptionsDialogShow(dialog)
                        true
                    }
                    holder.textMessage.text = dialog.lastMessage
                    holder.setAvatar(dialog)
                }
            }
            holder is SupportBotItemViewHolder -> {
                if (uiModel is DialogUiModel.SupportDialogItem) {
                    val dialog = uiModel.dialog
                    holder.setOnlineBadge(dialog)
                    // The row gets a status icon only when the owner sent the last message, and
                    // that text is wrapped in the dialog_out_patter string. The apply block sets
                    // the icon as a side effect and still returns the string. For example, ts 100
                    // with userReadTime 120 shows the read icon, 100 with 100 also counts as read,
                    // and 100 with 90 shows delivered.
                    val lastMessage = if (dialog.lastUserId == holder.dialogFeatureWrapper.getOwnerId()) {
                        holder.itemView.context.getString(
                            R.string.dialog_out_patter,
                            dialog.lastMessage
                        ).apply {
                            when {
                                // This branch passes true to shouldHideReceipts, while the payload
                                // bind for the same holder passes false.
                                holder.dialogFeatureWrapper.shouldHideReceipts(true) -> holder.statusView.gone()
                                dialog.userReadTime >= dialog.ts -> holder.statusView.glide(R.drawable.ic_read)
                                else -> holder.statusView.glide(R.drawable.ic_delivered)
                            }
                        }
                    } else {
                        val message = dialog.lastMessage
                        // Resource 0 clears any status icon left from a previous bind of this
                        // recycled view.
                        holder.statusView.setImageResource(0)
                        message
                    }
                    holder.setCountersBadge(dialog)
                    holder.textName.text = dialog.name
                    // Each full bind attaches a fresh delegate before the avatar loads.
                    val avatarDelegate = DefaultUserAvatarDelegateImpl()
                    holder.imageView.attachDelegate(avatarDelegate)
                    holder.imageView.loadAvatar(dialog.image)
                    holder.itemView.setOnClickListener {
                        holder.dialogFeatureWrapper.onDialogClicked(dialog.userId)
                    }
                    holder.itemView.setOnLongClickListener {
                        holder.dialogFeatureWrapper.onOptionsDialogShow(dialog)
                        true
                    }
                    // This call comes last so that a draft, when present, overrides the message
                    // text chosen above.
                    showDraftOrMessage(holder, dialog.draft, lastMessage)
                }
            }
        }
    }

    /**
     * A non-empty draft wins over the last message and switches to the draft color. The else
     * branch restores the default color, because a recycled view may still carry the draft color.
     * A null or empty draft shows lastMessage, which itself may be null.
     */
    private fun showDraftOrMessage(holder: SupportBotItemViewHolder, draft: String?, lastMessage: CharSequence?) {
        if (!draft.isNullOrEmpty()) {
            holder.textMessage.setTextColor(holder.draftMessageColor)
            holder.textMessage.text = holder.textMessage.context
                .getString(R.string.dialogs_draft_text_content, draft)
        } else {
            holder.textMessage.text = lastMessage
            holder.textMessage.setTextColor(holder.defaultLastMessageColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inside with, this is the wrapper, so every holder that takes one gets the same
        // adapter-wide instance.
        with(dialogFeatureWrapper) {
            return when (viewType) {
                1 -> DialogItemViewHolder(
                    parent.inflateView(
                        R.layout.item_dialog
                    ), this
                )
                2 -> ChatRequestViewHolder(
                    parent.inflateView(R.layout.item_dialog_chat_req),
                    this
                )
                3 -> SupportBotItemViewHolder(
                    parent.inflateView(R.layout.item_dialog),
                    this
                )
                4 -> TitleViewHolder(parent.inflateView(R.layout.item_dialog_title))
                else -> DialogPlaceholderVH(parent.inflateView(R.layout.item_dialogs_skeleton))
            }
        }

    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        when {
            payloads.isEmpty() -> {
                // With no payloads, the base implementation falls through to the two-argument full
                // bind.
                super.onBindViewHolder(holder, position, payloads)
            }
            // Title rows and placeholders have no branch, so they keep their current views when a
            // payload arrives.
            holder is DialogItemViewHolder -> {
                try {
                    // Because of type erasure, this cast does not check the list elements. A
                    // mismatch surfaces as a ClassCastException once payload reads them, and that
                    // exception is logged rather than rethrown.
                    @Suppress("UNCHECKED_CAST")
                    holder.payload(payloads as List<Change<DialogUiModel.DialogItem>>)
                } catch (e: ClassCastException) {
                    Timber.e(e)
                }
            }
            holder is ChatRequestViewHolder -> {
                // The casts assume the holder's view type matches the item subclass in both old
                // and new payloads. The name and message are redrawn when they differ, the avatar
                // only when streamId differs.
                createCombinedPayload(payloads).let { combined ->
                    (combined.oldItem as DialogUiModel.ChatRequestItem).dialog.let { old ->
                        (combined.newItem as DialogUiModel.ChatRequestItem).dialog.let { new ->
                            if (new.streamId != old.streamId) {
                                // A changed streamId is the only trigger for reloading the avatar
                                // on a partial bind.
                                holder.setAvatar(new)
                            }
                            if (new.name != old.name) {
                                holder.textName.text = new.name
                            }
                            if (new.lastMessage != old.lastMessage) {
                                holder.textMessage.text = new.lastMessage
                            }
                        }
                    }
                }
            }
            holder is SupportBotItemViewHolder -> {
                // The casts assume a support holder only ever receives SupportDialogItem pairs.
                // Any other subclass throws ClassCastException here, and nothing catches it.
                createCombinedPayload(payloads).let { combined ->
                    (combined.oldItem as DialogUiModel.SupportDialogItem).dialog.let { old ->
                        (combined.newItem as DialogUiModel.SupportDialogItem).dialog.let { new ->
                            if (new.lastMessage != old.lastMessage || new.draft != old.draft) {
                                // The message is rebuilt only when lastMessage or draft changed.
                                // The read or delivered choice follows the same rule as the full
                                // bind.
                                val lastMessage = if (new.lastUserId == holder.dialogFeatureWrapper.getOwnerId()) {
                                    holder.itemView.context.getString(
                                        R.string.dialog_out_patter,
                                        new.lastMessage
                                    ).apply {
                                        when {
                                            holder.dialogFeatureWrapper.shouldHideReceipts(false) -> holder.statusView.gone()
                                            new.userReadTime >= new.ts -> holder.statusView.glide(
                                                R.drawable.ic_read
                                            )
                                            else -> holder.statusView.glide(
                                                R.drawable.ic_delivered
                                            )
                                        }
                                    }
                                } else {
                                    // Unlike the full bind, an incoming message is replaced by the
                                    // type_message text while isTyping is set.
                                    val message = if (new.isTyping) {
                                        holder.itemView.context.getString(R.string.type_message)
                                    } else {
                                        new.lastMessage
                                    }
                                    holder.statusView.setImageResource(0)
                                    message
                                }

                                // As in the full bind, a non-empty draft replaces the last message.
                                showDraftOrMessage(holder, new.draft, lastMessage)
                            }

                            // Only online state, counters, draft and message text are redrawn here.
                            // Name and avatar keep what the last full bind set.
                            if (new.isOnline != old.isOnline) {
                                holder.setOnlineBadge(new)
                            }

                            // counts is compared with !=, which in Kotlin is equals, so a counter
                            // badge is redrawn only on a value change.
                            if (new.counts != old.counts) {
                                holder.setCountersBadge(new)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The pair passed as a change payload. T is erased at runtime, so readers must cast oldItem
     * and newItem to the subclass they expect.
     */
    class Change<T>(@JvmField val oldItem: T, @JvmField val newItem: T)

}
