package app.json

import elements.DescriptorElementReader
import kotlinx.serialization.descriptors.SerialDescriptor

class OptionalFieldReader(descriptor: SerialDescriptor) {
    /**
     * Holds the result of the latest readIfAbsent call, not of any earlier element.
     */
    var present = false
    val reader = DescriptorElementReader(descriptor, ::readIfAbsent)
    // Records whether an absent element still has to be read.
    private fun readIfAbsent(descriptor: SerialDescriptor, index: Int): Boolean = (!descriptor.isElementOptional(index) && descriptor.getElementDescriptor(index).g()).also { present = it }
}
