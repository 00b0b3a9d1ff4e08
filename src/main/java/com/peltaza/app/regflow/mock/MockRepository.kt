/*
 * Supplies a fixed set of registration-flow screens through RegflowRepository, built entirely in
 * memory with no network or storage. Each queryRegflowData call builds a new list and wraps it in
 * Result.success, so callers always get a success. Screens are linked by their own next-id values
 * rather than by their position in the list.
 */
package com.peltaza.app.regflow.mock

import com.peltaza.app.common.data.Result
import com.peltaza.app.regflow.data.RegflowData
import com.peltaza.app.regflow.data.RegflowPhotoItem
import com.peltaza.app.regflow.data.RegflowPostResult
import com.peltaza.app.regflow.data.RegflowRangeSlider
import com.peltaza.app.regflow.data.RegflowSlider
import com.peltaza.app.regflow.data.SliderRange
import com.peltaza.app.regflow.data.SliderRangeValues
import com.peltaza.app.regflow.domain.RegflowRepository

class MockRepository : RegflowRepository {

    override suspend fun postRegflowData(result: RegflowPostResult) {
        TODO("Not yet implemented")
    }

    /**
     * Entries are not in id order (3 is added after 5); the named nextId values chain 2 to
     * 3 to 4, so list position is not the question order.
     */
    override suspend fun queryRegflowData(): Result<List<RegflowData>> =
        mutableListOf<RegflowData>().apply {

            add(
                RegflowData.RegflowPhotoData(
                    1, "header text", "key_photo", true, true, 2, 0, null,
                    mutableListOf<RegflowPhotoItem>().apply {
                        // Builds three photo items with ids 0, 1 and 2, and a last value of id
                        // plus one (1, 2 and 3). All three share one image URL and use the same
                        // "key_photo" key as the screen that holds them.
                        repeat(3) {
                            add(
                                RegflowPhotoItem(
                                    it.toLong(),
                                    "key_photo",
                                    "https://cdn.example/photos/sample.jpg",
                                    "",
                                    false,
                                    it.toLong() + 1,
                                )
                            )
                        }
                    },
                )
            )

            // This list screen has id 2 and points on to 3. Its answers come from
            // createOccupationAnswers, so each answer also carries its own nextQuestion from 1 to
            // 10, separate from this screen's nextId.
            add(
                RegflowData.RegflowListData(
                    2,
                    "occupation",
                    "",
                    "Occupation",
                    true,
                    true,
                    createOccupationAnswers(),
                    nextId = 3
                )
            )

            // The single-value slider has id 4 and a range of 20 to 50. Its key matches the range
            // slider that follows.
            add(
                RegflowData.RegflowSliderData(
                    4,
                    "key_range_slider",
                    "",
                    "header text",
                    true,
                    RegflowSlider("501", 0, "", "", 5L, SliderRange(minValue = 20, maxValue = 50, 30, 10))
                )
            )

            // Spans 20 to 50 with 30 to 50 preselected, so the upper value starts
            // at the maximum.
            add(
                RegflowData.RegflowRangeSliderData(
                    5,
                    "key_range_slider",
                    "",
                    "header text",
                    true,
                    RegflowRangeSlider(
                        "501",
                        0,
                        "",
                        "",
                        6,
                        SliderRangeValues(
                            minValue = 20,
                            maxValue = 50,
                            defaultStartValue = 30,
                            defaultEndValue = 50,
                        )
                    )
                )
            )

            // This is the screen with id 3, which bridges 2 and 4. It calls
            // createOccupationAnswers again, so it gets a new answer list that is equal in content
            // to the one on screen 2 but is not the same instance.
            add(
                RegflowData.RegflowListData(
                    3,
                    "occupation",
                    "",
                    "Occupation",
                    true,
                    true,
                    createOccupationAnswers(),
                    nextId = 4
                )
            )

            // The final screen is added last and takes a different argument shape from the other
            // screens: it starts with a key, not a numeric id.
            add(RegflowData.RegflowFinalData("key_reg_flow_final", "final title", true, 2500, 1))

        }.let {
            // The list is never empty here.
            Result.success(it)
        }
}
