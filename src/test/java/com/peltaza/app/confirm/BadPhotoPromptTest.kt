package com.peltaza.app.confirm

import android.Manifest
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.peltaza.app.R
import com.peltaza.app.gallery.GalleryActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.fragments.confirm.guideline.PhotoGuideLineFragmentDialog
import com.peltaza.app.presentation.ui.fragments.confirm.guideline.PhotoGuidelineItem
import com.peltaza.app.presentation.ui.fragments.confirm.guideline.PhotoGuidelineItemFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.PromptsContainerFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptPhotoBadFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptPhotoFragment
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.FacebookGraph
import com.peltaza.app.testing.Layouts.apart
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/**
 * Photos, from the app's start: the server's moderation finds one of the owner's two photos bad and asks the
 * open app for another; the bad-photo prompt shows that photo beside a good sample, its guidelines (three pages) end in
 * the photo chooser, whose gallery opens the app's gallery, and as another photo stays approved, the prompt can be skipped.
 * The server asking for a photo with no bad one shows the missing-photo prompt, whose continue is tracked and opens the chooser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class BadPhotoPromptTest {
    private val started = StartedApp { name = "Ann"; gender = 2; photos.add(TestBackend.photo(2)) }
    private val app = started.app
    private var screen: ActivityController<FragmentContainerActivity>? = null

    @After
    fun tearDown() { screen?.pause()?.stop()?.destroy(); started.close() }

    @Test
    fun aDeclinedPhotoPromptsForAnother() {
        FacebookGraph.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = started.startMain()
        assertEquals(1, BackendStandIn.server!!.editProfile.declinePhoto(app.owner.id, 2))
        app.waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == FragmentContainerActivity::class.java.name }
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, shadowOf(main).nextStartedActivity).setup().also { screen = it }.get()
        val container = activity.supportFragmentManager.fragments.filterIsInstance<PromptsContainerFragment>().single()
        var prompt: PromptPhotoBadFragment? = null
        app.waitFor { prompt = container.childFragmentManager.fragments.filterIsInstance<PromptPhotoBadFragment>().firstOrNull { it.isResumed }; prompt?.childFragmentManager?.fragments?.singleOrNull()?.view != null }
        // On a phone's screen upload, skip and the guidelines lie one under another.
        prompt!!.requireView().run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        val actions = listOf(R.id.promptPhotoActionUpload, R.id.promptPhotoActionSkip, R.id.promptPhotoActionGuideLine).map { prompt!!.requireView().findViewById<View>(it) }
        assertTrue(actions.zipWithNext().all { (above, below) -> above.bottom <= below.top })
        assertTrue(actions.all { (it as TextView).text.isNotEmpty() })
        val page = prompt!!.childFragmentManager.fragments.single() as PhotoGuidelineItemFragment
        assertEquals("Your photo was not approved", page.requireView().findViewById<TextView>(R.id.promptPhotoTitle).text.toString())
        // Laid out on that screen, the guideline's title lies above its words.
        assertTrue(page.requireView().run { findViewById<View>(R.id.promptPhotoTitle).bottom <= findViewById<View>(R.id.promptPhotoDesc).top })
        assertEquals(TestBackend.state { artUrl("photo") }, (page.requireArguments().getSerializable(".guideLineItem") as PhotoGuidelineItem).firstPhoto.imageUrl)

        // The guidelines: three pages, Next through them, Done opens the chooser and its gallery the app's gallery.
        app.tap(prompt!!.requireView().findViewById(R.id.promptPhotoActionGuideLine))
        app.waitFor { (prompt!!.childFragmentManager.findFragmentByTag("PhotosGuideLine") as PhotoGuideLineFragmentDialog?)?.childFragmentManager?.fragments?.size == 3 }
        val guidelines = prompt!!.childFragmentManager.findFragmentByTag("PhotosGuideLine") as PhotoGuideLineFragmentDialog
        val titles = guidelines.childFragmentManager.fragments.map { it.requireView().findViewById<TextView>(R.id.promptPhotoTitle).text.toString() }.toSet()
        assertEquals(listOf(R.string.guideline_photo_face_title, R.string.guideline_photo_screenshot_title, R.string.guideline_photo_nudity_title).map(activity::getString).toSet(), titles)
        val pager = guidelines.requireView().findViewById<ViewPager>(R.id.photoGuideLinePager)
        // Laid out at 1080x1920, its header (a tap on it closes the sheet), pages, dots and Next row each have a place of their own.
        assertTrue(apart(laidOut(pager.parent as View), R.id.photoGuideLineHeader, R.id.photoGuideLinePager, R.id.photoGuideLineIndicator, R.id.vpControl))
        assertEquals(activity.getString(R.string.next), guidelines.requireView().findViewById<TextView>(R.id.vpControlNextTxt).text.toString())
        repeat(2) { app.tap(guidelines.requireView().findViewById(R.id.vpControlNextContainer)) }
        val done = guidelines.requireView().findViewById<View>(R.id.vpControlDone)
        app.waitFor { pager.currentItem == 2 && done.visibility == View.VISIBLE }
        app.tap(done)
        app.waitFor { !guidelines.isAdded && ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(null, 0, 0) }
        app.waitFor { shadowOf(activity).peekNextStartedActivity()?.component?.className == GalleryActivity::class.java.name }

        // Skip (another photo stays approved) closes the prompt.
        app.tap(prompt!!.requireView().findViewById(R.id.promptPhotoActionSkip))
        app.waitFor { activity.isFinishing }
    }

    @Test
    fun aMissingPhotoIsAskedFor() {
        FacebookGraph.start()
        val main = started.startMain()
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "prompt_photo", "promptType" to 0))
        app.waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == FragmentContainerActivity::class.java.name }
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, shadowOf(main).nextStartedActivity).setup().also { screen = it }.get()
        val container = activity.supportFragmentManager.fragments.filterIsInstance<PromptsContainerFragment>().single()
        var prompt: PromptPhotoFragment? = null
        app.waitFor { prompt = container.childFragmentManager.fragments.filterIsInstance<PromptPhotoFragment>().firstOrNull { it.isResumed }; prompt?.view != null }

        assertTrue(prompt!!.requireView().findViewById<TextView>(R.id.btnOk).text.isNotEmpty())
        // On a phone's screen the continue takes its own size, not the whole prompt.
        prompt!!.requireView().run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        assertTrue(prompt!!.requireView().findViewById<View>(R.id.btnOk).run { height < 960 && width < 1080 })
        // ... and lies apart from the sample photo.
        assertTrue(apart(prompt!!.requireView(), R.id.photoUploadPromptBadPhoto, R.id.btnOk))
        app.tap(prompt!!.requireView().findViewById(R.id.btnOk))
        app.waitFor { TestBackend.state { events.any { it.action == "click_missingPhoto_continue" && it.userId == app.owner.id } } }
        app.waitFor { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }
    }
}
