/*
 * Group in an expandable list whose children are Description rows; name and childItems go to the
 * ExpandableGroup constructor, and the optional notice and stack lists default to empty.
 */
package com.selmemex.mobilesdk.model

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

internal data class Category(
    val name: String,
    val iconResource: Int,
    val childItems: List<Description>,
    val noticeList: List<ConsentNotice>? = ArrayList(),
    val isAudit: Boolean = false,
    val isExpanded: Boolean = false,
    val isStack: Boolean = false,
    val stackDetailsList: List<Category>? = ArrayList(),
    val isLegIn: Boolean = false,
) : ExpandableGroup<Description?>(name, childItems)
