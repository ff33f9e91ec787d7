/*
 * Creates and tracks the AdControllers for one ad placement on a forum screen. The constructor
 * works out adDisableLevel once, from the user session and the forum's ad-removal settings.
 * createAdItem passes that level to each new controller, together with the place, topic, function
 * config and the comma-joined subforum strings. loadAds reads the configured TkForumAd rows and
 * caches topic-list and topic-detail results on the forum's MelvodexForum. getFrequency takes the
 * first row's frequency, and destroyAds tears down and forgets every controller.
 */
package app.ads;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.status.UserSession;
import app.util.StringUtils;

import com.melvodex.base.cache.dao.TkForumAdDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForumAdManager {
    /**
     * Holds every controller made by createAdItem, so that subforum updates and destroyAds reach
     * it.
     */
    public ArrayList<AdController> adItems = new ArrayList<>();
    /**
     * Stays at -1 only until the constructor runs; after that it is 1 for VIP, trial, blocked or
     * recent installs, 2 or 3 when ads apply, and -1 if the forum has no MelvodexForum.
     */
    public int adDisableLevel = -1;
    /**
     * Selects which TkForumAd rows loadAds returns and is handed to each controller.
     */
    public String adPlace;
    public Context context;
    public FunctionConfig functionConfig;
    public ForumStatus forumStatus;
    /**
     * 0 means the value has not been computed yet; getFrequency fills it on first use.
     */
    public int adFrequency = 0;
    public ArrayList<Subforum> subforums;
    public Topic topic;

    /**
     * The feed place ignores the forum, a null forum gives an empty list, and places other than
     * topic list and topic detail also return an empty list.
     */
    public static List<TkForumAd> loadAds(ForumStatus forumStatus, String place) {
        List<TkForumAd> list = new ArrayList<>();
        // Feed ads are stored under forum id 0, so they are checked before the null-forum test.
        if (TkForumAd.Place_Feed.equals(place)) {
            return loadFeedAds();
        }
        if (forumStatus == null) {
            return list;
        }
        ArrayList<TkForumAd> arrayList = new ArrayList<>();
        int id = forumStatus.getId();
        if (TkForumAd.PLACE_TOPIC_DETAIL.equals(place)) {
            // The database is queried only when the list cached on MelvodexForum is empty; a
            // non-empty result is cached for later calls.
            if (AppUtils.isEmptyList(forumStatus.melvodexForum.mTkForumTopicDetailAdList)) {
                ArrayList arrayList2 = new ArrayList(TkForumDaoCore.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(Integer.valueOf(id)), TkForumAdDao.Properties.Place.eq(place)).list());
                if (AppUtils.isCollectionNotEmpty(arrayList2)) {
                    arrayList.addAll(arrayList2);
                    forumStatus.melvodexForum.mTkForumTopicDetailAdList = arrayList;
                }
            } else {
                arrayList.addAll(forumStatus.melvodexForum.mTkForumTopicDetailAdList);
            }
        } else if (TkForumAd.PLACE_TOPIC_LIST.equals(place)) {
            // Same caching as topic detail, using the topic-list cache on MelvodexForum.
            if (AppUtils.isEmptyList(forumStatus.melvodexForum.mForumTopicAdList)) {
                ArrayList arrayList3 = new ArrayList(TkForumDaoCore.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(Integer.valueOf(id)), TkForumAdDao.Properties.Place.eq(place)).list());
                if (AppUtils.isCollectionNotEmpty(arrayList3)) {
                    arrayList.addAll(arrayList3);
                    forumStatus.melvodexForum.mForumTopicAdList = arrayList3;
                }
            } else {
                arrayList.addAll(forumStatus.melvodexForum.mForumTopicAdList);
            }
        }
        if (AppUtils.isCollectionNotEmpty(arrayList)) {
            list.addAll(arrayList);
        }
        return list;
    }

    public static List<TkForumAd> loadFeedAds() {
        return TkForumDaoCore.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(0L), TkForumAdDao.Properties.Place.eq(TkForumAd.Place_Feed)).list();
    }

    public ForumAdManager(Context context, ForumStatus forumStatus, String adPlace) {
        this(context, forumStatus, null, null, adPlace);
    }

    public ForumAdManager(Context context, ForumStatus forumStatus, ArrayList<Subforum> arrayList, Topic topic, String adPlace) {
        int level = -1;
        this.context = context;
        this.forumStatus = forumStatus;
        this.subforums = arrayList;
        this.topic = topic;
        this.adPlace = adPlace;
        this.subforums = new ArrayList<>();
        updateSubforumStrings(this.subforums);
        this.functionConfig = FunctionConfig.getFunctionConfig(context);
        UserSession instance = UserSession.getInstance();
        int disableLevel = 1;
        // Level 1 (no ads) stays unless the user is not VIP, trial or blocked, and is either new
        // or has had more than 2592000 ms pass since install (install seconds times 1000).
        if (!instance.isVip() && !instance.isTrial() && !instance.isBlocked() && (instance.isNewUser() || System.currentTimeMillis() - UserSession.getInstance().getInstallTimeSeconds() * 1000L > 2592000L)) {
            if (forumStatus == null) {
                // With no forum status, ads apply at level 3.
                level = 3;
            } else {
                MelvodexForum melvodexForum = forumStatus.melvodexForum;
                // a missing forum leaves the level at -1
                if (melvodexForum != null) {
                    // A forum that does not allow ad removal gets level 3; otherwise it gets level
                    // 2 unless the group check below clears canRemove.
                    if (melvodexForum.getTkForum().getCanRemoveAd()) {
                        boolean canRemove = true;
                        String adsDisabledGroup = forumStatus.getAdsDisabledGroup();
                        // An empty adsDisabledGroup keeps canRemove true, which gives level 2.
                        if (!StringUtils.isEmptyString(adsDisabledGroup)) {
                            // Example: with adsDisabledGroup "4,7", a logged-in user in groups
                            // [2,7] keeps canRemove (level 2), while groups [2,3] clear it (level
                            // 3).
                            ArrayList<String> arrayList2 = StringUtils.splitComma(adsDisabledGroup);
                            if (forumStatus.isLogin() && !AppUtils.isEmptyList(forumStatus.getUserGroupId())) {
                                canRemove = false;
                                Iterator<String> userGroupId = forumStatus.getUserGroupId().iterator();
                                while (userGroupId.hasNext()) {
                                    if (arrayList2.contains(userGroupId.next())) {
                                        canRemove = true;
                                        break;
                                    }
                                }
                            } else if (forumStatus.isLogin() || StringUtils.isEmptyString(forumStatus.getGuestGroupId())
                                    || !arrayList2.contains(forumStatus.getGuestGroupId())) {
                                canRemove = false;
                            }
                        }
                        level = canRemove ? 2 : 3;
                    } else {
                        level = 3;
                    }
                }
            }
            disableLevel = level;
        }
        this.adDisableLevel = disableLevel;
    }

    /**
     * These three strings stay null until updateSubforumStrings gets a non-empty list.
     */
    public String subforumIds;
    public String subforumKeys;
    public String subforumNames;

    /**
     * Example: subforums 12 "News" and 15 "Help" give ids "12,15", keys "n12,n15" and names
     * "News,Help". A list that isEmptyList reports as empty leaves the fields and the controllers
     * untouched.
     */
    public final void updateSubforumStrings(ArrayList<Subforum> arrayList) {
        if (!AppUtils.isEmptyList(arrayList)) {
            // The list is copied before it is iterated.
            arrayList = new ArrayList<>(arrayList);
            boolean z = true;
            StringBuilder sb = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            StringBuilder sb3 = new StringBuilder();
            Iterator<Subforum> it = arrayList.iterator();
            while (it.hasNext()) {
                Subforum subforum = it.next();
                // z marks the first entry, so commas go only between entries.
                if (z) {
                    z = false;
                } else {
                    sb.append(",");
                    sb2.append(",");
                    sb3.append(",");
                }
                sb.append(subforum.getSubforumId());
                sb2.append("n");
                sb2.append(subforum.getSubforumId());
                sb3.append(subforum.getName());
            }
            this.subforumIds = sb.toString();
            this.subforumKeys = sb2.toString();
            this.subforumNames = sb3.toString();
            // Controllers that already exist get the new strings here; later ones get them in
            // createAdItem.
            if (!AppUtils.isEmptyList(this.adItems)) {
                Iterator<AdController> it2 = this.adItems.iterator();
                while (it2.hasNext()) {
                    AdController adController = it2.next();
                    adController.updateSubforumStrings(this.subforumIds, this.subforumKeys, this.subforumNames);
                }
            }
        }
    }

    /**
     * Exceptions from each destroy are swallowed so that one failure does not stop the rest, and
     * the list is cleared afterwards.
     */
    public void destroyAds() {
        if (this.adItems != null) {
            Iterator<AdController> it = this.adItems.iterator();
            while (it.hasNext()) {
                try {
                    it.next().destroy();
                } catch (Exception e) {
                }
            }
            this.adItems.clear();
        }
    }

    public AdController createAdItem(String keyword) {
        if (this.adItems == null) {
            this.adItems = new ArrayList<>();
        }
        // The controller captures the manager's disable level, place and config as they are at
        // this moment.
        AdController adController = new AdController(this.context, this.forumStatus, this.topic, this.adPlace, keyword, this.functionConfig, this.adDisableLevel);
        // Registering the controller lets later subforum updates and destroyAds reach it.
        this.adItems.add(adController);
        adController.updateSubforumStrings(this.subforumIds, this.subforumKeys, this.subforumNames);
        return adController;
    }

    /**
     * Example: if the first configured row has frequency 8, the result is 8; with no rows, or a
     * row frequency of 0, it is 5. Because 5 is then stored, later calls return the cached value
     * without querying again.
     */
    public int getFrequency() {
        if (this.adFrequency == 0) {
            List<TkForumAd> loadAds = loadAds(this.forumStatus, this.adPlace);
            if (AppUtils.isCollectionNotEmpty(loadAds)) {
                this.adFrequency = loadAds.get(0).getFrequency();
            }
            if (this.adFrequency == 0) {
                this.adFrequency = 5;
            }
        }
        return this.adFrequency;
    }
}
