package com.peltaza.app.editprofile

import android.content.Context
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.di.koin.EditProfileViewModelDefinition
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileViewModel
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoHeader
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoText
import com.peltaza.app.profileanswers.profileAnswerModule
import com.peltaza.app.regflow.P08Backend
import com.peltaza.app.ui.locale.LocaleHelper
import com.squareup.otto.Bus
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/** Job #27: the owner's profile editor lists the server's keys with their values; a blank name is refused by the server, a valid one is saved. */
@RunWith(RobolectricTestRunner::class)
class EditProfileInfoTest {

    // editProfileModule (P01's presentation/di) names eleven parameters for a seven-parameter view
    // model; the app's own EditProfileViewModelDefinition builds it as the screen needs.
    private val backend = P08Backend(dataBaseModule, profileAnswerModule, editPhotosModule, extra = module {
        viewModel(definition = EditProfileViewModelDefinition)
        single { LocaleHelper(get()) }
        single<SocketConnectionHandler> { object : SocketConnectionHandler { override fun connect() = Unit; override fun disconnect() = Unit } }
    })

    @After
    fun tearDown() = backend.close()

    @Test
    fun profileInfoIsListedAndTheNameIsSaved() {
        OwnerPrefs.sharedPreferences = backend.app.getSharedPreferences("owner", Context.MODE_PRIVATE)
        // Set by the app's Application (BaseAppDelegateImpl); a save that succeeds posts
        // ProfileEvents.UpdateProfile on it.
        AppDelegate.bus = Bus()
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", backend.user.id).commit()
        backend.state { backend.user.fields["about"] = "Hiking"; backend.user.fields["relationship"] = "2" }
        val viewModel = GlobalContext.get().get<EditProfileViewModel>()

        runBlocking { viewModel.loadUserInfo() }
        fun key(name: String) = viewModel._userInfo.value.orEmpty().filterIsInstance<EditProfileInfoText>().first { it.key.key == name }.key
        backend.waitFor { viewModel._userInfo.value != null }
        assertEquals(listOf("About you", "Details"), viewModel._userInfo.value!!.filterIsInstance<EditProfileInfoHeader>().map { it.name }.takeLast(2))
        assertEquals("Ann", key("name").displayValue)
        assertEquals("Hiking", key("about").displayValue)
        assertEquals(2, key("relationship").enumValue)

        // Sent as the screen sends it: from a coroutine on the main thread, which the success
        // path comes back to.
        fun send(): Result<*> {
            var result: Any? = null
            viewModel.viewModelScope.launch { result = viewModel.sendUserParams() }
            backend.waitFor { result != null }
            return result as Result<*>
        }
        // A blank name is refused by the server and nothing changes there.
        viewModel.addUserData("name", " ")
        assertTrue(send().isFailure())
        assertEquals("Ann", backend.state { backend.user.name })
        // The editor shows the value typed, before it is sent.
        viewModel.addUserData("name", "Kate")
        backend.waitFor { key("name").displayValue == "Kate" }
        // Saved: the server has the new name.
        assertTrue(send().isSuccess())
        assertEquals("Kate", backend.state { backend.user.name })
    }
}
