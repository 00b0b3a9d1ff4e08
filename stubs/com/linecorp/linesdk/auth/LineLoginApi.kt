// Stand-in for the LINE SDK's login (com.linecorp.linesdk, not served on Maven Central). There is no LINE app or
// LINE Login service behind it: the login intent opens LineAuthenticationActivity, which at once returns a
// LineLoginResult with INTERNAL_ERROR ("not available"). Only a test's own call (LineLoginResult.success) makes
// the signed-in result the LINE app would return.
package com.linecorp.linesdk.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.linecorp.linesdk.Scope

class LineAuthenticationConfig private constructor(val channelId: String) {
    class Builder(private val channelId: String) {
        fun build() = LineAuthenticationConfig(channelId)
    }
}

class LineAuthenticationParams private constructor(val scopes: List<Scope>) {
    class Builder {
        private var scopes: List<Scope> = emptyList()
        fun scopes(scopes: List<Scope>) = apply { this.scopes = scopes }
        fun build() = LineAuthenticationParams(scopes)
    }
}

object LineLoginApi {
    @JvmStatic
    fun getLoginIntent(context: Context, config: LineAuthenticationConfig, params: LineAuthenticationParams): Intent =
        Intent(context, LineAuthenticationActivity::class.java)
}

/** Answers every login at once: LINE Login is not available in this build. */
class LineAuthenticationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(
            RESULT_CANCELED,
            Intent().putExtra(
                "authentication_result",
                LineLoginResult.internalError("LINE Login is not available in this build")
            )
        )
        finish()
    }
}

enum class LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, SERVER_ERROR, NETWORK_ERROR, INTERNAL_ERROR
}

class LineApiError(val message: String?) {
    override fun toString() = "LineApiError{message='$message'}"
}

class LineAccessToken(val tokenString: String)
class LineCredential(val accessToken: LineAccessToken)
class LineProfile(val userId: String, val displayName: String, val pictureUrl: Uri?)
class LineIdToken(val email: String?)

/** The outcome of a login: an error, or the signed-in user's token and profile ([success], a test's own call). */
class LineLoginResult private constructor(
    val responseCode: LineApiResponseCode,
    val errorData: LineApiError,
    val lineCredential: LineCredential? = null,
    val lineProfile: LineProfile? = null,
    val lineIdToken: LineIdToken? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(responseCode.name)
        dest.writeString(errorData.message)
        dest.writeString(lineCredential?.accessToken?.tokenString)
        dest.writeString(lineProfile?.userId)
        dest.writeString(lineProfile?.displayName)
        dest.writeString(lineProfile?.pictureUrl?.toString())
        dest.writeInt(if (lineIdToken != null) 1 else 0)
        dest.writeString(lineIdToken?.email)
    }

    companion object {
        @JvmStatic
        fun internalError(message: String) = LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, LineApiError(message))

        @JvmStatic
        fun success(credential: LineCredential, profile: LineProfile, idToken: LineIdToken? = null) =
            LineLoginResult(LineApiResponseCode.SUCCESS, LineApiError(null), credential, profile, idToken)

        @JvmField
        val CREATOR = object : Parcelable.Creator<LineLoginResult> {
            override fun createFromParcel(source: Parcel): LineLoginResult {
                val responseCode = LineApiResponseCode.valueOf(source.readString()!!)
                val errorData = LineApiError(source.readString())
                val token = source.readString()
                val userId = source.readString()
                val displayName = source.readString()
                val pictureUrl = source.readString()
                val hasIdToken = source.readInt() == 1
                val email = source.readString()
                return LineLoginResult(
                    responseCode,
                    errorData,
                    token?.let { LineCredential(LineAccessToken(it)) },
                    userId?.let { LineProfile(it, displayName.orEmpty(), pictureUrl?.let(Uri::parse)) },
                    if (hasIdToken) LineIdToken(email) else null
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<LineLoginResult>(size)
        }
    }
}
