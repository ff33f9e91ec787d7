package com.melvodex.base.forum.tab;

import java.io.Serializable;

/**
 * A tab of a forum's home as the user orders it: its id, its name and whether the user shows it.
 */
public class CustomizationTabBean implements Serializable {

    private static final long serialVersionUID = -6650293217504286413L;

    private int tabId;
    private String tabName;
    /**
     * A tab is shown until the user hides it.
     */
    private boolean isShowByLocal = true;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public boolean isShowByLocal() {
        return isShowByLocal;
    }

    public void setIsShowByLocal(boolean isShowByLocal) {
        this.isShowByLocal = isShowByLocal;
    }
}
