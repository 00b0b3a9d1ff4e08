// Stand-in for the app's server, which cannot be had: what sign-in calls besides
// AuthEndpoints. The country list of the phone sign-in picker, the "does this social account
// exist" check before the consent pages, the privacy policy update the user accepts or skips, and
// the e-mail support form that the policy's and the login's support links open.
package com.peltaza.app.stubs.backend

class SignInEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "phone/countrycodes", ::countryCodes)
        routes.get(Service.AUTH, "check", ::socialAccountExists)
        routes.get(Service.APP, "privacy/policy", ::privacyPolicy)
        routes.post(Service.APP, "privacy/policy", ::privacyPolicyChoice)
        routes.post(Service.APP, "support/contact", ::contactSupport)
    }

    /** CountryListModel: each country with its E.164 code and the phone codes dialled with it. */
    private fun countryCodes(call: Call): Any? = mapOf("data" to COUNTRIES.map { country(it.first) })

    /** Whether a user signs in with the social account ("line" or "fb", and its id); the other services are not reachable here. */
    private fun socialAccountExists(call: Call): Any? {
        val network = call.required("network", "Unknown network")
        val id = call.param("id")
        val exists = id != null && when (network) {
            "line" -> state.userByLineId(id) != null
            "fb" -> state.userByFacebookId(id) != null
            else -> false
        }
        return mapOf("exists" to exists, "needGdprConsent" to false)
    }

    /** The policy update shown to a signed-in user (the funnel says whether to show it). */
    private fun privacyPolicy(call: Call): Any? {
        state.requireUser(call)
        return mapOf(
            "type" to POLICY_TYPE,
            "title" to "We updated our Privacy Policy",
            "text" to "Please read the <a href=\"https://legal.example/privacy\">Privacy Policy</a>. Questions? " +
                "<a href=\"https://legal.example/contactSupportHook\">Contact support</a>.",
            "buttons" to listOf(
                mapOf("title" to "Agree", "style" to "primary", "track" to "agree", "type" to AGREE),
                mapOf("title" to "Later", "style" to "secondary", "track" to "skip", "type" to SKIP)
            )
        )
    }

    private fun privacyPolicyChoice(call: Call): Any? {
        val user = state.requireUser(call)
        val type = call.param("type")?.toIntOrNull()?.takeIf { it in AGREE..SDK_AGREE }
            ?: throw ApiError.field("type", "Unknown answer")
        state.privacyPolicyChoices[user.id] = type
        return mapOf<String, Any?>()
    }

    /** The e-mail support form, signed in or not; a message needs its e-mail and its text. */
    private fun contactSupport(call: Call): Any? {
        val email = call.required("email", "Enter your e-mail")
        val text = call.required("text", "Enter your message")
        state.supportContacts.add(Triple(state.userOf(call.bearer)?.id, email, text))
        return mapOf<String, Any?>()
    }

    companion object {
        private const val POLICY_TYPE = "2024"
        private const val AGREE = 1
        private const val SKIP = 2
        private const val SDK_AGREE = 3

        private val COUNTRIES = listOf(
            Triple("US", "United States", "1"),
            Triple("GB", "United Kingdom", "44"),
            Triple("DE", "Germany", "49"),
            Triple("FR", "France", "33"),
            Triple("ES", "Spain", "34"),
            Triple("IT", "Italy", "39"),
            Triple("BR", "Brazil", "55"),
            Triple("IN", "India", "91"),
            Triple("JP", "Japan", "81"),
            Triple("TH", "Thailand", "66")
        )

        /** A country as the app reads it (CountryEntity), by its ISO code. */
        fun country(isoCode: String): Map<String, Any>? = COUNTRIES.firstOrNull { it.first == isoCode }?.let { (code, name, e164) ->
            mapOf("countryCode" to code, "countryName" to name, "codeE164" to e164, "phoneCodes" to listOf(e164))
        }
    }
}
