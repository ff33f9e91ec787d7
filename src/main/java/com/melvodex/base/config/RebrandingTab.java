/*
 * Represents one tab entry read from a JSON object. parse copies the id, rid, name, display_name,
 * value, ordering and is_default keys into fields, then derives a menu id from the tab's name and
 * value. getMenuIdForTabName maps a fixed set of names, ignoring case, to constant ids, and WEB
 * and SUB-FORUM tabs get an id from the hash of their value. readObject and writeObject stream the
 * fields as raw primitives in one fixed order. The string getters return an empty string in place
 * of a null field.
 */
package com.melvodex.base.config;

import app.util.JsonPrefs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class RebrandingTab implements Serializable{
  private static final long serialVersionUID = -6826433037317940535L;
  private int mRebrandingId;
  private int mTabId;
  /**
   * 0 means the id is not resolved yet; getMenuId recomputes the id whenever it still sees 0.
   */
  private int mMenuId = 0;
  private String mName;
  private String mDisplayName;
  private String mValue;
  private int mOrder;
  private boolean mIsDefault;

  public RebrandingTab() { }

  public static RebrandingTab parse(JSONObject obj) {
    if (obj == null)
      return null;

    JsonPrefs jsonObj = new JsonPrefs(obj);
    RebrandingTab t = new RebrandingTab();
    t.setTabId(jsonObj.getInteger("id", 0));
    t.setRebrandingId(jsonObj.getInteger("rid", 0));
    t.setName(jsonObj.getString("name", ""));
    t.setDisplayName(jsonObj.getString("display_name", ""));
    t.setValue(jsonObj.getString("value", ""));
    t.setOrder(jsonObj.getInteger("ordering", 0));
    t.setIsDefault(jsonObj.getBooleanOrDefault("is_default", false));
    // This must run after setName and setValue, because the lookup reads both of them from the tab
    // just filled.
    t.setMenuId(getMenuIdForTabName(t));
    return t;
  }

  /**
   * Reads the fields in exactly the order writeObject writes them. Reordering either method, or
   * adding a field to only one, shifts values into the wrong fields or makes stored tabs
   * unreadable.
   */
  private void readObject(ObjectInputStream ois)
      throws IOException, ClassNotFoundException {
    mTabId = ois.readInt();
    mRebrandingId = ois.readInt();
    mName = ois.readUTF();
    mDisplayName = ois.readUTF();
    mValue = ois.readUTF();
    mOrder = ois.readInt();
    mIsDefault = ois.readBoolean();
    mMenuId = ois.readInt();
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.writeInt(mTabId);
    oos.writeInt(mRebrandingId);
    oos.writeUTF(mName);
    oos.writeUTF(mDisplayName);
    oos.writeUTF(mValue);
    oos.writeInt(mOrder);
    oos.writeBoolean(mIsDefault);
    oos.writeInt(mMenuId);
  }

  public String getDisplayName() {
    return mDisplayName == null ? "" : mDisplayName;
  }

  public int getMenuId() {
    // A name with no mapping yields 0 again, so for such tabs the lookup repeats on every call.
    if (mMenuId == 0)
      mMenuId = getMenuIdForTabName(this);
    return mMenuId;
  }

  public String getName() {
    return mName == null ? "" : mName;
  }

  /**
   * getName and getValue never return null. A tab with a null name therefore reaches the other
   * overload as "" and gets 0, and a WEB tab with a null value hashes "" to 2000.
   */
  public static int getMenuIdForTabName(RebrandingTab tab) {
    String tabName = tab.getName();
    String tabValue = tab.getValue();
    return getMenuIdForTabName(tabName, tabValue);
  }

  /**
   * Names are matched ignoring case, so "profile" and "PROFILE" both give 1010. Any name not
   * listed gives 0.
   */
  public static int getMenuIdForTabName(String tabName, String tabValue) {
    if (tabName == null)
      return 0;

    int menuId = 0;
    if (tabName.equalsIgnoreCase("PROFILE")) {
      menuId = 1010;
    }
    else if (tabName.equalsIgnoreCase("TRENDING")) {
      menuId = 2002;
    }
    else if (tabName.equalsIgnoreCase("SUBSCRIBED")) {
      menuId = 1019;
    }
    else if (tabName.equalsIgnoreCase("PARTICIPATED")) {
      menuId = 1014;
    }
    else if (tabName.equalsIgnoreCase("UNREAD")) {
      menuId = 1013;
    }
    else if (tabName.equalsIgnoreCase("TIMELINE")) {
      menuId = 1016;
    }
    else if (tabName.equalsIgnoreCase("BROWSE")) {
      menuId = 7003;
    }
    else if (tabName.equalsIgnoreCase("PEOPLE")) {
      menuId = 1028;
    }
    else if (tabName.equalsIgnoreCase("BLOG")) {
      menuId = 1201;
    }
    else if (tabName.equalsIgnoreCase("LOGIN")) {
      menuId = 1027;
    }
    else if (tabName.equalsIgnoreCase("ACCOUNT")) {
      menuId = 1026;
    }
    else if (tabName.equalsIgnoreCase("SETTINGS")) {
      menuId = 1029;
    }
    else if (tabName.equalsIgnoreCase("CHAT")) {
      menuId = 1091;
    }
    // web and sub-forum tabs derive their id from the tab value
    else if (tabName.equalsIgnoreCase("WEB")) {
      if (tabValue == null)
        return menuId;
      // The id depends only on the value, so two tabs with equal values get the same id. The int
      // addition wraps on overflow.
      menuId = 2000 + tabValue.hashCode();
    }
    else if (tabName.equalsIgnoreCase("SUB-FORUM")) {
      if (tabValue == null)
        return menuId;
      menuId = 2000 + tabValue.hashCode();
    }
    return menuId;
  }

  public int getOrder() {
    return mOrder;
  }

  public int getRebrandingId() {
    return mRebrandingId;
  }

  public int getTabId() {
    return mTabId;
  }

  public String getValue() {
    return mValue == null ? "" : mValue;
  }

  public boolean isDefault() {
    return mIsDefault;
  }

  public void setDisplayName(String display_name) {
    this.mDisplayName = display_name;
  }

  public void setIsDefault(boolean is_default) {
    this.mIsDefault = is_default;
  }

  public void setMenuId(int menuId) {
    this.mMenuId = menuId;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public void setOrder(int order) {
    this.mOrder = order;
  }

  public void setRebrandingId(int rebranding_id) {
    this.mRebrandingId = rebranding_id;
  }

  public void setTabId(int tab_id) {
    this.mTabId = tab_id;
  }

  public void setValue(String value) {
    this.mValue = value;
  }

  /**
   * A menuId of 0 here is not final: getMenuId later derives the id from the name and value.
   */
  public RebrandingTab(String name, String displayName, String value,
      int order, boolean isDefault, int menuId) {
    this.mName = name;
    this.mDisplayName = displayName;
    this.mValue = value;
    this.mOrder = order;
    this.mIsDefault = isDefault;
    this.mMenuId = menuId;
  }
}
