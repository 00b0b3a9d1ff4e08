package com.peltaza.app.testing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peltaza.app.R
import com.peltaza.app.common.utils.IO
import com.peltaza.app.dialog.ui.adapter.viewholder.DialogItemViewHolder
import com.peltaza.app.domain.warmup.WarmupProvider
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFilterItem
import com.peltaza.app.finder.filters.adapter.viewholders.SectionVH
import com.peltaza.app.finder.filters.adapter.viewholders.SelectionVH
import com.peltaza.app.finder.filters.filtersfragments.SelectFinderFiltersFragment
import com.peltaza.app.finder.filters.filtersfragments.extended.BaseExtendedFinderFiltersFragment
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.main.MainActivity
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.fragments.dialog.DialogTabFragment
import com.peltaza.app.presentation.ui.fragments.dialog.DialogV2Fragment
import com.peltaza.app.presentation.ui.fragments.dialog.groupchat.GroupChatDialogFragment
import com.peltaza.app.presentation.ui.fragments.me.MeFragment
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.SettingsFragment
import com.peltaza.app.presentation.ui.views.widgets.FinderFiltersButtonView
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.videotab.DiscoveryTabFragment
import com.peltaza.app.videotab.stream.presentation.StreamTabFragment
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * The app started as on a device, for tests with @LazyApplication(LazyLoad.ON) (the Application, and
 * with it the app's socket connection, made after the stand-in is up): an owner with a full profile
 * (so no prompt opens before the tabs or is stacked over them) signed in ([SignedInApp]); [startMain]
 * opens the splash and the tabs it goes on to, with the socket open. [close] closes the screens as a user leaves them.
 */
class StartedApp(init: UserRecord.() -> Unit) {
    init {
        // As in a new process: no warmup (and its socket URL) kept from an earlier test's start.
        WarmupProvider.cachedWarmup = null
        // Frames come as the main clock goes on, not at once (the tabs' endless animations).
        ShadowChoreographer.setPaused(true)
    }

    val app = SignedInApp { birthDate = LocalDate.of(1995, 3, 1); photos.add(TestBackend.photo(1)); lookingForGender = listOf(1, 2); init() }

    init { app.skipFeedTutorial() }

    private val opened = ArrayList<ActivityController<out Activity>>()
    private var tabs: ActivityController<MainActivity>? = null

    /** [link]: a peltaza://local/ link the app is opened with (the splash hands it on to MainActivity); [intent]: the splash's intent in its place (a notification's). */
    fun startMain(link: String? = null, intent: Intent? = null): MainActivity {
        val next = splash(link, intent)
        check(next.component?.className == MainActivity::class.java.name) { "The splash went on to ${next.component?.className}, not the tabs" }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).also { opened.add(it); tabs = it }.setup().get()
        app.waitFor { app.owner.id in BackendStandIn.server!!.socket!!.onlineUsers() }
        return main
    }

    /** Opens the splash (with [link], as [startMain]); the screen it goes on to, as the intent it starts. */
    fun splash(link: String? = null, intent: Intent? = null): Intent {
        val start = intent ?: link?.let { Intent(Intent.ACTION_VIEW, Uri.parse("peltaza://local/$it")) } ?: Intent(Intent.ACTION_MAIN)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, start).also { opened.add(it) }.setup().get()
        var next: Intent? = null
        app.waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        return next!!
    }

    /** The Me tab of [main], as a tap on its bottom button opens it. */
    fun meTab(main: MainActivity): MeFragment {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.btnTabMe
        var tab: MeFragment? = null
        app.waitFor { tab = main.supportFragmentManager.fragments.firstOrNull { it is MeFragment && it.isResumed } as MeFragment?; tab != null }
        return tab!!
    }

    /** The video tab's live page once listed, as a tap on its bottom button opens it (the funnel without the feed tab: feedTabOffered). */
    fun liveTab(main: MainActivity): StreamTabFragment {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.btnTabStory
        var page: StreamTabFragment? = null
        app.waitFor {
            page = main.supportFragmentManager.fragments.filterIsInstance<DiscoveryTabFragment>().singleOrNull()
                ?.childFragmentManager?.fragments?.firstOrNull { it is StreamTabFragment && it.isResumed } as StreamTabFragment?
            page?.streamListAdapter?.currentList?.isNotEmpty() == true
        }
        return page!!
    }

    /** The finder's filter sheet, as the filter button of [main]'s finder tab (the tab the app starts on) opens it. */
    fun filterSheet(main: MainActivity): FinderFiltersFragment {
        var finder: FullScreenFinderFragment? = null
        app.waitFor { finder = main.supportFragmentManager.fragments.filterIsInstance<FullScreenFinderFragment>().firstOrNull(); finder?.view != null }
        app.tap(finder!!.requireView().findViewById<FinderFiltersButtonView>(R.id.btnFilters).filterBtn)
        var sheet: FinderFiltersFragment? = null
        app.waitFor { sheet = finder!!.childFragmentManager.findFragmentByTag("FinderFiltersFragment") as FinderFiltersFragment?; sheet?.filterAdapter?.currentList?.isNotEmpty() == true }
        return sheet!!
    }

    /** The row of [list] (the filter sheet's, or a screen's it stacked) that shows the filter [key], once its skeleton has given way and the row is laid out. */
    fun filterRow(list: RecyclerView, key: String): RecyclerView.ViewHolder {
        app.waitFor { list.adapter is DelegateAdapter<*> }
        val at = (list.adapter as DelegateAdapter<*>).currentList.indexOfFirst { (it as FinderFilterItem).key == key }
        list.scrollToPosition(at)
        app.waitFor { list.findViewHolderForAdapterPosition(at) != null }
        return list.findViewHolderForAdapterPosition(at)!!
    }

    /** The extended filters screen (the advanced one for the section [key] "advanced"), as a tap on [sheet]'s section stacks it, once shown. */
    fun extendedFilters(sheet: FinderFiltersFragment, key: String = "extended"): BaseExtendedFinderFiltersFragment {
        app.tap((filterRow(sheet.filtersRecyclerView, key) as SectionVH).cellRootView)
        var screen: BaseExtendedFinderFiltersFragment? = null
        app.waitFor { screen = sheet.childFragmentManager.fragments.filterIsInstance<BaseExtendedFinderFiltersFragment>().lastOrNull(); screen?.isResumed == true }
        return screen!!
    }

    /** The options of the choice list [key] of [screen] (a screen [sheet] stacked), as a tap on its row opens them: their rows. */
    fun choiceList(sheet: FinderFiltersFragment, screen: BaseExtendedFinderFiltersFragment, key: String): ViewGroup {
        app.tap((filterRow(screen.recyclerView, key) as SelectionVH).cellRootView)
        var list: SelectFinderFiltersFragment? = null
        app.waitFor { list = sheet.childFragmentManager.findFragmentByTag("SelectFinderFiltersFragment") as SelectFinderFiltersFragment?; list?.isResumed == true }
        return list!!.requireView().findViewById(R.id.finder_filters_select_container)
    }

    /** The settings, as the Me tab's gear opens them (the gear answers once the owner's header is shown). */
    fun settings(main: MainActivity): SettingsFragment {
        val me = meTab(main)
        app.waitFor { me.title.text.toString() == app.owner.name }
        app.tap(me.settingsBtn)
        return stacked<SettingsFragment>(main).also { settings -> app.waitFor { settings.isResumed } }
    }

    /** The app started ([startMain]) and the conversation with [name] tapped in its messages tab: the intent of the thread it starts. */
    fun thread(name: String): Intent {
        val main = startMain()
        app.tap(messagesRow<DialogItemViewHolder>(main) { it.textName.text.toString() == name }.itemView)
        return generateSequence { shadowOf(main.application).nextStartedActivity }.last()
    }

    /** [thread] once it has settled, as before a user acts: Bob shown, the list holding Bob's [message] (if he wrote one),
     *  both of its loads asked for (onCreate's, and attachView's with its photo limit observer, which loads again if the
     *  first has ended) and none still running (but the presenter's socket collector). A load rebuilds the list, so a
     *  page shown after a new message (or a photo's upload placeholder) drops it (first commit: ProceedFetchedDataLambda);
     *  the first load's page can come after the second load has started, so the hidden progress does not tell that the
     *  last page is in. Its loads (getApi's, fetch's) are launched with the app's IO, under IO's own job, not the
     *  presenter's scope: they are told by the presenter's scope element in their context. */
    fun loaded(thread: ThreadActivity, message: String? = "Hi Ann"): ThreadActivity {
        val presenter = thread.mThreadPresenter
        val mark = presenter.cancelableScope.coroutineContext.fold<Any?>(null) { m, e -> m ?: e.takeIf { it.javaClass.simpleName == "ScopeElement" } }!!
        fun ours(job: Job) = (job as? CoroutineScope)?.coroutineContext?.fold(false) { has, e -> has || e === mark } == true
        fun loading() = (presenter.cancelableScope.coroutineContext[Job]!!.children + IO[Job]!!.children.filter(::ours)).any { it.isActive && it !== presenter.nodeEventJob }
        fun shown() = message == null || presenter.currentThreads.any { it is Thread && it.message == message }
        app.waitFor { thread.mName.text.toString() == "Bob" && presenter.photoLimitObserver != null && !loading() && shown() }
        return thread
    }

    /** The messages tab of [main], as a tap on its bottom button opens it, once its list shows a row of [H] that [matches]: that row. */
    inline fun <reified H : RecyclerView.ViewHolder> messagesRow(main: MainActivity, crossinline matches: (H) -> Boolean = { true }): H {
        app.tap(main.findViewById(R.id.btnTabDialogs))
        var row: H? = null
        app.waitFor {
            val list = main.supportFragmentManager.fragments.filterIsInstance<DialogTabFragment>().firstOrNull()?.childFragmentManager?.fragments
                ?.filterIsInstance<DialogV2Fragment>()?.firstOrNull()?.dialogRecycler
            row = list?.run { children.map { getChildViewHolder(it) } }?.filterIsInstance<H>()?.firstOrNull { matches(it) }
            row != null
        }
        return row!!
    }

    /** The profile editor, as a tap on the Me tab's avatar opens it (it answers once the owner's header is shown). */
    fun editProfile(main: MainActivity): EditProfileFragment {
        val me = meTab(main)
        app.waitFor { me.title.text.toString() == app.owner.name }
        app.tap(me.avatar)
        return stacked(main)
    }

    /** The messages tab's group chats, as taps on its bottom button and on its second tab ("Chat") open them. */
    fun groupChatsTab(main: MainActivity): GroupChatDialogFragment {
        app.tap(main.findViewById(R.id.btnTabDialogs))
        var chats: GroupChatDialogFragment? = null
        app.waitFor {
            val tab = main.supportFragmentManager.fragments.filterIsInstance<DialogTabFragment>().firstOrNull { it.view != null }
            tab?.viewTabLayout?.getTabAt(1)?.takeIf { !it.isSelected }?.view?.performClick()
            chats = tab?.childFragmentManager?.fragments?.filterIsInstance<GroupChatDialogFragment>()?.firstOrNull { it.isResumed }
            chats != null
        }
        return chats!!
    }

    /** The [F] screen the app has stacked over [main]'s tabs, once it is there. */
    inline fun <reified F : Fragment> stacked(main: MainActivity): F {
        app.waitFor { main.supportFragmentManager.fragments.any { it is F } }
        return main.supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    /** The app's [link] tapped while its tabs are open (delivered to MainActivity as a new intent). */
    fun openLink(link: String) {
        tabs!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("peltaza://local/$link")))
    }

    /** The profile of user [userId], as the app's "profile" link tapped while [main]'s tabs are open stacks it: the new one, once shown. */
    fun profile(main: MainActivity, userId: Long): ProfileFragment {
        val before = main.supportFragmentManager.fragments.toList()
        openLink("profile?user_id=$userId")
        var profile: ProfileFragment? = null
        app.waitFor { profile = main.supportFragmentManager.fragments.firstOrNull { it is ProfileFragment && it !in before && it.view != null } as ProfileFragment?; profile != null }
        return profile!!
    }

    fun close() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        ShadowChoreographer.setPaused(false)
        app.close()
    }
}
