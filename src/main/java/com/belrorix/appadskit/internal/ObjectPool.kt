package com.belrorix.appadskit.internal

import com.facebook.appevents.FlushResult
import com.google.android.gms.internal.firebase_messaging.zzn
import com.google.android.gms.internal.firebase_messaging.zzr
import com.snapchat.kit.sdk.core.models.SkateDate
import java.util.Arrays

/**
 * Holds one untyped backing store picked by the constructor. Each method casts data to a single
 * type, so calling a method that doesn't match that store throws ClassCastException.
 */
open class ObjectPool {
  @JvmField var data: Any? = null
  @JvmField var size = 0

  public constructor(items: List<*>) {
    size = 0
    data = items
  }

  /**
   * Returns the value of the float data[index]
   *
   * @param i The index of the element in the data
   */
  @Suppress("UNCHECKED_CAST")
  public open fun getFloat(i: Int): Float {
    return (data as Array<Float>)[i]
  }

  /**
   *  Stores a raw value to internal LongArray, doubling its capacity when it is full
   *
   *  @param i Value to append
   */
  public open fun add(i: Long): Unit {
    val i2 = size
    if (i2 == (data as LongArray).size) {
      // The array is full, so it doubles, e.g. 32 to 64, and the new slots are zero. A capacity of
      // 0 stays 0 after doubling.
      data = Arrays.copyOf(data as LongArray, i2 * 2)
    }
    (data as LongArray)[size++] = i
  }

  @Suppress("UNCHECKED_CAST")
  public open fun acquire(): Any? {
    val b = size
    if (b > 0) {
      val i = b - 1
      val pool = data as Array<Any?>
      val it = pool[i]
      // The slot is cleared so the pool drops its reference to the handed-out object. An empty
      // pool returns null instead of throwing.
      pool[i] = null
      size = i
      return it
    }
    return null
  }

  public open fun hasNext(): Boolean {
    return this.size < (data as List<*>).size
  }

  /**
   * Returns the value of the long data[index]
   *
   * @param int The index of the element in the array
   * @return The value at [int]
   */
  public open operator fun get(int: Int): Long {
    // The check is against size, not capacity, so slots past the last appended value are rejected
    // even though the array is larger.
    if (int < 0 || int >= size) {
      throw IndexOutOfBoundsException("Invalid index $int, size is $size")
    }
    return (data as LongArray)[int]
  }

  public constructor(default: SkateDate, size: Int) {
    data = default
    this.size = size
  }

  public open fun build(): zzn {
    return zzn(size, data as zzr)
  }

  // 4 gives a LongArray of 32, 5 the zzr default, anything else FlushResult.SUCCESS
  public constructor(kind: Int) {
    when (kind) {
      4 -> {
        data = LongArray(32)
        return
      }
      5 -> {
        data = zzr.DEFAULT
        return
      }
      else -> {
        data = FlushResult.SUCCESS
        return
      }
    }
  }

  // Picks the backing store: 2 an object pool, 4 a LongArray, 6 a ByteArray, 8 none, else a zeroed Float array
  public constructor(maxPoolSize: Int, default: Int) {
    when (default) {
      2 -> {
        if (maxPoolSize <= 0) {
          throw IllegalArgumentException("The max pool size must be > 0")
        }
        data = arrayOfNulls<Any>(maxPoolSize)
        return
      }
      4 -> {
        data = LongArray(maxPoolSize)
        return
      }
      6 -> {
        data = ByteArray(maxPoolSize)
        size = 0
        return
      }
      8 -> {
        data = null
        size = maxPoolSize
        return
      }
      else -> {
        size = maxPoolSize
        data = Array(maxPoolSize) { 0.0f }
        return
      }
    }
  }

  open operator fun times(other: ObjectPool): Float {
    // Dot product over this.size, e.g. [1,2]·[3,4] = 11. other must have at least as many
    // elements.
    val size = this.size
    var result = 0f
    for (i in 0 until size) {
      result += getFloat(i) * other.getFloat(i)
    }
    return result
  }

  @Suppress("UNCHECKED_CAST")
  public open fun release(item: Any?): Boolean {
    val b = size
    val pool = data as Array<Any?>
    // When the pool is full the item is not stored and false is returned, so the caller keeps
    // ownership.
    if (b < pool.size) {
      pool[b] = item
      size = b + 1
      return true
    }
    return false
  }

  public open fun set(i: Int, value: Boolean): Unit {
    (data as ByteArray)[i] = (if (value) 1 else 0).toByte()
  }
}
