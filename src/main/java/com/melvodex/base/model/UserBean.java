/*
 * Holds one user's profile: names, avatar links, three numeric ids, follow counts, VIP, block and
 * award data. The id getters turn null or non-positive values into 0. equals chooses which ids to
 * compare by which ones are set and falls back to email. The name getters fall back from the
 * display name to the forum username to tapaUsername. multiCheckCopyProperty merges another bean
 * into this one, and compareTo sorts beans by tapaUsername.
 */
package com.melvodex.base.model;

import app.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class UserBean implements Serializable, Comparable<UserBean>, Cloneable {
    private static final long    serialVersionUID = -8986654746702150268L;
    private String               tapaUsername;
    private String               forumUsername;
    private String               forumUserDisplayName;
    private String               forumName;
    private String               tapaAvatarUrl;
    private String               forumAvatarUrl;
    /**
     * The ids are boxed and may hold null or negatives, through setAuid, setFid, setFuid or the
     * three-id constructor. All reads go through getters that report such values as 0.
     */
    private Integer              auid = 0;
    private Integer              fid = 0;
    private Integer              fuid = 0;
    private int                  followerCount;
    private int                  followingCount;
    private boolean              isOnline;
    private String               email;
    private boolean              isChecked;
    private boolean              isFollowing;
    private boolean              forumProfileEnable = true;
    private Date                 lastActivityTime;
    private boolean              isBlocked;
    private boolean              blocking;
    private int                  kinRewardAmount;
    private String kinWalletAddress;
    private boolean isLightHouse;
    private boolean isTempVip;
    private boolean isVipPlus;
    private String lastActivity;

    /**
     * Any positive vipStatus counts as VIP in isVip. The raw value is also copied as-is by
     * multiCheckCopyProperty.
     */
    public int getVipStatus() {
        return vipStatus;
    }

    private int vipStatus;
    private int silverAwardGiftCount;
    private int goldenAwardGiftCount;
    private int diamondAwardGiftCount;

    private float gotAirdropGoldPointCount;
    private String            userIdentity  =   "normal";

    private boolean isShowInMelvodex = false;

    public boolean isShowInMelvodex() {
        return isShowInMelvodex;
    }

    public void setShowInMelvodex(boolean showInMelvodex) {
        isShowInMelvodex = showInMelvodex;
    }

    /**
     * Since the class implements Cloneable, Object.clone gives a shallow copy that shares the same
     * Date and String objects. The catch returns this instead of a copy.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (Exception e) {
            o = this;
        }
        return o;
    }


    /**
     * Uses the normalized getters, so null and negative ids count as 0, meaning unset.
     */
    public boolean equals(Object o) {
        if (!(o instanceof UserBean)) {
            return false;
        }

        // When both beans have a positive auid, only auid decides. For example, auid 5 versus 5 is
        // equal even if the emails differ.
        if (getAuid() != 0 && ((UserBean) o).getAuid() != 0) {
            return getAuid() == ((UserBean) o).getAuid();
        } else if (getFid() != 0 && getFuid() != 0) {
            return getFid() == ((UserBean) o).getFid()
                    && getFuid() == ((UserBean) o).getFuid();
        } else {
            // The last fallback compares emails through the null-safe getter. Two beans with no
            // usable ids and no email compare "" to "", so they are equal.
            return getEmail().equals(((UserBean) o).getEmail());
        }
    }

    public int getAuid() {
        return auid == null ? 0 : ((auid.intValue() > 0) ? auid.intValue() : 0);
    }

    public int getDiamondAwardGiftCount() {
        return diamondAwardGiftCount;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public int getFid() {
        return fid == null ? 0 : ((fid.intValue() > 0) ? fid.intValue() : 0);
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public String getForumAvatarUrl() {
        return forumAvatarUrl == null ? "" : forumAvatarUrl;
    }

    public String getForumName() {
        return forumName == null ? "" : forumName;
    }

    public String getForumUserDisplayName() {
        return forumUserDisplayName;
    }

    /**
     * Besides returning a value, this replaces a null forumUsername with "", so the field itself
     * changes on the first call.
     */
    public String getForumUserDisplayNameOrUserName() {
        if (!StringUtils.isEmptyString(forumUserDisplayName)) {
            return forumUserDisplayName;
        }
        if (forumUsername == null) {
            forumUsername = "";
        }
        return forumUsername;
    }

    public String getForumUsername() {
        return forumUsername == null ? "" : forumUsername;
    }

    /**
     * Falls back to tapaUsername only when both the display name and the forum username are empty,
     * as judged by StringUtils.isEmptyString.
     */
    public String getForumUsernameOrTapaUserName() {
        return StringUtils.isEmptyString(getForumUserDisplayNameOrUserName())
                ? getTapaUsername() : getForumUserDisplayNameOrUserName();
    }

    public int getFuid() {
        return fuid == null ? 0 : ((fuid.intValue() > 0) ? fuid.intValue() : 0);
    }

    public int getGoldenAwardGiftCount() {
        return goldenAwardGiftCount;
    }

    public float getGotAirdropGoldPointCount() {
        return gotAirdropGoldPointCount;
    }

    public int getIsSendInviteEmail() {
        return isSendInviteEmail;
    }

    public int getKinRewardAmount() {
        return kinRewardAmount;
    }

    public String getKinWalletAddress() {
        return kinWalletAddress;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public Date getLastActivityTime() {
        return lastActivityTime;
    }

    public long getLastActivityTimestamp() {
        return lastActivityTimestamp;
    }

    public int getLedgerAuid() {
        return ledgerAuid;
    }

    public int getSilverAwardGiftCount() {
        return silverAwardGiftCount;
    }

    public String getTapaAvatarUrl() {
        return tapaAvatarUrl;
    }

    public String getTapaUsername() {
        return tapaUsername == null ? "" : tapaUsername;
    }

    public String getUserIdentity() {
        // A null identity reads as "normal", the same value as the field's initial value.
        return userIdentity == null ? "normal" : userIdentity;
    }

    @Deprecated
    public String getUserName() {
        return userName == null ? "" : userName;
    }

    /**
     * Every bean hashes to 0, since equals can match a bean with an auid to one without it by fid
     * and fuid or email. That stays consistent with equals, but all beans share one hash bucket.
     */
    public int hashCode() {
        return 0;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public boolean isLightHouse() {
        return isLightHouse;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * A user counts as a tapa user when the normalized auid is positive; null or negative auid
     * gives false.
     */
    public boolean isTapaUser() {
        return getAuid() > 0;
    }

    public boolean isTempVip() {
        return isTempVip;
    }

    public boolean isVip() {
        return vipStatus > 0 ? true : false;
    }

    public boolean isVipPlus() {
        return isVipPlus;
    }

    /**
     * Merges another bean's data into this one. Ids are copied only when positive, the four
     * strings only when StringUtils.isNotEmpty accepts them, and the timestamp only when above 0.
     * Fields missing from the source therefore do not erase existing ones. Email, counts, the
     * display and forum usernames and the forum avatar are never copied.
     */
    public void multiCheckCopyProperty(UserBean _dataModel) {
        if (_dataModel == null) {
            return;
        }
        if (_dataModel.getAuid() > 0) {
            setAuid(Integer.valueOf(_dataModel.getAuid()));
        }

        if (_dataModel.getFid() > 0) {
            setFid(Integer.valueOf(_dataModel.getFid()));
        }

        if (_dataModel.getFuid() > 0) {
            setFuid(Integer.valueOf(_dataModel.getFuid()));
        }

        if (StringUtils.isNotEmpty(_dataModel.getForumName())) {
            setForumName(_dataModel.getForumName());
        }

        if (StringUtils.isNotEmpty(_dataModel.getTapaUsername())) {
            setTapaUsername(_dataModel.getTapaUsername());
        }

        if (StringUtils.isNotEmpty(_dataModel.getTapaAvatarUrl())) {
            setTapaAvatarUrl(_dataModel.getTapaAvatarUrl());
        }
        if (StringUtils.isNotEmpty(_dataModel.getLastActivity())) {
            setLastActivity(_dataModel.getLastActivity());
        }
        if (_dataModel.getLastActivityTimestamp() > 0){
            setLastActivityTimestamp(_dataModel.getLastActivityTimestamp());
        }

        // From here on, every value is copied without a check. A source left at defaults therefore
        // resets this bean's vipStatus to 0 and all seven flags to their defaults.
        setVipStatus(_dataModel.getVipStatus());
        setIsFollowing(_dataModel.isFollowing());
        setForumProfileEnable(_dataModel.isForumProfileEnable());
        setBlocked(_dataModel.isBlocked());
        setBlocking(_dataModel.isBlocking());
        setVipPlus(_dataModel.isVipPlus());
        setLightHouse(_dataModel.isLightHouse());
        setTempVip(_dataModel.isTempVip());
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    public void setAuid(Integer auid) {
        this.auid = auid;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void setChatAble(boolean chatAble) {
        isChatAble = chatAble;
    }

    public void setDiamondAwardGiftCount(int diamondAwardGiftCount) {
        this.diamondAwardGiftCount = diamondAwardGiftCount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public void setForumAvatarUrl(String forumAvatarUrl) {
        this.forumAvatarUrl = forumAvatarUrl;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setForumProfileEnable(boolean forumProfileEnable) {
        this.forumProfileEnable = forumProfileEnable;
    }

    public void setForumUserDisplayName(String forumUserDisplayName) {
        this.forumUserDisplayName = forumUserDisplayName;
    }

    public void setForumUsername(String forumUsername) {
        this.forumUsername = forumUsername;
    }

    public void setFuid(Integer fuid) {
        this.fuid = fuid;
    }

    public void setGoldenAwardGiftCount(int goldenAwardGiftCount) {
        this.goldenAwardGiftCount = goldenAwardGiftCount;
    }

    public void setGotAirdropGoldPointCount(float gotAirdropGoldPointCount) {
        this.gotAirdropGoldPointCount = gotAirdropGoldPointCount;
    }

    public void setInvited(boolean invited) {
        isInvited = invited;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIsFollowing(boolean following) {
        isFollowing = following;
    }

    public void setIsSendInviteEmail(int isSendInviteEmail) {
        this.isSendInviteEmail = isSendInviteEmail;
    }

    public void setKinRewardAmount(int kinRewardAmount) {
        this.kinRewardAmount = kinRewardAmount;
    }

    public void setKinWalletAddress(String kinWalletAddress) {
        this.kinWalletAddress = kinWalletAddress;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public void setLastActivityTime(Date lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public void setLastActivityTimestamp(long lastActivityTimestamp) {
        this.lastActivityTimestamp = lastActivityTimestamp;
    }

    public void setLedgerAuid(int ledgerAuid) {
        this.ledgerAuid = ledgerAuid;
    }

    public void setLightHouse(boolean lightHouse) {
        isLightHouse = lightHouse;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setSilverAwardGiftCount(int silverAwardGiftCount) {
        this.silverAwardGiftCount = silverAwardGiftCount;
    }

    public void setTapaAvatarUrl(String tapaAvatarUrl) {
        this.tapaAvatarUrl = tapaAvatarUrl;
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    public void setTempVip(boolean tempVip) {
        isTempVip = tempVip;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVipPlus(boolean vipPlus) {
        isVipPlus = vipPlus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    /**
     * A null tapaUsername reads as "" through the null-safe getter. Ordering is case-insensitive.
     */
    public int compareTo(UserBean another) {
        return this.getTapaUsername().toLowerCase().compareTo(
                another.getTapaUsername().toLowerCase());
    }

    /**
     * These fields are declared after the methods that use them. lastActivityTimestamp is only
     * merged in multiCheckCopyProperty when it is positive.
     */
    private int ledgerAuid;
    private String userName;
    private boolean isApproved;
    private boolean isInvited;
    private int isSendInviteEmail;
    private boolean isChatAble;
    private long lastActivityTimestamp;

    public UserBean() {
    }

    /**
     * Stores the boxed ids as given, null included. The getters and equals treat null or
     * non-positive values as 0.
     */
    public UserBean(Integer auid, Integer fid, Integer fuid) {
        this.auid = auid;
        this.fid = fid;
        this.fuid = fuid;
    }
}
