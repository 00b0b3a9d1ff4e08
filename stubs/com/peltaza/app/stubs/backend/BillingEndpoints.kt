// Stand-in for the app's server, which cannot be had: purchase verification (BillingApiService).
// POST payments/gpmarket takes the store's purchase JSON (purchase_info) and, for a product the server
// sells (BackendState.products), a purchased state and a token no other user has sent, records the
// purchase once and grants it: a subscription moves vipTo on by its days, coins go to the balance, a
// feature bundle's uses to the user's (its answer then lists the feature with the uses held); a user's
// first premium also asks for the premium tutorial.
// Sending a recorded purchase again (the app re-posts owned purchases) answers success without granting
// twice. POST user/trial keeps the flag the app sends. GET user/benefits answers a paying user (vipTo
// ahead) with the premium features the server offers (BackendState.premiumFeatures) and the user's
// premium since the first subscription verified; anyone else is refused. GET shop/v2/features lists the
// premium store from the products and the user's feature uses bought.
package com.peltaza.app.stubs.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A product the server sells: a subscription of some days, a one-off purchase of coins, or [count] uses
 * of a premium feature. The store lists feature products under their feature, and a subscription marked
 * [offer] as its offer to users without premium; coins marked [offer] are the gifts sheet's special offer.
 */
class Product(
    val sku: String, val title: String, val days: Int = 0, val coins: Int = 0,
    val feature: String? = null, val count: Int = 0, val price: Double = 0.0, val offer: Boolean = false
)

/** A purchase the server has verified. */
class PurchaseRecord(val userId: Long, val sku: String, val token: String, val context: Int?, val at: Long)

class BillingEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.post(Service.APP, "payments/gpmarket", ::verify)
        routes.post(Service.APP, "user/trial", ::trial)
        routes.get(Service.APP, "user/benefits", ::benefits)
        routes.get(Service.APP, "shop/v2/features", ::store)
    }

    private fun verify(call: Call): Any? {
        val user = state.requireUser(call)
        val info = call.required("purchase_info", "No purchase")
        val json = runCatching { JsonParser.parseString(info).asJsonObject }.getOrNull()
            ?: throw ApiError.field("purchase_info", "Purchase is not readable")
        val sku = json.text("productId") ?: throw ApiError.field("purchase_info", "No product")
        val token = json.text("purchaseToken") ?: throw ApiError.field("purchase_info", "No purchase token")
        val product = state.products[sku] ?: throw ApiError(ApiError.NOT_ALLOWED, "Unknown product $sku")
        if (json.get("purchaseState")?.asInt != 0) return mapOf("success" to false)
        val known = state.purchases.firstOrNull { it.token == token }
        if (known != null) {
            if (known.userId != user.id) throw ApiError(ApiError.NOT_ALLOWED, "Purchase belongs to another user")
            return mapOf("success" to true)
        }
        val context = call.param("context")?.toIntOrNull()
        state.purchases.add(PurchaseRecord(user.id, sku, token, context, state.now()))
        // The owner's first premium (never held before): the tutorial of what premium gives (the app's old congratulation).
        val tutorial = product.days > 0 && user.vipTo == 0L
        if (product.days > 0) user.vipTo = maxOf(user.vipTo, state.now()) + product.days * 86_400L
        if (product.coins > 0) state.coins[user.id] = (state.coins[user.id] ?: 0) + product.coins
        if (product.feature != null) {
            val counts = state.featureCounts.getOrPut(user.id) { HashMap() }
            counts[product.feature] = (counts[product.feature] ?: 0) + product.count
        }
        val congratulation = if (product.days > 0) mapOf(
            "type" to "premium",
            "title" to product.title,
            "purchaseContext" to context,
            "currentBundleKey" to sku
        ) else product.feature?.let { feature ->
            // A feature bundle: the list congratulation (no type), the feature with the uses now held.
            val title = state.premiumFeatures[feature] ?: feature
            val count = state.featureCounts[user.id]?.get(feature)
            mapOf(
                "title" to product.title,
                "currentBundleKey" to sku,
                "features" to listOf(mapOf("title" to title, "list" to listOf(mapOf("type" to feature, "title" to title, "countLabel" to "$count"))))
            )
        }
        return mapOf("success" to true, "tutorial" to tutorial, "congratulation" to congratulation)
    }

    private fun trial(call: Call): Any? {
        val user = state.requireUser(call)
        state.trialUsed[user.id] = call.required("alreadyUsed", "No flag").toBoolean()
        return mapOf("success" to true)
    }

    /** The premium store: the offer (for users without premium) and each feature with its bundles and the uses left. */
    private fun store(call: Call): Any? {
        val user = state.requireUser(call)
        val price = { p: Product -> mapOf("value" to p.price, "currencySymbol" to "$") }
        val offer = state.products.values.firstOrNull { it.offer && it.days > 0 }?.takeIf { user.vipTo <= state.now() }
        val features = state.products.values.filter { it.feature != null }.groupBy { it.feature!! }.map { (feature, products) ->
            mapOf(
                "type" to "feature",
                "key" to feature,
                "title" to (state.premiumFeatures[feature] ?: feature),
                "count" to (state.featureCounts[user.id]?.get(feature) ?: 0),
                "bundles" to products.map { mapOf("key" to it.sku, "title" to it.title, "count" to it.count, "price" to price(it)) }
            )
        }
        return mapOf(
            "bundle" to offer?.let {
                mapOf(
                    "key" to it.sku, "title" to it.title, "type" to "big", "price" to mapOf("new" to price(it)),
                    "features" to state.premiumFeatures.map { (type, title) -> mapOf("key" to type, "title" to title) }
                )
            },
            "features" to features
        )
    }

    private fun benefits(call: Call): Any? {
        val user = state.requireUser(call)
        if (user.vipTo <= state.now()) throw ApiError(ApiError.NOT_ALLOWED, "Premium is not active")
        val since = state.purchases.filter { it.userId == user.id && (state.products[it.sku]?.days ?: 0) > 0 }.minOfOrNull { it.at }
        val features = state.premiumFeatures.map { (type, title) -> mapOf("type" to type, "title" to title, "value" to "") }
        return mapOf(
            "userInfo" to mapOf("avatar" to (user.photos.firstOrNull()?.get("url") ?: ""), "name" to user.name, "createSubscribeTs" to since?.times(1000)),
            "featureBenefit" to features,
            "myFeatures" to features.map { it + ("value" to "until ${java.time.Instant.ofEpochSecond(user.vipTo).atZone(java.time.ZoneOffset.UTC).toLocalDate()}") },
            "personalizedPromoList" to emptyList<Any>()
        )
    }

    private fun JsonObject.text(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
}
