/*
 * A Retrofit converter that reads a ResponseBody into T by passing it, with the stored
 * deserialization strategy, to KotlinSerializer.fromResponseBody.
 */
package app.retrofit.serialization

import kotlinx.serialization.DeserializationStrategy
import okhttp3.ResponseBody
import retrofit2.Converter

internal class ResponseConverter<T : Any>(
    private val loader: DeserializationStrategy<T>,
    private val serializer: KotlinSerializer,
) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T = serializer.fromResponseBody(loader, value)
}
