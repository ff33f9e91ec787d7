package app.serialization.decoding

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder

/** A composite decoder that reads one element of a structure through the given deserializer. */
interface ElementDecoder : CompositeDecoder {
    /**
     * previous is the element's value decoded earlier in the same structure, or null when there is
     * none.
     */
    fun <T> decodeElement(descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<T>, previous: T?): T =
        decodeSerializableElement(descriptor, index, deserializer, previous)
}
