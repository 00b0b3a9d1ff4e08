/*
 * Shows dialog search results as one list that mixes String section titles, DialogResponse.Dialog
 * rows, DialogSearchPresenter.Skeleton placeholders and an EmptySearch marker. getItemViewType
 * maps each item's class to a numeric code, onCreateViewHolder builds the matching holder for that
 * code, and onBindViewHolder fills in only title and dialog rows. Skeleton and empty-search rows
 * show their layout and are given no data. onClick and onLongClick are lateinit, so both must be
 * assigned before the user taps or long-presses a dialog row.
 */
package com.peltaza.app.presentation.ui.adapters.recycle.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.dialog.DialogResponse
import com.peltaza.app.data.model.pojo.dialog.EmptySearch
import com.peltaza.app.presentation.ui.fragments.dialog.search.DialogSearchPresenter
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.anko.AnkoHolderComponent
import com.peltaza.app.ui.anko.string

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

/**
 * items is read by index on every call, so its positions must match what the RecyclerView was last
 * told about.
 */
class DialogSearchAdapter(
    val items: ArrayList<Any?>,
    val preferencesHelper: PreferencesHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The position passed to onClick is the one captured when the row was bound, not one looked up
     * at click time.
     */
    lateinit var onClick: ((item: DialogResponse.Dialog, position: Int) -> Unit)
    lateinit var onLongClick: ((item: DialogResponse.Dialog) -> Unit)

    override fun getItemCount(): Int = items.size

    /**
     * The codes here must match the branches in onCreateViewHolder; null or any other class gives
     * -1, which ends up as an EmptyViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is String -> 2
            is DialogResponse.Dialog -> 1
            is DialogSearchPresenter.Skeleton -> 4
            is EmptySearch -> 3
            null -> -1
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null entries bind nothing; skeleton and empty-search holders also match no branch below
        // and keep their static look.
        val value = items[position] ?: return
        when (holder) {
            is TitleVH -> {
                // This cast holds because a TitleVH is only created for type 2, which
                // getItemViewType gives only to String items.
                holder.component.title.text = value as CharSequence
            }
            is MainVH -> {
                val item = value as DialogResponse.Dialog
                Glide.with(holder.itemView).load(item.user?.avatar?.urlS).into(holder.avatar)
                holder.message.text = item.lastMessage
                holder.name.text = item.user?.name


                if (item.user?.isOnline == true) {
                    holder.online.visible()
                } else {
                    holder.online.gone()
                }

                // Today shows only the time, yesterday a label, other days the date
                val context: Context? = holder.itemView.context
                // The current day, month and year are read before the same Calendar is moved to
                // item.ts, so this order must stay as it is.
                val calendar = Calendar.getInstance()
                val nowDay = calendar.get(Calendar.DAY_OF_MONTH)
                val nowMonth = calendar.get(Calendar.MONTH)
                val nowYear = calendar.get(Calendar.YEAR)
                // ts is read as epoch milliseconds in the device's default time zone.
                calendar.timeInMillis = item.ts
                val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                val dateFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
                val time = timeFormat.format(calendar.time)
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                val month = calendar.get(Calendar.MONTH)
                val year = calendar.get(Calendar.YEAR)
                // A null prefix means the "MMM dd" date is used instead. For example, with now on
                // Mar 10, a ts on Mar 9 gives the yesterday label plus the time. Mar 1 gives "Mar
                // 01" plus the time. Feb 28 seen on Mar 1 has a different month, so it shows the
                // date. A ts from today gives an empty prefix, so the text is a space followed by
                // the time.
                var datePrefix: String? = null
                if (nowMonth == month && nowYear == year) {
                    if (nowDay == day) {
                        datePrefix = ""
                    }
                    if (nowDay - day == 1) {
                        // The literal is used only when the view has no context.
                        datePrefix = context?.getString(R.string.yesterday) ?: "yesterday"
                    }
                }
                holder.ts.text = (datePrefix ?: dateFormat.format(calendar.time)) + " " + time

                // Listeners are set again on every bind, replacing those left by the previous item
                // in this recycled holder.
                holder.itemView.setOnClickListener { onClick.invoke(item, position) }
                holder.itemView.setOnLongClickListener {
                    onLongClick.invoke(item)
                    // Returning true consumes the long press, so no normal click follows it.
                    true
                }
            }
        }
    }


    /**
     * Codes 1 and 4 inflate XML layouts. Codes 2 and 3 build their views in code through Anko
     * components.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            1 -> MainVH(parent.inflateView(R.layout.item_dialog_search), preferencesHelper)
            2 -> {
                val component = TitleView()
                val view = component.createView(parent.context, parent)
                // The holder keeps the component so that binding can reach its title view.
                TitleVH(view, component)
            }
            3 -> {
                val component = EmptySearchView()
                val view = component.createView(parent.context, parent)
                EmptySearchVH(view)
            }
            4 -> SkeletonVH(parent.inflateView(R.layout.item_dialog_skeleton))
            else -> EmptyViewHolder(parent.context)
        }
        return view
    }

    internal class SkeletonVH(item: View) : RecyclerView.ViewHolder(item)

    /**
     * title is only assigned inside createView, so reading it before the view is built throws.
     */
    internal class TitleView : AnkoHolderComponent() {
        lateinit var title: TextView
        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
            frameLayout {
                layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                rightPadding = dip(12)
                leftPadding = dip(16)
                verticalPadding = dip(8)
                title = textView {
                    textAppearance = R.style.TextBody2
                    textColor = ContextCompat.getColor(context, R.color.black)
                    textSize = 17f
                }
            }
        }

    }

    internal class TitleVH(item: View, val component: TitleView) : RecyclerView.ViewHolder(item)

    /**
     * The views are looked up once per holder and reused each time the holder is rebound.
     */
    internal class MainVH(item: View, helper: PreferencesHelper) : RecyclerView.ViewHolder(item) {
        val avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        val name: TextView = itemView.findViewById(R.id.name)
        val message: TextView = itemView.findViewById(R.id.message)
        val ts: TextView = itemView.findViewById(R.id.ts)
        val online: ImageView = itemView.findViewById(R.id.online)
    }

    internal class EmptySearchVH(item: View) : RecyclerView.ViewHolder(item)

    /**
     * The text is fixed when the view is built, which is why this row needs no binding.
     */
    internal class EmptySearchView : AnkoHolderComponent() {
        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
            frameLayout {
                rightPadding = dip(12)
                leftPadding = dip(16)
                layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                topPadding = dip(4)
                bottomPadding = dip(16)
                textView {
                    textAppearance = R.style.TextBody1
                    textColor = ContextCompat.getColor(context, R.color.grey_2)
                    text = string(R.string.dialog_search_empty)
                }
            }
        }
    }
}
