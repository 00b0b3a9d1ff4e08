package com.peltaza.app.checklist

import android.content.Context
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.editprofile.editPhotosModule
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.presentation.di.koin.profileCompletionChecklistModule
import com.peltaza.app.profile_completion_checklist.data.model.CompletionSection
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * Job #34: the profile completion checklist shows the owner's sections with the steps done and the
 * total progress; once the owner has picked all interests, the checklist shows that section done
 * and the progress grows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ProfileCompletionChecklistTest {
    // The checklist's bindings as KoinStartConfig lists them (profileCompletionChecklistModule), with
    // the owner's repositories as editPhotosModule binds them and the gallery's upload state.
    private val me = MeTestApp()

    @After
    fun tearDown() = me.close()

    private fun load(model: ProfileCompletionChecklistViewModel): List<CompletionSection> {
        model.sectionsEmitter.value = null
        model.init()
        me.waitFor { model.sectionsEmitter.value != null }
        return model.sectionsEmitter.value!!
    }

    @Test
    fun checklistShowsStepsAndProgress() {
        GalleryPrefs.sharedPreferences = me.app.getSharedPreferences("gallery", Context.MODE_PRIVATE)
        me.state {
            listOf(11L, 12L).forEach { me.user.photos.add(mapOf("id" to it, "type" to 1, "urlO" to "https://i.sample.example/$it.jpg")) }
            me.user.fields["music"] = "1"
        }
        val model = GlobalContext.get().get<ProfileCompletionChecklistViewModel>()

        var sections = load(model)
        assertEquals(35, (sections[0] as CompletionSection.TotalProgress).percent)
        val photos = sections.filterIsInstance<CompletionSection.Photo>().single()
        assertEquals(4 to 2, photos.maxSteps to photos.completedSteps)
        assertFalse(sections.filterIsInstance<CompletionSection.ProfileInterests>().single().completed)

        // The owner picks two more interests.
        me.state { me.user.fields["sports"] = "1,2" }
        sections = load(model)
        assertEquals(50, (sections[0] as CompletionSection.TotalProgress).percent)
        val interests = sections.filterIsInstance<CompletionSection.ProfileInterests>().single()
        assertTrue(interests.completed)
        assertEquals(3, interests.completedSteps)
    }
}
