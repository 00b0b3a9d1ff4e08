package com.peltaza.app.feature.streams

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import com.peltaza.app.feature.streams.gifts.StreamGiftsUseCase
import com.peltaza.app.gifts.GiftUseCaseHolder
import com.peltaza.app.gifts.ui.GiftsViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

// Gifts view model backed by the stream gifts use case, resolved lazily from Koin.
fun Fragment.streamGiftsViewModel(): Lazy<GiftsViewModel> {
    // The use case is looked up only when the parameters lambda below reads it, which happens when
    // the view model is first created.
    val useCase: StreamGiftsUseCase by inject()
    return viewModel { parametersOf(GiftUseCaseHolder(useCase)) }
}

// The same view model for an activity (LiveStreamActivity hands it to BundlesObserveHandler).
fun ComponentActivity.streamGiftsViewModel(): Lazy<GiftsViewModel> {
    val useCase: StreamGiftsUseCase by inject()
    return viewModel { parametersOf(GiftUseCaseHolder(useCase)) }
}
