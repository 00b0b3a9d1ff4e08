package com.peltaza.app.filling.data.model

import com.peltaza.app.filling.api.Value

/**
 * Copies id, name and emoji from an API Value into a UI ValueModel.
 */
fun Value.toUi() = ValueModel(
    id = id,
    name = name,
    emoji = emoji
)
