/*
 * Binds the Instagram photo strip of a user card: a horizontal RecyclerView fed by
 * InstagramImagesAdapter, with a shimmer skeleton shown while images load. bind resets the
 * per-user flags and either submits the gallery at once or leaves it for onPageSelected, depending
 * on what eventListener reports. onPageSelected switches between the photo strip on page 1 and the
 * badges and about texts on other pages, with each switch wrapped in an animated transition. The
 * adapter reports back through onImageLoading and onImagesLoaded to swap the skeleton and the
 * list, and through onImageClicked, which forwards clicks to eventListener.
 */
package com.peltaza.app.finder.adapterdelegates

import android.view.View
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.instagram.InstagramImage
import com.peltaza.app.instagram.photos.InstagramImagesAdapter
import com.peltaza.app.profile.data.photo.photoview.toSimpleImages
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import timber.log.Timber

/**
 * One instance serves one card view; photosCount caps how many gallery entries are submitted, and
 * the binder is also the adapter's callback.
 */
class InstaPhotosBinder(
    view: View,
    val eventListener: FinderAdapterEventListener,
    val photosCount: Int
) : UserCardBinder, InstagramImagesAdapter.OnInstagramImagesAdapterCallback {

    val rootCardView = view.findViewById<ConstraintLayout>(R.id.cardUserPanelRoot)
    val containerInstaPhotos = view.findViewById<LinearLayout>(R.id.container_instagram_photos)
    /**
     * These lookups are nullable, so a layout without the strip or the skeleton skips those steps
     * through safe calls.
     */
    val imagesRecyclerView: RecyclerView? = view.findViewById<RecyclerView?>(R.id.images_instagram)
    val imagesRecyclerViewSkeleton: ShimmerFrameLayout? = view.findViewById<ShimmerFrameLayout?>(R.id.images_instagram_skeleton)
    val instagramImagesAdapter: InstagramImagesAdapter
    var userCard: UserCard? = null

    /**
     * Records whether a successful load was reported for the current user; once it is true,
     * onImagesLoaded ignores further reports until bind clears it.
     */
    private var isPhotosLoadedSuccessfully = false
    /**
     * Set after the gallery is first submitted so onPageSelected does not submit it again; bind
     * resets it for each user.
     */
    private var isInitialLoadHandled = false

    val badgesPanel: View? = view.findViewById<View?>(R.id.cardUserBadgesGroup)
    val aboutText: TextView? = view.findViewById<TextView?>(R.id.aboutInfo)
    val occupationText: TextView? = view.findViewById<TextView?>(R.id.occupation)
    val educationText: TextView? = view.findViewById<TextView?>(R.id.education)

    init {
        val requestManager = Glide.with(view)
        instagramImagesAdapter = InstagramImagesAdapter(requestManager, this)
        imagesRecyclerView?.apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            // Item animations are off, so only the card-wide transition started in animate
            // animates these changes.
            itemAnimator = null
            adapter = instagramImagesAdapter
        }
    }

    /**
     * Starts an AutoTransition on rootCardView and then runs the given view changes, so the
     * transition captures the layout before and after them; expanding takes 100 ms, collapsing 200
     * ms, and all parts run together.
     */
    fun animate(expand: Boolean, updatesApplyFunction: () -> Unit) {
        val animatorSetDuration = if (expand) 100L else 200L
        val animatorSetInterpolator = PathInterpolator(.25f, .25f, .1f, 1f)
        val autoTransition: TransitionSet = AutoTransition()
        autoTransition.duration = animatorSetDuration
        autoTransition.ordering = TransitionSet.ORDERING_TOGETHER
        autoTransition.interpolator = animatorSetInterpolator
        // This must come before updatesApplyFunction, because changes made before the call would
        // appear without animation.
        TransitionManager.beginDelayedTransition(rootCardView, autoTransition)

        updatesApplyFunction.invoke()
    }

    // Shows or hides the about text if it has content, otherwise education and occupation texts that have content
    private fun showHideAboutInfo(show: Boolean) {
        // If the about text is empty or missing, control goes to education and occupation; each of
        // those is toggled only if it has text, so empty fields keep their current visibility.
        val hasAbout = aboutText?.text?.toString()?.isNotEmpty()
        if (hasAbout == true) {
            aboutText?.visibility = if (show) View.VISIBLE else View.GONE
        } else {
            val hasEducation = educationText?.text?.toString()?.isNotEmpty()
            val hasJob = occupationText?.text?.toString()?.isNotEmpty()

            if (hasEducation == true) {
                educationText?.visibility = if (show) View.VISIBLE else View.GONE
            }
            if (hasJob == true) {
                occupationText?.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    override fun bind(user: UserCard): Boolean {
        Timber.d("bind() called with: user = $user")
        userCard = user
        // Both flags are cleared first because the view is reused for a new user, and stale values
        // would block loading or the handling of load results.
        isInitialLoadHandled = false
        isPhotosLoadedSuccessfully = false

        if (user.showInstagramPhotos) {
            Timber.i("eventListener.loadInstaPhotosImmediatelly() = ${eventListener.loadInstaPhotosImmediatelly()}")
            // With immediate loading, the gallery is submitted now and marked as handled;
            // otherwise submission waits until onPageSelected gets index 1.
            if (eventListener.loadInstaPhotosImmediatelly()) {
                Timber.i("handled from bind")
                handleInstagramGallery(user)
                isInitialLoadHandled = true
            }
        } else {
            // Users without Instagram photos get both the skeleton and the container hidden.
            handleSkeletonVisibility(toVisible = false)
            containerInstaPhotos?.gone()
        }

        return true
    }

    /**
     * Example: with a non-empty gallery and deferred loading, selecting page 1 submits the gallery
     * and then expands the strip; selecting page 1 again skips submission because
     * isInitialLoadHandled is set, and page 0 collapses the strip back to the badges.
     */
    val onPageSelected: (Int) -> Unit = { index ->
        if (userCard != null) {
            // The strip stays hidden whatever the index when photos are turned off for the user or
            // the listener returns an empty gallery.
            val hideInstaPhotos = !userCard!!.showInstagramPhotos ||
                eventListener.getInstagramGallery(userCard ?: UserCard()).isEmpty()

            if (hideInstaPhotos) { // hide photos & hide skeleton
                containerInstaPhotos?.gone()
                handleSkeletonVisibility(toVisible = false)
            } else {
                if (index == 1) {
                    if (!eventListener.loadInstaPhotosImmediatelly() && !isInitialLoadHandled && userCard != null) {
                        Timber.i("handled from onUpdateUiState")
                        handleInstagramGallery(userCard!!)
                        isInitialLoadHandled = true
                    }

                    // The strip expands only when the container is not already visible, so a
                    // repeated selection of page 1 starts no new transition.
                    if (containerInstaPhotos != null && containerInstaPhotos.visibility != View.VISIBLE) {
                        animate(true) {
                            badgesPanel?.gone()
                            showHideAboutInfo(show = false)
                            containerInstaPhotos.visible()
                        }
                    }
                } else {
                    animate(false) {
                        badgesPanel?.visible()
                        showHideAboutInfo(show = true)
                        containerInstaPhotos?.gone()
                    }
                }
            }
        }
    }

    fun handleInstagramGallery(card: UserCard): Boolean {
        // Example: with photosCount 6 and a 10-item gallery, the first 6 are submitted; an empty
        // result clears the adapter list and hides the container instead.
        val instagramGallery = eventListener.getInstagramGallery(card).take(photosCount)
        if (instagramGallery.isNotEmpty()) {
            // The skeleton stays up until the adapter reports through onImagesLoaded.
            handleSkeletonVisibility(toVisible = true)
            instagramImagesAdapter.submitList(instagramGallery) {
            }
        } else {
            instagramImagesAdapter.submitList(null)
            containerInstaPhotos?.gone()
        }

        return true
    }

    fun handleSkeletonVisibility(toVisible: Boolean) {
        Timber.d("handleSkeletonVisibility() called with: toVisible = $toVisible")
        imagesRecyclerViewSkeleton?.let {
            if (toVisible) it.visible() else it.gone()
        }
    }

    override fun onImageClicked(image: InstagramImage, view: View) {
        userCard?.let { card ->
            val images = instagramImagesAdapter.currentList
            // If the clicked image is not in currentList, the position falls back to 0; for
            // image.index 2 the tag becomes 3L and the transition name photo3.
            var index = images.indexOf(image)
            if (index == -1)
                index = 0
            view.tag = image.index + 1L
            view.transitionName = "photo${image.index + 1L}"
            // Nothing is sent while no user is bound.
            eventListener.onInstagramPhotosClicked(
                userCard = card,
                images = images.toSimpleImages(),
                position = index,
                itemOrGroup = view
            )
        }
    }

    override fun onImageLoading() {
        // While images load, the container is shown with the skeleton in place of the list.
        animate(true) {
            containerInstaPhotos?.visible()
            imagesRecyclerView?.gone()
            handleSkeletonVisibility(toVisible = true)
        }
    }

    override fun onImagesLoaded(isPhotosLoadedSuccessfully: Boolean) {
        // Once a success is stored, later reports, including failures, are ignored until bind
        // resets the flag; a stored false lets the next report through, and both cases swap the
        // skeleton for the list.
        if (this.isPhotosLoadedSuccessfully) return

        this.isPhotosLoadedSuccessfully = isPhotosLoadedSuccessfully
        animate(true) {
            containerInstaPhotos?.visible()
            imagesRecyclerView?.visible()
            handleSkeletonVisibility(toVisible = false)
        }
    }
}
