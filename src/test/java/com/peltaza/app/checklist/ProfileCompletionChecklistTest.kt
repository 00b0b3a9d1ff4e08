package com.peltaza.app.checklist

import android.Manifest
import com.peltaza.app.testing.GalleryUpload
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.gallery.GalleryActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.annotation.Config
import com.peltaza.app.R
import com.peltaza.app.auth.phone.fragment.PhoneValidationFragment
import com.peltaza.app.auth.phone.ui.PhoneInputsView
import com.peltaza.app.auth.phone.ui.PinEnterView
import com.peltaza.app.editprofile.photos.EditPhotosFragment
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.phone.CountrySearchFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.verification.popup.VerificationPhoneDialogFragment
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistViewModel
import com.peltaza.app.profile_completion_checklist.data.model.CompletionSection
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.profileinterests.ui.ProfileInterestsFragment
import com.peltaza.app.testing.Layouts.apart
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.Layouts.rect
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The app started with its link opens the profile completion checklist over the tabs; it
 * shows the total progress and each section's steps done; the owner picks two more interests from the interests
 * section, and back on the checklist that section shows done and the progress has grown. Its phone step:
 * the number typed in its popup gets an SMS; a wrong code is refused with an in-app message of the error; the code screen's resend sends it again, and its number (edit) reopens
 * the popup, where the country picked gets the SMS; the code from it, typed in the code screen, verifies the owner's phone;
 * the code screen then closes and the checklist shows the phone step done. A photo deleted from the photos section's grid
 * reloads the checklist, which counts one photo less; one uploaded by the app's gallery from its "Add photos" one more;
 * one whose file name the upload refuses is not sent, and the checklist says the upload failed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ProfileCompletionChecklistTest {
    // Two photos: StartedApp's and one more.
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1); photos.add(TestBackend.photo(12)); fields["music"] = "1" }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun checklistShowsStepsAndProgress() {
        TestBackend.state { verificationSectionOffered = true; deviceCountry = "DE" }
        val main = started.startMain("userProfileCompletion")
        fun <F> shown(type: Class<F>) = main.supportFragmentManager.fragments.lastOrNull { type.isInstance(it) && it.view != null }?.let(type::cast)
        // Its sections' views are tagged by their kind: 0 total progress, 1 photos, 11 interests, 9 the phone step.
        app.waitFor { shown(ProfileCompletionChecklistFragment::class.java)?.view?.findViewWithTag<View>(11) != null }
        val view = shown(ProfileCompletionChecklistFragment::class.java)!!.requireView()
        fun button(key: Int) = view.findViewWithTag<View>(key).findViewById<TextView>(R.id.btnComplete)
        fun total() = view.findViewWithTag<View>(0).findViewById<TextView>(R.id.tvTitle).text.toString()
        assertEquals("Your profile is 31% complete", total())
        assertEquals("Add photos (2/4)", button(1).text.toString())
        // On a 1080x1920 screen, the interests section's title and button each have a place of their own.
        assertTrue(apart(laidOut(view).findViewWithTag(11), R.id.tvTitle, R.id.btnComplete))
        // The verification section's photo step (8) shows its picture, with a size.
        val photoStep = view.findViewWithTag<View>(8)
        assertTrue(photoStep.findViewById<ImageView>(R.id.ivPhoto).let { it.drawable != null && !rect(photoStep, it).isEmpty })

        app.tap(button(11))
        app.waitFor { shown(ProfileInterestsFragment::class.java)?.view?.findViewById<View>(5) != null }
        val interests = shown(ProfileInterestsFragment::class.java)!!.requireView()
        listOf(4, 5).forEach { app.tap(interests.findViewById<CompoundButton>(it)) }
        app.tap(interests.findViewById(R.id.done_btn))
        app.waitFor { total() == "Your profile is 43% complete" }
        assertEquals(main.getString(R.string.profile_completion_checklist_completed_button_text), button(11).text.toString())
        assertEquals("4,5", TestBackend.state { app.owner.fields["sports"] })

        val checklist = shown(ProfileCompletionChecklistFragment::class.java)!!
        fun <F> child(type: Class<F>) = checklist.childFragmentManager.findFragmentByTag(type.simpleName)?.takeIf { it.isResumed }?.let(type::cast)
        app.tap(view.findViewWithTag<View>(9).findViewById<PhoneInputsView>(R.id.phoneInputsView).phoneCodeInput)
        app.waitFor { child(VerificationPhoneDialogFragment::class.java) != null }
        val popup = child(VerificationPhoneDialogFragment::class.java)!!
        popup.phoneInput.phoneCodeInput.setText("1512345678")
        app.tap(popup.sendButton)
        app.waitFor { TestBackend.state { smsOutbox.isNotEmpty() } }
        assertEquals(49 to "1512345678", TestBackend.state { smsOutbox.single().let { it.nationCode to it.phone } })
        // The code screen is stacked at the checklist's next drawing.
        fun codeScreen(): ViewGroup {
            app.waitFor { main.window.decorView.requestLayout(); child(PhoneValidationFragment::class.java)?.view != null }
            return child(PhoneValidationFragment::class.java)!!.requireView() as ViewGroup
        }
        // A wrong code is refused: the code screen stays, under the in-app message of the error.
        val pins = codeScreen().children.filterIsInstance<PinEnterView>().single()
        (pins.getChildAt(0) as EditText).setText(TestBackend.state { smsOutbox.single().code }.map { if (it == '1') '2' else '1' }.joinToString(""))
        val error = main.getString(R.string.general_error)
        app.waitFor { ArrayList<View>().also { main.window.decorView.findViewsWithText(it, error, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        assertEquals(null, TestBackend.state { app.owner.phone })
        // Its resend (its last row), open once the minute's wait is over, sends the SMS again (and empties the code).
        val resend = codeScreen().children.last()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        app.waitFor { resend.isEnabled }
        app.tap(resend)
        app.waitFor { TestBackend.state { smsOutbox.size == 2 } }
        // Its number's row (edit number) reopens the popup; the country picked there (France: B, Brazil, F, France) gets the SMS.
        app.tap(codeScreen().getChildAt(3))
        app.waitFor { child(VerificationPhoneDialogFragment::class.java) != null }
        app.tap(child(VerificationPhoneDialogFragment::class.java)!!.phoneInput.phoneCodeView)
        app.waitFor { child(CountrySearchFragment::class.java) != null }
        val countries = (child(CountrySearchFragment::class.java)!!.requireView() as ViewGroup).getChildAt(1) as RecyclerView
        app.waitFor { countries.findViewHolderForAdapterPosition(3)?.itemView?.hasOnClickListeners() == true }
        app.tap(countries.findViewHolderForAdapterPosition(3)!!.itemView)
        app.waitFor { child(VerificationPhoneDialogFragment::class.java)?.phoneInput?.phoneCodeView?.text?.endsWith("+33") == true }
        app.tap(child(VerificationPhoneDialogFragment::class.java)!!.sendButton)
        app.waitFor { TestBackend.state { smsOutbox.size == 3 } }
        val sms = TestBackend.state { smsOutbox.last() }
        assertEquals(33 to "1512345678", sms.nationCode to sms.phone)
        (pins.getChildAt(0) as EditText).setText(sms.code)
        app.waitFor { TestBackend.state { app.owner.nationCode to app.owner.phone } == 33 to "1512345678" }
        // Accepted, the code screen closes and the checklist, reloaded, shows the phone step done.
        app.waitFor { checklist.childFragmentManager.findFragmentByTag("PhoneValidationFragment") == null &&
            button(9).text.toString() == main.getString(R.string.profile_completion_checklist_completed_button_text) }

        // A photo deleted from the photos section's grid: the checklist, reloaded, counts one photo.
        fun grid() = checklist.childFragmentManager.findFragmentByTag("edit_photos") as? EditPhotosFragment
        fun position() = grid()!!.adapter.currentList.indexOfFirst { it is EditPhotoItem && it.id == 12L }
        app.waitFor { grid()?.view != null && position() >= 0 }
        val photos = grid()!!
        val recycler = photos.requireView().findViewById<RecyclerView>(R.id.edit_photos_recycler)
        app.waitFor { !recycler.isAnimating && !recycler.isLayoutRequested && recycler.findViewHolderForAdapterPosition(position()) != null }
        app.tap(recycler.findViewHolderForAdapterPosition(position())!!.itemView)
        app.waitFor { photos.childFragmentManager.findFragmentByTag("EditPhotoBottomSheetDialog") != null }
        app.tap((photos.childFragmentManager.findFragmentByTag("EditPhotoBottomSheetDialog") as DialogFragment).requireView().findViewById(R.id.edit_photo_delete))
        app.waitFor { TestBackend.state { app.owner.photos.map { (it["id"] as Number).toLong() } } == listOf(1L) }
        app.waitFor { button(1).text.toString() == "Add photos (1/4)" }

        // "Add photos" (from gallery or camera) brings the photos grid, whose free cell (from gallery or camera) opens the
        // app's gallery; the photo uploaded there is counted by the checklist, reloaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.tap(button(1))
        val addPhotos = ShadowDialog.getLatestDialog() as MaterialDialog
        app.waitFor { addPhotos.recyclerView.findViewHolderForAdapterPosition(0) != null }
        app.tap(addPhotos.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView)
        fun free() = grid()?.adapter?.currentList?.indexOfFirst { it is EditPhotoItem && it.isPlaceholder } ?: -1
        app.waitFor { grid()?.view != null && free() >= 0 }
        val cells = grid()!!.requireView().findViewById<RecyclerView>(R.id.edit_photos_recycler)
        app.waitFor { !cells.isAnimating && !cells.isLayoutRequested && cells.findViewHolderForAdapterPosition(free()) != null }
        app.tap(cells.findViewHolderForAdapterPosition(free())!!.itemView)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        app.waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == GalleryActivity::class.java.name }
        val gallery = shadowOf(main).nextStartedActivity
        GalleryUpload.upload(gallery, "park.jpg")
        app.waitFor { TestBackend.state { app.owner.photos.size } == 2 }
        app.waitFor { button(1).text.toString() == "Add photos (2/4)" }
        // One more picked there, whose file name the app's upload refuses (not plain ASCII): not sent, the checklist says so.
        GalleryUpload.upload(gallery, "café.jpg")
        app.waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.notification_photo_upload_failed) }
        assertEquals(2, TestBackend.state { app.owner.photos.size })
    }

    /**
     * An upload's progress that reaches the checklist before any photo of it was prepared (the gallery starts
     * the upload without waiting for its prepare states) is still shown on the photos section.
     */
    @Test
    fun uploadProgressBeforeAnyPreparedPhotoReachesThePhotosSection() {
        val main = started.startMain("userProfileCompletion")
        var checklist: ProfileCompletionChecklistFragment? = null
        app.waitFor { checklist = main.supportFragmentManager.fragments.filterIsInstance<ProfileCompletionChecklistFragment>().lastOrNull { it.view != null }; checklist?.viewModel?.sectionsEmitter?.value != null }
        val viewModel = checklist!!.viewModel
        viewModel.uploadGalleryPhotoState.uploadStateMediator.value = GalleryUploadPhotosState.OnUploadProgress(40, 7L)
        app.waitFor { viewModel.sectionsEmitter.value?.filterIsInstance<CompletionSection.Photo>()?.firstOrNull()?.photoUploadingPercent == 40 }
    }

    /** A photo whose upload fails after its temporary image was shown leaves the photos section, with its progress. */
    @Test
    fun failedUploadLeavesThePhotosSection() {
        val main = started.startMain("userProfileCompletion")
        var checklist: ProfileCompletionChecklistFragment? = null
        app.waitFor { checklist = main.supportFragmentManager.fragments.filterIsInstance<ProfileCompletionChecklistFragment>().lastOrNull { it.view != null }; checklist?.viewModel?.sectionsEmitter?.value != null }
        val viewModel = checklist!!.viewModel
        fun photos() = viewModel.sectionsEmitter.value!!.filterIsInstance<CompletionSection.Photo>().first()
        val states = viewModel.uploadGalleryPhotoState.uploadStateMediator
        states.value = GalleryUploadPhotosState.OnPrepareLoading(Uri.parse("file:///park.jpg"), 7L)
        app.waitFor { viewModel.getCurrentPhotosCount() == 3 }
        states.value = GalleryUploadPhotosState.OnUploadProgress(40, 7L)
        app.waitFor { photos().photoUploadingPercent == 40 }
        states.value = GalleryUploadPhotosState.OnUploadFailed(7L, Throwable("refused"))
        app.waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.notification_photo_upload_failed) }
        assertEquals(2, viewModel.getCurrentPhotosCount())
        assertNull(photos().photoUploadingPercent)
    }

    /** A photo permission request from the checklist, with the photo permissions held, opens the app's gallery. */
    @Test
    fun photoPermissionRequestOpensTheGallery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = started.startMain("userProfileCompletion")
        var checklist: ProfileCompletionChecklistFragment? = null
        app.waitFor { checklist = main.supportFragmentManager.fragments.filterIsInstance<ProfileCompletionChecklistFragment>().lastOrNull { it.view != null }; checklist != null }
        checklist!!.viewModel.navigationEmitter.postValue(ProfileCompletionChecklistViewModel.NavigationEvent.PermissionsRequest(false))
        app.waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == GalleryActivity::class.java.name }
    }
}
