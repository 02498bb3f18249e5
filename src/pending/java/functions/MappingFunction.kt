/*
 * A function object of the given arity: invoke casts its one argument to Item and returns
 * ClassNameCache.getClassName for it, and instance is a shared arity-1 object.
 */
package functions

import callbacks.ErrorCallback
import kotlin.jvm.internal.Lambda
import model.Item
import app.naming.ClassNameCache

class MappingFunction(arity: Int) : Lambda<Any?>(arity), ErrorCallback {
    override fun invoke(p1: Any?): Any? = ClassNameCache.getClassName(p1 as Item)

    companion object {
        @JvmField
        val instance = MappingFunction(1)
    }
}
