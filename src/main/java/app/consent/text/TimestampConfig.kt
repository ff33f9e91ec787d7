/*
 * Holds one mutable Long timestamp that starts at zero, plus an empty companion object.
 */
package app.consent.text

class TimestampConfig {

    var timestamp: Long = 0L

    companion object
}
