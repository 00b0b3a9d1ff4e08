/*
 * Hands a page stream to the fragment's adapter, then logs the adapter's item count.
 */
package com.peltaza.app.fastanswer.ui

import androidx.paging.PagingData

import com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity

import timber.log.Timber

suspend fun FastAnswerFragment.submitFastAnswerData(pagingData: PagingData<FastAnswerUserEntity>) {
    fastAnswerAdapter.submitData(pagingData)
    // This reads whatever the adapter holds once submitData returns.
    val count = fastAnswerAdapter.itemCount
    Timber.i("Fast Answer::list updated = $count")
}
