/*
 * Declares suspending calls to load filling entries and save profile data by key.
 */
package com.peltaza.app.filling.data.repository

import com.peltaza.app.filling.data.model.FillingModel

interface FillingRepository {

    suspend fun loadFillingData(key: String?): List<FillingModel>

    suspend fun saveProfileData(key: String, data: Any?)
}
