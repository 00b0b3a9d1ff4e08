// Stand-in for the app's server, which cannot be had: the sign-up and log-in host (AuthService on
// auth.sample.example, AuthApi and the token refresh on auth.service.example). Answers are
// AuthResponse / GdprCheckResponse shapes; mistakes come back as the 200 {"error":...} body the
// app's interactors read.
package com.peltaza.app.stubs.backend

import java.time.LocalDate
import java.time.format.DateTimeParseException

/** The user of the request's access token; a missing or dead token is a 401. */
fun BackendState.requireUser(call: Call): UserRecord = userOf(call.bearer) ?: throw Unauthorized()

class AuthEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.post(Service.AUTH, "registration", ::registration)
        routes.post(Service.AUTH, "login", ::login)
        routes.post(Service.AUTH, "phone/send_code", ::sendCode)
        routes.get(Service.AUTH, "email/gdprcheck", ::emailCheck)
        routes.get(Service.AUTH, "phone/check", ::phoneCheck)
        routes.post(Service.AUTH, "recovery/request", ::recoveryRequest)
        routes.post(Service.AUTH, "recovery/newpassword", ::recoveryNewPassword)
        routes.post(Service.AUTH, "refresh", ::refresh)
        routes.post(Service.AUTH, "logout", ::logout)
    }

    private fun authAnswer(user: UserRecord, isRegistration: Boolean): Map<String, Any?> {
        val session = state.openSession(user)
        return mapOf(
            "expires" to session.expiresAt,
            "accessToken" to session.accessToken,
            "userId" to user.id,
            "refreshToken" to session.refreshToken,
            "isRegistration" to isRegistration
        )
    }

    /** One path for every way in; the "type" field tells them apart (1 email, 2 Facebook, 7 phone code, 9 LINE). */
    private fun registration(call: Call): Any? = when (call.param("type")?.toIntOrNull()) {
        TYPE_EMAIL -> emailRegistration(call)
        TYPE_FACEBOOK -> facebookAuth(call)
        TYPE_PHONE -> phoneAuth(call)
        TYPE_LINE -> lineAuth(call)
        else -> throw ApiError(ApiError.NOT_ALLOWED, "This way of signing in is not available")
    }

    private fun emailRegistration(call: Call): Any? {
        val email = validEmail(call)
        val password = call.required("pwd", "Enter a password")
        if (state.userByEmail(email) != null) throw ApiError.field("email", "This email is already registered")
        val name = call.param("name")?.trim()?.takeIf { it.isNotEmpty() }
        val gender = call.param("gender")?.let { genderOf(it) }
        val birthDate = call.param("birth_date")?.takeIf { it.isNotBlank() }?.let { birthDateOf(it) }
        val user = state.newUser()
        user.email = email
        user.password = password
        user.name = name
        gender?.let { user.gender = it }
        user.birthDate = birthDate
        return authAnswer(user, isRegistration = true)
    }

    private fun login(call: Call): Any? {
        val email = call.required("email", "Enter your email")
        val password = call.required("pwd", "Enter your password")
        val user = state.userByEmail(email)
        if (user == null || user.password != password) throw ApiError.field("pwd", "Incorrect email or password")
        return authAnswer(user, isRegistration = false)
    }

    private fun phoneOf(call: Call): Pair<Int, String> {
        val nationCode = call.param("nation_code")?.toIntOrNull()?.takeIf { it > 0 }
            ?: throw ApiError.field("nation_code", "Choose your country code")
        val phone = call.required("phone_number", "Enter your phone number").filter { it.isDigit() }
        if (phone.length !in 4..15) throw ApiError.field("phone_number", "Invalid phone number")
        return nationCode to phone
    }

    private fun sendCode(call: Call): Any? {
        val (nationCode, phone) = phoneOf(call)
        val code = BackendState.randomDigits(CODE_LENGTH)
        state.pendingCodes["$nationCode:$phone"] = code
        state.smsOutbox.add(Sms(nationCode, phone, "Your code: $code", code, state.now()))
        return mapOf("codeLength" to CODE_LENGTH)
    }

    private fun phoneAuth(call: Call): Any? {
        val (nationCode, phone) = phoneOf(call)
        val code = call.required("verification_code", "Enter the code from the SMS")
        val key = "$nationCode:$phone"
        val sent = state.pendingCodes[key] ?: throw ApiError.field("verification_code", "Request a code first")
        if (sent != code) throw ApiError.field("verification_code", "Wrong code")
        state.pendingCodes.remove(key)
        val known = state.userByPhone(nationCode, phone)
        val user = known ?: state.newUser().apply {
            this.nationCode = nationCode
            this.phone = phone
        }
        return authAnswer(user, isRegistration = known == null)
    }

    /** The LINE token must be one LINE issued for line_id (the server's check with LINE); a new LINE id signs up. */
    private fun lineAuth(call: Call): Any? {
        val lineId = call.required("line_id", "The LINE sign-in could not be verified")
        val token = call.required("token", "The LINE sign-in could not be verified")
        if (state.lineTokens[token] != lineId) throw ApiError(ApiError.NOT_ALLOWED, "The LINE sign-in could not be verified")
        val known = state.userByLineId(lineId)
        val user = known ?: state.newUser().apply {
            this.lineId = lineId
            name = call.param("name")?.trim()?.takeIf { it.isNotEmpty() }
        }
        return authAnswer(user, isRegistration = known == null)
    }

    /** The app sends the Facebook token alone; the account is the one Facebook issued it for (the server's check with Facebook). A new Facebook id signs up. */
    private fun facebookAuth(call: Call): Any? {
        val token = call.required("token", "The Facebook sign-in could not be verified")
        val facebookId = state.facebookTokens[token] ?: throw ApiError(ApiError.NOT_ALLOWED, "The Facebook sign-in could not be verified")
        val known = state.userByFacebookId(facebookId)
        val user = known ?: state.newUser().apply { this.facebookId = facebookId }
        return authAnswer(user, isRegistration = known == null)
    }

    private fun emailCheck(call: Call): Any? {
        val email = call.required("email", "Enter your email")
        return mapOf("exists" to (state.userByEmail(email) != null), "needGdprConsent" to false)
    }

    private fun phoneCheck(call: Call): Any? {
        val (nationCode, phone) = phoneOf(call)
        return mapOf("exists" to (state.userByPhone(nationCode, phone) != null), "needGdprConsent" to false)
    }

    private fun recoveryRequest(call: Call): Any? {
        val email = validEmail(call)
        val user = state.userByEmail(email) ?: throw ApiError.field("email", "No account uses this email")
        val hash = BackendState.randomToken(16)
        state.recoveryHashes[hash] = user.id
        state.mailOutbox.add(Mail(email, "Password recovery", "Use this code to set a new password: $hash", hash, state.now()))
        return mapOf("email" to email)
    }

    private fun recoveryNewPassword(call: Call): Any? {
        val password = call.required("pwd", "Enter a password")
        val hash = call.required("hash", "The recovery link is not valid")
        val user = state.recoveryHashes[hash]?.let { state.users[it] }
            ?: throw ApiError.field("hash", "The recovery link is not valid")
        state.recoveryHashes.remove(hash)
        user.password = password
        state.sessions.values.filter { it.userId == user.id }.forEach { state.closeSession(it) }
        return mapOf("userId" to user.id)
    }

    /** TokenRefreshAuthenticator posts both tokens; a known refresh token gets a new pair. */
    private fun refresh(call: Call): Any? {
        val old = state.refreshTokens[call.param("refresh_token").orEmpty()]
            ?: throw ApiError(401, "The refresh token is not valid")
        val user = state.users[old.userId] ?: throw ApiError(401, "The refresh token is not valid")
        state.closeSession(old)
        return authAnswer(user, isRegistration = false)
    }

    private fun logout(call: Call): Any? {
        val session = state.sessions[call.param("access_token").orEmpty()]
        session?.let { state.closeSession(it) }
        return mapOf("loggedOut" to (session != null))
    }

    private fun validEmail(call: Call): String {
        val email = call.required("email", "Enter your email")
        if (!EMAIL.matches(email)) throw ApiError.field("email", "Invalid email")
        return email
    }

    companion object {
        const val TYPE_EMAIL = 1
        const val TYPE_FACEBOOK = 2
        const val TYPE_PHONE = 7
        const val TYPE_LINE = 9
        const val CODE_LENGTH = 6
        const val ADULT_AGE = 18
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

        /** Gender.type as the app posts it (1, 2, 3), or its name. */
        fun genderOf(value: String): Int = value.trim().toIntOrNull()?.takeIf { it in 1..3 }
            ?: when (value.trim().lowercase()) {
                "male" -> 1
                "female" -> 2
                "non-binary" -> 3
                else -> throw ApiError.field("gender", "Choose a gender")
            }

        /** yyyy-MM-dd; under 18 is refused with the code the app shows its underage screen for. */
        fun birthDateOf(value: String, today: LocalDate = LocalDate.now()): LocalDate {
            val date = try {
                LocalDate.parse(value.trim())
            } catch (e: DateTimeParseException) {
                throw ApiError.field("birth_date", "Invalid date of birth")
            }
            if (date.plusYears(ADULT_AGE.toLong()).isAfter(today)) {
                throw ApiError(ApiError.UNDERAGE, "You must be at least $ADULT_AGE", listOf("birth_date" to "You must be at least $ADULT_AGE"))
            }
            return date
        }
    }
}
