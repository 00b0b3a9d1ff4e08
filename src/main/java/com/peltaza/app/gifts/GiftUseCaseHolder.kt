/*
 * Wraps a GiftsUseCase so it can travel as a Koin injection parameter.
 */
package com.peltaza.app.gifts

import com.peltaza.app.gifts.data.GiftsUseCase

class GiftUseCaseHolder(@JvmField val useCase: GiftsUseCase)
