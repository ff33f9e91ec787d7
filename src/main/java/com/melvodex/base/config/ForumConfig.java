/*
 * Holds one forum's capability and permission flags, upload limits and login endpoints, built from
 * the forum's config response and cached through Java serialization. The two parse methods wrap a
 * JSONObject in JsonPrefs or a HashMap in MapPrefs and hand it to create. create reads every key
 * through the shared ValueGetter interface, applying fallbacks and deriving some flags from
 * whether a key exists at all. writeObject and readObject store the fields as a fixed sequence of
 * primitives and UTF strings in try-guarded groups, so both methods must list the same fields with
 * the same types in the same order. copyPropertyToForum pushes version, API level, conversation
 * and push support onto a MelvodexForum.
 */
package com.melvodex.base.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.forum.cache.AppUtils;
import app.util.JsonPrefs;
import app.util.MapPrefs;
import app.util.StringUtils;
import app.util.ValueConverter.ValueGetter;

import com.melvodex.base.model.MelvodexForum;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Instances come either from create or from deserialization, and the field initializers below only
 * matter for the first. Java deserialization skips this class's constructor and instance
 * initializers, so a deserialized object starts with false, 0 and null everywhere and gets values
 * only from what readObject manages to read.
 */
public class ForumConfig implements Serializable{

    /**
     * Fixed so that streams stored by earlier builds still match this class; changing it makes
     * ObjectInputStream reject every cached config with an InvalidClassException before readObject
     * runs.
     */
    private static final long serialVersionUID = -6763723533078751684L;


    /**
     * Forum id; create takes it from its fid argument, not from any config key.
     */
    private int mFid = 0;
    /**
     * Neither parse nor create sets this; only setUpdateTimestamp writes it, and the serialized
     * form keeps it.
     */
    private long mUpdateTimestamp = 0;

    private boolean mIsOpen = false;
    private boolean mIsGuestSearch = false;
    private boolean isSupportUnread = false;
    private boolean isAdvancedSearch = false;
    private boolean isSupportGoPost = false;
    private boolean isSubscribeLoad = false;
    private boolean isPmLoad = false;
    private boolean isSupportGetLatest = false;
    private boolean isAdvancedOnlineUsers = false;
    private boolean mIsSupportAvatar = false;
    private boolean markSubForum = false;
    private boolean isSearchIDEnabled = false;
    private boolean isSupportAnonymous = false;
    private boolean noRefreshPost = false;
    private boolean advanceDelete = false;
    private boolean reportPost = false;
    private boolean reportPm = false;
    private boolean markPmUnread = false;
    private boolean markCsUnread = false;
    private boolean isSupportUserId = false;
    private boolean isMultiQuote = false;
    private boolean isAlert = false;
    private boolean banDeleteType = false;
    private boolean isSupportEmoji = false;
    private boolean isSupportGetContact = false;
    private boolean isMarkTopicRead = false;
    /**
     * Starts true, and create reads guest_okay with a true fallback, so a config without the key
     * keeps guests allowed; the same pairing holds for default_smilies, subscribe_forum,
     * announcement and can_unread below.
     */
    private boolean guestOkay = true;

    private boolean defaultSmilies = true;

    private boolean isSubscribeForum = true;
    private boolean announcement = true;
    private boolean canUnread = true;

    /**
     * Starts at 3, but create always overwrites it with getInt("min_search_length"), whether or
     * not the key is present.
     */
    private int minSearchLength = 3;

    private String regUrl = null;
    /**
     * Both "" and "0" mean no lite subforum; getLiteSubforumId folds them to "" and isLiteMode
     * tests that result.
     */
    private String liteSubforumId = "";

    private boolean isRegister = false;


    private boolean isSupportAppSignin = false;
    private boolean ssoLogin = false;
    private boolean ssoSign = false;
    private boolean ssoRegister = false;
    private boolean nativeRegister = false;
    /**
     * create falls back to true when login_with_email is missing from the config.
     */
    private boolean loginWithEmail = true;

    /**
     * adsDisabledGroup and guestGroupId are taken as plain strings with getString and are not
     * parsed any further here.
     */
    private String adsDisabledGroup;
    private String guestGroupId;
    private boolean modReport = false;
    private boolean modApprove = false;
    private boolean modDelete = false;
    /**
     * Set by create when any of the mod_* or m_* report, approve or delete keys exists; the three
     * mod flags above are only read from the config when this is true, and otherwise stay false.
     */
    private boolean isVersionSupportMod = false;
    private boolean isSupportAdvanceMerge = false;
    private boolean isSupportAdvanceMove = false;
    private boolean deleteReason = false;
    private boolean isBanExpires = false;
    private boolean canEditPrefix = false;

    private boolean isMd5 = false;
    private String mVersion = "";
    private boolean isSupportConvation = false;
    /**
     * create never sets this and there is no setter, so it is true for every created config and
     * otherwise whatever the cached stream held.
     */
    private boolean isPmEnable = true;
    private int mApiLevel = 3;
    private boolean isPush = false;
    private boolean disableBBCode = false;
    private boolean disableSearch = false;
    private boolean isUnBan = false;
    private boolean disableLatest = false;
    private boolean guestWhosOnline = false;
    private boolean isSupportIgnoreUser = false;
    private boolean isIdToRedirect = false;
    private boolean getForum = false;
    private boolean isSupportPoll = false;
    private boolean getUrlById = false;
    private boolean getIdByUrl = false;
    private boolean isSupportGetMemberList = false;
    private boolean isSupportGetInactiveUsers = false;
    private boolean isSupportApproveUser = false;
    /**
     * 0 when poll_options_max_count is absent; isSupportPoll records the key's presence
     * separately.
     */
    private int maxPollOptions;

    /**
     * Login web view URL and its two endpoint strings come straight from getString in create and
     * are each serialized in a try group of their own.
     */
    private String loginWebviewUrl;
    private String loginWebviewUrlEndpoint;
    private String loginWebviewCookieEndpoint;
    /**
     * Null until create finds an Object[] under emotion_type, setEmotionTypes is called, or
     * getEmotionTypes lazily puts an empty list here.
     */
    private ArrayList<String> emotionTypes;

