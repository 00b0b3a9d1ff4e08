package com.peltaza.app.finder

import android.content.Context
import android.os.Looper
import com.peltaza.app.boost.data.BoostStateEntity
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.data.remote.FinderService
import com.peltaza.app.finder.filters.adapter.filteritems.DistanceFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.ExtendedFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.RangeFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem
import com.peltaza.app.finder.filters.data.FinderFilterRepository
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.SubscribeState
import com.peltaza.app.owner.data.OwnerDao
import com.peltaza.app.owner.data.OwnerSettingsImpl
import com.peltaza.app.owner.remote.MeProfileService
import com.peltaza.app.profile.ProfileTestApp
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.ui.locale.LocaleHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/**
 * Job #18: the finder filters as the filter screen loads them (FinderFilterRepository, built as
 * finderModule builds it), against the backend stand-in. Premium filters stay locked unless the
 * owner is VIP; a filter changed on its own is what the next load shows.
 */
@RunWith(RobolectricTestRunner::class)
class FinderFiltersTest {

    private lateinit var repository: FinderFilterRepository
    private lateinit var service: FinderService
    private lateinit var dao: OwnerDao

    @Before
    fun setUp() {
        ProfileTestApp.start()
        val koin = GlobalContext.get()
        val retrofit = koin.get<Retrofit>(BaseRetrofit)
        service = retrofit.create(FinderService::class.java)
        dao = koin.get()
        OwnerPrefs.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("owner", Context.MODE_PRIVATE)
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", ProfileTestApp.owner.id).commit()
        val settings = OwnerSettingsImpl(dao, retrofit.create(MeProfileService::class.java))
        repository = FinderFilterRepository(service, LocaleHelper(RuntimeEnvironment.getApplication()), settings)
    }

    @After
    fun tearDown() = ProfileTestApp.stop()

    private fun load() = runBlocking {
        repository.loadFromApi()
        shadowOf(Looper.getMainLooper()).idle()
        repository.finderFilterItems.value!!
    }

    @Test
    fun premiumFiltersLockedUntilVip() = runBlocking {
        // The owner row as the owner refresh stores it: never paid.
        dao.insert(owner(vipTo = 0))
        val free = load()
        assertEquals(listOf("age", "distance", "verified_only", "nearby", "global"), free.map { it.key })
        assertEquals(18L, (free[0] as RangeFilterItem).rangeValue.start)
        assertEquals(50, (free[1] as DistanceFilterItem).distanceValue.limit)
        assertTrue((free[2] as SwitchFilterItem).isPremium)
        assertTrue((free[3] as ExtendedFilterItem).isPremium)

        // One filter changed on its own (as the deep link's updateFinderFilters sends it).
        service.updateSingleFilter("{\"age_from\":24}")
        assertEquals(24L, (load()[0] as RangeFilterItem).rangeValue.start)

        dao.insert(owner(vipTo = System.currentTimeMillis() / 1000 + 3600))
        val vip = load()
        assertFalse((vip.first { it.key == "verified_only" } as SwitchFilterItem).isPremium)
        assertTrue("the nearby section is left out for VIP", vip.none { it.key == "nearby" })
    }

    private fun owner(vipTo: Long) = OwnerUserEntity(
        id = ProfileTestApp.owner.id, name = "Owner",
        stream = OwnerUserEntity.StreamSettings(false, 0, 0, null, false), photoLimitViewer = null,
        completion = OwnerUserEntity.CompleteProfileInfo(null, 0, false), promo = null,
        subscribeState = SubscribeState.NONE, vipTo = vipTo, compatibility = null, storyAsCover = false,
        newReactions = 0, visitors = OwnerUserEntity.CounterSection(false, 0), hideAvatarAddButn = false,
        inStealth = false, banned = false, showDiamondsPage = null, explicitFilterEnabled = false,
        boost = BoostStateEntity(false, false, false, 0, 0, 0), counters = OwnerUserEntity.Counters(0, 0, 0),
        lookingForGender = Gender.FEMALE, personalizedPromoList = null, showOnlineIcon = false,
        profileProgress = 0, newReactionsCount = 0, completeProfileSectionShowPercent = false,
        suspended = false, avatarUrl = "", isStoryLoad = false, verification = Verification(), snap = null,
        directFeatureFlowTo = 0, liveCoverEntity = null, interestsCategories = null,
        profileExperiences = null, joinedExperiences = null,
    )
}
