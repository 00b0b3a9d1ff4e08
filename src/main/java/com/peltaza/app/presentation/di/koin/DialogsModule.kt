/*
 * Registers dialog search and group chat classes as Koin factories, so each lookup builds a new
 * instance, with bare get() calls resolved from other modules by parameter type.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.domain.DialogSearchInteractor
import com.peltaza.app.presentation.ui.fragments.dialog.groupchat.GroupChatDialogViewModel
import com.peltaza.app.presentation.ui.fragments.dialog.groupchat.remote.GroupChatDialogRepository
import com.peltaza.app.presentation.ui.fragments.dialog.search.DialogSearchPresenter
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val dialogsModule = module {
    factory { DialogSearchInteractor(get(), get()) }
    factory { GroupChatDialogRepository(get()) }
    // The presenter takes only the DAO, taken from whichever DialogsDatabase Koin resolves when
    // the presenter is created.
    factory { DialogSearchPresenter(androidContext(), get(), get(), get<DialogsDatabase>().dialogsDao()) }
    factory { GroupChatDialogViewModel(get()) }
}
