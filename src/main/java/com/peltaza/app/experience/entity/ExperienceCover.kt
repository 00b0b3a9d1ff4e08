/*
 * Pairs an integer id with a path string for an experience cover.
 */
package com.peltaza.app.experience.entity

class ExperienceCover(
    val id: Int,
    val path: String
)
