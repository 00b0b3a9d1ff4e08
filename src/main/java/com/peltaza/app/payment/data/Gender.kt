package com.peltaza.app.payment.data

/** Пол пользователя. */
enum class Gender {
    /** Мужчина. */
    MALE,

    /** Женщина. */
    FEMALE,

    /** Не бинарный тип. */
    NON_BINARY,

    /** Другое. */
    OTHER,

    /** Не указан. */
    NONE,
}
