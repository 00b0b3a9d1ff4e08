/*
 * Runs the owner's profile editor: a child photo-editing fragment on top and a list of editable
 * info blocks below, fed by the view model. onViewCreated starts viewModel.loadUserInfo, and each
 * emission of _userInfo is submitted to the adapter. The adapter calls back into openBlock,
 * onAddAnswer and onAnswerDelete, which open a per-key editor or sub-screen and push edits to the
 * view model. Closing a sub-screen, an activity result or an answer result calls refreshInfo,
 * which reloads the same list. onCreate must run first so the answer observer is registered before
 * the view exists; onDestroyView saves pending params and fires closeListener.
 */
package com.peltaza.app.presentation.ui.fragments.me.edit

import android.content.DialogInterface
import android.content.Intent
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide

import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.editprofile.photos.EditPhotosConfig
import com.peltaza.app.editprofile.photos.EditPhotosFragment
import com.peltaza.app.editprofile.photos.OpenEditPhotosFrom
import com.peltaza.app.instagram.presentation.InstagramDetailsFragment
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.FillingActivity
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.EditProfileInfoAdapter
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.EditProfileInfoAdapterListener
import com.peltaza.app.presentation.ui.fragments.me.filling.snapchat.FillingSnapChatFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile.data.OpenFrom
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.remote.EditProfileResponse
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity
import com.peltaza.app.profileanswers.ui.AddProfileAnswerActivityObserver
import com.peltaza.app.profileinterests.ui.ProfileInterestsFragment
import com.peltaza.app.ui.showWithRedBtn
import com.peltaza.app.ui.anko.onSingleClick
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import kotlinx.coroutines.launch

