/*
 * Holds DEFAULT_IDS, the fixed list 1 to 4, exposed to Java as a static field.
 */
package consent.util

object ConsentConstants {
    @JvmField
    val DEFAULT_IDS = listOf(1, 2, 3, 4)
}
