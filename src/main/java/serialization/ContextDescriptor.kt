/*
 * Wraps an existing SerialDescriptor and pairs it with a KClass. Every element query is delegated
 * to the wrapped descriptor. It reports no annotations of its own and is never nullable or inline.
 * Name, equality and hash all depend on both the descriptor and the class.
 */
package serialization

import kotlin.reflect.KClass
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor

@OptIn(SealedSerializationApi::class)
class ContextDescriptor(
    val descriptor: SerialDescriptor,
    val kClass: KClass<*>
) : SerialDescriptor {

    /**
     * A wrapped name "Box" with class String gives "Box<String>". A class with no simple name
     * gives "Box<null>".
     */
    override val serialName = "${descriptor.serialName}<${kClass.simpleName}>"

    override val kind
        get() = descriptor.kind

    override val elementsCount
        get() = descriptor.elementsCount

    override val annotations
        get() = emptyList<Annotation>()

    override val isNullable: Boolean
        get() = false

    override val isInline: Boolean
        get() = false

    override fun getElementAnnotations(index: Int) =
        descriptor.getElementAnnotations(index)

    override fun getElementDescriptor(index: Int) =
        descriptor.getElementDescriptor(index)

    override fun getElementIndex(name: String) =
        descriptor.getElementIndex(name)

    override fun getElementName(index: Int) =
        descriptor.getElementName(index)

    override fun isElementOptional(index: Int) =
        descriptor.isElementOptional(index)

    /**
     * Two wrappers are equal only when both the wrapped descriptor and the class match.
     */
    override fun equals(other: Any?) =
        (other is ContextDescriptor)
                && this.descriptor == other.descriptor
                && other.kClass == this.kClass

    /**
     * Mixes the combined name with the class hash scaled by 31.
     */
    override fun hashCode() =
        serialName.hashCode() + (kClass.hashCode() * 31)

    override fun toString() =
        "ContextDescriptor(kClass: $kClass, original: $descriptor)"
}
