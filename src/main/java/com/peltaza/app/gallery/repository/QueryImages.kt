package com.peltaza.app.gallery.repository

import android.content.ContentResolver
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore

/**
 * One page of the device's images, newest first: [limit] rows from [offset], filtered by the SQL
 * [selection] when given.
 */
fun ContentResolver.queryImages(selection: String?, offset: Int, limit: Int): Cursor? {
    val args = Bundle().apply {
        putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
        putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "${MediaStore.Images.ImageColumns.DATE_TAKEN} DESC")
        putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
        putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
    }
    return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, args, null)
}
