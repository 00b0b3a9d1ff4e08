/*
 * Sends a major crush with the given message for one card, running the send on IO inside the block
 * given to canDoSkip with false.
 */
package com.peltaza.app.finder

import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.model.pojo.finder.UserCard
import kotlinx.coroutines.withContext

internal class SendMajorCrushWork(
    private val viewModel: FinderViewModel,
    private val userCard: UserCard,
    private val message: String
) {
    suspend fun execute() {
        viewModel.canDoSkip(userCard, false) {
            withContext(IO) {
                sendMajorCrushBlock(userCard, message, viewModel)
            }
        }
    }
}
