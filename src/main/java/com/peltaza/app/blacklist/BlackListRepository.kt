/*
 * Blocks and unblocks users through BlackListService, switching each call to the IO dispatcher.
 * Both calls pass through request, which turns a response body or a thrown exception into a
 * Result. The stack trace of any original error that a failure carries is then printed.
 * unblockUser discards that Result, while blockUser returns it.
 */
package com.peltaza.app.blacklist

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.profile.data.local.ProfileDAO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class BlackListRepository(val api: BlackListService, dao: ProfileDAO) {

    suspend fun unblockUser(id: Long) {
        withContext(Dispatchers.IO) {
            removeFromBlackList(id)
        }
    }

    /**
     * Unlike unblockUser, hands the Result from addBlacklist back to the caller.
     */
    suspend fun blockUser(id: Long) = withContext(Dispatchers.IO) {
        addBlacklist(id)
    }

    //DO NOT REMOVE, JAVA INTEROP CALL
    fun unblockUserFromJava(id: Long) {
        // Returns at once, so the Java caller gets neither the result nor any error.
        GlobalScope.launch {
            unblockUser(id)
        }
    }

    private suspend fun removeFromBlackList(id: Long): Result<String> = request {
        api.removeBlackList(id)
    }.also { it.errorResponseOrNull()?.originalError?.printStackTrace() }


    private suspend fun addBlacklist(id: Long): Result<String> = request {
        api.addBlacklist(id)
    }.also { it.errorResponseOrNull()?.originalError?.printStackTrace() }

    // Reads the body as text; a body that parses to an ErrorResponse with an error is a failure
    private inline fun request(call: () -> ResponseBody): Result<String> = try {
        // use closes the body even when reading or parsing throws.
        call().use { body ->
            try {
                val json = body.string()
                // Parse errors are swallowed, so a body of another shape counts as success.
                val errorResponse = try {
                    GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }
                if (errorResponse != null && errorResponse.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(json)
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
