/*
 * Koin module that wires the diamonds, referral and payment automation stream features. Each API
 * service is made from the Retrofit instance qualified by BaseRetrofit and passed into its
 * repository. View models then get the repositories, analytics and the Android application through
 * get(). Each factory binding builds a new instance on every injection, and view models are scoped
 * by Koin's viewModel DSL. A BaseRetrofit-qualified Retrofit, and whatever the analytics
 * constructors ask for, must be declared in Koin for these bindings to resolve.
 */
package com.peltaza.app.streams.components

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.streams.components.center.diamonds.domain.MyDiamondsAnalytics
import com.peltaza.app.streams.components.center.diamonds.domain.MyDiamondsApiService
import com.peltaza.app.streams.components.center.diamonds.domain.MyDiamondsRepository
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsViewModel
import com.peltaza.app.streams.components.center.refferal.domain.StreamReferralAnalytics
import com.peltaza.app.streams.components.center.refferal.domain.StreamReferralApiService
import com.peltaza.app.streams.components.center.refferal.domain.StreamReferralRepository
import com.peltaza.app.streams.components.center.refferal.presentation.main.StreamReferralViewModel
import com.peltaza.app.streams.components.center.refferal.presentation.members.StreamReferralMembersListViewModel
import com.peltaza.app.streams.components.payment.domain.PaymentAutomationAnalytics
import com.peltaza.app.streams.components.payment.domain.PaymentAutomationApiService
import com.peltaza.app.streams.components.payment.domain.PaymentAutomationRepository
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationViewModel
import com.peltaza.app.streams.components.payment.presentation.payment_info.PaymentInfoViewModel
import com.peltaza.app.streams.components.payment.presentation.wire_method.WirePaymentMethodViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.create

val streamComponentsModule = module {

    // The type argument on factory tells Retrofit's reified create() which interface to implement.
    factory<MyDiamondsApiService> { get<Retrofit>(qualifier = BaseRetrofit).create() }
    factory { MyDiamondsRepository(get()) }
    factory { MyDiamondsAnalytics(get()) }
    // The four arguments after the application are filled by type, so each constructor parameter
    // type needs a matching binding.
    viewModel { MyDiamondsViewModel(androidApplication(), get(), get(), get(), get()) }
    factory<StreamReferralApiService> { get<Retrofit>(qualifier = BaseRetrofit).create() }
    factory { StreamReferralRepository(get()) }
    factory { StreamReferralAnalytics(get()) }
    viewModel { StreamReferralViewModel(androidApplication(), get(), get(), get()) }
    viewModel { StreamReferralMembersListViewModel(androidApplication(), get(), get(), get()) }

    factory { PaymentAutomationAnalytics(get()) }
    factory<PaymentAutomationApiService> { get<Retrofit>(qualifier = BaseRetrofit).create() }
    factory { PaymentAutomationRepository(get()) }
    // Unlike its neighbours, this view model takes no application. Both of its arguments are
    // resolved by type.
    viewModel { PaymentInfoViewModel(get(), get()) }
    viewModel { PaymentAutomationViewModel(androidApplication(), get()) }
    // Needs only the application context, with no repository or analytics.
    viewModel { WirePaymentMethodViewModel(androidApplication()) }
}
