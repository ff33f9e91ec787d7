/*
 * Wraps a stored forum row, its account row and its ad list into one serializable object. Row
 * fields are given null-safe defaults, so callers never meet null Booleans or a missing folder,
 * extension or API level. Account fields live on the ForumAccount, which is never null after
 * construction and is re-keyed to the forum id each time it is fetched. Topic subscriptions for
 * this forum are also kept on the device through the subscription DAO, keyed by the forum id as
 * text. An unsubscribed flag there survives refreshes from the server.
 */
package com.melvodex.base.model;

import android.text.TextUtils;

import app.model.OrderedItem;

import com.melvodex.base.cache.dao.SubscribeTopicDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.ForumAccount;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.cache.dao.entity.TkForum;
import com.melvodex.base.cache.dao.entity.TkForumAd;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A forum as the app keeps it: its TK_FORUM row, the signed-in account row (FORUM_ACCOUNT) and its
 * ads, which TkForumDaoHelper stores and reads back together.
 */
public class MelvodexForum implements Serializable, OrderedItem {

    /**
     * A fixed id keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 2609736457261720523L;

    private TkForum tkForum;
    private ForumAccount forumAccount;
    private List<TkForumAd> forumAdList;

    public ArrayList<TkForumAd> mForumTopicAdList;
    public ArrayList<TkForumAd> mTkForumTopicDetailAdList;

    public MelvodexForum() {
        // The default is an empty row, a fresh account (via the setter) and a null ad list, which
        // getForumAdList creates on first use.
        this(new TkForum(), null, null);
    }

    public MelvodexForum(TkForum tkForum, ForumAccount account, List<TkForumAd> forumAdList) {
        this.tkForum = tkForum;
        // The setter swaps null for a new ForumAccount, which getForumAccount and the user getters
        // rely on.
        setForumAccount(account);
        this.forumAdList = forumAdList;
    }

    private static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public TkForum getTkForum() {
        return tkForum;
    }

    /** The account row shares the forum's id, so saving it again replaces the one row it has. */
    public ForumAccount getForumAccount() {
        // Re-keyed on every fetch, so an id set on the row later is still carried into the
        // account; a null forum id gives a null account id.
        forumAccount.setId(tkForum.getId() == null ? null : tkForum.getId().longValue());
        forumAccount.setForumId(tkForum.getId());
        return forumAccount;
    }

    public void setForumAccount(ForumAccount forumAccount) {
        this.forumAccount = forumAccount == null ? new ForumAccount() : forumAccount;
    }

    public List<TkForumAd> getForumAdList() {
        // Created once and kept, so items added to the returned list stay with this forum.
        if (forumAdList == null) {
            forumAdList = new ArrayList<>();
        }
        return forumAdList;
    }

    public void setForumAdList(List<TkForumAd> forumAdList) {
        this.forumAdList = forumAdList;
    }

    public Integer getId() {
        // The row keeps a Long; it is narrowed with intValue, and a null id stays null.
        return tkForum.getId() == null ? null : tkForum.getId().intValue();
    }

    public void setId(Integer id) {
        tkForum.setId(id == null ? null : id.longValue());
    }

    public String getName() {
        return orEmpty(tkForum.getName());
    }

    public void setName(String name) {
        tkForum.setName(name);
    }

    public String getUrl() {
        return orEmpty(tkForum.getUrl());
    }

    public void setUrl(String url) {
        tkForum.setUrl(url);
    }

