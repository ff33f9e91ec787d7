/*
 * Marker interface with no members, implemented by the two span types that mark where a list item
 * starts.
 */
package app.consent.text

interface ListMarker
