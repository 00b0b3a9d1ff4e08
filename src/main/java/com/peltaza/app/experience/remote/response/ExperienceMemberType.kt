/*
 * Maps each member list kind to its lowercase path string.
 */
package com.peltaza.app.experience.remote.response

enum class ExperienceMemberType(val queryType: String) {
    APPROVED("approved"),
    REQUESTED("requested")
}
