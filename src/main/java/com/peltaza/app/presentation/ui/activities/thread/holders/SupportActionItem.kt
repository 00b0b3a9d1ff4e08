/*
 * Wraps one support message action as a list item for SupportActionAdapter.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import com.peltaza.app.data.model.pojo.thread.SupportMessage

data class SupportActionItem(val action: SupportMessage.Action)
