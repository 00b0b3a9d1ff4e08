/*
 * Registers the networking graph as one Koin module: a shared OkHttpClient.Builder, three
 * qualified Retrofit instances, and API, service and helper objects built by definition lambdas
 * kept in their own files. Each lambda resolves its dependencies through get only when Koin is
 * asked for that type, so the order of entries inside the block does not matter. Factory entries
 * build a new object on every lookup, while single entries keep one instance.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.CommonConfigurationApi
import com.peltaza.app.common.MediaRetrofit
import com.peltaza.app.common.TrackRetrofit
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.AuthService
import com.peltaza.app.data.remote.ExpireMatchApi
import com.peltaza.app.data.remote.ShopPromoApiService
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.dynamic.screens.remote.ScreenApi
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.privacyPolicy.PrivacyPolicyApi
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.settings.notifications.data.api.NotificationsSettingsApi
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit

val networkModule = module {
    single<OkHttpClient.Builder>(definition = NetworkClientFactory)

    // BaseRetrofit and TrackRetrofit are factories, so every definition that asks for them builds
    // a new Retrofit, while the MediaRetrofit instance is shared.
    factory<Retrofit>(BaseRetrofit, definition = AppRetrofitDefinition)
    factory<Retrofit>(TrackRetrofit, definition = TrackRetrofitDefinition)
    single<Retrofit>(MediaRetrofit, definition = UploadRetrofitDefinition)

    factory<AuthService>(definition = AuthServiceDefinition)

    single<ApiService>(definition = ApiServiceDefinition)

    factory<UserApi>(definition = UserApiDefinition)
    factory<ScreenApi>(definition = ScreenApiDefinition)
    factory<CommonConfigurationApi>(definition = CommonConfigurationApiDefinition)
    factory<NotificationsSettingsApi>(definition = NotificationsSettingsApiDefinition)

    factory<ShopPromoApiService>(definition = ShopPromoApiServiceDefinition)

    factory<PrivacyPolicyApi>(definition = PrivacyPolicyApiDefinition)
    factory<ExpireMatchApi>(definition = ExpireMatchApiDefinition)
    factory<PromoFactory>(definition = PromoFactoryDefinition)
    single<PolicyUrlResolver>(definition = PolicyUrlResolverDefinition)
}
