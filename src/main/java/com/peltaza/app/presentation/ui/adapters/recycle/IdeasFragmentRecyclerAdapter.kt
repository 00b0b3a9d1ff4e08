/*
 * Shows a mixed list of ideas, "coming soon" carousels and section separators in one RecyclerView.
 * The nested ViewTypes enum pairs each item class with a layout id, a holder factory and a bind
 * routine. getItemViewType, onCreateViewHolder and onBindViewHolder all search that enum to pick
 * the entry for a row. The coming-soon holder nests a second instance of this adapter inside a
 * horizontal, page-snapping RecyclerView and reports each selected page through
 * selectCircleIndicator. Taps on ideas, on the show-more link and on the vote buttons all go to
 * the single listener passed in.
 */
package com.peltaza.app.presentation.ui.adapters.recycle

import android.graphics.Color
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.ideas.ComingSoonIdeas
import com.peltaza.app.data.model.pojo.ideas.Ideas
import com.peltaza.app.data.model.pojo.ideas.IdeasSeparator
import com.peltaza.app.data.model.pojo.ideas.IdeasState
import com.peltaza.app.presentation.ui.fragments.me.ideas.tabs.VoteAction
import com.peltaza.app.presentation.ui.views.recycler.adapter.BaseViewTypes
import com.peltaza.app.presentation.ui.views.widgets.PagerSnapHelperVerbose
import com.peltaza.app.presentation.ui.views.widgets.PagerSnapScrollListener
import com.peltaza.app.presentation.ui.views.widgets.RVPageScrollState
import com.peltaza.app.presentation.ui.views.widgets.RVPagerSnapHelperListenable
import com.peltaza.app.presentation.ui.views.widgets.RVPagerStateListener
import com.peltaza.app.presentation.ui.views.widgets.VisiblePageState
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.indicator.CircleIndicators

