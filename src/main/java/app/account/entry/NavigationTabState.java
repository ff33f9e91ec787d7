/*
 * Fragment base with a tab index that starts at 0 and is read through getTabIndex; refresh and
 * reset have empty bodies.
 */
package app.account.entry;

import app.base.BaseFragment2;

public class NavigationTabState extends BaseFragment2 {
    public int tabIndex =0;
    public int getTabIndex() {
        return tabIndex;
    }

    public void refresh(){
    }

    public void reset() {
    }
}
