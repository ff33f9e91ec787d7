/*
 * Declares an empty class whose only member is an empty companion object.
 */
package app.consent.text

class DefaultsCompanionHolder {
    companion object
}
