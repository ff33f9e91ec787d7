/*
 * Holds what the app knows about one open forum during a session, layering session state over the
 * capability flags inherited from ForumConfig. Most forum and account properties are not copied:
 * they are read through to the wrapped MelvodexForum and its TkForum row, so a change made here
 * lands in that row. Software checks look at the prefix of the version string. Attachment limits
 * switch between member and guest values with the login state. Sign-in and leaving each reset
 * several flags together. The Context is transient, so a status read back from disk has a null
 * context field.
 */
package com.melvodex.base.forum;

import android.content.Context;
import android.text.TextUtils;

import app.cache.dir.ForumCookieStore;
import app.forum.follow.ForumHelper;

import com.melvodex.base.cache.dao.entity.TkForum;
import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * One open forum: its capability flags (the ForumConfig it extends, from get_config), the forum
 * and account it belongs to, and the session with its server (login, cookies, the user's rights).
 * It is cached whole, in memory and on disk, so the context is not kept with it.
 */
public class ForumStatus extends ForumConfig {

    /**
     * A fixed serialVersionUID lets cached copies still deserialize after compatible changes to
     * the fields.
     */
    private static final long serialVersionUID = 5081385236151346730L;

    /**
     * Not serialized, so it is null in any copy read back from the cache.
     */
    public transient Context context;
    public MelvodexForum melvodexForum;
    /**
     * Serialized with the status; getCookie joins these pairs into a header value.
     */
    public HashMap<String, String> cookies = new HashMap<>();
    /**
     * Cleared by setSignInForumUser once a new login succeeds.
     */
    public boolean loginExpire = false;
    public ArrayList<String> ignoredUidList = new ArrayList<>();

    /**
     * Null means the forum's own URL; initialForumStatus turns an empty argument into null so
     * getPluginUrl falls back.
     */
    private String pluginUrl;
    private boolean login = false;
    private boolean ttgUserLeft = false;
    private boolean ttgUserInactive = false;
    private boolean ttgUserBanned = false;
    private boolean canSendPm = true;
    private boolean canModerate = false;
    private boolean canUploadAttachmentConv = false;
    private boolean canUploadAvatar = false;
    /**
     * Read by both isRequestZip and getUseZip; on unless set otherwise.
     */
    private boolean requestZip = true;
    private boolean agent = false;
    private boolean melvodexHosting = true;
    /**
     * Starts at 1, the user-edited signature, until config sets another type.
     */
    private int sigType = 1;
    /**
     * These three limits start at zero and are only returned while logged in; guests get
     * ForumConfig's guest limits.
     */
    private int maxAttachments = 0;
    private int maxAttachmentSize = 0;
    private int maxJpgSize = 0;
    private String allowedExtensions = "";
    private String authorizeUserFunction = "";
    private ArrayList<String> userGroupId = new ArrayList<>();
    private RebrandingConfig rebrandingConfig;
    /**
     * Marks kept in memory and, being non-transient, written with the status when it is cached.
     */
    private final HashSet<String> readTopicIds = new HashSet<>();
    private final HashSet<String> newPostSubforumIds = new HashSet<>();

    public ForumStatus(Context context) {
        this.context = context;
    }

    /** A status for the forum before its config is known; an empty plugin URL means the forum's own. */
    public static ForumStatus initialForumStatus(Context context, MelvodexForum forum, String pluginUrl) {
        // Until get_config arrives, only the id, version and API level are known, which is enough
        // for the version checks below to work.
        ForumStatus status = new ForumStatus(context);
        status.melvodexForum = forum;
        // A forum without an id gets fid 0.
        status.setFid(forum.getId() == null ? 0 : forum.getId());
        status.setVersion(forum.getVersion());
        status.setApiLevel(forum.getApiLevel());
        status.pluginUrl = TextUtils.isEmpty(pluginUrl) ? null : pluginUrl;
        return status;
    }

    /** A poster of a TTG forum past its first stage with no forum user id is a guest. */
    public static boolean isTtgGuest(MelvodexForum forum, String userId) {
        // A null forum is never a guest; an empty id and "0" both mean no forum user.
        return forum != null && forum.isTtgStageOver1()
                && (TextUtils.isEmpty(userId) || "0".equals(userId));
    }

    /**
     * Every row-backed getter needs melvodexForum set; with it null, this throws a
     * NullPointerException.
     */
    private TkForum row() {
        return melvodexForum.getTkForum();
    }

    /**
     * Null-safe unboxing: a null flag counts as false.
     */
    private static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    // The forum.

    public Integer getId() {
        // Can be null for a forum without an id, and getForumId then returns the text "null".
        return melvodexForum.getId();
    }

    public String getForumId() {
        return String.valueOf(getId());
    }

    public String getUrl() {
        return melvodexForum.getUrl();
    }

    /** The forum's URL ending in "/", for appending paths. */
    public String getPrefectUrl() {
        String url = getUrl();
        return url.endsWith("/") ? url : url + "/";
    }

    /** Where the forum's plugin answers: the forum's URL unless the status was opened with another. */
    public String getPluginUrl() {
        return pluginUrl != null ? pluginUrl : getUrl();
    }

    public String getFullUploadUrl() {
        String url = getPluginUrl();
        return (url.endsWith("/") ? url : url + "/") + melvodexForum.getFolder() + "/upload." + melvodexForum.getExt();
    }

    public String getCmsUrl(Context context) {
        // The context argument is not used; an empty CMS URL falls back to the forum URL.
        String cmsUrl = melvodexForum.getCms_url();
        return TextUtils.isEmpty(cmsUrl) ? getUrl() : cmsUrl;
    }

    public RebrandingConfig getRebrandingConfig() {
        return rebrandingConfig;
    }

    public void setRebrandingConfig(RebrandingConfig rebrandingConfig) {
        this.rebrandingConfig = rebrandingConfig;
    }

    // The forum software, from the plugin's version string such as "vb40_2.1.5" or "xf10_1.2".

    private boolean versionStarts(String prefix) {
        // The prefix test ignores case, so "VB40_2.1.5" counts as vb4; a null version matches no
        // software.
        return getVersion() != null && getVersion().toLowerCase(Locale.US).startsWith(prefix);
    }

    public boolean isVB() {
        return versionStarts("vb");
    }

    public boolean isVB3() {
        return versionStarts("vb3");
    }

    public boolean isVB4() {
        return versionStarts("vb4");
    }

    public boolean isVB5() {
        return versionStarts("vb5");
    }

    public boolean isXF() {
        return versionStarts("xf");
    }

    public boolean isPBS() {
        // A forum whose type is "proboards" also counts, whatever its version string says.
        return versionStarts("pbs") || "proboards".equals(melvodexForum.getType());
    }

    public boolean isPB() {
        // "pbs" also starts with "pb", so PBS forums are excluded here to keep the two checks
        // apart.
        return versionStarts("pb") && !isPBS();
    }

    public boolean isMB() {
        return versionStarts("mb");
    }

    public boolean isIP() {
        return versionStarts("ip");
    }

    public boolean isSMF1() {
        return versionStarts("sm1") || versionStarts("sm-1");
    }

    public boolean isSMF2() {
        return versionStarts("sm2") || versionStarts("sm-2");
    }

    public boolean isSMF() {
        // True only for "sm" versions that match neither SMF check above, e.g. "sm-3"; "sm20"
        // falls under isSMF2.
        return versionStarts("sm") && !isSMF1() && !isSMF2();
    }

    public boolean isKN1() {
        return versionStarts("kn1");
    }

    public boolean isKN2() {
        return versionStarts("kn2");
    }

    public boolean isKN3() {
        return versionStarts("kn3");
    }

    public boolean isKN4() {
        return versionStarts("kn4");
    }

    public boolean isYUKU() {
        return versionStarts("yuku");
    }

    public boolean isBB() {
        return versionStarts("bb");
    }

    /** A forum that answers only browsers: requests go with a phone browser's user agent. */
    public boolean isAgent() {
        return agent;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    // Capability flags read under other names than ForumConfig's.

    public boolean getForum() {
        return isGetForum();
    }

    public boolean getCanEditPrefix() {
        return isCanEditPrefix();
    }

    public boolean isDefaultSmiles() {
        return isDefaultSmilies();
    }

    public boolean isSupportMd5() {
        return isMd5();
    }

    public boolean isCanSearch() {
        // ForumConfig stores these two as disable flags, so the value is inverted here.
        return !isDisableSearch();
    }

    public boolean isSupportBBCode() {
        return !isDisableBBCode();
    }

    public boolean canRemoveAvatar() {
        // Removing an avatar needs both a login and the forum's permission.
        return isLogin() && isCanRemoveAvatar();
    }

    public boolean isJsonSupport(Context context) {
        // The context argument is not used.
        return isJsonSupport();
    }

    public boolean isRequestZip() {
        return requestZip;
    }

    public void setRequestZip(boolean requestZip) {
        this.requestZip = requestZip;
    }

    public boolean getUseZip() {
        return requestZip;
    }

    /** Whether images may be uploaded to the vendor's hosting instead of the forum. */
    public boolean enableMelvodexHosting() {
        return melvodexHosting;
    }

    public void setMelvodexHosting(boolean melvodexHosting) {
        this.melvodexHosting = melvodexHosting;
    }

    // The session with the forum.

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /** The login went through: the signed-in forum user is the status's user from now on. */
    public void setSignInForumUser(Context context) {
        // Cookies and user fields are left as they are; only the session flags change, and the
        // context argument is not used.
        login = true;
        loginExpire = false;
        ttgUserLeft = false;
    }

    /** The user left the forum: the session and its user are dropped. */
    public void setDataLeaved() {
        // The empty id cannot be parsed, so the account's user id becomes null. Only in-memory
        // cookies are cleared; clearForumCache also clears the cookie store.
        login = false;
        cookies.clear();
        ttgUserLeft = true;
        melvodexForum.setUserId("");
        melvodexForum.setUserName("");
        melvodexForum.setDisplayName("");
        melvodexForum.setRawPassword(null);
    }

    public void clearForumCache(Context context) {
        cookies.clear();
        // The in-memory map is cleared first, and then the stored cookies for this forum's URL.
        ForumCookieStore.clearForumCookies(context, getUrl());
    }

    public HashMap<String, String> getCookies() {
        return cookies;
    }

    /** The session cookies as a Cookie header value, e.g. "a=1; b=2". */
    public String getCookie() {
        StringBuilder builder = new StringBuilder();
        // The order is HashMap iteration order, not insertion order; an empty map gives "".
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    public String getUserId() {
        return melvodexForum.getUserId();
    }

    public String getUserName() {
        return melvodexForum.getUserName();
    }

    public String getCurrentUserName() {
        return melvodexForum.getDisplayNameOrUsername();
    }

    public String getAvatarUrl() {
        return melvodexForum.getUserIconUrl();
    }

    public void setAvatarUrl(String avatarUrl) {
        melvodexForum.setUserIconUrl(avatarUrl);
    }

    public String getRegisterEmail() {
        return melvodexForum.getForumAccount().getRegisterEmail();
    }

    public void setRegisterEmail(String email) {
        melvodexForum.getForumAccount().setRegisterEmail(email);
    }

    /** The forum's word for the user: "admin", "mod", "normal", or one of InvalidStatuses. */
    public String getUserType() {
        // A null type becomes "", so isNormalLoginUser never lowercases null.
        return row().getUserType() == null ? "" : row().getUserType();
    }

    public void setUserType(String userType) {
        row().setUserType(userType);
    }

    /** Signed in as a plain member, not banned, unapproved or the like. */
    public boolean isNormalLoginUser() {
        // Types are compared without case, so "Banned" still blocks a logged-in user; an unknown
        // type counts as normal.
        String type = getUserType().toLowerCase(Locale.US);
        return isLogin() && !("banned".equals(type) || "unapproved".equals(type) || "inactive".equals(type)
                || "validating".equals(type));
    }

    public ArrayList<String> getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(ArrayList<String> userGroupId) {
        // Null becomes an empty list; any other list is kept as given, not copied.
        this.userGroupId = userGroupId == null ? new ArrayList<String>() : userGroupId;
    }

    public ArrayList<String> getIgnoredUidList() {
        return ignoredUidList;
    }

    public boolean isCanSendPm() {
        return canSendPm;
    }

    public void setCanSendPm(boolean canSendPm) {
        this.canSendPm = canSendPm;
    }

    public boolean isPmEnable() {
        // Private messages need both the config flag and the row flag; a row flag that was never
        // set counts as enabled.
        return super.isPmEnable() && melvodexForum.isPMEnable();
    }

    public boolean isCanModerate() {
        return canModerate;
    }

    public void setCanModerate(boolean canModerate) {
        this.canModerate = canModerate;
    }

    public boolean isCanUploadAttachmentConv() {
        return canUploadAttachmentConv;
    }

    public void setCanUploadAttachmentConv(boolean canUpload) {
        this.canUploadAttachmentConv = canUpload;
    }

    public boolean isSupportUploadAvatar() {
        return canUploadAvatar;
    }

    public void setCanUploadAvatar(boolean canUploadAvatar) {
        this.canUploadAvatar = canUploadAvatar;
    }

    /** For a guest the forum's guest limits count; a member gets the limits the login gave. */
    public int getMaxAttachments() {
        // When logged out, the guest limit from ForumConfig is returned even if a member limit was
        // set earlier.
        return isLogin() ? maxAttachments : getMaxNumOfAttahGuestCanUpload();
    }

    public void setMaxAttachments(int maxAttachments) {
        this.maxAttachments = maxAttachments;
    }

    public int getMaxAttachmentSize() {
        return isLogin() ? maxAttachmentSize : getMaxSizeOfAttachGuestCanUpload();
    }

    public void setMaxAttachmentSize(int maxAttachmentSize) {
        this.maxAttachmentSize = maxAttachmentSize;
    }

    public int getMaxJpgSize() {
        return isLogin() ? maxJpgSize : getMaxJpegSizeGuestCanUpload();
    }

    public void setMaxJpgSize(int maxJpgSize) {
        this.maxJpgSize = maxJpgSize;
    }

    public String getAllowed_extensions() {
        return allowedExtensions;
    }

    public void setAllowed_extensions(String allowedExtensions) {
        // Null is stored as "", so callers can split or compare without a null check.
        this.allowedExtensions = allowedExtensions == null ? "" : allowedExtensions;
    }

    public String getAuthroizeUserFunction() {
        return authorizeUserFunction;
    }

    public void setAuthroizeUserFunction(String function) {
        this.authorizeUserFunction = function == null ? "" : function;
    }

    /** 0: signatures off, 1: the user edits the signature, 2: the forum's signature only. */
    public int getSigType(Context context) {
        return sigType;
    }

    public void setSigType(int sigType) {
        this.sigType = sigType;
    }

    public boolean isSupportSignature(Context context) {
        // All three must hold: a signature type other than 0, the global switch and this forum's
        // switch. Both switches count as on when unset.
        return getSigType(context) != 0
                && ForumHelper.getSignaturePrefs(context).getBoolean("main_switch", true)
                && ForumHelper.getSignaturePrefs(context).getBoolean(ForumHelper.getSignatureSwitchKey(getId()), true);
    }

    /** The account's donation time is when its donation period ends. */
    public boolean isInDonationPeriod() {
        // The donation time is compared to the clock in milliseconds; a null time means no
        // donation.
        Long time = row().getDonationTime();
        return time != null && System.currentTimeMillis() < time;
    }

    // Read marks of this session.

    public void addReadTopicMark(String topicId) {
        // A HashSet, so repeated marks are kept once.
        readTopicIds.add(topicId);
    }

    public boolean isTopicRead(String topicId) {
        return readTopicIds.contains(topicId);
    }

    public boolean checkNewPost(String subforumId) {
        return newPostSubforumIds.contains(subforumId);
    }

    public void addNewPostForForum(String subforumId) {
        newPostSubforumIds.add(subforumId);
    }

    public void removeNewpost(String subforumId) {
        newPostSubforumIds.remove(subforumId);
    }

    // Groups hosted by the vendor (TTG): the stage and the user's standing in the group.

    public boolean isTtgStage1() {
        // Only stage exactly 1; later stages are what isTtgStageOver1 reports.
        return melvodexForum.isTtg() && melvodexForum.getTtgStage() == 1;
    }

    public boolean isTtgStageOver1() {
        return melvodexForum.isTtgStageOver1();
    }

    public boolean isNewTtgType() {
        // This check, single sign-on and the unfollow rule below all rest on the same stage-over-1
        // test.
        return isTtgStageOver1();
    }

    /** Past the first stage the forum's users are the vendor's users (single sign-on). */
    public boolean isSsoStageEnable() {
        return isTtgStageOver1();
    }

    public boolean isTtgUnfollowNeedDeleteAccount() {
        return isTtgStageOver1();
    }

    public boolean isHasBindTid() {
        return isTrue(row().getHasBindTid());
    }

    public boolean isTtgBindUser() {
        return isTrue(row().getTtgBindUser());
    }

    public void setTtgBindUser(boolean bind) {
        // Both row flags are set together, so isHasBindTid and isTtgBindUser always agree after
        // this call.
        row().setTtgBindUser(bind);
        row().setHasBindTid(bind);
    }

    public void setTtInvite(boolean ttInvite) {
        row().setTtInvite(ttInvite);
    }

    public boolean isTtgUserLeft() {
        return ttgUserLeft;
    }

    public void setTtgUserLeft(boolean left) {
        this.ttgUserLeft = left;
    }

    public boolean isTtgUserInactive() {
        return ttgUserInactive;
    }

    public void setTtgUserInactive(boolean inactive) {
        this.ttgUserInactive = inactive;
    }

    public boolean isTtgUserBanned() {
        return ttgUserBanned;
    }

    public void setTtgUserBanned(boolean banned) {
        this.ttgUserBanned = banned;
    }
}
