/*
 * Runs each Instagram service request as a blocking call on an IO dispatcher and turns the HTTP
 * outcome into a Result. A successful response can still become a failure when its body carries an
 * error field. A non-successful response is read for its error.message text. Any throwable raised
 * along the way also becomes a failure rather than being thrown to the caller. The methods share
 * only the injected service and keep no mutable state.
 */
package com.peltaza.app.instagram

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.ErrorResponse.Companion.getApiErrorResponse
import com.peltaza.app.common.data.error.ErrorResponse.Companion.getTextErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.IO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Every method follows the same steps: build the call, execute it, inspect the body, and wrap the
 * outcome, so a change to the error handling has to be repeated in each of them.
 */
class InstagramDispatcherImpl(private val apiService: InstagramService) : InstagramDispatcher {

	/**
	 * Executes the service's getInstagramResponse call for the user and maps the body to an
	 * InstagramResponse or an ErrorResponse failure.
	 */
	override suspend fun authorizeCredentials(userId: Long): Result<InstagramResponse> =
			withContext(IO) {
				runCatching {
					val call = apiService.getInstagramResponse(userId)
					// execute() blocks the current thread until the response arrives, which is why
					// the whole block runs inside withContext(IO) rather than on the caller's
					// dispatcher.
					val response = call.execute()

					withContext(Dispatchers.IO) {
						return@withContext synchronized(this) {
							if (response.isSuccessful) {
								// The body is typed Any? so the when can test its runtime type. A
								// null body matches neither branch and falls through to the app
								// error result.
								val body: Any? = response.body()
								when (body) {
									is BaseModel -> {
										// A body carrying an error is reported as a failure even
										// though the HTTP status was a success.
										if (body.error != null) {
											Result.failure<Nothing>(ErrorResponse(body.error))
										} else Result.success(body as InstagramResponse)
									}
									is ResponseBody -> {
										// string() reads and consumes the body stream, so the body
										// cannot be read a second time after this line.
										val content = body.string()
										// An unparsable body is not treated as an error payload
										val errorResponse =
												try {
													GsonProvider.gson.fromJson(content, ErrorResponse::class.java)
												} catch (e: Throwable) {
													null
												}

										// For example, {"error":...} with a non-null error becomes
										// a failure. Content without that field, or content Gson
										// cannot parse, becomes a success wrapping a new
										// ResponseBody built from the saved text, because the
										// original body has already been consumed.
										if (errorResponse?.error != null) Result.failure<Nothing>(errorResponse)
										else Result.success(ResponseBody.create(body.contentType(), content) as InstagramResponse)
									}
									else -> Result.failure<Nothing>(ErrorResponse.getAppErrorResponse())
								}
							} else {
								try {
									// If errorBody() is null, the !! throws, and the catch below
									// turns that into an API error. For example,
									// {"error":{"message":"Invalid token"}} produces
									// getTextErrorResponse("Invalid token").
									val jObjError = JSONObject(response.errorBody()!!.string())
									jObjError.getJSONObject("error").getString("message")
									Result.failure<Nothing>(
											getTextErrorResponse(
													jObjError.getJSONObject("error").getString("message")
											)
									)
								} catch (e: Exception) {
									// This catch is reached when the error body is missing, is not
									// JSON, or lacks an "error" object with a "message" string,
									// since JSONObject throws JSONException in each of these
									// cases.
									Result.failure(getApiErrorResponse(e))
								}
							}
						}
					}
				}.getOrElse {
					// Catches anything thrown by building or executing the call, such as network
					// exceptions, and returns it as a failure.
					Result.failure(it)
				}
			}

	/**
	 * Sends the authorization code to the service and handles the response with the same body and
	 * error mapping as authorizeCredentials.
	 */
	override suspend fun authorizeInstagramUser(authCode: String): Result<InstagramResponse> =
			withContext(IO) {
				runCatching {

					val call = apiService.sendInstagramAuth(authCode)
					val response = call.execute()

					withContext(Dispatchers.IO) {
						return@withContext synchronized(this) {
							if (response.isSuccessful) {
								val body: Any? = response.body()
								when (body) {
									is BaseModel -> {
										if (body.error != null) {
											Result.failure<Nothing>(ErrorResponse(body.error))
										} else Result.success(body as InstagramResponse)
									}
									is ResponseBody -> {
										val content = body.string()
										// An unparsable body is not treated as an error payload
										val errorResponse =
												try {
													GsonProvider.gson.fromJson(content, ErrorResponse::class.java)
												} catch (e: Throwable) {
													null
												}

										if (errorResponse?.error != null) Result.failure<Nothing>(errorResponse)
										else Result.success(ResponseBody.create(body.contentType(), content) as InstagramResponse)
									}
									else -> Result.failure<Nothing>(ErrorResponse.getAppErrorResponse())
								}
							} else {
								try {
									val jObjError = JSONObject(response.errorBody()!!.string())
									jObjError.getJSONObject("error").getString("message")
									Result.failure<Nothing>(
											getTextErrorResponse(
													jObjError.getJSONObject("error").getString("message")
											)
									)
								} catch (e: Exception) {
									Result.failure(getApiErrorResponse(e))
								}
							}
						}
					}
				}.getOrElse {
					Result.failure(it)
				}
			}

