/*
 * Adapts a list of GroupBean sections to an expandable list whose headers are section titles, and
 * also answers the section-header callbacks of SectionTitleListView. Groups and children are
 * looked up by position in the public groups list, so groups, activity and titleListView must be
 * set before the list asks for views or section types. Group views show each group's title, or a
 * title-less layout when showGroups is false. getSectionType combines the group count, the child
 * index and the list's expansion state into one of three codes that the list view uses for its
 * floating header.
 */
package app.forum.sectiontitle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.forum.cache.AppUtils;
import app.gallery.GalleryCallback;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.view.SectionTitleListView;

import java.util.ArrayList;

public class SectionTitleAdapter extends BaseExpandableListAdapter implements
        SectionTitleListView.SectionCallback, GalleryCallback {

    /**
     * Backing data read directly by every position lookup; any position outside it throws rather
     * than being clamped, except the negative cases handled below.
     */
    public ArrayList<GroupBean> groups;
    public boolean showGroups = true;
    public Activity activity;
    public SectionTitleListView titleListView;

    @Override
    public void onSelected(Object object) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A negative child position is treated as the first child; an empty children list still
        // throws.
        if (childPosition < 0)
            childPosition = 0;
        return groups.get(groupPosition).getChildrenList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Encodes group and child as one number, e.g. group 2 child 5 gives 205; values stay
        // distinct only while childPosition is below 100.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A negative group position reports no children instead of indexing the list.
        if (groupPosition < 0)
            return 0;
        return groups.get(groupPosition).getChildrenList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the title string, not the GroupBean itself.
        return groups.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition * 100;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (showGroups) {
            // Only a fresh view is inflated and sized to 49dp; a recycled view keeps its height
            // and only gets the new title.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.section_title_view, null);
                convertView.setMinimumHeight(AppUtils.dpToPx(activity, 49.0F));
            }
            TextView titleText = (TextView) convertView
                    .findViewById(R.id.section_title_text);
            titleText.setText(groups.get(groupPosition).getTitle());
            convertView.setClickable(false);
        } else {
            // This branch ignores convertView and inflates a new view on every call.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.section_title_view_no_group, null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void bindSectionTitle(View root, int sectionID, int local, int global) {
        // Negative section ids fall back to the first group's title, like getChild does for
        // children.
        if (sectionID < 0)
            sectionID = 0;

        TextView titleText = (TextView) root
                .findViewById(R.id.section_title_text);
        titleText.setText(groups.get(sectionID).getTitle());
    }

    @Override
    public int getSectionType(int realgroupPos, int childIndex) {
        int libNum = getChildrenCount(realgroupPos);
        // With a single group the result is always 0, whatever the child index.
        if (getGroupCount() > 1) {
            // Checked first, so for an empty group libNum - 1 is -1 and the header (childIndex -1)
            // yields 2. With 3 children, index 2 yields 2.
            if (childIndex == libNum - 1) {
                return 2;
            } else if (childIndex == -1
                    && !titleListView.isGroupExpanded(realgroupPos)) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

}
