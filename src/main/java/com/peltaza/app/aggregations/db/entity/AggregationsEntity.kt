/*
 * Holds one aggregation's text and link fields; the adapter uses type as the row's identity and
 * copies the other fields into rows and click payloads.
 */
package com.peltaza.app.aggregations.db.entity

class AggregationsEntity(
    var type: String,

    var title: String?,
    var description: String?,
    val screenTitle: String?,
    val screenDescription: String?,

    var coverOne: String? = null,
    var coverTwo: String? = null,
    var tooltip: String? = null,

    var inputPlaceholder: String?,
    var nextUrl: String? = null
)
