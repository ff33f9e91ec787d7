/*
 * A value holding one message; two are equal when their messages match, and its string form is
 * Error(message=…).
 */
package app.consent

class ConfigResult(val message: String) {
    override fun equals(other: Any?): Boolean =
        this === other || other is ConfigResult && message == other.message

    override fun hashCode(): Int = message.hashCode()

    override fun toString(): String = "Error(message=$message)"

}
