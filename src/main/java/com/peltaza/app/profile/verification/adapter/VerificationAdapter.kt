/*
 * Shows the profile verification cards in a RecyclerView. Each VerificationItem's viewType picks
 * the layout and holder in onCreateViewHolder, and onBindViewHolder casts the item back to the
 * matching subclass to fill that card. ListAdapter runs VerificationDiffCallBack on each submitted
 * list, matching rows by id and rebinding them when data-class equality differs. Taps on card
 * views go to the VerificationAdapterListener given to the adapter, and every holder is built with
 * that same listener.
 */
package com.peltaza.app.profile.verification.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profile.verification.adapter.viewholder.AlternativeCardHolder
import com.peltaza.app.profile.verification.adapter.viewholder.EmailCardHolder
import com.peltaza.app.profile.verification.adapter.viewholder.FacebookCardHolder
import com.peltaza.app.profile.verification.adapter.viewholder.PhoneCardHolder
import com.peltaza.app.profile.verification.adapter.viewholder.PhotoCardHolder
import com.peltaza.app.profile.verification.adapter.viewholder.VerifiedCardHolder
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor

class VerificationAdapter(val listener: VerificationAdapterListener) :
    ListAdapter<VerificationItem, RecyclerView.ViewHolder>(VerificationDiffCallBack()) {

    /**
     * A position outside currentList yields -1, which no branch in onCreateViewHolder handles, so
     * creating a holder for it throws.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.viewType ?: -1
    }

    /**
     * Public and nullable so callers can read by position: getOrNull returns null instead of
     * throwing when the position is outside currentList.
     */
    public override fun getItem(position: Int): VerificationItem? {
        return currentList.getOrNull(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With no item the holder is left showing whatever it was last bound to.
        val item = getItem(position) ?: return
        // Each cast below relies on the holder having been created from this item's own viewType,
        // e.g. viewType 1 builds PhotoCardHolder and only PhotoItem reports 1; a mismatched pair
        // would throw ClassCastException.
        when (holder) {
            is PhotoCardHolder -> {
                val ic = item as VerificationItem.PhotoItem
                holder.contentIcon.setBackgroundResource(R.drawable.ic_profile_verified_photo)
                holder.contentTitle.setText(R.string.photo)
                holder.selfieButton.onSingleClick {
                    listener.onPhotoVerified()
                }
                // Holders are recycled, so the else branch must show again every view the pending
                // branch hid, and hide the clock it showed.
                if (ic.verifyState == Verification.VerifyState.STATE_PENDING) {
                    holder.arrowUpView.gone()
                    holder.selfieButton.gone()
                    holder.contentTutorialImage.gone()
                    holder.contentText.setText(R.string.verification_photo_pernding_content)
                    holder.clockIcon.text = "⏱"
                    holder.clockIcon.textSize = 20f
                    holder.clockIcon.visible()
                } else {
                    holder.clockIcon.gone()
                    holder.arrowUpView.visible()
                    holder.selfieButton.visible()
                    holder.contentTutorialImage.visible()
                    holder.contentText.setText(R.string.verification_photo_verify_content)
                }
            }
            is EmailCardHolder -> {
                val ic = item as VerificationItem.EmailItem
                holder.contentIcon.setBackgroundResource(R.drawable.ic_login_mail_light)
                holder.contentTitle.setText(R.string.email)
                // Not focusable, so a tap does not give the field focus and is handled by the
                // click listener.
                holder.contentEmail.isFocusable = false
                holder.contentEmail.onSingleClick {
                    listener.onEmailVerified()
                }
                // Tapping the field or anywhere on the card both start email verification.
                holder.itemView.onSingleClick {
                    listener.onEmailVerified()
                }
            }
            is FacebookCardHolder -> {
                val ic = item as VerificationItem.FacebookItem
                holder.contentIcon.setBackgroundResource(R.drawable.ic_facebook_verification)
                holder.contentTitle.setText(R.string.facebook)
                holder.facebookBtn.onSingleClick {
                    listener.onFacebookVerified()
                }
            }
            is PhoneCardHolder -> {
                val ic = item as VerificationItem.PhoneItem
                holder.contentIcon.setBackgroundResource(R.drawable.ic_mobile_light)
                holder.contentTitle.setText(R.string.mobile_number)
                holder.contentText.setText(R.string.verification_mobile_verify_content)
                // Restyles the embedded phone input for this card: no title, verification
                // background, grey hint, 48dp height, 12dp padding on every side and no error
                // view.
                holder.phoneInput.phoneTitleView?.gone()
                holder.phoneInput.phoneCodeInput.setBackgroundResource(R.drawable.bg_verification_input)
                holder.phoneInput.phoneCodeInput.hintTextColor =
                    holder.itemView.context.resources.getColor(R.color.warm_grey)
                holder.phoneInput.phoneCodeInput.textSize = 15f
                holder.phoneInput.phoneCodeInput.hint =
                    holder.itemView.context.getString(R.string.verification_your_number_hint)

                // dip converts dp to pixels by screen density, e.g. 48dp at density 2.0 gives 96px
                // and 12dp gives 24px.
                holder.phoneInput.phoneCodeInput.height = holder.itemView.context.dip(48)
                val padding =
                    holder.itemView.context.dip(12)
                holder.phoneInput.phoneCodeInput.setPadding(
                    padding, padding,
                    padding, padding
                )
                // Not focusable, so the number cannot be typed here and a tap goes to the
                // country-code click listener.
                holder.phoneInput.phoneCodeInput.isFocusable = false
                holder.phoneInput.phoneCodeErrorInput.gone()
                holder.phoneInput.visible()

                // Only runs when a country is set; for phoneCode "44" the label becomes the emoji,
                // two spaces and "+44".
                ic.countryCode?.let {
                    holder.phoneInput.item = it
                    holder.phoneInput.phoneCodeView.text =
                        "${it.emoji}  ${String.format("+%s", it.phoneCode)}"
                }

                // The code label and the number field both ask for a country code, while a tap
                // elsewhere on the card starts phone verification.
                holder.phoneInput.phoneCodeView.onSingleClick {
                    listener.onPhoneCoutryCode()
                }
                holder.phoneInput.phoneCodeInput.onSingleClick {
                    listener.onPhoneCoutryCode()
                }
                holder.itemView.onSingleClick {
                    listener.onPhoneVerified()
                }
            }
            is VerifiedCardHolder -> {
                val ic = item as VerificationItem.VerifiedItem
                // Keep the first child and drop the rows added by a previous bind
                holder.verifiedContent.removeViews(1, holder.verifiedContent.childCount - 1)

                // Each pair is a drawable resource and a string resource, and one row is added per
                // pair in list order.
                ic.verifiedList.forEach {
                    val id = it.first
                    val title = it.second

                    // Inflated with no parent, so the layout params are set in code instead: full
                    // width, wrapped height and a 12dp top margin.
                    val itemLayout = holder.inflater.inflate(R.layout.item_verified_list, null)
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.topMargin = itemLayout.context.dip(12)
                    itemLayout.layoutParams = lp

                    itemLayout.findViewById<ImageView>(R.id.icon).setImageResource(id)
                    itemLayout.findViewById<TextView>(R.id.text).setText(title)

                    holder.verifiedContent.addView(itemLayout)
                }
            }
            is AlternativeCardHolder -> {
                val ic = item as VerificationItem.AlternativeVerificationItem
                // The whole card opens the alternative verification path.
                holder.itemView.onSingleClick {
                    listener.onAlternativeVerified()
                }
            }
        }
    }

    /**
     * Cases are matched by value against the viewType getters in VerificationItem, so the order of
     * 5 and 6 here does not matter; -1 or any other unlisted type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                PhotoCardHolder(parent.inflateView(R.layout.item_photo_verify_card), listener)
            }
            2 -> {
                EmailCardHolder(parent.inflateView(R.layout.item_email_verify_card), listener)
            }
            3 -> {
                PhoneCardHolder(parent.inflateView(R.layout.item_phone_verify_card), listener)
            }
            4 -> {
                FacebookCardHolder(parent.inflateView(R.layout.item_facebook_verify_card), listener)
            }
            6 -> {
                VerifiedCardHolder(
                    parent.inflateView(R.layout.item_verified_card),
                    listener
                )
            }
            5 -> {
                AlternativeCardHolder(
                    parent.inflateView(R.layout.item_alternative_verify_card),
                    listener
                )
            }
            else -> throw RuntimeException("Not supported type for $viewType")
        }
    }

    /**
     * Two items are the same row when their ids match, and that row is rebound when data-class
     * equals finds any constructor field changed, e.g. a PhotoItem keeping its id while
     * verifyState leaves STATE_PENDING.
     */
    class VerificationDiffCallBack : DiffUtil.ItemCallback<VerificationItem>() {

        override fun areItemsTheSame(
            oldItem: VerificationItem,
            newItem: VerificationItem
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: VerificationItem,
            newItem: VerificationItem
        ): Boolean {
            return oldItem == newItem
        }
    }
}