import org.jetbrains.anko.support.v4.withArguments
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditProfileFragment : Fragment(), EditProfileInfoAdapterListener {

    private val viewModel: EditProfileViewModel by viewModel()
    private val trackService: TrackService by inject()

    companion object {
        // The page-view context goes into the arguments under "ctx" and is read back in
        // onViewCreated. closeListener is only assigned as a field on this instance and is not in
        // the Bundle.
        fun newInstance(context: String = "pageview_edit", closeListener: (() -> Unit)? = null): EditProfileFragment {
            val fragment = EditProfileFragment()
            val bundle = Bundle()
            bundle.putString("ctx", context)
            fragment.arguments = bundle
            fragment.closeListener = closeListener
            return fragment
        }
    }

    /**
     * Slides in from the END edge, resolved against the layout direction so right-to-left layouts
     * slide from the left; a missing context falls back to direction 0. The slide targets the root
     * view only when it already exists.
     */
    override fun getEnterTransition(): Any? = Slide(Gravity.getAbsoluteGravity(Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0)).apply { view?.let { addTarget(it) } }
    override fun getExitTransition(): Any? = Slide(Gravity.getAbsoluteGravity(Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0)).apply { view?.let { addTarget(it) } }
    override fun getReturnTransition(): Any? = Slide(Gravity.getAbsoluteGravity(Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0)).apply { view?.let { addTarget(it) } }

    /**
     * Invoked once per view teardown from onDestroyView, after the params save has been launched.
     */
    private var closeListener: (() -> Unit)? = null

    private lateinit var infoRecyclerView: RecyclerView
    /**
     * Set from the hosting activity in onViewCreated; when the activity is not a Router it stays
     * null and every stackFragment call below is skipped.
     */
    internal var router: Router? = null
    /**
     * Built at construction with this fragment as the listener, so adapter clicks arrive in
     * openBlock, onAddAnswer and onAnswerDelete.
     */
    internal val infoAdapter = EditProfileInfoAdapter(this)
    /**
     * Overwritten in onViewCreated from the "ctx" argument and copied into the view model there.
     */
    private var pageViewContext: String? = "pageview_edit"
    private var addProfileAnswerObserver: AddProfileAnswerActivityObserver? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the profile info for these request/result codes
        when (requestCode) {
            40 -> {
                when (resultCode) {
                    // Any other result code under 40, such as a cancel, leaves the list untouched.
                    41,
                    42 -> refreshInfo()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // lifecycleScope belongs to the fragment rather than its view, so this save keeps running
        // after the view is gone until the fragment itself is destroyed.
        lifecycleScope.launch { viewModel.sendUserParams() }
        // Pairs with the register call in onViewCreated, so the bus registration lasts exactly one
        // view lifetime.
        AppDelegate.bus.unregister(this)
        closeListener?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity-result launchers must be registered before the owner reaches STARTED, hence
        // onCreate. With no activity no observer exists, and onAddAnswer then does nothing.
        activity?.activityResultRegistry?.also { activityResultRegistry ->
            val observer = AddProfileAnswerActivityObserver("EditProfileAnswers", activityResultRegistry) {
                refreshInfo()
            }
            @Suppress("LeakingThis")
            addProfileAnswerObserver = observer
            this.lifecycle.addObserver(observer)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "EditProfile")
        // Released by the _userInfo observer below; until the first list arrives the enter
        // transition does not play.
        postponeEnterTransition()
        AppDelegate.bus.register(this)

        router = activity as? Router
        // A present Bundle without "ctx" yields the default; a missing Bundle yields null, which
        // later uses replace with "pageview_edit".
        pageViewContext = arguments?.getString("ctx", "pageview_edit")
        viewModel.pageViewContext = pageViewContext

        // commitNowAllowingStateLoss attaches the photo editor synchronously, and replace with a
        // fixed tag swaps any existing child instead of adding a second one.
        EditPhotosConfig(OpenEditPhotosFrom.EDIT_PROFILE).let { config ->
            childFragmentManager.beginTransaction()
                .replace(R.id.editPhotosFragmentContainer, EditPhotosFragment().apply {
                    arguments = bundleOf("edit_photos_config" to config)
                }, "edit_photos")
                .commitNowAllowingStateLoss()
        }

        infoRecyclerView = view.findViewById(R.id.user_info_recycler)
        infoRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@EditProfileFragment.context)
            // With no item animator, each resubmitted list is applied without change animations.
            itemAnimator = null
            adapter = infoAdapter
        }

        lifecycleScope.launch {
            viewModel.loadUserInfo()
        }

        // uiObserver is a property initialised at construction, so it is ready although declared
        // further down.
        viewModel._uiState.observe(viewLifecycleOwner, uiObserver)
        // The postponed enter transition is released once the list is submitted.
        viewModel._userInfo.observe(viewLifecycleOwner, Observer {
            infoAdapter.submitList(it)
            startPostponedEnterTransition()
        })

        view.findViewById<View>(R.id.back).setOnClickListener { activity?.onBackPressed() }
        val preview = view.findViewById<View>(R.id.preview)
        // The save is launched and not awaited, so the profile preview may open before it
        // finishes. Nothing opens while the owner or its id is still null; closing the preview
        // reloads the list.
        preview.onSingleClick {
            lifecycleScope.launch {
                viewModel.sendUserParams()
            }
            viewModel.ownerLiveData.value?.id?.also { ownerId ->
                router?.stackFragment(ProfileFragment().withArguments("profile_config" to (OpenProfileData(ownerId, pageViewContext ?: "pageview_edit", OpenFrom.EDIT))).apply {
                    this.callBack = object : ProfileFragment.CallBack {
                        override fun onClose() {
                            refreshInfo()
                        }

                        override fun userWasLiked(matchId: Long) {

                        }
                    }
                })
            }
        }
        viewModel.ownerLiveData.observe(viewLifecycleOwner, Observer {

        })
    }

    /**
     * Dispatches on the block's key string; each branch opens its own editor, and any key not
     * listed falls through to FillingActivity.
     */
    override fun openBlock(key: EditProfileResponse.Edit.Key) {
        when (key.key) {
            "interestGroup" -> {
                trackService.trackEvent("click_editInterests").enqueue(TrackingRequestCallback)
                router?.stackFragment(ProfileInterestsFragment().apply {
                    arguments = bundleOf("page_view" to "EditProfileInterests")
                    onClose = { refreshInfo() }
                }, true) ?: return
            }

            "birth_date" -> {
                // With no known birthday the picker is not shown at all.
                val currentTmp = viewModel.ownerLiveData.value?.birthDay ?: return
                val calendar = Calendar.getInstance().apply {
                    time = Date(currentTmp)
                }
                val callback: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    val birthDate = GregorianCalendar(year, monthOfYear, dayOfMonth).timeInMillis
                    viewModel.updateOwnerUserBirthday(birthDate)
                    // Sent in the yyyy-MM-dd form the birthday is validated in.
                    key.key?.let {
                        // monthOfYear is zero-based like Calendar, hence +1: year 1995,
                        // monthOfYear 2, day 7 is sent as "1995-03-07".
                        viewModel.addUserData(it, String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth))
                    }
                }

                // The picker opens on the current birthday, year list first.
                DatePickerDialog.newInstance(callback, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
                    .also {
                        // Selectable ages are 18 to 80 years
                        val maxDate = Calendar.getInstance().apply { set(get(Calendar.YEAR) - 18, get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH)) }
                        // Both limits keep today's month and day, so the oldest selectable date is
                        // the same calendar day 80 years back and the newest is that day 18 years
                        // back.
                        val minDate = Calendar.getInstance().apply { set(get(Calendar.YEAR) - 80, get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH)) }
                        it.maxDate = maxDate
                        it.minDate = minDate
                    }
                    .apply { showYearPickerFirst(true) }
                    .show(activity?.supportFragmentManager ?: return, "Datepickerdialog")
            }

            "name" -> {
                val block = key.stringValue
                val ctx = context ?: return
                // The current name is prefilled, and empty input is not allowed, so OK stays
                // disabled on an empty field. Each confirmed name updates the owner and queues it
                // under the block key.
                MaterialDialog
                    .Builder(ctx)
                    .title(R.string.edit_dialog_edit_title)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(null, block, false) { _, input ->
                        viewModel.updateOwnerUserName(input.toString())
                        key.key?.let { viewModel.addUserData(it, input.toString()) }
                    }
                    .positiveText(R.string.ok)
                    .show()
            }

            "gender" -> {
                val ctx = context ?: return

                // Stays -1 when no option id equals the block's current enumValue, so the dialog
                // opens with nothing preselected.
                var i = -1
                val values = key.values
                val places = ArrayList<String>()
                for ((index, elem) in values.withIndex()) {
                    if (elem.id == key.enumValue) {
                        i = index
                    }
                    // Options without a name are left out of the shown list.
                    elem.name?.let {
                        places.add(it)
                    }
                }

                MaterialDialog.Builder(ctx)
                    .title(key.name ?: "N/A")
                    .items(places)
                    .itemsCallbackSingleChoice(i) { _, _, which, _ ->
                        viewModel.updateEnumValue(key, values.elementAt(which).id)
                        // Returning true accepts the choice once the new id has been passed to the
                        // view model.
                        true
                    }
                    .positiveText(R.string.ok)
                    .show()
            }
            "snap_account" -> {
                router?.stackFragment(FillingSnapChatFragment().apply {
                    arguments = Bundle()
                    onCloseClick = { refreshInfo() }
                }) ?: return
            }
            "instagram_account" -> {
                // The owner id comes from preferences, -1 when it was never stored, and is handed
                // to the Instagram screen as "user_id".
                val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1)
                router?.stackFragment("InstagramAuthFragment", InstagramDetailsFragment().apply {
                    authListener = null
                    arguments = Bundle().apply {
                        putLong("user_id", ownerId)
                    }
                }, true) ?: return
            }
            else -> {
                // Every other key opens the generic filling flow with this fragment passed in.
                FillingActivity.newInstance(key.key, "pageview_edit", this)
            }
        }
    }

    private val uiObserver: Observer<EditProfileUiState> = Observer { showUiState(it) }

    /**
     * A failed load closes the editor; a failure with a message shows it.
     */
    private fun showUiState(state: EditProfileUiState) {
        // Only the two error states act here; any other state is ignored.
        when (state) {
            is EditProfileUiState.OnErrorEditProfile -> {
                // A failed load removes this editor from the navigation stack instead of showing
                // an empty form.
                router?.clearStackByName("EditProfileFragment")
            }
            is EditProfileUiState.OnErrorMessageEditProfile -> {
                Toast.makeText(context, R.string.general_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The tap is tracked even when no observer exists to launch.
     */
    override fun onAddAnswer() {
        trackService.trackEvent("click_EditProfileAnswers_continue").enqueue(TrackingRequestCallback)
        addProfileAnswerObserver?.launch()
    }

    override fun onAnswerDelete(answer: ProfileAnswerItemEntity) {
        val context = context ?: return
        val dialog = AlertDialog.Builder(context).apply {
            setMessage(context.getString(R.string.profile_answer_delete_title))
            // On confirm, the question id and answer text are tracked as JSON before the view
            // model deletes the answer by id.
            setPositiveButton(R.string.delete) { _, _ ->
                trackService.trackEvent("click_EditProfileAnswers_delete", mapOf(
                    "question_id" to answer.id.toString(),
                    "answer" to answer.answer
                ).toJson()).enqueue(TrackingRequestCallback)
                viewModel.deleteProfileAnswer(answer.id)
            }
            setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
        }
        // Dialog buttons exist only once shown, so the negative button is recoloured black on the
        // dialog returned after showing.
        dialog.showWithRedBtn().apply {
            getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(context, R.color.black))
        }

    }

    /**
     * Called by sub-screen close callbacks, activity results and the answer observer. Each call
     * launches a fresh load whose result reaches the adapter through _userInfo.
     */
    fun refreshInfo() {
        lifecycleScope.launch {
            viewModel.loadUserInfo()
        }
    }
}
