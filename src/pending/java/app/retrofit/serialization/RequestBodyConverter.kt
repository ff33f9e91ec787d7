/*
 * A Retrofit converter that turns a request value into a RequestBody by handing the media type,
 * the stored serialization strategy and the value to KotlinSerializer.toRequestBody.
 */
package app.retrofit.serialization

import kotlinx.serialization.SerializationStrategy
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

internal class RequestBodyConverter<T : Any>(
    private val mediaType: MediaType,
    saver: SerializationStrategy<T>,
    private val serializer: KotlinSerializer,

) : Converter<T, RequestBody> {
    private val saver: SerializationStrategy<T> = saver

    override fun convert(value: T): RequestBody {
        return serializer.toRequestBody(mediaType, saver, value)
    }
}
