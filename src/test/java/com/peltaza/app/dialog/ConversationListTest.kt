package com.peltaza.app.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.dialog.ui.DialogViewModel.DialogUiModel
import com.peltaza.app.dialog.ui.MessagesOptionsBottomSheetDialog
import com.peltaza.app.dialog.ui.adapter.viewholder.ChatRequestViewHolder
import com.peltaza.app.dialog.ui.adapter.viewholder.DialogItemViewHolder
import com.peltaza.app.dialog.ui.adapter.viewholder.MutualDialogItemViewHolder
import com.peltaza.app.dialog.ui.adapter.viewholder.SupportBotItemViewHolder
import com.peltaza.app.dialog.ui.featured.FeaturedProfilesFragment
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadApiService
import com.peltaza.app.presentation.ui.fragments.dialog.DialogTabFragment
import com.peltaza.app.presentation.ui.fragments.dialog.DialogV2Fragment
import com.peltaza.app.presentation.ui.fragments.dialog.search.DialogSearchFragment
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.randomtalk.RecommendedProfileFeatureWrapper
import com.peltaza.app.randomtalk.db.entity.RecommendedProfileDialogEntity
import com.peltaza.app.randomtalk.ui.RecommendedProfileUiModel
import com.peltaza.app.randomtalk.ui.adapter.RecommendedProfilesAdapter
import com.peltaza.app.randomtalk.ui.adapter.vh.RecommendedProfilesViewHolder
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.ComposeNodes
import com.peltaza.app.testing.Layouts
import com.peltaza.app.testing.Layouts.views
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.testing.justBlock
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The messages tab as MainActivity opens it (the app's Application and
 * Koin, the backend stand-in): the conversations come newest first, ten a page, the next page as the
 * list reaches its end, mutual matches in their own row; a tap opens the thread, a long press offers to delete it
 * (or unmatch a match); the tab's search finds
 * matches and conversations by name. The featured strip shows the users whose boost is running; "see all"
 * opens them, a like there takes the profile off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ConversationListTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    private fun user(name: String) = TestBackend.newUser { this.name = name; gender = 1 }

    private fun message(ts: Long, from: UserRecord, to: UserRecord, text: String) =
        TestBackend.state { messages.add(MessageRecord(ts, from.id, to.id, 1, text, null, null)) }

    /** MainActivity, the user's tap on the messages tab; the conversations page it shows. */
    private fun openMessages(): Pair<MainActivity, DialogV2Fragment> {
        val main = started.startMain()
        app.tap(main.findViewById<View>(R.id.btnTabDialogs))
        var page: DialogV2Fragment? = null
        app.waitFor {
            val tab = main.supportFragmentManager.fragments.filterIsInstance<DialogTabFragment>().firstOrNull()
            page = tab?.childFragmentManager?.fragments?.filterIsInstance<DialogV2Fragment>()?.firstOrNull()
            page?.dialogRecycler?.adapter === page?.concatAdapter && page?.isResumed == true
        }
        return main to page!!
    }

    /** [view] and every view under it. */

    private fun names(page: DialogV2Fragment) = page.dialogsAdapter!!.snapshot().items.map { (it as DialogUiModel.DialogItem).dialog.name }

    @Test
    fun conversationsArriveNewestFirstPageByPage() {
        val owner = app.owner
        val people = (1..12).map { user("User $it") }
        people.forEachIndexed { i, u -> message(1_000L + i, u, owner, "Hi from ${u.name}") }
        message(2_000, owner, people[0], "Hello back")
        val zoe = user("Zoe")
        TestBackend.state { likes.add(Like(owner.id, zoe.id, 5)); likes.add(Like(zoe.id, owner.id, 6)); zoe.fields["about"] = "Coffee first"; zoe.photos.add(TestBackend.photo(2)) }

        val (main, page) = openMessages()
        val expected = listOf("User 1") + (12 downTo 2).map { "User $it" }
        // The mutual matches come in their own list (its own query and diff), not with the page.
        app.waitFor { names(page) == expected && page.mutualsAdapter.currentList.map { it.dialog.name } == listOf("Zoe") }
        assertEquals(listOf("Hello back", "Hi from User 12"), page.dialogsAdapter!!.snapshot().items.take(2).map { (it as DialogUiModel.DialogItem).dialog.lastMessage })

        // The user scrolls to the oldest conversation and taps it: its thread opens. (Scrolled again
        // while the tab's skeleton hands the list back: each hand-over sets the adapter anew.)
        val recycler = page.dialogRecycler!!
        fun row(name: String) = (0 until recycler.childCount).map { recycler.getChildViewHolder(recycler.getChildAt(it)) }
            .filterIsInstance<DialogItemViewHolder>().firstOrNull { it.textName.text.toString() == name }
        app.waitFor { recycler.scrollToPosition(page.concatAdapter.itemCount - 1); row("User 2") != null }
        app.tap(row("User 2")!!.itemView)
        val thread = generateSequence { shadowOf(main.application).nextStartedActivity }.last()
        assertEquals(ThreadActivity::class.java.name, thread.component?.className)
        assertEquals(people[1].id, thread.getLongExtra("user", 0))

        // Zoe's match row opens her thread, with no messages yet: her about text under her avatar.
        fun holders() = (0 until recycler.childCount).map { recycler.getChildViewHolder(recycler.getChildAt(it)) }
        app.waitFor { recycler.scrollToPosition(0); holders().any { it is MutualDialogItemViewHolder } }
        app.tap(holders().filterIsInstance<MutualDialogItemViewHolder>().single().itemView)
        val screen = Robolectric.buildActivity(ThreadActivity::class.java, generateSequence { shadowOf(main.application).nextStartedActivity }.last()).setup()
        val empty = screen.get().findViewById<View>(R.id.emptyContainer)
        app.waitFor { empty.findViewById<TextView?>(R.id.textAboutMe)?.text?.toString() == "Coffee first" }
        assertTrue(Layouts.apart(Layouts.laidOut(empty), R.id.circleImageView, R.id.textAboutMe))
        screen.pause().stop().destroy()

        // Mia's major crush, sent from her phone, comes as a chat request: her name and message beside her avatar in the crush's circle.
        val mia = user("Mia")
        runBlocking { TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(mia) }).create(ThreadApiService::class.java).sendMajorCrush(owner.id, "You made my day", null) }
        app.tap(main.findViewById<View>(R.id.btnTabFinder))
        app.tap(main.findViewById<View>(R.id.btnTabDialogs))
        app.waitFor { recycler.scrollToPosition(0); holders().any { it is ChatRequestViewHolder } }
        val request = holders().filterIsInstance<ChatRequestViewHolder>().single()
        assertEquals(listOf("Mia", "You made my day", View.VISIBLE), listOf(request.textName.text.toString(), request.textMessage.text.toString(), request.ivMajorCrushBackground.visibility))
        assertTrue(Layouts.apart(Layouts.laidOut(request.itemView), R.id.imageView, R.id.textName, R.id.textMessage))

        // Tapped, the request opens her thread: her message and the crush's note, which asks for a reply; Ann's reply reaches Mia and the note goes.
        app.tap(request.itemView)
        val asked = Robolectric.buildActivity(ThreadActivity::class.java, generateSequence { shadowOf(main.application).nextStartedActivity }.last()).setup()
        val list = asked.get().findViewById<RecyclerView>(R.id.recyclerView)
        fun texts() = Layouts.laidOut(list).let { views(list).filterIsInstance<TextView>().map { it.text.toString() } }
        val note = asked.get().getString(R.string.major_crush_thread_message_incoming_title, "Mia")
        app.waitFor { texts().containsAll(listOf("You made my day", note, asked.get().getString(R.string.major_crush_thread_message_incoming_desc))) }
        asked.get().mInput.setText("Thank you Mia")
        app.tap(asked.get().findViewById(R.id.send))
        app.waitFor { "Thank you Mia" in texts() && note !in texts() }
        assertEquals(listOf("Thank you Mia"), TestBackend.state { messages.filter { it.senderId == owner.id && it.receiverId == mia.id }.map { it.text } })
        asked.pause().stop().destroy()
    }

    /**
     * Over the socket, with the list shown: Bob's new message (he has no photo) is his row's last message, while
     * Ann's draft to him stays the row's text (also after he types); his deletion leaves the notice.
     */
    @Test
    fun aMessageOverTheSocketUpdatesItsRow() {
        val bob = user("Bob")
        message(1_000, bob, app.owner, "Hi Ann")
        val (_, page) = openMessages()
        fun last() = page.dialogsAdapter!!.snapshot().items.filterIsInstance<DialogUiModel.DialogItem>().singleOrNull()?.dialog?.lastMessage
        app.waitFor { last() == "Hi Ann" }
        // Ann's unsent draft to Bob (kept on the device) is what his row shows.
        val recycler = page.dialogRecycler!!
        fun shownText() = (0 until recycler.childCount).map { recycler.getChildViewHolder(recycler.getChildAt(it)) }
            .filterIsInstance<DialogItemViewHolder>().singleOrNull()?.textMessage?.text?.toString()
        val draft = page.getString(R.string.dialogs_draft_text_content, "see you")
        thread { GlobalContext.get().get<DialogsDatabase>().dialogsDao().updateDraft(bob.id, "see you") }.join()
        app.waitFor { shownText() == draft }
        val bobsPhone = TestBackend.signIn(bob).let { token -> TestBackend.retrofit(TestBackend.APP_HOST, { token }).create(ThreadApiService::class.java) }
        val sent = runBlocking { bobsPhone.sendThread(app.owner.id, "Are you there?", "ctx", 1, "thread") }
        app.waitFor { last() == "Are you there?" }
        app.settle()
        assertEquals(draft, shownText())
        // Bob typing shows in the row; once he stops (2 s on), the draft is back.
        val typing = page.getString(R.string.type_message)
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "typing", "s" to bob.id, "r" to app.owner.id))
        app.waitFor { shownText() == typing }
        app.waitFor { shownText() != typing }
        assertEquals(draft, shownText())
        runBlocking { bobsPhone.deleteThread(app.owner.id, sent.thread!!.ts, "ctx") }
        app.waitFor { last() == page.getString(R.string.message_was_deleted) }
    }

    /** The support thread's row (its messages come as type 107) shows Ann's draft, in the draft's colour, once she writes it and after a new message. */
    @Test
    fun aSupportRowKeepsItsDraft() {
        val support = TestBackend.state { supportUser }
        message(1_000, support, app.owner, "Welcome")
        val (_, page) = openMessages()
        // The list's refreshes are over (a later one would bring back the server's thread type).
        var refreshing = true
        page.dialogsAdapter!!.addLoadStateListener { refreshing = it.refresh is LoadState.Loading }
        app.waitFor { page.dialogsAdapter!!.snapshot().items.isNotEmpty() }
        app.settle()
        app.waitFor { !refreshing }
        val recycler = page.dialogRecycler!!
        fun row() = (0 until recycler.childCount).map { recycler.getChildViewHolder(recycler.getChildAt(it)) }
            .singleOrNull { it.javaClass == SupportBotItemViewHolder::class.java } as SupportBotItemViewHolder?
        fun supportSays(ts: Long, text: String) = BackendStandIn.server!!.socket!!.push(app.owner.id,
            mapOf("type" to "107", "s" to support.id, "r" to app.owner.id, "ts" to ts, "m" to text, "n" to "Support", "p" to ""))
        supportSays(2_000, "How can we help?")
        app.waitFor { row()?.textMessage?.text?.toString() == "How can we help?" }
        val draft = page.getString(R.string.dialogs_draft_text_content, "my order")
        thread { GlobalContext.get().get<DialogsDatabase>().dialogsDao().updateDraft(support.id, "my order") }.join()
        app.waitFor { row()?.textMessage?.text?.toString() == draft }
        supportSays(3_000, "Are you there?")
        app.waitFor { page.dialogsAdapter!!.snapshot().items.any { (it as? DialogUiModel.SupportDialogItem)?.dialog?.lastMessage == "Are you there?" } }
        app.settle()
        assertEquals(draft to row()!!.draftMessageColor, row()!!.textMessage.text.toString() to row()!!.textMessage.currentTextColor)
    }

    /** Mia's chat request, shown, takes her deletion of its message: the row shows the notice in its place. */
    @Test
    fun aChatRequestRowShowsItsNewMessage() {
        val mia = user("Mia")
        val miasPhone = TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(mia) }).create(ThreadApiService::class.java)
        runBlocking { miasPhone.sendMajorCrush(app.owner.id, "You made my day", null) }
        val (_, page) = openMessages()
        val recycler = page.dialogRecycler!!
        fun shownText() = (0 until recycler.childCount).map { recycler.getChildViewHolder(recycler.getChildAt(it)) }
            .filterIsInstance<ChatRequestViewHolder>().singleOrNull()?.textMessage?.text?.toString()
        app.waitFor { shownText() == "You made my day" }
        val deleted = page.getString(R.string.message_was_deleted)
        runBlocking { miasPhone.deleteThread(app.owner.id, TestBackend.state { messages.single { it.senderId == mia.id }.ts }, "ctx") }
        app.waitFor { shownText() == deleted }
    }

    /**
     * The conversations' search: the tab's search button opens it (no recent searches: the empty state); a typed
     * name finds the match and the conversation, a tap opens the thread, a reported one leaves the results and
     * the tab's list, one whose chat its thread deletes leaves the results, a name no one has shows the empty state.
     */
    @Test
    fun searchFindsConversationsByName() {
        val (mia, mila, leo) = listOf("Mia", "Mila", "Leo").map { user(it) }
        message(1_000, mia, app.owner, "Hi from Mia")
        message(2_000, leo, app.owner, "Hi from Leo")
        TestBackend.state { likes.add(Like(app.owner.id, mila.id, 5)); likes.add(Like(mila.id, app.owner.id, 6)) }
        val (main, page) = openMessages()
        app.waitFor { names(page) == listOf("Leo", "Mia") }

        app.tap(main.findViewById(R.id.btnDialogSearch))
        var opened: DialogSearchFragment? = null
        app.waitFor { opened = main.supportFragmentManager.fragments.filterIsInstance<DialogSearchFragment>().firstOrNull(); opened?.view != null }
        val search = opened!!
        assertTrue(listOf(R.id.dialog_search_btnBack, R.id.dialog_search_clear).all { search.requireView().findViewById<ImageView>(it).drawable != null })
        fun emptyStateShown(): Boolean { ComposeNodes.layOut(search.rootUi); return "Find people" in ComposeNodes.texts(ComposeNodes.nodes(search.rootUi)) && !search.recycler.isShown }
        // Titles, the found users' names and the groups' "Nothing found" as the rows show them.
        fun rows() = search.recycler.children.map { row -> (row.findViewById<TextView?>(R.id.name) ?: (row as? ViewGroup)?.getChildAt(0) as? TextView)?.text.toString() }.toList()
        app.waitFor { emptyStateShown() }

        search.edit.setText("mi")
        app.waitFor { search.recycler.isShown && rows() == listOf("Matches", "Mila", "Messages", "Mia") }
        app.tap(search.recycler.getChildAt(3))
        val thread = generateSequence { shadowOf(main.application).nextStartedActivity }.last()
        assertEquals(mia.id, thread.getLongExtra("user", 0))

        // Mia reported from the results (long press, "Block or report", a reason) leaves them, and the tab's list.
        search.recycler.getChildAt(3).performLongClick()
        app.tap(started.stacked<MessagesOptionsBottomSheetDialog>(main).requireView().findViewById(R.id.lineBlockUser))
        val report = started.stacked<ReportProfileFragment>(main)
        app.waitFor { (report.reportProfileViewImpl.binder.recycler?.adapter?.itemCount ?: 0) == 5 }
        report.reportProfileViewImpl.binder.recycler!!.apply { measure(0, 0); layout(0, 0, 1080, 3000) }
        app.tap(report.reportProfileViewImpl.binder.recycler!!.findViewHolderForAdapterPosition(0)!!.itemView)
        app.waitFor { rows() == listOf("Matches", "Mila", "Messages") }

        // Mila's thread, opened from the results, deletes the chat (its options' "Delete chat"): she leaves them.
        app.tap(search.recycler.getChildAt(1))
        val milaThread = Robolectric.buildActivity(ThreadActivity::class.java, generateSequence { shadowOf(main.application).nextStartedActivity }.last()).setup()
        app.waitFor { milaThread.get().mName.text.toString() == "Mila" }
        app.tap(milaThread.get().findViewById(R.id.more))
        val options = { milaThread.get().supportFragmentManager.findFragmentByTag("ThreadOptionDialogFragment")?.view }
        app.waitFor { options() != null }
        app.tap(options()!!.findViewById(R.id.btnDeleteAndClear))
        app.waitFor { rows() == listOf("Matches", "Messages") }
        milaThread.pause().stop().destroy()

        search.edit.setText("zoe")
        app.waitFor { emptyStateShown() }
        app.tap(search.btnBack)
        app.waitFor { !search.isAdded && names(page) == listOf("Leo") }
    }

    /** A long press's Delete, and for a match its Unmatch, each confirmed in its popup; a new match's Delete keeps it off the list. */
    @Test
    fun longPressDeletesOrUnmatchesAConversation() {
        val (mia, leo) = listOf("Mia", "Leo").map { user(it) }
        message(1_000, mia, app.owner, "Hi from Mia")
        message(2_000, leo, app.owner, "Hi from Leo")
        TestBackend.state { likes.add(Like(app.owner.id, leo.id, 5)); likes.add(Like(leo.id, app.owner.id, 6)) }
        val (main, page) = openMessages()
        app.waitFor { names(page) == listOf("Leo", "Mia") }
        val recycler = page.dialogRecycler!!
        /** The user long-presses [name]'s row, taps [option] in the sheet (Delete closes it), presses [confirm] in the popup it opens and closes the sheet if still open. */
        fun choose(name: String, option: Int, confirm: Int) {
            var row: View? = null
            app.waitFor {
                row = (0 until recycler.childCount).map { recycler.getChildViewHolder(recycler.getChildAt(it)) }
                    .firstOrNull { (it is DialogItemViewHolder || it is MutualDialogItemViewHolder) && it.itemView.findViewById<TextView>(R.id.textName).text.toString() == name }?.itemView
                row != null
            }
            row!!.performLongClick()
            val sheet = started.stacked<MessagesOptionsBottomSheetDialog>(main)
            app.tap(sheet.requireView().findViewById(option))
            if (option == R.id.lineDeleteMessage) app.waitFor { !sheet.isAdded }
            val popup = started.stacked<CornerDialogFragment>(main)
            app.tap(views(popup.requireView()).filterIsInstance<Button>().single { it.text.toString() == main.getString(confirm) })
            if (sheet.isAdded) sheet.requireDialog().cancel()
            app.waitFor { !sheet.isAdded }
        }

        choose("Mia", R.id.lineDeleteMessage, R.string.delete)
        app.waitFor { names(page) == listOf("Leo") }
        assertEquals(true, TestBackend.state { messages.filter { it.senderId == mia.id }.all { app.owner.id in it.hiddenFor } })

        choose("Leo", R.id.lineUnmatchMessage, R.string.unmatch_popup_button)
        app.waitFor { names(page).isEmpty() }
        assertEquals(false, TestBackend.state { likes.any { it.fromUserId == app.owner.id && it.toUserId == leo.id } })

        // A new match, Zoe (listed once the tab is back), deleted stays off the list when it is loaded again, with Max's new message.
        fun reload() { app.tap(main.findViewById<View>(R.id.btnTabFinder)); app.tap(main.findViewById<View>(R.id.btnTabDialogs)) }
        val zoe = user("Zoe")
        TestBackend.state { likes.add(Like(app.owner.id, zoe.id, 7)); likes.add(Like(zoe.id, app.owner.id, 8)) }
        reload()
        app.waitFor { page.mutualsAdapter.currentList.map { it.dialog.name } == listOf("Zoe") }
        choose("Zoe", R.id.lineDeleteMessage, R.string.delete)
        app.waitFor { page.mutualsAdapter.currentList.isEmpty() }
        message(3_000, user("Max"), app.owner, "Hi from Max")
        reload()
        app.waitFor { names(page) == listOf("Max") && page.mutualsAdapter.currentList.isEmpty() }
    }

    /** Over the tab: Mia, blocked from her profile (the app's link opens it over the tab), leaves the list once it closes (no reload). */
    @Test
    fun aUserBlockedFromTheirProfileLeavesTheList() {
        val (mia, leo) = listOf("Mia", "Leo").map { user(it) }
        message(1_000, mia, app.owner, "Hi from Mia")
        message(2_000, leo, app.owner, "Hi from Leo")
        val (main, page) = openMessages()
        app.waitFor { names(page) == listOf("Leo", "Mia") }
        val profile = started.profile(main, mia.id)
        started.justBlock(main, profile)
        app.waitFor { TestBackend.state { blacklists[app.owner.id]?.toList() } == listOf(mia.id) }
        app.waitFor { names(page) == listOf("Leo") }
    }

    /** The page's view made anew (detached and attached again) holds each section once. */
    @Test
    fun aRecreatedViewListsEachSectionOnce() {
        message(1_000, user("Mia"), app.owner, "Hi from Mia")
        val (_, page) = openMessages()
        app.waitFor { names(page) == listOf("Mia") }
        val old = page.dialogRecycler
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        app.waitFor { page.dialogRecycler.let { it != null && it !== old } }
        // Featured, title, aggregations, mutuals, dialogs, recommended and the load-more footer.
        assertEquals(7, page.concatAdapter.adapters.size)
    }

    /** A recommended row that showed a live user, bound again for one who is not live: its avatar joins no stream. */
    @Test
    fun aRecommendedRowReusedForAUserNotLiveJoinsNoStream() {
        val main = started.startMain()
        val joined = mutableListOf<Long>()
        val adapter = RecommendedProfilesAdapter(object : RecommendedProfileFeatureWrapper {
            override fun onRecommendedProfileClick(profileId: Long) {}
            override fun onRecommendedProfileTipClick(tipId: Int) {}
            override fun joinToStream(streamId: Long) { joined += streamId }
        })
        fun row(id: Long, streamId: Long?) = RecommendedProfileUiModel.RecommendedProfileItem(
            RecommendedProfileDialogEntity(id, 0, 0, null, "User $id", "Hi", null, streamId != null, streamId))
        adapter.submitList(listOf(row(1, 42)))
        val holder = adapter.createViewHolder(FrameLayout(main), adapter.getItemViewType(0)) as RecommendedProfilesViewHolder
        adapter.bindViewHolder(holder, 0)
        app.tap(holder.userAvatar)
        assertEquals(listOf(42L), joined)

        adapter.submitList(null)
        adapter.submitList(listOf(row(2, null)))
        adapter.bindViewHolder(holder, 0)
        app.tap(holder.userAvatar)
        assertEquals(listOf(42L), joined)
    }

    /** The list the last refresh stored stays when the next one fails (the server out of reach). */
    @Test
    fun aFailedRefreshKeepsTheList() {
        listOf("Mia", "Leo").forEachIndexed { i, n -> message(1_000L + i, user(n), app.owner, "Hi") }
        val (main, page) = openMessages()
        app.waitFor { names(page) == listOf("Leo", "Mia") }
        var failed = false
        page.dialogsAdapter!!.addLoadStateListener { failed = failed || it.mediator?.refresh is LoadState.Error }

        BackendStandIn.stop()
        // Back to the tab: it refreshes on resume.
        app.tap(main.findViewById<View>(R.id.btnTabFinder))
        app.tap(main.findViewById<View>(R.id.btnTabDialogs))
        app.waitFor { failed }
        assertEquals(listOf("Leo", "Mia"), names(page))
    }

    /** While the next page loads (the first shows ten of twelve), the load-more spinner stands at the list's end. */
    @Test
    fun theNextPageShowsTheLoadMoreSpinner() {
        (1..12).forEach { message(1_000L + it, user("User $it"), app.owner, "Hi") }
        val (_, page) = openMessages()
        // The footer's rows each time the next page is loading, the first page being in.
        val footerRows = mutableListOf<Int>()
        page.dialogsAdapter!!.addLoadStateListener {
            if (it.refresh is LoadState.NotLoading && it.append is LoadState.Loading) footerRows += page.concatAdapter.adapters.last().itemCount
        }
        app.waitFor { names(page).size == 12 && footerRows.isNotEmpty() }
        assertEquals(listOf(1), footerRows.distinct())
    }

    /** The boosted (featured) profiles above the conversations. */
    @Test
    fun featuredProfilesAreTheBoostedOnes() {
        val (mia, zoe, leo) = listOf("Mia", "Zoe", "Leo").map { user(it) }
        TestBackend.state {
            boosts[mia.id] = now() + 600
            boosts[zoe.id] = now() + 300
            boosts[leo.id] = now() - 1 // over
            likes.add(Like(app.owner.id, zoe.id, 1))
        }
        val (main, page) = openMessages()
        app.waitFor { page.featuredProfilesAdapter.currentList.singleOrNull()?.size == 3 }
        // The strip's row is bound on a later frame than the list arrives.
        app.waitFor { page.dialogRecycler!!.findViewById<RecyclerView?>(R.id.rv_featured_profiles)?.childCount == 3 }

        app.tap(page.requireView().findViewById(R.id.tv_see_all_featured_profiles))
        var all: FeaturedProfilesFragment? = null
        app.waitFor { all = main.supportFragmentManager.fragments.filterIsInstance<FeaturedProfilesFragment>().firstOrNull(); all?.view != null }
        val grid = all!!.requireView().findViewById<RecyclerView>(R.id.recycler_featured_profiles)
        fun shown() = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.tvUserName).text.toString() }
        app.waitFor { shown() == listOf("Mia", "Zoe") }

        // A like on Mia reaches the server and takes her card off.
        app.tap(grid.getChildAt(0).findViewById(R.id.btnLike))
        app.waitFor { shown() == listOf("Zoe") }
        assertEquals(true, TestBackend.state { likes.any { it.fromUserId == app.owner.id && it.toUserId == mia.id } })
    }
}
