package app.serialization.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A serializer that hands every call on to the generated serializer it wraps. */
class DelegatingSerializer<T>(private val delegate: KSerializer<T>) : KSerializer<T> {
    /**
     * Same descriptor as the delegate, so formats see the wrapped type's name and elements.
     */
    override val descriptor: SerialDescriptor get() = delegate.descriptor
    override fun serialize(encoder: Encoder, value: T) = delegate.serialize(encoder, value)
    /**
     * Any exception from the delegate reaches the caller unchanged.
     */
    override fun deserialize(decoder: Decoder): T = delegate.deserialize(decoder)
}
