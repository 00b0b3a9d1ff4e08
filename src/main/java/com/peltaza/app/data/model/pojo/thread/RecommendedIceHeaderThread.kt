/*
 * Header thread item with a title and a description.
 */
package com.peltaza.app.data.model.pojo.thread

class RecommendedIceHeaderThread (
    val title: String,
    val description: String
) :BaseThread()
