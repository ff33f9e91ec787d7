/*
 * Drives a RecyclerView of collapsible categories in which each group row can show or hide its
 * child rows. An ExpandableList holds the groups and maps flat adapter positions to group and
 * child positions. A ToggleController built on that list changes expansion state and reports back
 * through onGroupExpanded and onGroupCollapsed, which send the RecyclerView notifications.
 * onGroupClick hands off to toggleGroup. Binding casts holders to AuditAdapter's nested holders
 * and groups to Category, so the concrete adapter must be an AuditAdapter, and styling comes from
 * ConsentConfig and the holder's auditAdapter.
 */
package app.privacy.expandable

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentConfig
import app.consent.text.fromHtml
import app.consent.ui.list.AuditAdapter
import app.consent.ui.list.CopyClickListener
import app.consent.ui.list.NoticeAdapter
import app.consent.ui.list.ResetClickListener
import app.consent.ui.list.StackDetailsAdapter
import app.privacy.expandable.holder.ChildViewHolder
import app.privacy.expandable.holder.GroupViewHolder
import app.privacy.expandable.list.ExpandableList
import app.privacy.expandable.list.ExpandableListPosition
import app.privacy.expandable.notifier.ExpandableClickListener
import app.privacy.expandable.notifier.ExpandableNotifier
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.Description
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 * Acts as its own ExpandableNotifier, so expansion changes made through toggleController come back
 * here as RecyclerView notifications.
 */
