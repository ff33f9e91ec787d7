/*
 * Zero-length marker span recording an ordered item's start and its number, later drawn as a label
 * such as "3.".
 */
package app.consent.text

class OrderedItemSpan(val index: Int) : ListMarker
