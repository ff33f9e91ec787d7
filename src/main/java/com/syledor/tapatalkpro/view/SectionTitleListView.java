package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An expandable list whose group rows are section titles; its adapter binds a title and tells a
 * row's place in its section (0 a lone or collapsed title, 1 inside, 2 the section's last row).
 */
public class SectionTitleListView extends ExpandableListView {

    public SectionTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter implements this. getSectionType answers with the 0, 1 or 2 of the class comment.
     */
    public interface SectionCallback {
        void bindSectionTitle(View root, int sectionID, int local, int global);

        int getSectionType(int realgroupPos, int childIndex);
    }
}
