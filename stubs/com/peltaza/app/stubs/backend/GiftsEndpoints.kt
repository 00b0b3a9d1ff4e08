// Stand-in for the app's server, which cannot be had: the gifts endpoints (GiftsBundlesApi). The server
// sells gifts in categories (BackendState.giftCategories) for coins (BackendState.coins, which
// BillingEndpoints fills from verified coin purchases); GET payments/streams/coins lists the coin
// products (BackendState.products with coins) as the bundles to buy, those marked offer as the special offer
// (priced against the top bundle's coin price, BackendState.specialOfferAfter); GET streams/offer/decline records
// that the user declined it (BackendState.specialOfferDeclinedAt). POST messages/gift sends a gift
// of a combo to another user: it must be a gift the server sells, to someone else who exists, and the
// sender must have the coins (price x combo), which are taken; the receiver then has it in
// GET user/gifts, newest first, and the two users' thread a gift message (type 26) with it.
package com.peltaza.app.stubs.backend

import com.google.gson.JsonObject

/** A gift the server sells; an [animated] one has an animation besides its image. */
class GiftRecord(val id: Int, val name: String, val price: Int, val level: Int = 1, val animated: Boolean = false)

/** A category of gifts, in the order the server lists them. */
class GiftCategoryRecord(val id: Long, val name: String, val gifts: List<GiftRecord>)

/** A gift one user sent another: in the stream [streamId], or in a chat when null. */
class SentGiftRecord(val from: Long, val to: Long, val gift: GiftRecord, val combo: Int, val place: String, val at: Long, val streamId: Long? = null) {
    /** The coins it cost (price x combo), which its receiver earns as diamonds. */
    val coins get() = gift.price * combo
}

class GiftsEndpoints(private val state: BackendState, private val threads: ThreadEndpoints) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "streams/gifts", ::gifts)
        routes.get(Service.APP, "payments/streams/coins", ::bundles)
        routes.get(Service.APP, "streams/offer/decline", ::declineOffer)
        routes.post(Service.APP, "messages/gift", ::send)
        routes.get(Service.APP, "user/gifts", ::received)
    }

    private fun giftJson(gift: GiftRecord) = mapOf(
        "id" to gift.id, "price" to gift.price, "name" to gift.name, "level" to gift.level,
        "image" to state.artUrl("gift"), "animation" to (if (gift.animated) state.animationUrl() else ""), "fullscreen" to false,
    )

    private fun gifts(call: Call): Any? {
        state.requireUser(call)
        return state.giftCategories.map { mapOf("category" to it.name, "categoryId" to it.id, "gifts" to it.gifts.map(::giftJson)) }
    }

    private fun bundles(call: Call): Any? {
        state.requireUser(call)
        val (offers, coins) = state.products.values.filter { it.coins > 0 }.sortedBy { it.coins }.partition { it.offer }
        val top = state.topCoinBundle()
        return mapOf(
            "mainBundles" to mapOf("type" to "coins", "bundles" to coins.mapIndexed { index, product -> bundleJson(index, product, product.coins) }),
            "specialOfferBundles" to mapOf("type" to "coins", "bundles" to offers.takeIf { top != null }.orEmpty().mapIndexed { index, product ->
                bundleJson(index, product, product.coins, top!!.price / top.coins * product.coins)
            }),
        )
    }

    private fun declineOffer(call: Call): Any? {
        val user = state.requireUser(call)
        state.specialOfferDeclinedAt[user.id] = state.now()
        return mapOf("success" to true)
    }

    private fun send(call: Call): Any? {
        val user = state.requireUser(call)
        val receiver = call.required("receiver_id", "No receiver").toLongOrNull()?.let { state.users[it] }
            ?: throw ApiError.field("receiver_id", "No such user")
        if (receiver.id == user.id) throw ApiError(ApiError.NOT_ALLOWED, "You cannot send a gift to yourself")
        val giftId = call.required("gift_id", "No gift").toIntOrNull()
        val gift = state.giftCategories.flatMap { it.gifts }.firstOrNull { it.id == giftId }
            ?: throw ApiError.field("gift_id", "No such gift")
        val combo = call.param("combo")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val cost = gift.price * combo
        val balance = state.coins[user.id] ?: 0
        if (balance < cost) throw ApiError(ApiError.NOT_ALLOWED, "Not enough coins")
        state.coins[user.id] = balance - cost
        state.sentGifts.add(SentGiftRecord(user.id, receiver.id, gift, combo, call.param("place") ?: "", state.now()))
        val attach = JsonObject().apply {
            addProperty("id", gift.id); addProperty("giftId", gift.id); addProperty("name", gift.name); addProperty("combo", combo)
            addProperty("price", gift.price); addProperty("image", state.artUrl("gift")); addProperty("level", gift.level)
        }
        threads.deliver(MessageRecord(threads.nextTs(), user.id, receiver.id, ThreadEndpoints.GIFT, "", attach, null))
        return mapOf("balance" to balance - cost)
    }

    private fun received(call: Call): Any? {
        val user = state.requireUser(call)
        val before = call.param("create_ts")?.toLongOrNull()
        val mine = state.sentGifts.filter { it.to == user.id && (before == null || it.at < before) }.sortedByDescending { it.at }
        return mapOf("gifts" to mine.map { sent ->
            val sender = state.users[sent.from]
            mapOf(
                "comboCount" to sent.combo, "createTs" to sent.at, "totalCoins" to sent.coins,
                "gift" to mapOf("id" to sent.gift.id, "image" to state.artUrl("gift")),
                "user" to mapOf("id" to sender?.id, "name" to sender?.name, "isOnline" to true),
            )
        })
    }
}

/** [product] as a bundle of [count] at [index] of a bundles list; one on offer has its [oldPrice] and the discount from it. */
fun bundleJson(index: Int, product: Product, count: Int, oldPrice: Double? = null) = mapOf(
    "key" to product.sku, "order" to index,
    "content" to mapOf("featureCount" to count.toString(), "priceTotal" to "$%.2f".format(product.price), "title" to product.title,
        "oldPrice" to oldPrice?.let { "$%.2f".format(it) }, "discount" to oldPrice?.let { "%d%%".format(((1 - product.price / it) * 100).toInt()) }),
)
