/*
 * Builds a loading panel that fills a grid with photo cards of sample users, sets a title and an
 * optional description by style, and then pulses the cards' opacity one at a time. newInstance
 * maps a gender string to Gender and calls initUserGridView, which picks the card set by gender,
 * builds each card view and adds it to the grid, then posts the highlight loop. A single
 * ValueAnimator is reused for every card: its end listener moves currentAnimatingView to the next
 * card and restarts the animator. onDetachedFromWindow strips the listeners and stops the animator
 * so the loop ends with the view.
 */
package com.peltaza.app.payment.dialog.loader

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.peltaza.app.R
import com.peltaza.app.payment.data.Gender
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.CornersFrameLayout
import com.peltaza.app.ui.widget.image.RoundedCornersImageView
import org.jetbrains.anko.dip
import kotlin.math.roundToInt

/**
 * Only the static layout is inflated at construction; cards, texts and the animation appear only
 * after initUserGridView is called.
 */
class LoaderUsersGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val gridUsersLayout: GridLayout
    private val gridTitleContainer: CornersFrameLayout
    private val gridUsersTitle: TextView
    private val gridUsersDescription: TextView

    /**
     * Kept so onDetachedFromWindow can stop the looping animator; it stays null until the posted
     * highlight block runs.
     */
    private var valueAnimator: ValueAnimator? = null
    /**
     * The card whose alpha the shared animator currently drives; the end listener advances it and
     * detaching clears it.
     */
    private var currentAnimatingView: View? = null

    /**
     * Both are set by initUserGridView before any views are built, and gender decides which card
     * set getUserCards returns.
     */
    private var loaderStyle: Style = Style.BILLING
    private var gender: Gender = Gender.NONE

    init {
        inflate(context, R.layout.loader_users_grid, this)

        gridUsersLayout = findViewById(R.id.user_grid)
        gridTitleContainer = findViewById(R.id.title_container)
        gridUsersTitle = findViewById(R.id.grid_title)
        gridUsersDescription = findViewById(R.id.grid_description)
    }

    /**
     * Each call adds one card per item to the grid, so calling it again appends a second set and
     * starts a second animator rather than replacing the first. Cards rest at alpha 0.1 so only
     * the highlighted card stands out.
     */
    internal fun initUserGridView(style: Style, gender: Gender) {
        loaderStyle = style
        this.gender = gender

        val users = getUserCards()

        val viewCards = users.map { userItem ->
            FrameLayout(context).apply {
                // Integer math splits the screen width into three columns, minus a third of 40dp
                // for margins; on a 1080 px screen at density 3, 1080/3 = 360 and 120/3 = 40,
                // giving a card 320 px wide and 320*1.3 = 416 px tall.
                val cardWidth =
                    (context.screenWidthPx() / 3) - (context.dip(40).div(3))
                val cardHeight = (cardWidth * 1.3f).roundToInt()
                val params = FrameLayout.LayoutParams(cardWidth, cardHeight).apply {
                    topMargin = context.dpToPx(10f)
                    leftMargin = context.dpToPx(10f)
                    gravity = Gravity.BOTTOM
                }
                layoutParams = params
                // The resting alpha equals the animator's start and end value, so a card that
                // finishes its pulse returns to this same dim look.
                alpha = 0.1f

                val imageView = RoundedCornersImageView(context).apply {
                    // The photo is applied as the background drawable rather than as image
                    // content.
                    setBackgroundResource(userItem.resId)
                    setRadius(context.dip(16f).toFloat())
                    adjustViewBounds = true
                }
                addView(imageView)

                // A full-size vertical column stacked over the photo; its bottom gravity pushes
                // the name and status lines to the card's lower edge.
                val overlay = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply { gravity = Gravity.BOTTOM }

                    gravity = Gravity.BOTTOM
                }

                val nameTextView = TextView(context).apply {
                    text = userItem.name
                    setTextColor(Color.WHITE)
                    textSize = 15f
                    gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = context.dpToPx(4f)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
                overlay.addView(nameTextView)

                val subTv = TextView(context).apply {
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // A null minute count shows the user as online in an accent color; any number
                    // becomes a dimmed white last-seen line, so 5 gives "last seen 5 min ago".
                    when (val lastVisit = userItem.lastVisitMinutes) {
                        null -> {
                            text = "Online"
                            setTextColor(Color.parseColor("#0adbac"))
                        }

                        else -> {
                            text = String.format("last seen %s min ago", lastVisit)
                            setTextColor(Color.WHITE)
                            alpha = 0.8f
                        }
                    }
                    textSize = 12f
                    gravity = Gravity.CENTER_HORIZONTAL
                    params.bottomMargin = context.dpToPx(12f)
                    params.gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams = params
                }
                overlay.addView(subTv)
                addView(overlay)

                // Added inside map, so each card goes straight into the grid while the returned
                // list keeps the same views for the animation.
                gridUsersLayout.addView(this)
            }
        }

        gridTitleContainer.setCorners(8f)
        // Style picks the title text; only BILLING also shows the processing description, and
        // FILTERS hides it.
        val contentText = when (this@LoaderUsersGridView.loaderStyle) {
            Style.BILLING -> context.getString(R.string.billing_loader_dialog_please_wait_content)
            Style.FILTERS -> context.getString(R.string.billing_loader_dialog_peltaza_is_searching_for_matches_content)
        }
        gridUsersTitle.text = contentText
        if (this@LoaderUsersGridView.loaderStyle == Style.BILLING) {
            gridUsersDescription.visible()
            gridUsersDescription.text =
                context.getString(R.string.billing_loader_dialog_processing_content)

        } else {
            gridUsersDescription.gone()
        }

        // Highlights the first nine cards one after another in random order
        gridUsersLayout.post {
            // Posting defers this until after initUserGridView has returned. Only the first nine
            // cards take part, shuffled once, so the order is random but the same cycle then
            // repeats.
            val winItems = viewCards.take(9)
                .shuffled()
            currentAnimatingView = winItems.first()

            // One pulse goes from 0.1 to 1.0 over 800 ms and back over another 800 ms because of
            // REVERSE with one repeat, so each card takes 1.6 s and ends dim again.
            val appearAnimation = ValueAnimator.ofFloat(0.1f, 1.0f).apply {
                repeatMode = ValueAnimator.REVERSE
                repeatCount = 1
                duration = 800L
                addUpdateListener { animator ->
                    currentAnimatingView?.alpha = animator.animatedValue as Float
                }
                addListener(object : AbstractImplAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Finds the card that just pulsed and picks the one after it, wrapping to
                        // the first after the last; with nine cards, index 8 moves back to index
                        // 0. Restarting the same animator then pulses the new card.
                        currentAnimatingView?.let { currentView ->
                            val idx = winItems.indexOf(currentView)
                            val nextView = if (idx != -1) {
                                val newPos = idx + 1
                                if (newPos < winItems.size) {
                                    winItems.getOrNull(newPos) ?: winItems.first()
                                } else {
                                    winItems.first()
                                }
                            } else {
                                winItems.first()
                            }
                            currentAnimatingView = nextView
                            animation.start()
                        }
                    }
                })
            }
            appearAnimation.start()
            valueAnimator = appearAnimation
        }
    }

    /**
     * FEMALE selects the set built from the male photo drawables; every other gender, including
     * NONE and OTHER, gets the female photo set. Both lists hold fifteen cards, mixing online
     * entries with 5 or 10 minute last-seen values.
     */
    private fun getUserCards(): ArrayList<UserCardItem> {
        return when (gender) {
            Gender.FEMALE -> {
                arrayListOf(
                    UserCardItem(R.drawable.img_processing_photo_males_1, "Lenny", 5),
                    UserCardItem(R.drawable.img_processing_photo_males_2, "Bernard", 10),
                    UserCardItem(R.drawable.img_processing_photo_males_3, "Chad"),
                    UserCardItem(R.drawable.img_processing_photo_males_4, "Lionel"),
                    UserCardItem(R.drawable.img_processing_photo_males_5, "Michael"),
                    UserCardItem(R.drawable.img_processing_photo_males_6, "Tyler", 10),
                    UserCardItem(R.drawable.img_processing_photo_males_7, "Shawn", 5),
                    UserCardItem(R.drawable.img_processing_photo_males_8, "Zach"),
                    UserCardItem(R.drawable.img_processing_photo_males_9, "David", 10),
                    UserCardItem(R.drawable.img_processing_photo_males_10, "Matt"),
                    UserCardItem(R.drawable.img_processing_photo_males_11, "Kyle", 5),
                    UserCardItem(R.drawable.img_processing_photo_males_12, "Andrew"),
                    UserCardItem(R.drawable.img_processing_photo_males_13, "Hector", 5),
                    UserCardItem(R.drawable.img_processing_photo_males_14, "Steven"),
                    UserCardItem(R.drawable.img_processing_photo_males_15, "Mike", 5)
                )
            }

            else -> {
                arrayListOf(
                    UserCardItem(R.drawable.img_processing_photo_females_1, "Rosie", 5),
                    UserCardItem(R.drawable.img_processing_photo_females_2, "Francis", 10),
                    UserCardItem(R.drawable.img_processing_photo_females_3, "Alex"),
                    UserCardItem(R.drawable.img_processing_photo_females_4, "Melanie"),
                    UserCardItem(R.drawable.img_processing_photo_females_5, "Maria"),
                    UserCardItem(R.drawable.img_processing_photo_females_6, "Hannah", 10),
                    UserCardItem(R.drawable.img_processing_photo_females_7, "Hailey", 5),
                    UserCardItem(R.drawable.img_processing_photo_females_8, "Cassandra"),
                    UserCardItem(R.drawable.img_processing_photo_females_9, "Savannah", 10),
                    UserCardItem(R.drawable.img_processing_photo_females_10, "Sonja"),
                    UserCardItem(R.drawable.img_processing_photo_females_11, "Jess", 5),
                    UserCardItem(R.drawable.img_processing_photo_females_12, "Kassidy"),
                    UserCardItem(R.drawable.img_processing_photo_females_13, "Ruby", 5),
                    UserCardItem(R.drawable.img_processing_photo_females_14, "Bethany"),
                    UserCardItem(R.drawable.img_processing_photo_females_15, "Brianna", 5)
                )
            }
        }
    }

    /**
     * Listeners are removed before end() so the end callback cannot pick a next card and restart
     * the loop, and so no card's alpha changes while stopping.
     */
    override fun onDetachedFromWindow() {
        valueAnimator?.apply {
            removeAllListeners()
            removeAllUpdateListeners()
            end()
            cancel()
        }
        valueAnimator = null
        currentAnimatingView = null
        super.onDetachedFromWindow()
    }

    enum class Style {
        BILLING, FILTERS
    }

    /**
     * A null lastVisitMinutes marks the card as online.
     */
    class UserCardItem(val resId: Int, val name: String, val lastVisitMinutes: Int? = null)

    companion object {

        @JvmStatic
        fun newInstance(context: Context, style: Style, gender: String): LoaderUsersGridView {
            return LoaderUsersGridView(context).apply {
                val myGender = when(gender) {
                    "MALE" -> Gender.MALE
                    "FEMALE" -> Gender.FEMALE
                    "NON_BINARY" -> Gender.NON_BINARY
                    "NONE" -> Gender.NONE
                    else -> Gender.OTHER
                }
                initUserGridView(style, myGender)
            }
        }
    }
}
