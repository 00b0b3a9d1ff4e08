package com.belrorix.appadskit.internal

class IntStack(@Suppress("UNUSED_PARAMETER") kind: Int) {
  /** The number of elements in the array; [put] uses it as a bit set of filled slots instead. */
  @JvmField var noAgeRestrictionsShown: Int = 0
  @JvmField var values = IntArray(10)

  fun peekOr(fallback: Int): Int {
    val count = noAgeRestrictionsShown
    if (count > 0) {
      return values[count - 1]
    }
    return fallback
  }

  fun pop(): Int {
    // Popping an empty stack reads index -1 and throws.
    return values[--noAgeRestrictionsShown]
  }

  fun push(value: Int) {
    if (noAgeRestrictionsShown >= values.size) {
      values = values.copyOf(values.size * 2)
    }
    values[noAgeRestrictionsShown++] = value
  }

  fun put(index: Int, value: Int): IntStack {
    if (index >= 0 && index < values.size) {
      // Marks the slot as a set bit, e.g. index 7 sets 0x80, which slotSevenOrDefault tests.
      noAgeRestrictionsShown = (1 shl index) or noAgeRestrictionsShown
      values[index] = value
    }
    return this
  }

  // Slot 7 when its bit is set, else 65535
  fun slotSevenOrDefault(): Int {
    return if ((noAgeRestrictionsShown and 0x80) != 0) values[7] else 65535
  }
}
