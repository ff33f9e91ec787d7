/*
 * An empty class whose only member is an unnamed, empty companion object.
 */
package app.consent

class ConsentDefaults {
    companion object
}
