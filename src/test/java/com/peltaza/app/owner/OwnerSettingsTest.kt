/*
 * Tests OwnerSettingsImpl against a fresh in-memory Room database built for each test and a
 * Retrofit MeProfileService pointed at localhost. The only owner row is the one each test inserts
 * under OWNER_ID, and the same id is written to OwnerPrefs. The VIP check is driven both by the
 * stored vipTo seconds and by the global server-clock offset in AppServerDate. The photo-limit
 * check is driven by the row's limit viewer and its upload count.
 */
package com.peltaza.app.owner

import android.content.Context
import androidx.room.Room
import com.peltaza.app.boost.data.BoostStateEntity
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.utils.AppServerDate
import com.peltaza.app.database.profile.ProfileDatabase
import com.peltaza.app.owner.data.OwnerSettingsImpl
import com.peltaza.app.owner.remote.MeProfileService
import com.peltaza.app.profile.data.remote.Verification
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/** The owner's VIP and photo-limit rules, read from the owner row in the app's Room database. */
@RunWith(RobolectricTestRunner::class)
class OwnerSettingsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var db: ProfileDatabase
    private lateinit var settings: OwnerSettingsImpl

    @Before
    fun setUp() {
        // allowMainThreadQueries lets the DAO calls run directly on the test thread inside
        // runBlocking.
        db = Room.inMemoryDatabaseBuilder(context, ProfileDatabase::class.java).allowMainThreadQueries().build()
        OwnerPrefs.sharedPreferences = context.getSharedPreferences("owner", Context.MODE_PRIVATE)
        // commit writes synchronously, so the owner id is stored before the settings object is
        // built.
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", OWNER_ID).commit()
        // The Retrofit instance has no converter, and the settings object needs the service only
        // to be constructed.
        val api = Retrofit.Builder().baseUrl("http://localhost/").build().create(MeProfileService::class.java)
        settings = OwnerSettingsImpl(db.ownerDao(), api)
    }

    @After
    fun tearDown() {
        // AppServerDate.diff is global state, so it is reset here to keep one test's clock offset
        // out of the next.
        AppServerDate.diff = 0
        db.close()
    }

    @Test
    fun vipLastsUntilVipToByServerTime() = runBlocking {
        assertFalse("no owner row", settings.isVip())

        // Device time in seconds, the same unit as vipTo.
        val nowSeconds = System.currentTimeMillis() / 1000
        db.ownerDao().insert(owner(vipTo = nowSeconds + 3600))
        assertTrue(settings.isVip())

        // The device clock is an hour and a half behind the server: the hour left is already over.
        AppServerDate.diff = 90 * 60 * 1000L
        // An offset of 90 × 60 × 1000 = 5,400,000 ms puts server time 90 minutes ahead, which is
        // past a vipTo set 60 minutes ahead.
        assertFalse(settings.isVip())

        AppServerDate.diff = 0
        // The row is inserted again under the same OWNER_ID, and the assertion expects the new
        // vipTo, one minute in the past, to be the one read.
        db.ownerDao().insert(owner(vipTo = nowSeconds - 60))
        assertFalse(settings.isVip())
    }

    @Test
    fun photoLimitAppliesOnceUploadsReachIt() = runBlocking {
        db.ownerDao().insert(owner(photoLimit = OwnerUserEntity.PhotoLimitViewer(5, 4, 10)))
        // An upload count of 4 is below the limit of 5, so no limit applies yet.
        assertNull(settings.photoLimit())

        // Raising the count to 5 reaches the limit, so the viewer comes back with the new count
        // and its third value still 10.
        db.ownerDao().setPhotoLimitCount(OWNER_ID, 5)
        assertEquals(OwnerUserEntity.PhotoLimitViewer(5, 5, 10), settings.photoLimit())

        db.ownerDao().insert(owner(photoLimit = OwnerUserEntity.PhotoLimitViewer(0, 7, 7)))
        assertNull("a limit of 0 never applies", settings.photoLimit())
    }

    /**
     * Fills every field with a neutral value, so only vipTo and the photo limit vary between
     * cases.
     */
    private fun owner(vipTo: Long = 0, photoLimit: OwnerUserEntity.PhotoLimitViewer? = null) = OwnerUserEntity(
        id = OWNER_ID,
        name = "Owner",
        stream = OwnerUserEntity.StreamSettings(false, 0, 0, null, false),
        photoLimitViewer = photoLimit,
        completion = OwnerUserEntity.CompleteProfileInfo(null, 0, false),
        promo = null,
        subscribeState = SubscribeState.NONE,
        vipTo = vipTo,
        compatibility = null,
        storyAsCover = false,
        newReactions = 0,
        visitors = OwnerUserEntity.CounterSection(false, 0),
        hideAvatarAddButn = false,
        inStealth = false,
        banned = false,
        showDiamondsPage = null,
        explicitFilterEnabled = false,
        boost = BoostStateEntity(false, false, false, 0, 0, 0),
        counters = OwnerUserEntity.Counters(0, 0, 0),
        lookingForGender = Gender.FEMALE,
        personalizedPromoList = null,
        showOnlineIcon = false,
        profileProgress = 0,
        newReactionsCount = 0,
        completeProfileSectionShowPercent = false,
        suspended = false,
        avatarUrl = "",
        isStoryLoad = false,
        verification = Verification(),
        snap = null,
        directFeatureFlowTo = 0,
        liveCoverEntity = null,
        interestsCategories = null,
        profileExperiences = null,
        joinedExperiences = null,
    )

    private companion object {
        const val OWNER_ID = 7L
    }
}
