// Stand-in for the refused thoughtbot expandablerecyclerview library: the group model that the
// app's own expandable adapter (app.privacy.expandable) lists, a title with its child items.
package com.thoughtbot.expandablerecyclerview.models

/**
 * Not Parcelable, unlike the library's ExpandableGroup.
 */
open class ExpandableGroup<T>(val title: String?, val items: List<T>) {
    val itemCount: Int get() = items.size
}
