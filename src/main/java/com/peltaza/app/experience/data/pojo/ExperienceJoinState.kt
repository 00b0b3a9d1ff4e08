/*
 * Maps each way a member may stand toward joining an experience to a numeric state code.
 */
package com.peltaza.app.experience.data.pojo

enum class ExperienceJoinState(val state: Int) {
    CAN(1),
    ALREADY_JOINED(2),
    CAN_NOT_JOIN(3)
}
