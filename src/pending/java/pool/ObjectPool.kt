/*
 * Stack of reusable objects in a fixed array, where size counts the filled slots from index 0.
 * acquire pops the top and clears its slot. Both release methods push while room remains. When
 * full, release drops the instance silently, while tryRelease returns false.
 */
package pool

/** Pool holding up to a fixed number of reusable objects. */
open class ObjectPool {
	var size = 0
	val objects: Array<Any?>

	constructor(maxSize: Int) {
		if (maxSize <= 0) throw IllegalArgumentException("The max pool size must be > 0")
		objects = arrayOfNulls(maxSize)
	}

	constructor() {
		objects = arrayOfNulls(256)
	}

	open fun acquire(): Any? {
		var s = this.size
		if (s > 0) {
			s--
			val obj = this.objects
			val tmp = obj[s] as Any
			obj[s] = null
			this.size = s
			return tmp
		} else {
			return null
		}
	}

	open fun release(instance: InternetAvailableAction?) {
		var s = this.size
		if (s < this.objects.size) {
			this.objects[s] = instance
			this.size = ++s
		}
	}

	open fun tryRelease(instance: Any): Boolean {
		val s = this.size
		val objs = this.objects
		for (i in 0 until s) {
			// Identity is compared, not equals, so an equal but distinct object can still be
			// pooled.
			if (objs[i] === instance) throw IllegalStateException("Already in the pool!")
		}

		val count = this.size
		if (count < this.objects.size) {
			this.objects[count] = instance
			this.size = count + 1
			return true
		} else {
			return false
		}
	}
}
