/*
 * Labels a list row with the one ItemType given to its constructor.
 */
package com.syledor.tapatalkpro.directory.profile;

public class EntryProfileItem {

    /**
     * Inserting a constant shifts ordinal() for every constant after it.
     */
    public static enum ItemType {
        Vip_Top, Profile, UnConfirmEmail, SilentTid, FollowList, Space, NarrowSpace, MiddleSpace,
        Setting, ConnectUs, Vip, PushSetting, FeedSetting, EditProfile, Groups, AppVer, SignOut,
        @Deprecated CreateProboardForum, DividerOuter, DividerInner, SectionCPF, MyPosts, MyHistory,
        MyResourse, AppVersion, SilentTidCard, TellFriends,MyAccount
    }

    public ItemType itemType;

    public EntryProfileItem(ItemType itemType) {
        this.itemType = itemType;
    }
}