class IdeasFragmentRecyclerAdapter(
    manager: RequestManager,
    val listener: IdeasFragmentRecyclerEventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds Ideas, ComingSoonIdeas or IdeasSeparator objects; an item of any other class makes the
     * first { } lookups below throw NoSuchElementException.
     */
    val items = ArrayList<Any>()

    /**
     * Appends to the current items without clearing them, then redraws the whole list; use
     * clearAndAddAll to replace the contents.
     */
    fun setItems(list: List<Any>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearAndAddAll(list: List<Any>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the index of the first ComingSoonIdeas entry, or -1 when the list has none.
     */
    fun findPositionOfComingSoonItem(): Int {
        val comingSoonItem = items.firstOrNull { it is ComingSoonIdeas } as? ComingSoonIdeas
        comingSoonItem ?: return -1
        return items.indexOf(comingSoonItem)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Ids come from hashCode, so two equal items map to the same id.
     */
    override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

    /**
     * The view type is the layout resource id of the first enum entry that accepts the item;
     * onCreateViewHolder maps that id back to the same entry.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return enumValues<ViewTypes>().first { it.isItem(item) }.type()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Binding picks the entry by the item's class, not by the holder's class, so a mismatch
        // only shows up as the ClassCastException caught in bind.
        enumValues<ViewTypes>().first { it.isItem(item) }.bind(holder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        enumValues<ViewTypes>().first { it.type() == viewType }.holder(parent, listener)

    /**
     * Holds one idea row; the vote listeners are set once in init, while the click listeners and
     * all view state are reset on every bind.
     */
    class IdeaVH(view: View, val listener: IdeasFragmentRecyclerEventListener) :
        RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.title)
        val content = view.findViewById<TextView>(R.id.content)
        val score = view.findViewById<TextView>(R.id.score)
        val voteRg = view.findViewById<LinearLayout>(R.id.vote_rg)
        val view = view.findViewById<Button>(R.id.view)
        val downvote = view.findViewById<CheckBox>(R.id.downvote)
        val upvote = view.findViewById<CheckBox>(R.id.upvote)
        val imageContent = view.findViewById<ImageView>(R.id.img_content)
        val bgState = view.findViewById<FrameLayout>(R.id.bg_state)
        val state = view.findViewById<TextView>(R.id.state)
        var mIdea: Ideas? = null
        var pos: Int = 0

        init {
            // Both vote buttons share one handler that reports the vote for the bound idea
            val voteClickListener = View.OnClickListener { clicked ->
                val idea = mIdea ?: return@OnClickListener
                val action = if (clicked.id == R.id.upvote) VoteAction.UPVOTE else VoteAction.DOWNVOTE
                // pos is the position stored at the last bind, so the vote reports the row as it
                // was when it was bound.
                listener.vote(action, idea, pos, "")
            }
            upvote.setOnClickListener(voteClickListener)
            downvote.setOnClickListener(voteClickListener)
        }

        fun initIdeaHolder(idea: Ideas, position: Int) {
            mIdea = idea
            pos = position

            title.text = idea.title
            itemView.setOnClickListener { listener.onItemClick(idea, position) }
            view.setOnClickListener { listener.onItemClick(idea, position) }
            // Long descriptions are cut to their first 79 characters plus "..." and the show-more
            // text. For example, a 120-character description shows characters 0 to 78 followed by
            // the link.
            if (idea.description.length > 80) {

                // LinkMovementMethod is what passes taps on the text to the ClickableSpan; without
                // it the show-more link does nothing.
                content.movementMethod = LinkMovementMethod.getInstance()
                val showMoreText = itemView.context.getString(R.string.feature_request_show_more)
                // BufferType.SPANNABLE makes content.text a Spannable, which the cast on the next
                // line relies on.
                content.setText("${idea.description.substring(0, 79)}...$showMoreText", TextView.BufferType.SPANNABLE)
                val clickableSpan = content.text as Spannable
                // The span starts at the first occurrence of the show-more text in the displayed
                // string.
                val start = content.text.indexOf(showMoreText)
                clickableSpan.setSpan(
                    ContentSpannable(listener, position, idea),
                    start,
                    start + showMoreText.length,
                    0
                )
            } else {
                content.text = idea.description
            }

            score.visible()
            score.text = itemView.context.getString(R.string.ideas_score, "${idea.rate}")


            // Done ideas hide the vote group and show the view button. Every other state shows
            // voting, and only in-progress and done show the state banner. Each branch sets all
            // three views so that a recycled row keeps nothing from its previous idea.
            when (idea.state) {
                IdeasState.IN_PROGRESS.state -> {
                    bgState.visible()
                    state.text = itemView.context.getString(R.string.feature_request_in_progress)
                    voteRg.visible()
                    view.gone()
                }

                IdeasState.DONE.state -> {
                    bgState.visible()
                    state.text = itemView.context.getString(R.string.done)
                    voteRg.gone()
                    view.visible()
                }

                IdeasState.NORMAL.state -> {
                    bgState.gone()
                    voteRg.visible()
                    view.gone()
                }

                else -> {
                    bgState.gone()
                    voteRg.visible()
                    view.gone()
                }
            }


            downvote.text = "👎"
            upvote.text = "👍"

            // The chosen vote is checked at full opacity and the other is dimmed to 0.5. When
            // neither flag is set, or both are, both buttons are unchecked at full opacity.
            if (idea.upvoted && !idea.downvoted) {
                upvote.isChecked = true
                downvote.isChecked = false
                upvote.alpha = 1F
                downvote.alpha = 0.5F
            } else if (!idea.upvoted && idea.downvoted) {
                downvote.isChecked = true
                upvote.isChecked = false
                downvote.alpha = 1F
                upvote.alpha = 0.5F
            } else {
                upvote.isChecked = false
                downvote.isChecked = false
                downvote.alpha = 1F
                upvote.alpha = 1F
            }

            // Without an image the view is hidden, so a recycled row does not keep showing a
            // previous idea's picture.
            if (idea.image != null) {
                imageContent.glide(idea.image)
                imageContent.visible()
            } else imageContent.gone()
        }
    }


    /**
     * Each holder owns its own nested adapter. ViewTypes.COMING_IDEA refills that adapter on every
     * bind.
     */
    class IdeaComingSoonVh(view: View, val listener: IdeasFragmentRecyclerEventListener) :
        RecyclerView.ViewHolder(view) {
        val adapter: IdeasFragmentRecyclerAdapter

        init {
            val comingSoonIdeasRv = view.findViewById(R.id.coming_soon_ideas_rv) as RecyclerView
            val linearLM = LinearLayoutManager(view.context)
            val settings = RVPagerSnapHelperListenable()
            adapter = IdeasFragmentRecyclerAdapter(Glide.with(view.context), listener)
            linearLM.orientation = RecyclerView.HORIZONTAL
            comingSoonIdeasRv.layoutManager = linearLM
            // Removing the item animator turns off item animations when the nested list is
            // redrawn.
            comingSoonIdeasRv.itemAnimator = null

            // Of these callbacks, only page selection does anything: it forwards the new page
            // index to the outer listener.
            val pagerStateListener = object : RVPagerStateListener {
                override fun onTouch(
                    recycle: View?,
                    event: MotionEvent,
                    state: List<VisiblePageState>
                ) = false

                override fun onPageScroll(
                    currentPage: List<VisiblePageState>,
                    newPage: Int,
                    newPageOffset: Int
                ) {
                }

                override fun onPageSelected(newPage: Int) {
                    listener.selectCircleIndicator(newPage)
                }

                override fun onScrollStateChanged(state: RVPageScrollState) {}

            }

            // Both checks throw IllegalArgumentException on failure; they always pass here because
            // the layout manager was set to a horizontal LinearLayoutManager just above.
            require(comingSoonIdeasRv.layoutManager is LinearLayoutManager) {
                "RVPagerSnapHelperListenable can only work with a linear layout manager"
            }
            require((comingSoonIdeasRv.layoutManager as LinearLayoutManager).orientation == RecyclerView.HORIZONTAL) {
                "RVPagerSnapHelperListenable can only work with a horizontal orientation"
            }
            PagerSnapHelperVerbose(
                comingSoonIdeasRv,
                pagerStateListener
            ).attachToRecyclerView(comingSoonIdeasRv)
            PagerSnapScrollListener(
                comingSoonIdeasRv,
                pagerStateListener,
                settings.maxPages
            )
            // The nested adapter starts empty until the coming-soon item is bound.
            comingSoonIdeasRv.adapter = adapter
        }

    }

    class IdeaTitleVH(view: View, val listener: IdeasFragmentRecyclerEventListener) :
        RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.idea_title_separator)
        val indicator = view.findViewById<CircleIndicators>(R.id.indicator)

        /**
         * The indicator is shown only when isCircleIndicator is true; null is treated as false.
         */
        fun initTitle(separator: IdeasSeparator) {
            titleView.text = separator.title
            when {
                separator.isCircleIndicator == true -> {
                    indicator.visible()
                    // A null count returns with the indicator visible but not built, and a count
                    // of zero also builds nothing.
                    val indicatorsCount = separator.indicatorsCount ?: return
                    when {
                        indicatorsCount != 0 -> {
                            indicator.createIndicators(indicatorsCount, 0)
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                    indicator.gone()
                }
            }
        }

    }

    /**
     * Makes the show-more link act like a tap on the whole row. It is drawn without an underline
     * and in a fixed color instead of the default link style.
     */
    class ContentSpannable(
        val listener: IdeasFragmentRecyclerEventListener,
        val position: Int, val idea: Ideas
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onItemClick(idea, position)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = Color.parseColor("#99F72D")
        }

    }


    /**
     * Entry order matters because every lookup takes the first match. Each entry's type() is also
     * the layout id its holder inflates.
     */
    enum class ViewTypes : BaseViewTypes<IdeasFragmentRecyclerEventListener> {
        IDEA {
            override fun isItem(item: Any): Boolean = item is Ideas

            override fun type(): Int = R.layout.item_idea
            override fun bind(holder: RecyclerView.ViewHolder, item: Any) {
                try {
                    val idea = item as Ideas
                    val vh = holder as IdeaVH
                    // The holder's adapterPosition at bind time becomes the position that later
                    // clicks and votes report.
                    vh.initIdeaHolder(idea, vh.adapterPosition)
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }

            override fun holder(
                parent: ViewGroup,
                eventListener: IdeasFragmentRecyclerEventListener
            ): RecyclerView.ViewHolder = IdeaVH(parent.inflateView(R.layout.item_idea), eventListener)

        },
        COMING_IDEA {
            override fun isItem(item: Any): Boolean = item is ComingSoonIdeas

            override fun type(): Int = R.layout.item_idea_coming_soon

            override fun holder(
                parent: ViewGroup,
                eventListener: IdeasFragmentRecyclerEventListener
            ): RecyclerView.ViewHolder = IdeaComingSoonVh(
                parent.inflateView(R.layout.item_idea_coming_soon),
                eventListener
            )

            // Replaces the nested adapter's contents with this item's list and redraws it
            // completely, so rebinding always shows the current coming-soon ideas.
            override fun bind(holder: RecyclerView.ViewHolder, item: Any) {
                try {
                    val data = item as ComingSoonIdeas
                    val items = data.items
                    val vh = holder as IdeaComingSoonVh
                    vh.adapter.items.clear()
                    vh.adapter.items.addAll(items)
                    vh.adapter.notifyDataSetChanged()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }
        },
        SEPARATOR {
            override fun isItem(item: Any): Boolean = item is IdeasSeparator

            override fun type(): Int = R.layout.item_idea_separator
            // Separators only set the title and the indicator; the listener given to their holder
            // is not used when binding.
            override fun bind(holder: RecyclerView.ViewHolder, item: Any) {
                try {
                    val separator = item as IdeasSeparator
                    val vh = holder as IdeaTitleVH
                    vh.initTitle(separator)
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }

            override fun holder(
                parent: ViewGroup,
                eventListener: IdeasFragmentRecyclerEventListener
            ): RecyclerView.ViewHolder =
                IdeaTitleVH(parent.inflateView(R.layout.item_idea_separator), eventListener)
        }
    }
}
