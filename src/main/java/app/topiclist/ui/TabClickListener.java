/*
 * Turns a click on a tab view into a page selection: the view's tag is its tab key, and that key's
 * index in tabKeys is the page.
 */
package app.topiclist.ui;

import android.view.View;

public class TabClickListener implements View.OnClickListener {
    public final ForumTabsFragment fragment;

    public TabClickListener(ForumTabsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        fragment.selectTab(fragment.tabKeys.indexOf(view.getTag()));
    }
}
