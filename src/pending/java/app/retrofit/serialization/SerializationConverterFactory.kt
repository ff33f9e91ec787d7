/*
 * Builds Retrofit converters for any type and ignores annotations: both methods get a strategy
 * from UserAgent.serializerForType, using the type and the serializers module of the
 * KotlinSerializer's format. Each then wraps that strategy with the serializer, plus the media
 * type for requests. Neither method returns null, so Retrofit, which takes the first factory
 * offering a converter, never passes a type on from here.
 */
package app.retrofit.serialization

import com.melvodex.base.util.UserAgent
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

internal class SerializationConverterFactory(
    private val mediaType: MediaType,
    private val serializer: KotlinSerializer,
) : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody>? {
        val loader =
            UserAgent.serializerForType(
                serializer.format().serializersModule,
                type,
            )

        return RequestBodyConverter(mediaType, loader, serializer)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? {
        return ResponseConverter(
            UserAgent.serializerForType(
                serializer.format().serializersModule,
                type,
            ),
            serializer,
        )
    }
}