    /**
     * Guest upload limits; create gives the first three a 0 fallback, while the attachment size
     * one is read with getInt.
     */
    private int maxNumOfAttahGuestCanUpload;
    private int maxJpegSizeGuestCanUpload;
    private int maxPngSizeGuestCanUpload;
    private int maxSizeOfAttachGuestCanUpload;

    /**
     * Guest posting switches, false unless guest_new_topic or guest_reply_post is true in the
     * config.
     */
    private boolean enableGuestNewTopic;
    private boolean enableGuestReplyPost;

    private boolean enableSearchUser;
    private boolean markPmRead;
    private boolean enableRemoveAvatar;
    private boolean canRemoveAvatar;
    /**
     * Read from json_support in create and serialized in the last group, together with
     * canRemoveAvatar.
     */
    private boolean jsonSupport =false;

    public int getFid() {
        return mFid;
    }

    public long getUpdateTimestamp() {
        return mUpdateTimestamp;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public boolean isGuestSearch() {
        return mIsGuestSearch;
    }

    public boolean isSupportUnread() {
        return isSupportUnread;
    }

    public boolean isAdvancedSearch() {
        return isAdvancedSearch;
    }

    public boolean isSupportGoPost() {
        return isSupportGoPost;
    }

    public boolean isSubscribeLoad() {
        return isSubscribeLoad;
    }

    public boolean isPmLoad() {
        return isPmLoad;
    }

    public boolean isSupportGetLatest() {
        return isSupportGetLatest;
    }

    public boolean isAdvancedOnlineUsers() {
        return isAdvancedOnlineUsers;
    }

    public boolean isSupportAvatar() {
        return mIsSupportAvatar;
    }

    public boolean isMarkSubForum() {
        return markSubForum;
    }

    public boolean isSearchIDEnabled() {
        return isSearchIDEnabled;
    }

    public boolean isSupportAnonymous() {
        return isSupportAnonymous;
    }

    public boolean isNoRefreshPost() {
        return noRefreshPost;
    }

    public boolean isAdvanceDelete() {
        return advanceDelete;
    }

    public boolean isReportPost() {
        return reportPost;
    }

    public boolean isReportPm() {
        return reportPm;
    }

    public boolean isMarkPmUnread() {
        return markPmUnread;
    }

    public boolean isMarkCsUnread() {
        return markCsUnread;
    }

    public boolean isSupportUserId() {
        return isSupportUserId;
    }

    public boolean isMultiQuote() {
        return isMultiQuote;
    }

    public boolean isAlert() {
        return isAlert;
    }

    public boolean isBanDeleteType() {
        return banDeleteType;
    }

    public boolean isSupportEmoji() {
        return isSupportEmoji;
    }

    public boolean isSupportGetContact() {
        return isSupportGetContact;
    }

    public boolean isMarkTopicRead() {
        return isMarkTopicRead;
    }

    public boolean isGuestOkay() {
        return guestOkay;
    }

    public boolean isDefaultSmilies() {
        return defaultSmilies;
    }

    public boolean isSubscribeForum() {
        return isSubscribeForum;
    }

    public boolean isAnnouncement() {
        return announcement;
    }

    public boolean isCanUnread() {
        return canUnread;
    }

    public int getMinSearchLength() {
        return minSearchLength;
    }

    public String getRegUrl() {
        return regUrl;
    }

    /**
     * Example: a stored id of "12" is returned as is, while "" or "0" both come back as "", which
     * isLiteMode reads as off.
     */
    public String getLiteSubforumId() {
        if (StringUtils.isEmptyString(liteSubforumId) || liteSubforumId.equals("0"))
            return "";
        return liteSubforumId;
    }

    /**
     * True only when getLiteSubforumId yields a non-empty id, so a config carrying lite_forum_id
     * "0" does not turn lite mode on.
     */
    public boolean isLiteMode() {
        return !StringUtils.isEmptyString(getLiteSubforumId());
    }

    public boolean isRegister() {
        return isRegister;
    }

    public boolean isNativeRegister() {
        return nativeRegister;
    }

    public boolean isLoginWithEmail() {
        return loginWithEmail;
    }

    public boolean isVersionSupportMod() {
        return isVersionSupportMod;
    }

    public String getAdsDisabledGroup() {
        return adsDisabledGroup;
    }

    public String getGuestGroupId() {
        return guestGroupId;
    }

    public boolean isModReport() {
        return modReport;
    }

    public boolean isModApprove() {
        return modApprove;
    }

    public boolean isModDelete() {
        return modDelete;
    }

    public boolean isSupportAdvanceMerge() {
        return isSupportAdvanceMerge;
    }

    public boolean isSupportAdvanceMove() {
        return isSupportAdvanceMove;
    }

    public boolean isDeleteReason() {
        return deleteReason;
    }

    public boolean isBanExpires() {
        return isBanExpires;
    }

    public boolean isCanEditPrefix() {
        return canEditPrefix;
    }

    public boolean isMd5() {
        return isMd5;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isSsoLogin() {
        return ssoLogin;
    }

    public boolean isSsoSign() {
        return ssoSign;
    }

    public boolean isSsoRegister() {
        return ssoRegister;
    }

    public boolean isSupportAppSignin() {
        return isSupportAppSignin;
    }

    /**
     * Reports isSupportConvation, which create sets from the conversation key.
     */
    public boolean isSupportConversation() {
        return isSupportConvation;
    }

    /**
     * The value comes from the initializer or from the stream only, since nothing else in the
     * class assigns isPmEnable.
     */
    public boolean isPmEnable() {
        return isPmEnable;
    }

    public boolean isPush() {
        return isPush;
    }

    /**
     * 3 when api_level is missing from the config, but 0 for a deserialized object whose stream
     * ended before the third group.
     */
    public int getApiLevel() {
        return mApiLevel;
    }

    public boolean isDisableBBCode() {
        return disableBBCode;
    }

    public boolean isDisableSearch() {
        return disableSearch;
    }

    public boolean isUnBan() {
        return isUnBan;
    }

    public boolean isDisableLatest() {
        return disableLatest;
    }

    public boolean isGuestWhosOnline() {
        return guestWhosOnline;
    }

    public boolean isSupportIgnoreUser() {
        return isSupportIgnoreUser;
    }

    public boolean isIdToRedirect() {
        return isIdToRedirect;
    }

    public boolean isGetForum() {
        return getForum;
    }

    public boolean isSupportPoll() {
        return isSupportPoll;
    }

    public boolean isGetUrlById() {
        return getUrlById;
    }

    public boolean isGetIdByUrl() {
        return getIdByUrl;
    }

    public boolean isSupportGetMemberList() {
        return isSupportGetMemberList;
    }

    public boolean isSupportGetInactiveUsers() {
        return isSupportGetInactiveUsers;
    }

    public boolean isSupportApproveUser() {
        return isSupportApproveUser;
    }

    public int getMaxPollOptions() {
        return maxPollOptions;
    }

    public void setFid(int fid) {
        this.mFid = fid;
    }

    public void setIsSupportUnread(boolean isSupportUnread) {
        this.isSupportUnread = isSupportUnread;
    }
    public void setJsonSupport(boolean jsonSupport) {
        this.jsonSupport = jsonSupport;
    }

    public void setIsGuestSearch(boolean isGuestSearch) {
        this.mIsGuestSearch = isGuestSearch;
    }

    public void setIsAdvancedOnlineUsers(boolean isAdvancedOnlineUsers) {
        this.isAdvancedOnlineUsers = isAdvancedOnlineUsers;
    }

    public void setGuestOkay(boolean guestOkay) {
        this.guestOkay = guestOkay;
    }

    public void setAnnouncement(boolean announcement) {
        this.announcement = announcement;
    }

    public void setRegUrl(String regUrl) {
        this.regUrl = regUrl;
    }

    public void setMinSearchLength(int minSearchLength) {
        this.minSearchLength = minSearchLength;
    }

    public void setIsAdvancedSearch(boolean isAdvancedSearch) {
        this.isAdvancedSearch = isAdvancedSearch;
    }

    public void setCanUnread(boolean canUnread) {
        this.canUnread = canUnread;
    }

    public void setDefaultSmilies(boolean defaultSmilies) {
        this.defaultSmilies = defaultSmilies;
    }

    public void setCanRemoveAvatar(boolean canRemoveAvatar) {
        this.canRemoveAvatar = canRemoveAvatar;
    }
    public void setIsSubscribeForum(boolean isSubscribeForum) {
        this.isSubscribeForum = isSubscribeForum;
    }

    public void setIsSubscribeLoad(boolean isSubscribeLoad) {
        this.isSubscribeLoad = isSubscribeLoad;
    }

    public void setIsPmLoad(boolean isPmLoad) {
        this.isPmLoad = isPmLoad;
    }

    public void setIsSupportGetLatest(boolean isSupportGetLatest) {
        this.isSupportGetLatest = isSupportGetLatest;
    }

    public void setMarkSubForum(boolean markSubForum) {
        this.markSubForum = markSubForum;
    }

    public void setIsSearchIDEnabled(boolean isSearchIDEnabled) {
        this.isSearchIDEnabled = isSearchIDEnabled;
    }

    public void setIsSupportAnonymous(boolean isSupportAnonymous) {
        this.isSupportAnonymous = isSupportAnonymous;
    }

    public void setNoRefreshPost(boolean noRefreshPost) {
        this.noRefreshPost = noRefreshPost;
    }

    public void setAdvanceDelete(boolean advanceDelete) {
        this.advanceDelete = advanceDelete;
    }

    public void setReportPost(boolean reportPost) {
        this.reportPost = reportPost;
    }

    public void setReportPm(boolean reportPm) {
        this.reportPm = reportPm;
    }

    public void setMarkPmUnread(boolean markPmUnread) {
        this.markPmUnread = markPmUnread;
    }

    public void setMarkCsUnread(boolean markCsUnread) {
        this.markCsUnread = markCsUnread;
    }

    public void setIsSupportUserId(boolean isSupportUserId) {
        this.isSupportUserId = isSupportUserId;
    }

    public void setIsMultiQuote(boolean isMultiQuote) {
        this.isMultiQuote = isMultiQuote;
    }

    public void setIsAlert(boolean isAlert) {
        this.isAlert = isAlert;
    }

    public void setBanDeleteType(boolean banDeleteType) {
        this.banDeleteType = banDeleteType;
    }

    public void setIsSupportEmoji(boolean isSupportEmoji) {
        this.isSupportEmoji = isSupportEmoji;
    }

    public void setIsSupportGetContact(boolean isSupportGetContact) {
        this.isSupportGetContact = isSupportGetContact;
    }

    public void setIsMarkTopicRead(boolean isMarkTopicRead) {
        this.isMarkTopicRead = isMarkTopicRead;
    }

    /**
     * Any string is stored as given; "0" and "" are only normalized on read by getLiteSubforumId.
     */
    public void setLiteSubforumId(String liteSubforumId) {
        this.liteSubforumId = liteSubforumId;
    }

    public void setIsRegister(boolean register) {
        isRegister = register;
    }

    public void setNativeRegister(boolean nativeRegister) {
        this.nativeRegister = nativeRegister;
    }

    public void setLoginWithEmail(boolean loginWithEmail) {
        this.loginWithEmail = loginWithEmail;
    }

    public void setIsSupportAvatar(boolean isSupportAvatar) {
        mIsSupportAvatar = isSupportAvatar;
    }

    /**
     * The only writer of mUpdateTimestamp; a config fresh from create keeps 0 until this is
     * called.
     */
    public void setUpdateTimestamp(long ts) {
        this.mUpdateTimestamp = ts;
    }

    public void setIsOpen(boolean isOpen) {
        this.mIsOpen = isOpen;
    }

    public void setIsSupportGoPost(boolean isSupportGoPost) {
        this.isSupportGoPost = isSupportGoPost;
    }

    public void setIsSupportAppSignin(boolean supportAppSignin) {
        this.isSupportAppSignin = supportAppSignin;
    }

    public void setSsoLogin(boolean ssoLogin) {
        this.ssoLogin = ssoLogin;
    }

    public void setSsoSign(boolean ssoSign) {
        this.ssoSign = ssoSign;
    }

    public void setSsoRegister(boolean ssoRegister) {
        this.ssoRegister = ssoRegister;
    }

    public void setAdsDisabledGroup(String adsDisabledGroup) {
        this.adsDisabledGroup = adsDisabledGroup;
    }

    public void setGuestGroupId(String guestGroupId) {
        this.guestGroupId = guestGroupId;
    }

    public void setModReport(boolean modReport) {
        this.modReport = modReport;
    }

    public void setModApprove(boolean modApprove) {
        this.modApprove = modApprove;
    }

    public void setModDelete(boolean modDelete) {
        this.modDelete = modDelete;
    }

    public void setIsVersionSupportMod(boolean versionSupportMod) {
        isVersionSupportMod = versionSupportMod;
    }

    public void setIsSupportAdvanceMerge(boolean supportAdvanceMerge) {
        isSupportAdvanceMerge = supportAdvanceMerge;
    }

    public void setIsSupportAdvanceMove(boolean supportAdvanceMove) {
        isSupportAdvanceMove = supportAdvanceMove;
    }

    public void setDeleteReason(boolean deleteReason) {
        this.deleteReason = deleteReason;
    }

    public void setIsBanExpires(boolean banExpires) {
        isBanExpires = banExpires;
    }

    public void setCanEditPrefix(boolean canEditPrefix) {
        this.canEditPrefix = canEditPrefix;
    }

    public void setIsMd5(boolean isMd5) {
        this.isMd5 = isMd5;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public void setIsSupportConvation(boolean isSupportConvation) {
        this.isSupportConvation = isSupportConvation;
    }

    public void setIsPush(boolean push) {
        isPush = push;
    }

    public void setApiLevel(int versionLevel) {
        this.mApiLevel = versionLevel;
    }

    public void setDisableBBCode(boolean disableBBCode) {
        this.disableBBCode = disableBBCode;
    }

    public void setDisableSearch(boolean disableSearch) {
        this.disableSearch = disableSearch;
    }

    public void setIsUnBan(boolean isUnBan) {
        this.isUnBan = isUnBan;
    }

    public void setDisableLatest(boolean disableLatest) {
        this.disableLatest = disableLatest;
    }

    public void setGuestWhosOnline(boolean guestWhosOnline) {
        this.guestWhosOnline = guestWhosOnline;
    }

    public void setSupportIgnoreUser(boolean supportIgnoreUser) {
        isSupportIgnoreUser = supportIgnoreUser;
    }

    public void setIdToRedirect(boolean idToRedirect) {
        isIdToRedirect = idToRedirect;
    }

    public void setGetForum(boolean getForum) {
        this.getForum = getForum;
    }

    public void setSupportPoll(boolean supportPoll) {
        isSupportPoll = supportPoll;
    }

    public void setGetUrlById(boolean getUrlById) {
        this.getUrlById = getUrlById;
    }

    public void setGetIdByUrl(boolean getIdByUrl) {
        this.getIdByUrl = getIdByUrl;
    }

    public void setSupportGetMemberList(boolean supportGetMemberList) {
        isSupportGetMemberList = supportGetMemberList;
    }

    public void setSupportGetInactiveUsers(boolean supportGetInactiveUsers) {
        isSupportGetInactiveUsers = supportGetInactiveUsers;
    }

    public void setSupportApproveUser(boolean supportApproveUser) {
        isSupportApproveUser = supportApproveUser;
    }

    public void setMaxPollOptions(int maxPollOptions) {
        this.maxPollOptions = maxPollOptions;
    }

    public int getMaxNumOfAttahGuestCanUpload() {
        return maxNumOfAttahGuestCanUpload;
    }

    public void setMaxNumOfAttahGuestCanUpload(int maxNumOfAttahGuestCanUpload) {
        this.maxNumOfAttahGuestCanUpload = maxNumOfAttahGuestCanUpload;
    }

    public int getMaxJpegSizeGuestCanUpload() {
        return maxJpegSizeGuestCanUpload;
    }

    public void setMaxJpegSizeGuestCanUpload(int maxJpegSizeGuestCanUpload) {
        this.maxJpegSizeGuestCanUpload = maxJpegSizeGuestCanUpload;
    }

    public int getMaxPngSizeGuestCanUpload() {
        return maxPngSizeGuestCanUpload;
    }

    public void setMaxPngSizeGuestCanUpload(int maxPngSizeGuestCanUpload) {
        this.maxPngSizeGuestCanUpload = maxPngSizeGuestCanUpload;
    }

    public int getMaxSizeOfAttachGuestCanUpload() {
        return maxSizeOfAttachGuestCanUpload;
    }

    public void setMaxSizeOfAttachGuestCanUpload(int maxSizeOfAttachGuestCanUpload) {
        this.maxSizeOfAttachGuestCanUpload = maxSizeOfAttachGuestCanUpload;
    }

    public boolean isEnableGuestNewTopic() {
        return enableGuestNewTopic;
    }

    public void setEnableGuestNewTopic(boolean enableGuestNewTopic) {
        this.enableGuestNewTopic = enableGuestNewTopic;
    }

    public boolean isEnableGuestReplyPost() {
        return enableGuestReplyPost;
    }

    public void setEnableGuestReplyPost(boolean enableGuestReplyPost) {
        this.enableGuestReplyPost = enableGuestReplyPost;
    }

    public boolean isEnableSearchUser() {
        return enableSearchUser;
    }

    public void setEnableSearchUser(boolean enableSearchUser) {
        this.enableSearchUser = enableSearchUser;
    }

    public boolean isMarkPmRead() {
        return markPmRead;
    }

    public void setMarkPmRead(boolean markPmRead) {
        this.markPmRead = markPmRead;
    }

    public boolean isEnableRemoveAvatar() {
        return enableRemoveAvatar;
    }
    public boolean isCanRemoveAvatar() {
        return canRemoveAvatar;
    }

    public void setEnableRemoveAvatar(boolean enableRemoveAvatar) {
        this.enableRemoveAvatar = enableRemoveAvatar;
    }
    public boolean isJsonSupport() {
        return jsonSupport;
    }

    public String getLoginWebviewUrl() {
        return loginWebviewUrl;
    }

    public void setLoginWebviewUrl(String loginWebviewUrl) {
        this.loginWebviewUrl = loginWebviewUrl;
    }

    public String getLoginWebviewUrlEndpoint() {
        return loginWebviewUrlEndpoint;
    }

    public void setLoginWebviewUrlEndpoint(String loginWebviewUrlEndpoint) {
        this.loginWebviewUrlEndpoint = loginWebviewUrlEndpoint;
    }

    public String getLoginWebviewCookieEndpoint() {
        return loginWebviewCookieEndpoint;
    }

    public void setLoginWebviewCookieEndpoint(String loginWebviewCookieEndpoint) {
        this.loginWebviewCookieEndpoint = loginWebviewCookieEndpoint;
    }

    /**
     * Never returns null: a missing list is replaced by a new empty one that stays in the field,
     * so items a caller adds to the returned list become part of this config and are written by
     * writeObject.
     */
    public ArrayList<String> getEmotionTypes() {
        if (emotionTypes == null) {
            emotionTypes = new ArrayList<>();
        }
        return emotionTypes;
    }

    /**
     * Stores the caller's list itself; a null argument is accepted, because getEmotionTypes later
     * replaces null with an empty list.
     */
    public void setEmotionTypes(ArrayList<String> emotionTypes) {
        this.emotionTypes = emotionTypes;
    }

    // Fields are read in the same order and groups in which writeObject writes them.
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        // First group: an int fid, a long timestamp, a run of booleans and the int minimum search
        // length, matching the first group of writeObject. Any failure here is swallowed and
        // leaves the rest of the group at false or 0.
        try {
            mFid = in.readInt();
            mUpdateTimestamp = in.readLong();
            mIsOpen = in.readBoolean();
            mIsGuestSearch = in.readBoolean();
            isSupportUnread = in.readBoolean();
            isAdvancedSearch = in.readBoolean();
            isSupportGoPost = in.readBoolean();
            isSubscribeLoad = in.readBoolean();
            isPmLoad = in.readBoolean();
            isSupportGetLatest = in.readBoolean();
            isAdvancedOnlineUsers = in.readBoolean();
            mIsSupportAvatar = in.readBoolean();
            markSubForum = in.readBoolean();
            isSearchIDEnabled = in.readBoolean();
            isSupportAnonymous = in.readBoolean();
            noRefreshPost = in.readBoolean();
            advanceDelete = in.readBoolean();
            reportPost = in.readBoolean();
            reportPm = in.readBoolean();
            markPmUnread = in.readBoolean();
            markCsUnread = in.readBoolean();
            isSupportUserId = in.readBoolean();
            isMultiQuote = in.readBoolean();
            isAlert = in.readBoolean();
            banDeleteType = in.readBoolean();
            isSupportEmoji = in.readBoolean();
            isSupportGetContact = in.readBoolean();
            isMarkTopicRead = in.readBoolean();
            guestOkay = in.readBoolean();
            defaultSmilies = in.readBoolean();
            isSubscribeForum = in.readBoolean();
            announcement = in.readBoolean();
            canUnread = in.readBoolean();
            isRegister = in.readBoolean();
            isSupportAppSignin = in.readBoolean();
            ssoLogin = in.readBoolean();
            ssoSign = in.readBoolean();
            ssoRegister = in.readBoolean();
            nativeRegister = in.readBoolean();
            modReport = in.readBoolean();
            modApprove = in.readBoolean();
            modDelete = in.readBoolean();
            isVersionSupportMod = in.readBoolean();
            isSupportAdvanceMerge = in.readBoolean();
            isSupportAdvanceMove = in.readBoolean();
            deleteReason = in.readBoolean();
            isBanExpires = in.readBoolean();
            canEditPrefix = in.readBoolean();
            // Closes the first group, so it reads as 0, not 3, whenever an earlier read in the
            // group failed.
            minSearchLength = in.readInt();

        } catch (Exception e) {
        }
        // Strings come back through readUTF; if the stream ends here, regUrl and both group ids
        // stay null.
        try {
            regUrl = in.readUTF();
            adsDisabledGroup = in.readUTF();
            guestGroupId = in.readUTF();
        } catch (Exception e) {
        }

        // If this group cannot be read, mApiLevel and loginWithEmail end up 0 and false rather
        // than 3 and true, because deserialization never runs the initializers.
        try {
            isMd5 = in.readBoolean();
            mVersion = in.readUTF();
            isSupportConvation = in.readBoolean();
            isPmEnable = in.readBoolean();
            mApiLevel = in.readInt();
            isPush = in.readBoolean();
            disableBBCode = in.readBoolean();
            disableSearch = in.readBoolean();
            isUnBan = in.readBoolean();
            disableLatest = in.readBoolean();
            guestWhosOnline = in.readBoolean();
            isSupportIgnoreUser = in.readBoolean();
            loginWithEmail = in.readBoolean();
        }catch (Exception e) {
        }

        // From here on the groups catch IOException; a stream that ends early throws an
        // EOFException at the first missing read, and every later group then fails the same way,
        // leaving its fields at false, 0 or null.
        try {
            isIdToRedirect = in.readBoolean();
        } catch (IOException e) {
        }

        try {
            getForum = in.readBoolean();
        } catch (IOException e) {
        }

        // If this group is missing, liteSubforumId is left null rather than the declared "".
        try {
            isSupportPoll = in.readBoolean();
            maxPollOptions = in.readInt();
            liteSubforumId = in.readUTF();
        } catch (IOException e) {
        }

        try {
            getUrlById = in.readBoolean();
            getIdByUrl = in.readBoolean();
        } catch (IOException e) {
        }

        try {
            isSupportGetMemberList = in.readBoolean();
            isSupportGetInactiveUsers = in.readBoolean();
            isSupportApproveUser = in.readBoolean();
        } catch (IOException e) {
        }

        try {
            maxNumOfAttahGuestCanUpload = in.readInt();
            maxJpegSizeGuestCanUpload = in.readInt();
            maxPngSizeGuestCanUpload = in.readInt();
            maxSizeOfAttachGuestCanUpload = in.readInt();
        } catch (IOException e) {
        }

        try {
            enableGuestNewTopic = in.readBoolean();
            enableGuestReplyPost = in.readBoolean();
        } catch (IOException e) {
        }

        // Unlike the other groups, a read failure here prints its stack trace before reading
        // continues with the endpoint strings.
        try {
            enableSearchUser = in.readBoolean();
            markPmRead = in.readBoolean();
            enableRemoveAvatar = in.readBoolean();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each endpoint string sits in its own try, so one failed read does not skip the attempt
        // at the next.
        try {
            loginWebviewUrl = in.readUTF();
        } catch (Exception e) {
        }
        try {
            loginWebviewUrlEndpoint = in.readUTF();
        } catch (Exception e) {
        }
        try {
            loginWebviewCookieEndpoint = in.readUTF();
        } catch (Exception e) {
        }

        // An empty string means no list was stored; the field then stays null and getEmotionTypes
        // supplies an empty list. Any other string is parsed by Gson as a JSON array of strings.
        try {
            String emotionTypesJson = in.readUTF();
            if (!StringUtils.isEmptyString(emotionTypesJson)) {
                Gson gson = new Gson();
                if (this.emotionTypes == null) {
                    this.emotionTypes = new ArrayList<>();
                }
                // The anonymous TypeToken subclass carries the full type ArrayList<String> at
                // runtime, which Gson needs to build a list of String elements.
                this.emotionTypes = (ArrayList<String>) gson.fromJson(emotionTypesJson, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        // Last group; a new field has to be read after this, in a try of its own, and written at
        // the matching place at the end of writeObject.
        try {
            jsonSupport = in.readBoolean();
            canRemoveAvatar = in.readBoolean();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the fields as bare primitives and UTF strings instead of using default serialization,
     * so the stored layout is exactly this sequence. readObject must read the same types in the
     * same order, and a new field has to go in a new group at the end of both methods, or every
     * later read would pick up the wrong bytes.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {

        // Each group is written inside its own try, so an exception in one group does not stop the
        // later groups from being written.
        try {
            out.writeInt(mFid);
            out.writeLong(mUpdateTimestamp);
            out.writeBoolean(mIsOpen);
            out.writeBoolean(mIsGuestSearch);
            out.writeBoolean(isSupportUnread);
            out.writeBoolean(isAdvancedSearch);
            out.writeBoolean(isSupportGoPost);
            out.writeBoolean(isSubscribeLoad);
            out.writeBoolean(isPmLoad);
            out.writeBoolean(isSupportGetLatest);
            out.writeBoolean(isAdvancedOnlineUsers);
            out.writeBoolean(mIsSupportAvatar);
            out.writeBoolean(markSubForum);

            out.writeBoolean(isSearchIDEnabled);
            out.writeBoolean(isSupportAnonymous);
            out.writeBoolean(noRefreshPost);
            out.writeBoolean(advanceDelete);
            out.writeBoolean(reportPost);
            out.writeBoolean(reportPm);
            out.writeBoolean(markPmUnread);
            out.writeBoolean(markCsUnread);
            out.writeBoolean(isSupportUserId);
            out.writeBoolean(isMultiQuote);
            out.writeBoolean(isAlert);
            out.writeBoolean(banDeleteType);
            out.writeBoolean(isSupportEmoji);
            out.writeBoolean(isSupportGetContact);
            out.writeBoolean(isMarkTopicRead);
            out.writeBoolean(guestOkay);
            out.writeBoolean(defaultSmilies);
            out.writeBoolean(isSubscribeForum);
            out.writeBoolean(announcement);
            out.writeBoolean(canUnread);
            out.writeBoolean(isRegister);
            out.writeBoolean(isSupportAppSignin);
            out.writeBoolean(ssoLogin);
            out.writeBoolean(ssoSign);
            out.writeBoolean(ssoRegister);
            out.writeBoolean(nativeRegister);
            out.writeBoolean(modReport);
            out.writeBoolean(modApprove);
            out.writeBoolean(modDelete);
            out.writeBoolean(isVersionSupportMod);
            out.writeBoolean(isSupportAdvanceMerge);
            out.writeBoolean(isSupportAdvanceMove);
            out.writeBoolean(deleteReason);
            out.writeBoolean(isBanExpires);
            out.writeBoolean(canEditPrefix);
            // Ends the first group, matching the readInt that follows canEditPrefix in readObject.
            out.writeInt(minSearchLength);
        } catch (Exception e) {
        }
        try {
            // writeUTF stores a two-byte length followed by modified UTF-8 bytes, which readUTF on
            // the reading side decodes.
            out.writeUTF(regUrl);
            out.writeUTF(adsDisabledGroup);
            out.writeUTF(guestGroupId);
        } catch (Exception e) {
        }
        try {
            out.writeBoolean(isMd5);
            out.writeUTF(mVersion);
            out.writeBoolean(isSupportConvation);
            out.writeBoolean(isPmEnable);
            // Pairs with the readInt for mApiLevel in the third group of readObject.
            out.writeInt(mApiLevel);
            out.writeBoolean(isPush);
            out.writeBoolean(disableBBCode);
            out.writeBoolean(disableSearch);
            out.writeBoolean(isUnBan);
            out.writeBoolean(disableLatest);
            out.writeBoolean(guestWhosOnline);
            out.writeBoolean(isSupportIgnoreUser);
            out.writeBoolean(loginWithEmail);
        } catch (Exception e) {
        }

        try {
            out.writeBoolean(isIdToRedirect);
        } catch (IOException e) {
        }

        try {
            out.writeBoolean(getForum);
        } catch (IOException e) {
        }

        try {
            out.writeBoolean(isSupportPoll);
            out.writeInt(maxPollOptions);
            // Written raw, so an id of "0" is stored as "0"; normalization happens only in
            // getLiteSubforumId.
            out.writeUTF(liteSubforumId);
        } catch (IOException e) {
        }

        try {
            // Written through the getters, which return the fields getUrlById and getIdByUrl
            // unchanged.
            out.writeBoolean(isGetUrlById());
            out.writeBoolean(isGetIdByUrl());
        } catch (IOException e) {
        }

        try {
            out.writeBoolean(isSupportGetMemberList);
            out.writeBoolean(isSupportGetInactiveUsers);
            out.writeBoolean(isSupportApproveUser);
        } catch (IOException e) {
        }

        try {
            // Four ints in the order readObject assigns them: attachment count, JPEG size, PNG
            // size, attachment size.
            out.writeInt(maxNumOfAttahGuestCanUpload);
            out.writeInt(maxJpegSizeGuestCanUpload);
            out.writeInt(maxPngSizeGuestCanUpload);
            out.writeInt(maxSizeOfAttachGuestCanUpload);
        } catch (IOException e) {
        }

        try {
            out.writeBoolean(enableGuestNewTopic);
            out.writeBoolean(enableGuestReplyPost);
        } catch (IOException e) {
        }

        try {
            // No stack trace is printed on this side, unlike the matching group in readObject.
            out.writeBoolean(enableSearchUser);
            out.writeBoolean(markPmRead);
            out.writeBoolean(enableRemoveAvatar);
        } catch (IOException e) {
        }

        try {
            out.writeUTF(loginWebviewUrl);
        } catch (Exception e) {
        }
        try {
            out.writeUTF(loginWebviewUrlEndpoint);
        } catch (Exception e) {
        }
        try {
            out.writeUTF(loginWebviewCookieEndpoint);
        } catch (Exception e) {
        }
        try {
            Gson gson = new Gson();
            // An empty or null list is written as an empty string rather than "[]". readObject
            // treats an empty string as no list.
            String emotionTypesJson = AppUtils.isCollectionEmpty(emotionTypes) ? "" :
                    gson.toJson(emotionTypes);
            // Written even when empty, because readObject reads this string before the two
            // booleans of the last group.
            out.writeUTF(emotionTypesJson);
        } catch (Exception e) {
        }
        try {
            // Same order as the last group of readObject: jsonSupport, then canRemoveAvatar.
            out.writeBoolean(jsonSupport);
            out.writeBoolean(canRemoveAvatar);
        } catch (Exception e) {
        }

    }


    /**
     * Returns null when no JSON is given; otherwise the object is wrapped in JsonPrefs so create
     * can use the same key lookups for JSON and map input.
     */
    public static ForumConfig parse(Context context, int fid, JSONObject json) {
        if (json == null) {
            return null;
        }
        return create(fid,  new JsonPrefs(json));
    }


    /**
     * Map variant of parse: a null map gives null, and any other map is wrapped in MapPrefs and
     * passed to create.
     */
    public static ForumConfig parse(Context context, int fid, HashMap map) {
        if (map == null) {
            return null;
        }
        return create(fid, new MapPrefs(map));
    }

    /**
     * Builds a fresh config, so fields create does not touch, such as the update timestamp and
     * isPmEnable, keep their declared defaults. Keys read with getBoolean, getInt or getString get
     * no explicit fallback here, while each opt call names its own fallback.
     */
    public static ForumConfig create(int fid, ValueGetter pv) {
        ForumConfig config = new ForumConfig();
        config.setFid(fid);
        config.setIsOpen(pv.getBoolean("is_open"));
        config.setGuestOkay(pv.optBoolean("guest_okay", true));
        config.setIsGuestSearch(pv.getBoolean("guest_search"));
        config.setMinSearchLength(pv.getInt("min_search_length"));
        config.setRegUrl(pv.getString("reg_url"));
        config.setDefaultSmilies(pv.optBoolean("default_smilies", true));

        config.setIsAdvancedSearch(pv.getBoolean("advanced_search"));
        config.setIsSubscribeForum(pv.optBoolean("subscribe_forum", true));
        config.setIsSubscribeLoad(pv.getBoolean("subscribe_load"));
        config.setIsPmLoad(pv.getBoolean("pm_load"));
        config.setIsSupportGetLatest(pv.getBoolean("get_latest_topic"));
        config.setIsAdvancedOnlineUsers(pv.getBoolean("advanced_online_users"));
        config.setIsSupportAvatar(pv.getBoolean("avatar"));
        config.setMarkSubForum(pv.getBoolean("mark_forum"));
        config.setIsSearchIDEnabled(pv.getBoolean("searchid"));
        config.setIsSupportAnonymous(pv.getBoolean("anonymous"));
        config.setNoRefreshPost(pv.getBoolean("no_refresh_on_post"));
        config.setAdvanceDelete(pv.getBoolean("advanced_delete"));
        config.setReportPost(pv.getBoolean("report_post"));
        config.setReportPm(pv.getBoolean("report_pm"));

        config.setMarkPmUnread(pv.optBoolean("mark_pm_unread", false));
        config.setMarkCsUnread(pv.optBoolean("mark_pm_unread", false));
        config.setIsSupportUserId(pv.getBoolean("user_id"));
        config.setAnnouncement(pv.optBoolean("announcement", true));

        config.setCanUnread(pv.optBoolean("can_unread", true));
        config.setIsMultiQuote(pv.optBoolean("multi_quote", false));
        config.setIsAlert(pv.optBoolean("alert", false));
        // mod setting
        if (pv.contains("mod_delete")|| pv.contains("mod_approve")|| pv.contains("mod_report")
                || pv.contains("m_delete")|| pv.contains("m_approve")|| pv.contains("m_report")) {
            config.setIsVersionSupportMod(true);
        } else {
            config.setIsVersionSupportMod(false);
        }

        // Each mod flag is the OR of its two key spellings. Example: a config with only m_delete
        // true marks mod support and sets modDelete true, while modReport and modApprove stay
        // false.
        if (config.isVersionSupportMod()) {
            config.setModReport(pv.optBoolean("mod_report", false)|| pv.optBoolean("m_report", false));
            config.setModApprove(pv.optBoolean("mod_approve", false)|| pv.optBoolean("m_approve", false));
            config.setModDelete(pv.optBoolean("mod_delete", false)|| pv.optBoolean("m_delete", false));
        }
        config.setIsSupportAdvanceMerge(pv.optBoolean("advanced_merge", false));
        config.setIsSupportAdvanceMove(pv.optBoolean("advanced_move", false));
        config.setDeleteReason(pv.optBoolean("delete_reason", false));
        config.setIsRegister(pv.optBoolean("inappreg", false));
        config.setIsSupportAppSignin(pv.getBoolean("sign_in"));

        // When either SSO key is present, both flags come from their own keys; with neither
        // present, both follow sign_in, so a config with sign_in true and no SSO keys turns on SSO
        // login and SSO sign-in.
        if (pv.contains("sso_login") || pv.contains("sso_signin")) {
            config.setSsoLogin(pv.getBoolean("sso_login"));
            config.setSsoSign(pv.getBoolean("sso_signin"));
        } else {
            config.setSsoLogin(config.isSupportAppSignin());
            config.setSsoSign(config.isSupportAppSignin());
        }

        // Without sso_register, SSO registration is off regardless of sign_in.
        if (pv.contains("sso_register")) {
            config.setSsoRegister(pv.getBoolean("sso_register"));
        } else {
            config.setSsoRegister(false);
        }

        config.setNativeRegister(pv.getBoolean("native_register"));
        // True only for the string none in any letter case; a missing key yields "" and so false.
        config.setBanDeleteType(pv.optString("ban_delete_type", "").equalsIgnoreCase("none"));
        config.setIsMarkTopicRead(pv.optBoolean("mark_topic_read", false));


        config.setIsSupportEmoji(pv.optBoolean("emoji_support", false));
        config.setIsSupportGetContact(pv.getBoolean("get_contact"));
        config.setIsBanExpires(pv.optBoolean("ban_expires", false));
        config.setAdsDisabledGroup(pv.getString("ads_disabled_group"));
        config.setGuestGroupId(pv.getString("guest_group_id"));
        config.setCanEditPrefix(pv.optBoolean("prefix_edit", false));


        config.setIsSupportUnread(pv.getBoolean("goto_unread"));
        config.setIsSupportGoPost(pv.getBoolean("goto_post"));


        config.setIsMd5(pv.getBoolean("support_md5"));
        config.setVersion(pv.getString("version"));
        config.setIsSupportConvation(pv.getBoolean("conversation"));
        // optInt falls back to 3, the same value as the field's initializer, so created configs
        // and fresh objects agree.
        config.setApiLevel(pv.optInt("api_level", 3));
        config.setIsPush(pv.getBoolean("push"));
        config.setGetForum(pv.getBoolean("get_forum"));
        config.setDisableSearch(pv.getBoolean("disable_search"));
        config.setIsUnBan(pv.optBoolean("unban", false));
        config.setDisableLatest(pv.getBoolean("disable_latest"));
        config.setDisableBBCode(pv.getBoolean("disable_bbcode"));
        config.setGuestWhosOnline(pv.optBoolean("guest_whosonline", false));
        config.setSupportIgnoreUser(pv.optBoolean("ignore_user", false));
        config.setLoginWithEmail(pv.optBoolean("login_with_email", true));
        config.setIdToRedirect(pv.optBoolean("id_to_url_redirect", false));
        // Poll support depends on the key existing, not on its value: poll_options_max_count of 0
        // still turns polls on, with maxPollOptions 0.
        if (pv.contains("poll_options_max_count")) {
            config.setSupportPoll(true);
        } else {
            config.setSupportPoll(false);
        }
        config.setMaxPollOptions(pv.optInt("poll_options_max_count", 0));
        config.setSupportGetMemberList(pv.optBoolean("get_member_list", false));
        config.setSupportGetInactiveUsers(pv.optBoolean("m_get_inactive_users", false));
        config.setSupportApproveUser(pv.optBoolean("m_approve_user", false));
        // An absent lite_forum_id becomes "", which getLiteSubforumId treats as no lite mode.
        config.setLiteSubforumId(pv.optString("lite_forum_id", ""));
        config.setGetUrlById(pv.optBoolean("get_url_by_id", false));
        config.setGetIdByUrl(pv.optBoolean("get_id_by_url", false));
        config.setMaxNumOfAttahGuestCanUpload(pv.optInt("guest_max_attachment", 0));
        config.setMaxJpegSizeGuestCanUpload(pv.optInt("guest_max_jpg_size", 0));
        config.setMaxPngSizeGuestCanUpload(pv.optInt("guest_max_png_size", 0));
        // Unlike the other three guest upload limits, this one uses getInt without an explicit
        // fallback.
        config.setMaxSizeOfAttachGuestCanUpload(pv.getInt("guest_max_attachment_size"));
        config.setEnableGuestNewTopic(pv.optBoolean("guest_new_topic", false));
        config.setEnableGuestReplyPost(pv.optBoolean("guest_reply_post", false));
        config.setEnableSearchUser(pv.optBoolean("search_user", false));
        config.setMarkPmRead(pv.optBoolean("mark_pm_read", false));
        config.setEnableRemoveAvatar(pv.optBoolean("remove_avatar", false));

        config.setLoginWebviewUrl(pv.getString("login_webview_url"));
        config.setLoginWebviewUrlEndpoint(pv.getString("login_webview_url_endpoint"));
        config.setLoginWebviewCookieEndpoint(pv.getString("login_webview_cookie_endpoint"));

        // Only an Object[] value is used, and non-String elements are skipped, so an array of "a",
        // 5 and "b" becomes a list of "a" and "b"; any other value leaves emotionTypes unset.
        if (pv.getValue("emotion_type") instanceof Object[]) {
            Object[] objects = (Object[]) pv.getValue("emotion_type");
            ArrayList<String> emotionTypes = new ArrayList<>();
            for (Object object : objects) {
                if (object instanceof String) {
                    emotionTypes.add((String) object);
                }
            }
            // Reached only in the Object[] branch, so the stored list is empty when the array held
            // no strings.
            config.setEmotionTypes(emotionTypes);
        }

        config.setJsonSupport(pv.getBoolean("json_support"));
        config.setCanRemoveAvatar(pv.getBoolean("remove_avatar"));

        return config;
    }

    /**
     * Copies four values onto the given forum: version, API level, conversation support and push
     * support. A null forum throws a NullPointerException at the first call.
     */
    public void  copyPropertyToForum(MelvodexForum forum ) {
        forum.setVersion(getVersion());
        forum.setApiLevel(getApiLevel());
        // Reads the field directly; isSupportConversation would return the same value.
        forum.setSupportConve(isSupportConvation);
        forum.setPush(isPush());
    }
}
