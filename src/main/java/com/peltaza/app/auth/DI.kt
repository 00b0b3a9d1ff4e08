/*
 * Wires the authentication feature into Koin. Presenters, view models, interactors and managers
 * are registered as factories, so each injection builds a new instance. Their constructor
 * arguments are resolved by type from the loaded modules. AuthManager is the one singleton and is
 * built eagerly on the DAO from AuthDatabase. AuthApi is assembled per request from Retrofit.
 */
package com.peltaza.app.auth

import com.peltaza.app.auth.database.AuthDatabase
import com.peltaza.app.auth.domain.AuthTrackService
import com.peltaza.app.auth.email.EmailOnBoardViewModel
import com.peltaza.app.auth.login.LoginViewModel
import com.peltaza.app.auth.login.domain.GdprCheckInteractor
import com.peltaza.app.auth.presentation.AuthPresenter
import com.peltaza.app.auth.presentation.SharedAuthViewModel
import com.peltaza.app.auth.registration.RegViewModel
import com.peltaza.app.auth.registration.fragments.phone.PhoneRegViewModel
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.remote.converter.PeltazaGsonConverterFactory
import com.peltaza.app.domain.auth.AuthApi
import com.peltaza.app.domain.auth.DeleteUserManager
import com.peltaza.app.domain.auth.LogoutManager
import com.peltaza.app.phone.CountrySearchViewModel
import com.peltaza.app.presentation.ui.fragments.confirm.VerifyEmailVer2Interactor
import com.peltaza.app.ui.locale.LocaleHelper
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Each get() is resolved only when its factory runs, so a missing binding surfaces at first
 * injection rather than when the module loads.
 */
val authModule = module {
	factory { AuthTrackService(get()) }
	factory { VerifyEmailVer2Interactor(get()) }
	factory { GdprCheckInteractor(get(), get()) }
	factory { AuthPresenter(get(), get(), get(), get(), get(), get()) }
	factory { LoginViewModel(get(), get(), get(), get(), get()) }
	factory { SharedAuthViewModel(androidApplication(), get()) }
	factory { CountrySearchViewModel(androidApplication()) }
	factory { RegViewModel(get(), get(), get(), get()) }
	factory { PhoneRegViewModel(androidApplication(), get(),get(), get(), get(), get()) }
	factory { EmailOnBoardViewModel(get(), get(), get(), get()) }
	factory { LogoutManager(androidApplication(), get(), get(), get(), get(), get(), get()) }
	factory { DeleteUserManager(get(), get()) }

	// createdAtStart builds this as soon as Koin starts, so AuthDatabase.getDatabase is called at
	// startup rather than on first use.
	single(createdAtStart = true) { AuthManager(androidApplication(), AuthDatabase.getDatabase(androidApplication()).authDao()) }

	// Because this is a factory, every injection of AuthApi builds a new Retrofit instance and a
	// new OkHttpClient from the injected builder.
	factory<AuthApi> {
		val context = androidContext()
		val builder = get<OkHttpClient.Builder>()
		val localeHelper = get<LocaleHelper>()
		// Responses are parsed through the Peltaza converter, which also takes the context and
		// LocaleHelper.
		Retrofit.Builder()
			.addConverterFactory(PeltazaGsonConverterFactory(GsonProvider.gson, context, localeHelper))
			.baseUrl("https://auth.service.example/")
			.client(builder.build())
			.build()
			.create(AuthApi::class.java)
	}
}