	/**
	 * The result is the raw body text rather than a parsed model.
	 */
	override suspend fun disconnectInstagram(): Result<String> =
			withContext(IO) {
				runCatching {
					val call = apiService.deactivateInstagram()
					val response = call.execute()

					withContext(Dispatchers.IO) {
						return@withContext synchronized(this) {
							if (response.isSuccessful) {
								// A null body becomes an empty string. Gson returns null for empty
								// input, so no error is found and the result is success("").
								val str = response.body()?.string().orEmpty()
								// An unparsable body is not treated as an error payload
								val errorResponse =
										try {
											GsonProvider.gson.fromJson(str, ErrorResponse::class.java)
										} catch (e: Throwable) {
											null
										}

								if (errorResponse?.error != null) Result.failure(errorResponse)
								else Result.success(str)
							} else {
								try {
									val jObjError = JSONObject(response.errorBody()!!.string())
									jObjError.getJSONObject("error").getString("message")
									Result.failure<Nothing>(
											getTextErrorResponse(
													jObjError.getJSONObject("error").getString("message")
											)
									)
								} catch (e: Exception) {
									Result.failure(getApiErrorResponse(e))
								}
							}
						}
					}
				}.getOrElse {
					Result.failure(it)
				}
			}

	/**
	 * Calls the same getInstagramResponse(userId) endpoint as authorizeCredentials and maps the
	 * response the same way, so both methods return identical results for the same user.
	 */
	override suspend fun queryPhotos(userId: Long): Result<InstagramResponse> =
			withContext(IO) {
				runCatching {
					val call = apiService.getInstagramResponse(userId)
					val response = call.execute()

					withContext(Dispatchers.IO) {
						return@withContext synchronized(this) {
							if (response.isSuccessful) {
								val body: Any? = response.body()
								when (body) {
									is BaseModel -> {
										if (body.error != null) {
											Result.failure<Nothing>(ErrorResponse(body.error))
										} else Result.success(body as InstagramResponse)
									}
									is ResponseBody -> {
										val content = body.string()
										// An unparsable body is not treated as an error payload
										val errorResponse =
												try {
													GsonProvider.gson.fromJson(content, ErrorResponse::class.java)
												} catch (e: Throwable) {
													null
												}

										if (errorResponse?.error != null) Result.failure<Nothing>(errorResponse)
										else Result.success(ResponseBody.create(body.contentType(), content) as InstagramResponse)
									}
									else -> Result.failure<Nothing>(ErrorResponse.getAppErrorResponse())
								}
							} else {
								try {
									val jObjError = JSONObject(response.errorBody()!!.string())
									jObjError.getJSONObject("error").getString("message")
									Result.failure<Nothing>(
											getTextErrorResponse(
													jObjError.getJSONObject("error").getString("message")
											)
									)
								} catch (e: Exception) {
									Result.failure(getApiErrorResponse(e))
								}
							}
						}
					}
				}.getOrElse {
					Result.failure(it)
				}
			}

	/**
	 * The limit is passed to the service unchanged, with no range check here.
	 */
	override suspend fun queryPhotosByUserIdWithLimit(userId: Long, limit: Int): Result<InstagramResponse> =
			withContext(IO) {
				runCatching {
					val call = apiService.getInstagramResponseLimited(userId, limit)
					val response = call.execute()

					withContext(Dispatchers.IO) {
						return@withContext synchronized(this) {
							if (response.isSuccessful) {
								val body: Any? = response.body()
								when (body) {
									is BaseModel -> {
										if (body.error != null) {
											Result.failure<Nothing>(ErrorResponse(body.error))
										} else Result.success(body as InstagramResponse)
									}
									is ResponseBody -> {
										val content = body.string()
										// An unparsable body is not treated as an error payload
										val errorResponse =
												try {
													GsonProvider.gson.fromJson(content, ErrorResponse::class.java)
												} catch (e: Throwable) {
													null
												}

										if (errorResponse?.error != null) Result.failure<Nothing>(errorResponse)
										else Result.success(ResponseBody.create(body.contentType(), content) as InstagramResponse)
									}
									else -> Result.failure<Nothing>(ErrorResponse.getAppErrorResponse())
								}
							} else {
								try {
									val jObjError = JSONObject(response.errorBody()!!.string())
									jObjError.getJSONObject("error").getString("message")
									Result.failure<Nothing>(
											getTextErrorResponse(
													jObjError.getJSONObject("error").getString("message")
											)
									)
								} catch (e: Exception) {
									Result.failure(getApiErrorResponse(e))
								}
							}
						}
					}
				}.getOrElse {
					Result.failure(it)
				}
			}

}
