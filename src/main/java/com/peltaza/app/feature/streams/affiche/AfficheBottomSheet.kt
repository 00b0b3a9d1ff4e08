/*
 * Shows one affiche in a fully expanded bottom sheet, built from either a whole entity or just an
 * id taken from the fragment arguments. On the IO dispatcher it looks up the entity by id when
 * needed and marks it as opened. It then switches to Main to bind the views, which are shared with
 * the positive-button handler. That button dismisses the sheet, passes the id to the action
 * callback, and subscribes or unsubscribes from the checkbox state. Page views and dismissals are
 * reported to TrackService.
 */
package com.peltaza.app.feature.streams.affiche

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.feature.streams.data.AfficheRepository
import com.peltaza.app.feature.streams.entity.AfficheEntity
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.visible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class AfficheBottomSheet : BottomSheetDialogFragment() {



    private val trackService by inject<TrackService>()

    private val repository by inject<AfficheRepository>()

    /**
     * Set from the arguments in onViewCreated and may be replaced by the repository lookup on IO;
     * it stays null if neither source yields an entity.
     */
    var entity: AfficheEntity? = null
    /**
     * These lateinit views are assigned only inside the Main block of the coroutine, so reading
     * them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var image: ImageView
    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var btnPositive: Button
    lateinit var reminder: CheckBox

    /**
     * Set by the caller; it is invoked with the entity id only for type 2 entities, before the
     * subscribe or unsubscribe work starts.
     */
    var action: ((Long) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View { return inflater.inflate(R.layout.dialog_affiche, container, false)
    }


    /**
     * This runs on any dismissal, including the one the positive button triggers, so the event is
     * logged however the sheet closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        trackService.trackEvent("click_streamAfficheOk").enqueue(TrackingRequestCallback)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.let {
            if (it is BottomSheetDialog) {
                val displayMetrics = context?.resources?.displayMetrics
                // The peek height equals the full screen height, for example 1920 on a 1080x1920
                // display, or 0 when there is no context.
                val peekHeight = displayMetrics?.heightPixels ?: 0

                val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> = it.behavior
                bottomSheetBehavior.setPeekHeight(peekHeight, true)
                bottomSheetBehavior.state = STATE_EXPANDED
                // With skipCollapsed and isHideable both set, dragging down hides the sheet
                // instead of stopping at the peek height.
                bottomSheetBehavior.skipCollapsed = true
                bottomSheetBehavior.isHideable = true
            }
        }

        // A full entity in the arguments takes precedence, and afficheId is consulted only when it
        // is absent.
        entity = arguments?.getParcelable<AfficheEntity>(ARG_FULL_ENTITY)

        lifecycleScope.launch(IO){

            // Only an id was passed: look the entity up in the repository
            if (entity == null && afficheId != NO_ID) {
                // The entity stays null when no item in the returned list matches the id.
                entity = repository.getAffiche(false).find { it.id == afficheId }
            }

            // This falls back to the argument id, which is -1 when neither argument was supplied.
            val id: Long = entity?.id ?: afficheId

            repository.markAfficheAsOpened(id)

            // View lookups and binding must run on the main thread.
            withContext(Main) {
                title = view.findViewById(R.id.affiche_title_full)
                subtitle = view.findViewById(R.id.affiche_subtitle_full)
                image = view.findViewById(R.id.affiche_image_full)
                btnPositive = view.findViewById(R.id.affiche_button_positive)
                reminder = view.findViewById(R.id.affiche_reminder_checkbox)


                // The checkbox is shown only for type 2 entities, and it starts unchecked when the
                // entity carries no checkbox.
                if (entity?.type == 2)  {
                    reminder.text = entity?.checkbox?.title
                    reminder.isChecked = entity?.checkbox?.selected ?: false
                    reminder.visible()
                }



                btnPositive.onSingleClick {
                    dismissAllowingStateLoss()

                    if (entity?.type == 2) {

                        // The checkbox state is read once on the main thread, before any
                        // background work is launched.
                        val checked = reminder.isChecked

                        entity?.id?.let {
                            action?.invoke(it)

                            if (checked) {
                                // GlobalScope keeps the request from being cancelled along with
                                // the dismissed fragment's lifecycleScope, and failures are
                                // logged, not rethrown.
                                GlobalScope.launch(IO) {
                                    try {
                                        repository.subscribe(it)
                                        AnalyticsLogger.log("affiche with id = $it has successfully subscribed")
                                    } catch (throwable: Throwable) {
                                        AnalyticsLogger.logException(throwable)
                                    }
                                }
                            } else {
                                GlobalScope.launch(IO) {
                                    try {
                                        repository.unsubscribe(it)
                                        AnalyticsLogger.log("affiche with id = $it has successfully unsubscribed")
                                    } catch (throwable: Throwable) {
                                        AnalyticsLogger.logException(throwable)
                                    }
                                }
                            }
                        }
                    }
                }

                // The load is tied to this fragment's lifecycle, and a null entity gives Glide a
                // null URL.
                Glide.with(this@AfficheBottomSheet)
                    .load(entity?.previewImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(image)

                title.text = entity?.title
                subtitle.text = entity?.subTitle

            }
        }



        // This is logged as soon as the view is created, without waiting for the coroutine to
        // finish binding.
        trackService.trackEvent("pageview_streamAffiche").enqueue(TrackingRequestCallback)

    }


    companion object {

        /**
         * This sentinel marks that no id argument was passed.
         */
        private const val NO_ID: Long = -1

        private const val ARG_FULL_ENTITY = "arg_full_entity"
        private const val ARG_ID = "arg_id"
    }

    /**
     * The id is read lazily and only once, falling back to -1 when the bundle or the key is
     * missing.
     */
    private val afficheId by lazy { arguments?.getLong(ARG_ID, NO_ID) ?: NO_ID }
}
