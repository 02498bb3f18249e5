package com.belrorix.camerakit.internal

internal object CollectionToArrays {

  @JvmField
  val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

  /**
   * Fills a when the elements fit, else allocates an array of a's component type. The size is only
   * an estimate, so the loop copes with more or fewer elements.
   */
  @JvmStatic
  fun toArray(collection: Collection<*>, a: Array<Any?>): Array<Any?> {
    val size = collection.size
    // Estimate size of array; be prepared to see more or fewer elements
    if (size == 0) {
      if (a.isNotEmpty()) {
        // An empty collection returns a with a null at index 0 marking the end.
        a[0] = null
      }
      return a
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
      if (a.isNotEmpty()) {
        a[0] = null
      }
      return a
    }
    var result = if (size <= a.size) {
      // fill existing array
      a
    } else {
      java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>
    }
    var i = 0
    while (true) {
      result[i++] = iterator.next()
      if (i >= result.size) {
        if (!iterator.hasNext()) {
          return result
        } else {
          // grow by about half, capped near the maximum array size
          var newSize = (i * 3 + 1) ushr 1
          // Growth: i = 10 gives 31 ushr 1 = 15. If that is not above i, the size is capped at
          // Int.MAX_VALUE - 2, and growing past the cap throws OutOfMemoryError.
          if (newSize <= i) {
            if (i >= Int.MAX_VALUE - 2) {
              throw OutOfMemoryError()
            }
            newSize = Int.MAX_VALUE - 2
          }
          result = result.copyOf(newSize)
        }
      } else {
        if (iterator.hasNext()) {
          continue
        }
        // With fewer elements than estimated, a new array is trimmed to i. The caller's array
        // instead gets a null after the last element.
        return if (result !== a) {
          result.copyOf(i)
        } else {
          a[i] = null
          a
        }
      }
    }
  }

  @JvmStatic
  fun toArray(collection: Collection<*>): Array<Any?> {
    // Empty input returns the shared EMPTY_ARRAY. Otherwise the result is sized exactly to the
    // elements read.
    val size = collection.size
    // Estimate size of array; be prepared to see more or fewer elements
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var r = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
      r[i++] = iterator.next()
      if (i >= r.size) {
        if (!iterator.hasNext()) {
          return r
        } else {
          // grow by about half, capped near the maximum array size
          var newSize = (i * 3 + 1) ushr 1
          if (newSize <= i) {
            if (i >= Int.MAX_VALUE - 2) {
              throw OutOfMemoryError()
            }
            newSize = Int.MAX_VALUE - 2
          }
          r = r.copyOf(newSize)
        }
      } else {
        if (iterator.hasNext()) {
          continue
        }
        return r.copyOf(i)
      }
    }
  }
}
