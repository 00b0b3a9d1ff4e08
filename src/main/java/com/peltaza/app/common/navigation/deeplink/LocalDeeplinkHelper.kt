package com.peltaza.app.common.navigation.deeplink

import android.net.Uri

object LocalDeeplinkHelper {

    // Метод для создания deeplink с параметрами
    fun createLocalLink(
        action: String, // action может быть любым
        deepLinkType: String? = null, // параметр deepLinkType может быть null
        extraParams: Map<String, Any>? = null // параметры могут быть null или не передаваться
    ): Uri {
        // Проверяем, если строка action уже является полной ссылкой
        if (action.contains("peltaza://local", ignoreCase = true)) {
            // An action that already contains the local scheme is parsed unchanged, with no
            // parameters added.
            return Uri.parse(action) // Возвращаем как есть
        }

        // Генерируем строку с параметрами
        val deepLinkParams = StringBuilder()
        deepLinkParams.append("peltaza://local/$action?deepLinkType=$deepLinkType")

        extraParams?.forEach {
            // Keys and values go in through toString and are URL encoded.
            deepLinkParams.append("&${Uri.encode(it.key)}=${Uri.encode(it.value.toString())}")
        }

        return Uri.parse(deepLinkParams.toString())
    }

    // Метод для создания deeplink с параметрами
    fun createLocalLinkWithUser(
        action: String, // action может быть любым
        userId: Long, // параметр user_id обязательный
        deepLinkType: String?, // параметр deepLinkType может быть null
    ): Uri {
        // Проверяем, если строка action уже является полной ссылкой
        if (action.contains("peltaza://local", ignoreCase = true) &&
            action.contains("user_id", ignoreCase = true)
        ) {
            // An existing link is reused unchanged only when it already carries user_id.
            return Uri.parse(action) // Возвращаем как есть
        }
        return Uri.parse("peltaza://local/$action?user_id=${userId}&deepLinkType=$deepLinkType")
    }

    // Метод для проверки, является ли строка deeplink
    fun isDeepLinkFormat(input: String): Boolean {
        // This check is case-sensitive, unlike the ignoreCase checks in the builders.
        return input.contains("peltaza://local")
    }

    // Извлечение path из deeplink
    fun getPath(uri: Uri) = uri.pathSegments.firstOrNull() ?: ""

    // Извлечение query параметров из deeplink
    fun getQueryString(url: String, key: String): String {
        val uri = Uri.parse(url) // Преобразуем строку URL в Uri
        // A missing parameter gives an empty string, never null.
        return uri?.getQueryParameter(key) ?: "" // Извлекаем требуемый параметр
    }

    // берем пользователя из диплинка
    fun getUserId(uri: Uri): Long? {
        val raw = getQueryString(uri.toString(), "user_id")
        return if (raw.isEmpty()) {
            null
        } else {
            // A non-numeric user_id throws NumberFormatException.
            raw.toLong()
        }
    }

    // Типы диплинков
    enum class DeepLinkType {
        CHAT_BOT, FCM, IN_APP, PROMO_FEATURE, UNKNOWN
    }
}
