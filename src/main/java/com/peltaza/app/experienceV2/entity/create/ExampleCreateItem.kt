/*
 * Pairs a required example title with its required description.
 */
package com.peltaza.app.experienceV2.entity.create

data class ExampleCreateItem(
    val title: String,
    val description: String
)
