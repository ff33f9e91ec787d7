package app.json

import app.selmemex.subjectdata.constants.ConsentConstants
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
* The JsonConverter is responsible for the mapping from a json element to a map of primitives and vice versa.
* It does not support not supported objects yet - all the values that are not of type String, Int, Long, Boolean
* are converted to the string value by value.toString().
*/
class JsonConverter {
/**
* Takes a map with primitives for values and converts it to a map of json elements.
*/
fun toJsonElements(data: Map<String, Any>): Map<String, JsonElement> {
val json = mutableMapOf<String, JsonElement>()
data.keys.forEach { key ->
val value = data[key]
when (value) {
is String -> json[key] = JsonPrimitive(value)
is Int -> json[key] = JsonPrimitive(value)
is Long -> json[key] = JsonPrimitive(value)
is Boolean -> json[key] = JsonPrimitive(value)
else -> json[key] = JsonPrimitive(value.toString())
}
}
return json
}

/**
* Takes a map of json elements as parameter and returns a map of primitives. The different primitive types are not recognized
* per default and therefore a trial and error approach is used. If the primitive cannot be parsed into any type,
* the default value used is the String type.
*/
fun toPrimitiveMap(data: Map<String, JsonElement>): Map<String, Any> {
val primitives = mutableMapOf<String, Any>()
// Consent keys are dropped, so they never appear in the returned map.
val keys = data.keys.filter { key -> !ConsentConstants.CONSENT_KEYS.contains(key) }
keys.forEach { key ->
val jsonElement = data[key]
// Throws if a remaining element is not a primitive, e.g. a nested object or array.
val value = jsonElement?.jsonPrimitive

// Encoded element with every double quote removed
val primitivesString = Json.encodeToString(jsonElement).replace("\"", "")
when {
// Quoted values stay strings even when numeric, so "42" in quotes is not converted.
value?.isString == true -> primitives[key] = value?.content ?: primitivesString
// Long is tried before Int, so every integer that fits a Long, even 7, comes back as Long; the Int
// branch is only reached when both parses fail.
value?.content?.toLongOrNull() != null -> primitives[key] = primitivesString.toLong()
value?.content?.toIntOrNull() != null -> primitives[key] = primitivesString.toInt()
// Only unquoted true or false reach this branch.
value?.booleanOrNull != null -> primitives[key] = primitivesString.toBoolean()
else -> primitives[key] = primitivesString
}
}
return primitives
}
}
