/*
 * Starts Coil image loads for the media of the given onboarding screens before they are shown.
 * URLs are gathered from each screen's center state, then one request per URL is enqueued on the
 * application's image loader.
 */
package com.peltaza.app.onboarding.ui

import android.app.Application

import coil.Coil
import coil.request.ImageRequest

import com.peltaza.app.onboarding.ScreenData
import com.peltaza.app.onboarding.ui.center.CenterState

suspend fun preloadScreenImages(model: OnboardingViewModel, screens: List<ScreenData>) {
    // Scrollable slides give one URL per slide, the other media states one each, the rest none;
    // duplicates are kept. With no else branch, a new CenterState subtype fails compilation until
    // listed.
    val urls = screens.flatMap { data ->
        when (val center = data.centerState) {
            is CenterState.Info ->
                listOf(center.infoMediaText.mediaUrl)
            is CenterState.Slides.FixedSlides ->
                listOf(center.mediaUrl)
            is CenterState.Slides.ScrollableSlides ->
                center.slides.map { it.mediaUrl }
            is CenterState.BulletPointsCenterState ->
                listOf(center.mediaUrl)
            is CenterState.SelectionItemsCollection,
            is CenterState.PhotoUploadCenter,
            is CenterState.BirthdayState,
            is CenterState.TagsCenterState,
            is CenterState.Input,
            is CenterState.InputWithTags,
            is CenterState.LoaderCenterState,
            is CenterState.SliderState -> emptyList()
        }
    }
    urls.forEach { url ->
        val application = model.getApplication<Application>()
        val request = ImageRequest.Builder(application)
            .data(url)
            .build()
        // enqueue returns at once, so this function never waits for downloads.
        Coil.imageLoader(application).enqueue(request)
    }
}