internal abstract class ExpandableAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder>(groups: List<ExpandableGroup<*>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ExpandableNotifier, ExpandableClickListener {
    /**
     * Holds the groups and their expansion state; every position lookup below goes through it.
     */
    var expandableList: ExpandableList
    var toggleController: ToggleController

    /**
     * The list is built first because the controller is constructed from it, with this adapter as
     * the notifier.
     */
    init {
        expandableList = ExpandableList(groups)
        toggleController = ToggleController(expandableList, this)
    }

    // Returns whether the group was expanded before it was toggled.
    fun toggleGroup(flatPos: Int): Boolean {
        // Only groupPos of the unflattened position decides whether the group collapses or
        // expands.
        val listPos = toggleController.expandableList.getUnflattenedPosition(flatPos)
        return if (toggleController.expandableList.isGroupExpanded(listPos.groupPos)) {
            toggleController.collapseGroup(listPos)
            true
        } else {
            toggleController.expandGroup(listPos)
            false
        }
    }

    override fun getItemCount(): Int {
        // Sums the rows each group currently shows: if group 0 reports 1 visible row and group 1
        // reports 4, the adapter has 5 items.
        var itemCount = 0
        for (g in expandableList.groups.indices) {
            itemCount += expandableList.getVisibleItemCount(g)
        }
        return itemCount
    }

    override fun onGroupExpanded(positionStart: Int, itemCount: Int) {
        // Rebinds the row just before the first inserted position so onBindGroupViewHolder
        // reapplies the expanded look, and skips the insert for an empty range.
        notifyItemChanged(positionStart - 1)
        if (itemCount > 0) notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun onGroupCollapsed(positionStart: Int, itemCount: Int) {
        // On collapse, refreshes the row before the removed range and removes rows only when there
        // are any.
        notifyItemChanged(positionStart - 1)
        if (itemCount > 0) notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun onGroupClick(flatPos: Int): Boolean = toggleGroup(flatPos)

    /**
     * Yields ExpandableListPosition.GROUP or CHILD, which picks the layout in onCreateViewHolder.
     */
    override fun getItemViewType(flatPos: Int): Int = expandableList.getUnflattenedPosition(flatPos).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var vh: RecyclerView.ViewHolder?
        if (viewType == ExpandableListPosition.GROUP) {
            val v = LayoutInflater.from(parent?.context)
                .inflate(R.layout.lr_privacy_manager_item_group_parent, parent, false)
            // This adapter must be an AuditAdapter or the cast throws ClassCastException; group
            // holders get a back-reference to the adapter, child holders do not.
            vh = (this as AuditAdapter).GroupViewHolder(v)
            (vh as AuditAdapter.GroupViewHolder).adapter = this
            return vh
        } else if (viewType == ExpandableListPosition.CHILD) {
            val v = LayoutInflater.from(parent?.context)
                .inflate(R.layout.lr_privacy_manager_item_group_child, parent, false)
            vh = (this as AuditAdapter).ChildViewHolder(v)
            return vh
        } else {
            throw IllegalArgumentException("viewType is not valid")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, flatPos: Int) {
        val elp = expandableList.getUnflattenedPosition(flatPos)
        val group = expandableList.getExpandableGroup(elp)
        when (elp.type) {
            ExpandableListPosition.GROUP -> onBindGroupViewHolder(holder as GroupViewHolder, flatPos, group)

            ExpandableListPosition.CHILD -> onBindChildViewHolder(
                holder as ChildViewHolder,
                flatPos,
                group,
                elp.childPos
            )

            else -> {}
        }
    }

    private fun onBindChildViewHolder(holder: ChildViewHolder, flatPos: Int, group: ExpandableGroup<*>, childIndex: Int) {
        holder as AuditAdapter.ChildViewHolder
        // childIndex indexes the Category's items, each of which must be a Description.
        val item = (group as Category).items[childIndex] as Description

        val text = item.text
        val noticeList = group.noticeList
        val stackDetailsList = group.stackDetailsList
        val audit = group.isAudit

        // A null tip becomes an empty string, so the blank check below hides the tip view.
        val tip = item.tip ?: ""

        // Audit controls appear only for audit groups, and the else branch hides them because a
        // recycled holder may still show them from an earlier bind.
        if (audit) {
            with(holder.auditAdapter) {
                ViewGroupUtilsApi14.setFont(holder.auditTitle , boldFontName)
                ViewGroupUtilsApi14.setFont(holder.auditReset,  regularFontName)
                ViewGroupUtilsApi14.setFont(holder.auditCopy, regularFontName)
                ViewGroupUtilsApi14.setFont(holder.auditCode, regularFontName)
            }

            holder.auditAdapter.run {
                ViewGroupUtilsApi14.setTextColor(holder.auditCode, description)
                ViewGroupUtilsApi14.setTextColor(holder.auditTitle, description)
                ViewGroupUtilsApi14.setTextColor(holder.auditCopy,  ConsentConfig.uiConfig?.accentFontColor)
                ViewGroupUtilsApi14.setTextColor(holder.auditReset,  ConsentConfig.uiConfig?.accentFontColor)
                // If sharedPreferencesStorage is null, the audit id text is set to null and the
                // view shows nothing.
                holder.auditCode.text = LRPrivacyManagerHelper.sharedPreferencesStorage?.getAuditId()

                // Localized labels are applied only when a localization is loaded, and otherwise
                // the views keep their earlier text.
                ConsentConfig.langLocalization?.let { localization ->
                    ViewGroupUtilsApi14.setText(holder.auditReset, localization.resetMyAuditId)
                    ViewGroupUtilsApi14.setText(holder.auditCopy, localization.copyToClipboard)
                    holder.auditTitle.text = localization.myAuditId
                }

                holder.auditLayout.visibility = View.VISIBLE
                holder.auditCopy.setOnClickListener(CopyClickListener(holder))
                holder.auditReset.setOnClickListener(ResetClickListener(holder))
            }
        } else {
            holder.auditLayout.visibility = View.GONE
        }

        with (holder.auditAdapter) {
            ViewGroupUtilsApi14.setFont(holder.tipText, regularFontName)
        }

        // A non-blank tip is shown on a second line under the localized tip heading; a blank one
        // hides the view.
        if (!tip.isBlank()) {
            holder.tipText.visibility = View.VISIBLE
            ViewGroupUtilsApi14.setTextColor(holder.tipText, ConsentConfig.uiConfig?.tabTitleFontColor)
            holder.tipText.text =
                "${ConsentConfig.langLocalization?.tip}\n${tip}"
        } else {
            holder.tipText.visibility = View.GONE
        }

        with(holder.auditAdapter) {
            ViewGroupUtilsApi14.setTextColor(holder.groupDescription, description)
            ViewGroupUtilsApi14.setFont(holder.groupDescription, regularFontName)
            // Color.parseColor throws on an empty string, so the link color is set only when an
            // accent color is present.
            if (ConsentConfig.uiConfig?.accentFontColor?.isNotBlank() == true) {
                holder.groupDescription.setLinkTextColor( Color.parseColor( ConsentConfig.uiConfig?.accentFontColor))
            }

            // The description goes through fromHtml, and LinkMovementMethod makes link spans
            // respond to taps.
            holder.groupDescription.text = fromHtml(text)

            holder.groupDescription.movementMethod = LinkMovementMethod.getInstance()
        }

        holder.auditAdapter.run {
            // Notices take priority, so stack details show only when there are no notices, and the
            // nested list is hidden when both are empty.
            if (!noticeList.isNullOrEmpty()) {
                holder.groupRecycler.layoutManager = LinearLayoutManager(context)
                // Each bind stores a new NoticeAdapter in the auditAdapter's groupAdapter field,
                // replacing the previous one.
                groupAdapter =
                    NoticeAdapter(title, holder, boldFontName)
                holder.groupRecycler.adapter = groupAdapter
                holder.groupRecycler.visibility = View.VISIBLE
                groupAdapter?.setData(noticeList)
            } else if (!stackDetailsList.isNullOrEmpty()) {
                val colorText = ConsentConfig.uiConfig?.paragraphFontColor
                val paragraphFontColor = ConsentConfig.uiConfig?.paragraphFontColor
                // Inside this block these local font names shadow the auditAdapter's fields; each
                // falls back to an empty name when the custom font configuration is absent.
                val regularFontName = ConsentConfig.configuration
                    ?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: ""
                val boldFontName = ConsentConfig.configuration
                    ?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName ?: ""
                childAdapter = StackDetailsAdapter(
                    context,
                    stackDetailsList,
                    colorText,
                    paragraphFontColor,
                    regularFontName,
                    boldFontName
                )
                holder.groupRecycler.layoutManager = LinearLayoutManager(context)
                holder.groupRecycler.adapter = childAdapter
                holder.groupRecycler.visibility = View.VISIBLE
            } else {
                holder.groupRecycler.visibility = View.GONE
            }
        }
    }

    private fun onBindGroupViewHolder(holder: GroupViewHolder, flatPos: Int, group: ExpandableGroup<*>) {
        holder as AuditAdapter.GroupViewHolder
        val category = group as Category

        ViewGroupUtilsApi14.setTextColor(holder.nameView, holder.auditAdapter.title)
        ViewGroupUtilsApi14.setFont(holder.nameView, holder.auditAdapter.boldFontName)
        holder.nameView.text = category.name
        // The accessibility text depends on the stack flag, and a missing localization gives an
        // empty description.
        val contentDescription = if(category.isStack){
            ConsentConfig.langLocalization?.accessibilityStackInfo ?: ""
        }
        else {
            ConsentConfig.langLocalization?.accessibilityTopic ?: ""
        }
        holder.nameView.contentDescription = contentDescription
        // Stacks get no start icon (resource 0), and every row gets the down arrow as its end
        // icon.
        ViewGroupUtilsApi14.setIcons(
            holder.nameView,
            if (category.isStack) 0 else category.iconResource,
            R.drawable.lr_privacy_manager_ic_arrow_down
        )

        // compoundDrawables is ordered left, top, right, bottom, so index 0 is the category icon
        // and index 2 is the arrow.
        if(holder.nameView.compoundDrawables.isNotEmpty()) {
            val startDrawable = holder.nameView.compoundDrawables[0]
            val endDrawable = holder.nameView.compoundDrawables[2]

            // Each drawable is tinted only if it exists and its color string is non-blank, since
            // parseColor would throw otherwise.
            if(startDrawable != null && ConsentConfig.uiConfig?.paragraphFontColor.isNullOrBlank().not()){
                var wrappedDrawable = DrawableCompat.wrap(startDrawable)
                wrappedDrawable.setTint(Color.parseColor(ConsentConfig.uiConfig?.paragraphFontColor))
            }

            if(endDrawable != null && ConsentConfig.uiConfig?.accentFontColor.isNullOrBlank().not()){
                val wrappedDrawable = DrawableCompat.wrap(endDrawable)
                wrappedDrawable.setTint(Color.parseColor(ConsentConfig.uiConfig?.accentFontColor))
            }
        }
        // The group's index comes from indexOf, and its expansion state sets the arrow, so a
        // recycled holder does not keep another group's look.
        val dataIndex = toggleController.expandableList.groups.indexOf(group)
        val isExpended = toggleController.expandableList.isGroupExpanded(dataIndex)

        if (isExpended)
            holder.expandView()
        else
            holder.collapseView()
    }
}
