/*
 * Zero-length marker span recording where an unordered list item starts; it carries no data.
 */
package app.consent.text

class OrderedListMarker : ListMarker
