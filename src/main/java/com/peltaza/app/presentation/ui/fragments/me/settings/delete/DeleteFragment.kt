/*
 * Builds the account settings screen with hide, log-out and delete actions. onViewCreated wires
 * the buttons, then fetches pre-remove data. When that call succeeds it stores mDeleteResponse and
 * questions, syncs switchHide, and only then installs the listener that deactivates the account
 * when the switch is checked. DeleteAccountClick reads the stored fields, while
 * DeactivateAccountListener and LogOutDialogListener reach back through the public fields, so
 * switchHide must be assigned before any of them runs.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.delete

import android.widget.Toast
import android.os.Parcelable
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.middlware.MiddlewareCallback
import com.peltaza.app.common.remote.middlware.RequestModelListener
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.settings.delete.DeleteResponse
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener
import org.koin.android.ext.android.inject

class DeleteFragment : BatyaFragment() {
    /**
     * Set only by the pre-remove success callback and stays null until then.
     */
    var mDeleteResponse: DeleteResponse? = null
    val trackService: TrackService by inject()
    private val userApi: UserApi by inject()
    /**
     * Copied from mDeleteResponse on success. While it is null, the delete button shows a toast
     * instead of navigating.
     */
    var questions: List<DeleteResponse.Questions>? = null
    /**
     * Assigned in onViewCreated. The dialogs and DeactivateAccountListener uncheck it, so it must
     * be initialised before they run.
     */
    lateinit var switchHide: SwitchCompat
    /**
     * Must be set by whoever hosts this fragment. While it is null, Yes in the log-out
     * confirmation does nothing.
     */
    var mOnDeleteListener: OnDeleteListener? = null


    interface OnDeleteListener {
        fun logOut()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_delete, container, false)
        // The toolbar becomes the activity's action bar, which requires the host to be an
        // AppCompatActivity. The up arrow forwards to the activity's back handling.
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener() {
            activity!!.onBackPressed()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        switchHide = view.findViewById<SwitchCompat>(R.id.switchHide)
        // Tapping the hide row opens a two-step confirmation: accept_dialog first, then
        // dialog_deactivate if approved. Declining at either step unchecks switchHide, while Done
        // and Request Deactivate only dismiss.
        view.findViewById<View>(R.id.hideAccount).setOnClickListener() {
            val dialog: Dialog = Dialog(context!!)
            dialog.setContentView(R.layout.accept_dialog)
            val approveNo = dialog.findViewById<View>(R.id.secondButton) as TextView
            val reqDeactivate = dialog.findViewById<View>(R.id.done) as Button
            val approveYes = dialog.findViewById<View>(R.id.firstButton) as TextView

            reqDeactivate.text = "Done"
            approveYes.text = "Approve"
            reqDeactivate.setOnClickListener {
                dialog.dismiss()
            }

            approveNo.setOnClickListener {
                dialog.dismiss()
                switchHide.isChecked = false

            }
            // Inside this handler, approveNo and reqDeactivate are new locals for the second
            // dialog and shadow the first dialog's views.
            approveYes.setOnClickListener {
                val deactivateDialog: Dialog = Dialog(context!!)
                deactivateDialog.setContentView(R.layout.dialog_deactivate)
                val approveNo = deactivateDialog.findViewById<View>(R.id.cancel) as Button
                val reqDeactivate = deactivateDialog.findViewById<View>(R.id.requestDeactivate) as Button
                reqDeactivate.text = "Request Deactivate"
                reqDeactivate.setOnClickListener {
                    deactivateDialog.dismiss()
                }
                approveNo.setOnClickListener {
                    deactivateDialog.dismiss()
                    switchHide.isChecked = false
                }
                deactivateDialog.show()


                dialog.dismiss()
            }

            dialog.show()
        }

        view.findViewById<View>(R.id.logOut).setOnClickListener() {
            // The listener keeps this fragment so it can reach trackService and mOnDeleteListener.
            val dialogListener: OnCornerDialogFragmentListener = LogOutDialogListener(this)

            val dialog = CornerDialogFragment()
            // The title and button labels are passed as string resource ids under these keys, with
            // corners and cancelling enabled.
            dialog.arguments = Bundle().apply {
                putInt("popupTitleTextId", R.string.logout_confirmation_title)
                putInt("activeButtonText", R.string.yes)
                putInt("neutralButtonText", R.string.no)
                putBoolean("useCorners", true)
                putBoolean("isCancelable", true)
            }
            dialog.btnClickListener = dialogListener
            // fragmentManager!! throws if the fragment is not attached.
            dialog.show(fragmentManager!!, null)
        }
        view.findViewById<View>(R.id.deleteAccount).setOnClickListener(DeleteAccountClick(this))

        // The pre-remove request is sent on every onViewCreated, with the page-view name as its
        // argument.
        val callPre = userApi.getPreRemove("pageview_account")
        callPre.enqueue(MiddlewareCallback(object : RequestModelListener<DeleteResponse> {
            override fun onSuccess(response: DeleteResponse) {
                // Ignores a response that arrives after the fragment has been detached.
                if (!isAdded) return
                mDeleteResponse = response
                questions = mDeleteResponse!!.questions
                mDeleteResponse!!.hearts

                // The switch is set before its listener is attached, so showing the server's
                // isHidden value does not send a deactivate request.
                switchHide.isChecked = mDeleteResponse!!.isHidden
                // Checking the switch deactivates the account
                switchHide.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        val call = userApi.deactivateAccount()
                        call.enqueue(MiddlewareCallback(DeactivateAccountListener(this@DeleteFragment)))
                    }
                }
            }


            // On failure nothing is stored, so questions stays null and the delete button keeps
            // showing the toast.
            override fun onFailure(error: ErrorResponse) {

            }
        }))
    }
}

/**
 * "Delete account" on DeleteFragment: opens the reasons step with the pre-remove questions. This is
 * the DeleteFragment branch of the R8-merged ThreadEmptyClickListener.
 */
class DeleteAccountClick(private val fragment: DeleteFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // questions is null until the pre-remove call succeeds, so an early tap only shows a
        // toast.
        if (fragment.questions == null) {
            Toast.makeText(fragment.context, R.string.thread_so_fast, Toast.LENGTH_SHORT).show()
        } else {
            val router = fragment.activity as Router
            // Non-null here because questions is read from mDeleteResponse in the same callback
            // that sets it.
            val deleteResponse = fragment.mDeleteResponse!!
            val bundle = Bundle()
            // The question list is passed on its own and again inside the whole response. The cast
            // requires it to be an ArrayList of Parcelable items.
            bundle.putParcelableArrayList("questions", deleteResponse.questions as ArrayList<out Parcelable>?)
            bundle.putParcelable("response", deleteResponse)
            val selectFragment = DeleteSelectFragment()
            selectFragment.arguments = bundle
            // Stacked under the TAG_DELETE_FRAGMENTS tag through the host's Router.
            router.stackFragment("TAG_DELETE_FRAGMENTS", selectFragment)
        }
    }
}