    /** The forum's address without its scheme or trailing slash, e.g. "www.community.example/forums". */
    public String getShortUrl() {
        String url = getUrl().replaceFirst("^[a-zA-Z]+://", "");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The host part of the forum's address, e.g. "www.community.example". */
    public String getHostUrl() {
        String url = getShortUrl();
        int slash = url.indexOf('/');
        // No slash means the whole short URL is the host.
        return slash < 0 ? url : url.substring(0, slash);
    }

    /** The host without a leading "www.", which links and images of the forum contain. */
    public String getDomainUrl() {
        String host = getHostUrl();
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public String getDescription() {
        return orEmpty(tkForum.getDescription());
    }

    public void setDescription(String description) {
        tkForum.setDescription(description);
    }

    public String getIconUrl() {
        return orEmpty(tkForum.getIconUrl());
    }

    public void setIconUrl(String iconUrl) {
        tkForum.setIconUrl(iconUrl);
    }

    public boolean isDefaultIcon() {
        return isTrue(tkForum.getIsDefaultIcon());
    }

    public String getHeaderImgUrl() {
        return tkForum.getHeaderImgUrl();
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        tkForum.setHeaderImgUrl(headerImgUrl);
    }

    public int getSiteType() {
        // An unset site type reads as 1, just as an unset API level reads as 3 below.
        return tkForum.getSiteType() == null ? 1 : tkForum.getSiteType();
    }

    public void setSiteType(int siteType) {
        tkForum.setSiteType(siteType);
    }

    public String getVersion() {
        return orEmpty(tkForum.getVersion());
    }

    public void setVersion(String version) {
        tkForum.setVersion(version);
    }

    public int getApiLevel() {
        return tkForum.getApiLevel() == null ? 3 : tkForum.getApiLevel();
    }

    public void setApiLevel(int apiLevel) {
        tkForum.setApiLevel(apiLevel);
    }

    public String getExt() {
        // Empty or null means "php"; together with the "mobiquo" folder default below, this shapes
        // ForumStatus.getFullUploadUrl.
        return TextUtils.isEmpty(tkForum.getExt()) ? "php" : tkForum.getExt();
    }

    public void setExt(String ext) {
        tkForum.setExt(ext);
    }

    public String getFolder() {
        return TextUtils.isEmpty(tkForum.getFolder()) ? "mobiquo" : tkForum.getFolder();
    }

    public void setFolder(String folder) {
        tkForum.setFolder(folder);
    }

    public String getType() {
        return tkForum.getType();
    }

    public void setType(String type) {
        tkForum.setType(type);
    }

    public String getCms_url() {
        return orEmpty(tkForum.getCmsUrl());
    }

    public void setCms_url(String cmsUrl) {
        tkForum.setCmsUrl(cmsUrl);
    }

    public String getColor() {
        return tkForum.getColor();
    }

    public void setColor(String color) {
        tkForum.setColor(color);
    }

    public String getChannel() {
        return orEmpty(tkForum.getChannel());
    }

    public void setChannel(String channel) {
        tkForum.setChannel(channel);
    }

    public String getUserAgent() {
        return tkForum.getUserAgent();
    }

    public boolean isFavorite() {
        return isTrue(tkForum.getIsFavoriteForum());
    }

    public void setFavorite(boolean favorite) {
        tkForum.setIsFavoriteForum(favorite);
    }

    public Integer getVisitCounts() {
        // Unset visit data reads as zero, so copyProperties always copies numbers, never nulls.
        return tkForum.getVisitCounts() == null ? 0 : tkForum.getVisitCounts();
    }

    public void setVisitCounts(Integer visitCounts) {
        tkForum.setVisitCounts(visitCounts);
    }

    public Long getLastVisitTimestamp() {
        return tkForum.getLastVisitTimestamp() == null ? 0L : tkForum.getLastVisitTimestamp();
    }

    public void setLastVisitTimestamp(Long lastVisitTimestamp) {
        tkForum.setLastVisitTimestamp(lastVisitTimestamp);
    }

    @Override
    public long getListOrder() {
        // The list order lives on the account row, not the forum row, so it moves with the
        // account.
        return forumAccount.getListOrder() == null ? 0L : forumAccount.getListOrder();
    }

    @Override
    public void setListOrder(long listOrder) {
        forumAccount.setListOrder(listOrder);
    }

    @Override
    public String getOrderKey() {
        // A forum without an id has the key "null".
        return String.valueOf(getId());
    }

    public boolean isPush() {
        return isTrue(tkForum.getIsPush());
    }

    public void setPush(boolean push) {
        tkForum.setIsPush(push);
    }

    public boolean isSupportConve() {
        return isTrue(tkForum.getIsSupportConve());
    }

    public void setSupportConve(boolean supportConve) {
        tkForum.setIsSupportConve(supportConve);
    }

    public boolean isPMEnable() {
        // Unlike the other flags, an unset value counts as enabled here.
        return tkForum.getIsPMEnable() == null || tkForum.getIsPMEnable();
    }

    public void setPMEnable(boolean pmEnable) {
        tkForum.setIsPMEnable(pmEnable);
    }

    public boolean isSupportUserId() {
        return isTrue(tkForum.getIsSupportUserId());
    }

    public void setLiteForumId(String liteForumId) {
        tkForum.setLiteForumId(liteForumId);
    }

    /** A forum with a lite subforum opens only that subforum. */
    public boolean isLiteMode() {
        String id = tkForum.getLiteForumId();
        // An empty id and "0" both mean no lite subforum.
        return !TextUtils.isEmpty(id) && !"0".equals(id);
    }

    public boolean isLocalCreatedForum() {
        return isTrue(tkForum.getIsLocalCreatedForum());
    }

    public void setLocalCreatedForum(boolean localCreatedForum) {
        tkForum.setIsLocalCreatedForum(localCreatedForum);
    }

    public void setMelvodexUserCount(int count) {
        tkForum.setMelvodexUserCount(count);
    }

    public void setFeed(Boolean feed) {
        tkForum.setFeed(feed);
    }

    public boolean isOwner() {
        return isTrue(tkForum.getIsOwner());
    }

    public void setOwner(boolean owner) {
        tkForum.setIsOwner(owner);
    }

    public void setHide(Boolean hide) {
        tkForum.setHide(hide);
    }

    public void setDonationTime(Long donationTime) {
        tkForum.setDonationTime(donationTime);
    }

    public int getPostCount() {
        return tkForum.getPostCount() == null ? 0 : tkForum.getPostCount();
    }

    public void setPostCount(int postCount) {
        tkForum.setPostCount(postCount);
    }

    public SsoStatus.ErrorStatus getSsoStatus() {
        return SsoStatus.ErrorStatus.fromValue(tkForum.getSsoStatus());
    }

    public void setSsoStatus(SsoStatus.ErrorStatus status) {
        // A null status is stored as null rather than as a value.
        tkForum.setSsoStatus(status == null ? null : status.value());
    }

    /** "1" when the forum account signs in with the vendor account's email. */
    public boolean isUseAuEmail() {
        // Only the exact text "1" counts; "true" or " 1" do not.
        return "1".equals(tkForum.getUseAuEmail());
    }

    public void setmUseEmail(String useEmail) {
        tkForum.setUseAuEmail(useEmail);
    }

    public boolean isMedia_sharing() {
        return isTrue(tkForum.getMediaSharing());
    }

    public boolean isAdultForum() {
        return isTrue(tkForum.getIsAdultForum());
    }

    public void setAdultForum(boolean adultForum) {
        tkForum.setIsAdultForum(adultForum);
    }

    public String getWelcomeMessage() {
        return tkForum.getWelcomeMessage();
    }

    public void setWelcomeMessage(String welcomeMessage) {
        tkForum.setWelcomeMessage(welcomeMessage);
    }

    public boolean enableWelcomeMessage() {
        return isTrue(tkForum.getEnableWelcomeMessage());
    }

    public void setEnableWelcomeMessage(boolean enable) {
        tkForum.setEnableWelcomeMessage(enable);
    }

    public void setEnableRLink(boolean enable) {
        tkForum.setEnableRLink(enable);
    }

    public boolean isTtg() {
        return isTrue(tkForum.getIsTtg());
    }

    public int getTtgStage() {
        // A null stage reads as 0, so isTtgStageOver1 needs the TTG flag and a stage of at least
        // 2.
        return tkForum.getTtgStage() == null ? 0 : tkForum.getTtgStage();
    }

    public boolean isTtgStageOver1() {
        return isTtg() && getTtgStage() > 1;
    }

    public boolean isTtm() {
        return isTrue(tkForum.getIsTtm());
    }

    public boolean isDeleted() {
        return isTrue(tkForum.getIsDeleted());
    }

    public boolean isUnpublished() {
        return isTrue(tkForum.getIsUnpublished());
    }

    public void setPiwikId(String piwikId) {
        tkForum.setPiwikId(piwikId);
    }

    public void setChatOption(Integer chatOption) {
        tkForum.setChatOption(chatOption);
    }

    public String getFirstTag() {
        return orEmpty(tkForum.getFirstTag());
    }

    public String getSecondTag() {
        return orEmpty(tkForum.getSecondTag());
    }

    public int getMax_avatar_width() {
        return tkForum.getMaxAvatarWidth() == null ? 0 : tkForum.getMaxAvatarWidth();
    }

    public int getMax_avatar_height() {
        return tkForum.getMaxAvatarHeight() == null ? 0 : tkForum.getMaxAvatarHeight();
    }

    public int getMax_avatar_size() {
        return tkForum.getMaxAvatarSize() == null ? 0 : tkForum.getMaxAvatarSize();
    }

    public String getIgnoreStr() {
        return tkForum.getIgnoreStr();
    }

    public void setIgnoreStr(String ignoreStr) {
        tkForum.setIgnoreStr(ignoreStr);
    }

    public String getFromByoAccountChannel() {
        return tkForum.getFromByoAccountChannel();
    }

    public void setFromByoAccountChannel(String channel) {
        tkForum.setFromByoAccountChannel(channel);
    }

    // The signed-in forum user, kept in the account row.

    public String getUserId() {
        Integer userId = forumAccount.getUserId();
        // A null id reads as "", which isTtgGuest treats like "0".
        return userId == null ? "" : String.valueOf(userId);
    }

    public Integer getUserIdInt() {
        return forumAccount.getUserId() == null ? 0 : forumAccount.getUserId();
    }

    public void setUserId(String userId) {
        Integer id = null;
        try {
            // " 42 " becomes 42. Null, empty or non-numeric input throws here and is swallowed, so
            // the account's id becomes null.
            id = Integer.valueOf(userId.trim());
        } catch (Exception e) {
        }
        forumAccount.setUserId(id);
    }

    public String getUserName() {
        return forumAccount.getUserName();
    }

    public void setUserName(String userName) {
        forumAccount.setUserName(userName);
    }

    public String getLowerUserName() {
        return orEmpty(getUserName()).toLowerCase(Locale.US);
    }

    public String getDisplayName() {
        return forumAccount.getDisplayName();
    }

    public void setDisplayName(String displayName) {
        forumAccount.setDisplayName(displayName);
    }

    public String getUserNameOrDisplayName() {
        // An empty user name falls back to the display name, and the reverse below; if both are
        // missing the result is "".
        return TextUtils.isEmpty(getUserName()) ? orEmpty(getDisplayName()) : getUserName();
    }

    public String getDisplayNameOrUsername() {
        return TextUtils.isEmpty(getDisplayName()) ? orEmpty(getUserName()) : getDisplayName();
    }

    public String getUserIconUrl() {
        return forumAccount.getUserIconUrl();
    }

    public void setUserIconUrl(String userIconUrl) {
        forumAccount.setUserIconUrl(userIconUrl);
    }

    public String getPassword() {
        return forumAccount.getPassword();
    }

    public boolean hasPassword() {
        return !TextUtils.isEmpty(forumAccount.getPassword());
    }

    public void setRawPassword(String password) {
        forumAccount.setPassword(password);
    }

    /** Keeps the password as the forum wants it sent: its MD5 hex when the forum supports MD5. */
    public void setUnEncodePassword(String password, boolean supportMd5) {
        if (password != null && supportMd5) {
            try {
                // The MD5 is taken over the UTF-8 bytes. Sign 1 keeps the BigInteger positive, and
                // "%032x" pads with zeros so a digest with leading zero bytes still gives 32 hex
                // digits.
                byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
                password = String.format(Locale.US, "%032x", new BigInteger(1, digest));
            } catch (Exception e) {
                // If hashing throws, the password is stored as it was given.
                e.printStackTrace();
            }
        }
        forumAccount.setPassword(password);
    }

    /**
     * Takes over what this device knows of the same forum: the account, the visits and whether it
     * is a favorite.
     */
    public void copyProperties(MelvodexForum forum) {
        // The other forum's account object itself is taken over, not a copy, and it becomes
        // null-safe through the setter.
        setForumAccount(forum.forumAccount);
        setFavorite(forum.isFavorite());
        setVisitCounts(forum.getVisitCounts());
        setLastVisitTimestamp(forum.getLastVisitTimestamp());
        // getForumAdList never returns null, so the other forum's ads are taken only when this
        // forum has none.
        if (getForumAdList().isEmpty()) {
            setForumAdList(forum.forumAdList);
        }
    }

    // Topic subscriptions of this forum kept on the device.

    private String forumKey() {
        return String.valueOf(getId());
    }

    public SubscribeTopic getLocalSubscribeTopic(String topicId) {
        // Matches on this forum's key and the topic id; if several rows match, the first is used.
        List<SubscribeTopic> list = TkForumDaoCore.getSubscribeTopicDao().queryBuilder()
                .where(SubscribeTopicDao.Properties.MelvodexForumId.eq(forumKey()),
                        SubscribeTopicDao.Properties.TopicId.eq(topicId))
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void subscribeTopicToDB(SubscribeTopic subscribeTopic) {
        SubscribeTopic local = getLocalSubscribeTopic(subscribeTopic.getTopicId());
        if (local != null) {
            // Reusing the stored row's id makes insertOrReplace update that row instead of adding
            // a second one.
            subscribeTopic.setId(local.getId());
        }
        subscribeTopic.setMelvodexForumId(forumKey());
        // Subscribing again clears any earlier unsubscribed flag.
        subscribeTopic.setIsUnsubscribed(false);
        TkForumDaoCore.getSubscribeTopicDao().insertOrReplace(subscribeTopic);
    }

    /** The row stays, flagged, so a stale server answer does not mark the topic subscribed again. */
    public void unSubscribeTopic(String topicId) {
        SubscribeTopic local = getLocalSubscribeTopic(topicId);
        if (local == null) {
            // With no row yet, a flagged placeholder is inserted, so a later server list still
            // keeps this topic unsubscribed.
            local = new SubscribeTopic();
            local.setMelvodexForumId(forumKey());
            local.setTopicId(topicId);
        }
        local.setIsUnsubscribed(true);
        TkForumDaoCore.getSubscribeTopicDao().insertOrReplace(local);
    }

    /** The server's list replaces every subscription stored for this forum; topics unsubscribed here stay flagged. */
    public void saveSubscribeTopicsFromServer(List<SubscribeTopic> topics) {
        SubscribeTopicDao dao = TkForumDaoCore.getSubscribeTopicDao();
        // The flagged topic ids are collected before the delete below removes the rows that hold
        // them.
        Set<String> unsubscribed = new HashSet<>();
        for (SubscribeTopic local : dao.queryBuilder()
                .where(SubscribeTopicDao.Properties.MelvodexForumId.eq(forumKey())).list()) {
            if (isTrue(local.getIsUnsubscribed())) {
                unsubscribed.add(local.getTopicId());
            }
        }
        dao.queryBuilder().where(SubscribeTopicDao.Properties.MelvodexForumId.eq(forumKey()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        for (SubscribeTopic topic : topics) {
            // Ids are cleared so every topic goes in as a new row. If "7" was flagged here and the
            // server sends "7" and "9", "7" is saved flagged and "9" unflagged; a flagged topic
            // absent from the server list is gone afterwards.
            topic.setId(null);
            topic.setMelvodexForumId(forumKey());
            topic.setIsUnsubscribed(unsubscribed.contains(topic.getTopicId()));
        }
        // The server's topics are inserted in one transaction; an empty list leaves no rows for
        // this forum.
        dao.insertInTx(topics);
    }
}
