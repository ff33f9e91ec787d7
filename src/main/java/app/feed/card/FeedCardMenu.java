/*
 * Builds and handles the overflow menu for a feed card. A bind method copies ids, tag, title and
 * the acting user from a topic or blog into public fields, then opens an AlertDialog whose entries
 * come from a MoreActionAdapter chosen by feed type. Picking an entry may hide matching cards from
 * the adapter's list, post app-wide events, call remote endpoints or store feed-setting
 * preferences. Actions that need a forum first get one, either the bound forum or one loaded by
 * id, and then fetch its status asynchronously. The public fields are the state shared between
 * binding, the click handler and the filtering helpers, so they must be bound before the dialog is
 * used.
 */
package app.feed.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.transition.ViewGroupUtilsApi14;

import app.forum.tasks.TagUnsubscribeCallback;
import app.forum.tasks.TagUnsubscriber;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;

import app.account.ForumRepository;
import app.forum.cache.AppUtils;
import app.forum.follow.TopicActionHandler;
import app.forum.link.ForumLinkHelper;
import app.forum.nav.ForumUrlBuilder;
import app.forum.viewmodel.FollowForumViewModel;
import app.gallery.GalleryCallback;
import app.network.request.RequestParams;
import app.status.UserSession;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.ExtraBundle;
import app.util.ForumApiCall;
import app.util.StringUtils;
import app.util.ValueConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedCardMenu {

    /**
     * Used as the context for every dialog and request. openTopicInForum casts it to
     * BaseToolbarActivity, so the share path needs an activity of that type.
     */
    public Activity activity;
    public Topic topic;
    public BlogListItem blog;
    public MelvodexForum forum;
    /**
     * When set to "ignore", the dialog gets the ignore title and none of the share or unfollow
     * entries are added. The "ignore" menu entry sets this on a second, fresh menu.
     */
    public String action = "";
    public boolean ready = false;
    /**
     * Receives onSelected and onCancel callbacks. removeHiddenItems filters only when this is a
     * FeedCardAdapter.
     */
    public GalleryCallback adapter;

    public String melvodexForumId = "";
    /**
     * Account id of the card's user. It stays 0 on a new instance when the topic lookup throws,
     * and filterItem never matches an id of 0.
     */
    public int auId;
    /**
     * An empty value makes "un_subscribe_subforum" show an explanatory dialog instead of
     * unsubscribing.
     */
    public String subforumId = "";
    public String userId = "";
    /**
     * Decides the menu entries, the title wording and the filterItem rule. filterItem switches on
     * it, and a switch on a null String throws NullPointerException.
     */
    public String feedType = "";
    /**
     * Starts as null, unlike the other strings, and filterItem calls equals on it for "tag" feeds.
     */
    public String tag;
    public String tagDisplay = "";
    public String title = "";
    public String userName = "";
    public String subtitle = "";
    public boolean isFromReply = false;
    /**
     * The "ignore_reply_user1".."3" entries remove entries 0, 1 and 2 from this list. Each removal
     * shifts the later replies down by one.
     */
    public ArrayList<TopicReplyInfoBean> replyList = new ArrayList<>();
    /**
     * Created by the share path and dismissed by the callbacks in openTopicInForum, or at once
     * when there is no forum id to load.
     */
    public ProgressDialog progressDialog;
    /**
     * Name used in the dialog title only when no forum object is bound.
     */
    public String forumName = "";
    /**
     * Passed to the adapter as hideAll, and it selects the auto-follow title wording for
     * user-based feeds.
     */
    public boolean isAuto = false;

    /**
     * Without a forum, the forum is taken later from the bound topic or blog.
     */
    public FeedCardMenu(Activity activity) {
        this.activity = activity;
        this.action = "";
        this.ready = true;
    }

    /**
     * A forum given here takes precedence, because the bind methods fill in the forum only while
     * it is null.
     */
    public FeedCardMenu(Activity activity, MelvodexForum forum) {
        this.activity = activity;
        this.action = "";
        this.ready = true;
        this.forum = forum;
    }

    /**
     * Copies the topic's identifiers into the shared fields, works out whose action the card
     * shows, then opens the dialog at once.
     */
    public void bindTopic(Topic topic, GalleryCallback adapter, boolean isFromReply) {
        this.adapter = adapter;
        if (forum == null) {
            forum = topic.getMelvodexForum();
        }
        FeedCardMenu.this.topic = topic;
        melvodexForumId = topic.getMelvodexForumId();
        // An exception from the auid getter is swallowed, so auId keeps its previous value.
        try {
            auId = FeedCardMenu.this.topic.getTtAuid();
        } catch (Exception e) {
        }
        feedType = FeedCardMenu.this.topic.getFeedType();
        subforumId = FeedCardMenu.this.topic.getForumId();
        tag = FeedCardMenu.this.topic.getTag();
        tagDisplay = FeedCardMenu.this.topic.getTagDisplay();
        title = FeedCardMenu.this.topic.getTitle();
        FeedCardMenu.this.topic.getShortContent();
        replyList = FeedCardMenu.this.topic.getReplyList();

        this.isFromReply = isFromReply;

        // Like and thank cards credit the topic's auid and display name. Follow cards credit the
        // first replier when replies exist, else the author. For example, a "follows_feed" topic
        // with two replies takes userId and userName from reply 0. Every other type uses the
        // author.
        if ("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType())) {
            userId = "" + topic.getTtAuid();
            userName = topic.getDisplayUsername();
        } else if ("follows_tt_topic".equals(topic.getFeedType()) || "follows_feed".equals(topic.getFeedType())) {
            if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                 userId =  topic.getReplyList().get(0).getUserId();
                 userName = topic.getReplyList().get(0).getUserName();
            } else {
                userId = topic.getAuthorId();
                userName = topic.getAuthorName();
            }
        } else {
            userId = topic.getAuthorId();
            userName = topic.getAuthorName();
        }

        isAuto = topic.isAuto();
        showDialog();
    }

    /**
     * Same role as bindTopic for blog cards. topic stays unset, so menu paths that read topic rely
     * on a topic having been bound.
     */
    public void bindBlog (BlogListItem blog, GalleryCallback adapter) {
        this.adapter = adapter;
        this.blog = blog;
        if (forum == null) {
            forum = blog.getMelvodexForum();
        }
        melvodexForumId = blog.getMelvodexForumId();
        auId = blog.getAuid();
        userId = this.blog.getUserId();
        feedType = this.blog.getFeedType();
        tag = this.blog.getTag();
        tagDisplay = this.blog.getTagDisplay();
        // The Melvodex username is preferred, and the blog's own username is used when it is
        // empty.
        if (!StringUtils.isEmptyString(this.blog.getTtUserName())) {
            userName = this.blog.getTtUserName();
        } else {
            userName = this.blog.getUserName();
        }
        title = this.blog.getBlogTitle();
        this.blog.getContent();
        showDialog();
    }

    // Removes the item when it shares this card's user, tag or forum, depending on the feed type.
    @SuppressWarnings("unchecked")
    public final void filterItem(ArrayList<Object> data, Object object, int auid, String tapatalkforumid, String tag) {
        // For user-based feeds, an item goes when its auid is non-zero and equals this card's auId
        // (this.auId 42, item 42 → removed; item 0 → kept). Tag feeds compare tags, and trending
        // feeds compare forum ids. Other feed types remove nothing. List.remove(Object) drops the
        // first equal element.
        switch (feedType) {
            case "follows_feed":
            case "like_post":
            case "thank_post":
            case "follows_forum_feed":
            case "follows_subforum_feed":
            case "follows_tt_topic":
                if (auid != 0 && this.auId == auid) {
                    data.remove(object);
                }
                break;
            case "tag":
                if (this.tag.equals(tag)) {
                    data.remove(object);
                }
                break;
            case "trending":
                if (melvodexForumId.equals(tapatalkforumid)) {
                    data.remove(object);
                }
                break;
        }
    }

    /**
     * Hides every card in the adapter that matches this card's user, tag or forum, then redraws
     * the list.
     */
    @SuppressWarnings("unchecked")
    public final void removeHiddenItems() {
        if (adapter instanceof FeedCardAdapter) {
            ArrayList<Object> data = ((FeedCardAdapter) adapter).getItems();
            if (data != null && data.size() != 0) {
                // Iterates a copy so that filterItem can remove from the live list without a
                // ConcurrentModificationException.
                ArrayList<Object> newData = new ArrayList<>(data);
                for (Object object : newData) {
                    if (object instanceof Topic) {
                        Topic topic = (Topic) object;
                        String authorId = topic.getAuthorId();
                        // Topics with an empty author id are skipped for every feed type,
                        // including tag and trending.
                        if (!StringUtils.isEmptyString(authorId)) {
                            // A non-numeric author id becomes 0, which never matches by user.
                            int authorInt = ValueConverter.toIntegerOrDefault(authorId, 0);
                            String forumId = topic.getForumId();
                            filterItem(data, object, authorInt, topic.getMelvodexForumId(), topic.getTag());
                        }
                    } else if (object instanceof FollowForumViewModel) {
                        FollowForumViewModel item = (FollowForumViewModel) object;
                        MelvodexForum forum = item.melvodexForum;
                        // This return ends the whole scan, so later items are not filtered and the
                        // adapter is not notified.
                        if (forum == null) return;
                        String id = String.valueOf(forum.getId());
                        int authorInt = item.ttAuid;
                        String tapatalkforumid = id;
                        // With an empty tag, a "tag" feed removes this item only when this.tag is
                        // also empty.
                        String tag = "";
                        filterItem(data, object, authorInt, tapatalkforumid, tag);
                    }
                }
                ((FeedCardAdapter) adapter).notifyDataSetChanged();
                // Ask the feed to refresh once only a few items remain
                if (data.size() <= 5)
                    AppUtils.postAction("com.syledor.tapatalkpro.activity|refresh_feedlist");
            }
        }
    }

    /**
     * On forum-follow feeds, the "ignore" entry passes this to adapter.onSelected. While it is
     * null, that entry does nothing.
     */
    public FollowForumViewModel pendingItem;

    /**
     * Fills a MoreActionAdapter and shows it in a dialog. The adapter's title carries the feed
     * type, subtitle the forum id and position the auId, and the entry checks below read those
     * fields back.
     */
    public final void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        MoreActionAdapter moreAdapter = new MoreActionAdapter(activity);
        moreAdapter.title = feedType;
        moreAdapter.userName = userName;
        moreAdapter.tagName = tagDisplay;
        moreAdapter.subtitle = melvodexForumId;
        moreAdapter.replies = replyList;
        moreAdapter.position = auId;
        moreAdapter.hideAll = isAuto;
        // In ignore mode none of these entries are added.
        if (!"ignore".equals(action)) {
            // Forum and subforum follow cards get only the unfollow entry. Every other type starts
            // with share.
            if ("follows_subforum_feed".equals(moreAdapter.title) || "follows_forum_feed".equals(moreAdapter.title)) {
                moreAdapter.actions.add("un_follow_user");
            } else {
                moreAdapter.actions.add("share");
                if ("subscribe_forum".equals(moreAdapter.title)) {
                    // An empty or non-numeric melvodex forum id becomes 0 instead of throwing.
                    if (moreAdapter.theme.containsForum(ValueConverter.toIntegerOrDefault(moreAdapter.subtitle, 0))) {
                        moreAdapter.actions.add("un_subscribe_subforum");
                    }
                } else if ("subscribe_topic".equals(moreAdapter.title)) {
                    moreAdapter.actions.add("un_subscribe_topic");
                } else if ("follows_feed".equals(moreAdapter.title) || "follows_tt_topic".equals(moreAdapter.title)) {
                    // The unfollow entry is offered only when the card's user is not the signed-in
                    // account.
                    if (moreAdapter.position != UserSession.getInstance().getAuid()) {
                        moreAdapter.actions.add("un_follow_user");
                    }
                } else if ("tag".equals(moreAdapter.title)
                        || "like_post".equals(moreAdapter.title)
                        || "thank_post".equals(moreAdapter.title)
                        || "seemore_blog".equals(moreAdapter.title)) {
                }  else if ("seemore_trending".equals(moreAdapter.title)) {
                }


            }
        }

        // The quoted forum name for the title comes from the bound forum, else from forumName.
        String tname = forum != null ? forum.getName() : forumName;
        LayoutInflater mInflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View titleview = mInflater.inflate(R.layout.feedcard_dialog_title_textview, null);
        TextView title = titleview.findViewById(R.id.feedcard_dialog_title);
        String strTitle = "";
        String strShowName = "\"" + tname + "\"";

        // User-based feeds quote the user name, trending quotes the forum name, and subscription
        // feeds quote the topic or subforum. Any other type shows the card title as it is.
        if ("follows_tt_topic".equals(feedType) || "follows_feed".equals(feedType) || "follows_forum_feed".equals(feedType)
                || "follows_subforum_feed".equals(feedType) || "like_post".equals(feedType) || "thank_post".equals(feedType)) {
            if (isAuto) {
                strTitle = activity.getString(com.melvodex.iap.R.string.feed_hide_auto_follow_content, StringHelper.newBuilderFromChar('"').append(userName).append('"').toString());
            } else {
                strTitle = activity.getString(com.melvodex.iap.R.string.user_topic_card_moredialog_title, StringHelper.newBuilderFromChar('"').append(userName).append('"').toString());
            }
        } else if ("trending".equals(feedType)) {
            strTitle = activity.getString(com.melvodex.iap.R.string.trending_card_moredialog_title, strShowName);
        } else if ("subscribe_topic".equals(feedType)) {
            strTitle = activity.getString(com.melvodex.iap.R.string.subscribe_card_moredialog_title, this.title, strShowName);
        } else if ("subscribe_forum".equals(feedType) || "forum_new_reply".equals(feedType) || "forum_new_discussion".equals(feedType)) {
            // This branch reads topic, so these feed types need a topic to have been bound.
            strTitle = activity.getString(com.melvodex.iap.R.string.see_this_post_because_you_subscribe_subforum, StringHelper.newBuilderFromChar('"').append(topic.getSubforumNameOrMelvodexForumName()).append('"').toString(), strShowName);
        } else {
            strTitle = this.title;
        }
        if ("ignore".equals(action)) {
            title.setText(activity.getString(com.melvodex.iap.R.string.feedcard_dialog_ignore_title));
        } else {
            title.setText(strTitle);
        }

        builder.setCustomTitle(titleview);
        // The clicked index is looked up in moreAdapter.actions, so the order of entries added
        // above decides which action runs.
        builder.setAdapter(moreAdapter, (dialog, which) -> {
            String action = moreAdapter.actions.get(which);
            switch (action) {
                case "share":
                    // A blog share needs both the blog and a forum for its CMS URL. Without them
                    // the click does nothing.
                    if ("seemore_blog".equals(feedType)) {
                        if (blog != null && forum != null) {
                            String blogUrl = forum.getCms_url();
                            ForumLinkHelper.shareBlog(activity, blog, melvodexForumId, blogUrl, true);
                        }
                    } else {
                        // The spinner stays up until the async forum lookup and status fetch
                        // finish.
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(activity.getResources().getString(com.melvodex.iap.R.string.loading));
                        progressDialog.show();

                        if (forum != null) {
                            openTopicInForum(forum);
                        } else {
                            if (!StringUtils.isEmptyString(this.melvodexForumId)) {
                                new ForumRepository(activity).loadForum(this.melvodexForumId, new ForumLoadListener(this));
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    }
                    break;
                // Starts a forum status fetch for this action, hides this user's cards locally,
                // then posts an unfollow event carrying a UserBean.
                case "un_follow_user":
                    loadForumThen(action);
                    removeHiddenItems();
                    UserBean uerBen = new UserBean();
                    if (StringUtils.isNotEmpty(melvodexForumId)) {
                        // A melvodex forum id that is not numeric falls back to fid 0 instead of
                        // throwing. The bound forum's id is used only when the string is empty.
                        uerBen.setFid(ValueConverter.toIntegerOrDefault(melvodexForumId, 0));
                    } else if (forum != null){
                        uerBen.setFid(forum.getId());
                    }
                    uerBen.setAuid(auId);
                    // A non-numeric userId becomes fuid 0.
                    uerBen.setFuid(ValueConverter.toIntegerOrDefault(userId, 0));
                    ExtraBundle extraBundle = new ExtraBundle("com.syledor.tapatalkpro.activity|_unfollow_user");
                    extraBundle.getExtras().put("user_bean", uerBen);
                    AppUtils.postEvent(extraBundle);
                    break;
                case "un_subscribe_tags":
                    new TagUnsubscriber(activity).unsubscribeTags(topic.getTag());
                    ViewGroupUtilsApi14.removeFeedSettingTag(activity, topic.getTag());
                    removeHiddenItems();
                    break;
                case "un_subscribe_subforum":
                    // Without a subforum id, only an explanatory dialog is shown, and nothing is
                    // unsubscribed or hidden.
                    if (StringUtils.isEmptyString(subforumId)) {
                        AlertDialog.Builder dialog22 = new AlertDialog.Builder(activity);
                        dialog22.setMessage(activity.getString(com.melvodex.iap.R.string.feedcard_dialog_nosubforumid_message));
                        dialog22.setPositiveButton(activity.getString(com.melvodex.iap.R.string.agree), new CancelClickListener(this));
                        dialog22.create().show();
                    } else {
                        loadForumThen(action);
                        removeHiddenItems();
                        ExtraBundle subforumBundle = new ExtraBundle("com.syledor.tapatalkpro.activity|_unsubscribe_subforum_in_feed");
                        subforumBundle.getExtras().put("melvodex_forumid", melvodexForumId);
                        subforumBundle.getExtras().put("subforumid", subforumId);
                        AppUtils.postEvent(subforumBundle);
                    }
                    break;
                case "un_subscribe_topic":
                    // The adapter is cast to FeedCardAdapter without a check. Only this topic is
                    // removed, not other cards that would match it.
                    loadForumThen(action);
                    ((FeedCardAdapter) adapter).getItems().remove(topic);
                    ((FeedCardAdapter) adapter).notifyDataSetChanged();
                    // The forum id and topic id are appended as extra query parameters of the
                    // delete request.
                    String feedUrl = AppUtils.buildUrl(activity, "https://api.forumservice.example/api/feed/deleteByTopic");
                    feedUrl = StringHelper.concatThreeStrings(feedUrl, "&fid=", topic.getMelvodexForumId());
                    feedUrl = StringHelper.concatThreeStrings(feedUrl, "&tid=", topic.getId());
                    new OkTkAjaxAction(activity).getObject(feedUrl, new SubforumRequestCallback(this));
                    break;
                case "ignore":
                    // Forum-follow cards pass pendingItem to the adapter. Other cards open a
                    // second menu on the same topic in ignore mode, and that menu shows the ignore
                    // title.
                    if ("follows_forum_feed".equals(feedType) || "follows_subforum_feed".equals(feedType)) {
                        if (pendingItem != null) {
                            adapter.onSelected(pendingItem);
                        }
                    } else {
                        FeedCardMenu feedCardMenu = new FeedCardMenu(activity);
                        feedCardMenu.action = "ignore";
                        feedCardMenu.bindTopic(topic, adapter, isFromReply);
                    }
                    break;
                case "ignore_reply_user1":
                    // The size check guards the index. The removed reply is passed to ignoreUser,
                    // which also cancels through the adapter.
                    if (replyList != null && replyList.size() > 0) {
                        ignoreUser(replyList.remove(0));
                    }
                    break;
                case "ignore_reply_user2":
                    if (replyList != null && replyList.size() > 1) {
                        ignoreUser(replyList.remove(1));
                    }
                    break;
                case "ignore_reply_user3":
                    if (replyList != null && replyList.size() > 2) {
                        ignoreUser(replyList.remove(2));
                    }
                    break;
                // All three entries mark the topic as a feed topic and a user-feed topic, then run
                // TopicActionHandler with action code 7.
                case "ignore_this_post":
                case "ignore_tags":
                case "ignore_discussion":
                    topic.setFeedTopic(true);
                    topic.setUserFeedTopic(true);
                    new TopicActionHandler(activity, null, topic, adapter).onAction(7);
                    break;
                // Tells the server to drop this tag from the feed (feed=0), marks the matching
                // local InterestTag hidden, saves that choice, then hides matching cards.
                case "hide_tag":
                    TagUnsubscriber tagUnsubscriber = new TagUnsubscriber(activity);
                    String encoderTag = StringUtils.urlEncode(topic.getTag());
                    RequestParams params = RequestParams.create(tagUnsubscriber.context);
                    params.addDeviceParams(true, true);
                    Map<String, Object> paramsMap = params.getAppParams();
                    paramsMap.put("tags", encoderTag);
                    paramsMap.put("feed", 0);
                    OkTkAjaxAction tagAction = new OkTkAjaxAction(tagUnsubscriber.context);
                    TagUnsubscribeCallback tagCallback = new TagUnsubscribeCallback(tagUnsubscriber);
                    // Every parameter is sent as a string. An entry whose value throws during
                    // toString, such as a null value, is left out.
                    HashMap postParams = new HashMap<>();
                    for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                        try {
                            postParams.put(entry.getKey(), entry.getValue().toString());
                        } catch (Exception e) {
                        }
                    }
                    tagAction.postObject("https://api.forumservice.example/api/user/tags/update", postParams, tagCallback);
                    InterestTag ii = null;
                    String tag = topic.getTag();
                    ViewGroupUtilsApi14.loadFeedSettingTags(activity);
                    // Matches the tag ignoring case and stops at the first match. Without a match,
                    // no preference is written.
                    for (InterestTag ic : ViewGroupUtilsApi14.feedSettingTags) {
                        if (ic.getTag().equalsIgnoreCase(tag)) {
                            ii = ic;
                            break;
                        }
                    }
                    if (ii != null) {
                        ii.setIsShowInFeed(false);
                        ArrayList<InterestTag> list = new ArrayList<>();
                        list.add(ii);
                        if (list.size() != 0) {
                            // Saved as a boolean under "feedsettings_tags|" plus the tag. For
                            // example, tag "cars" stores false under "feedsettings_tags|cars".
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                            for (InterestTag interestTag : list) {
                                if (interestTag != null) {
                                    editor.putBoolean(StringHelper.newBuilderFromString("feedsettings_tags|").append(interestTag.getTag()).toString(), interestTag.isShowInFeed());
                                }
                            }
                            editor.apply();
                        }
                    }
                    removeHiddenItems();
                    break;
                case "ignore_this_blog":
                    // This return leaves only the click handler. A null blog simply does nothing.
                    if (blog == null) return;
                    String blogTitle = blog.getBlogTitle();
                    String blogContent = blog.getContent();
                    String blogForumId = blog.getMelvodexForumId();
                    String blogUserId = blog.getUserId();
                    String blogId = blog.getBlogId();
                    adapter.onSelected(blog);
                    break;
                case "un_subscribe_trending":
                    // Per forum, the disable flag is set true and the new and trending flags
                    // false, each through its own editor from default preferences. The server
                    // switch request then sends trending=0 and new_post=0 for the same fid.
                    StringHelper.putBooleanForKey("feedsettings_disablediscussion|", topic.getMelvodexForumId(), PreferenceManager.getDefaultSharedPreferences(activity).edit(), true);
                    StringHelper.putBooleanForKey("feedsettings_newdiscussion|", topic.getMelvodexForumId(), PreferenceManager.getDefaultSharedPreferences(activity).edit(), false);
                    StringHelper.putBooleanForKey("feedsettings_trendingdiscussion|", topic.getMelvodexForumId(), PreferenceManager.getDefaultSharedPreferences(activity).edit(), false);
                    String trendUrl = StringHelper.concatThreeStrings(AppUtils.buildUrl(activity, "https://api.forumservice.example/api/user/account/switches"), "&fid=", topic.getMelvodexForumId());
                    trendUrl = StringHelper.concatStringStringInt(trendUrl, "&trending=", 0);
                    trendUrl = StringHelper.concatStringStringInt(trendUrl, "&new_post=", 0);
                    AppUtils.requestAjaxAction(activity, trendUrl, null);
                    removeHiddenItems();
                    break;
                case "feed_settings":
                    // Tag feeds open feed settings for that interest tag. Other feeds need a bound
                    // forum, otherwise the entry does nothing.
                    if ("tag".equals(feedType)) {
                        String tagname = topic.getTag();
                        InterestTag it = InterestTag.getTag(activity, tagname);
                        Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                        intent.putExtra("channel", "site_feedsettings");
                        intent.putExtra("interest", it);
                        intent.putExtra("isInterest", true);
                        activity.startActivity(intent);
                    } else {
                        if (forum != null) {
                            Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                            intent.putExtra("channel", "site_feedsettings");
                            intent.putExtra("tapatalkforum", forum);
                            intent.putExtra("isInterest", false);
                            activity.startActivity(intent);
                        }
                    }
                    break;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fetches the forum's status, builds the topic URL on an IO thread, and shares it on the main
     * thread within the activity's lifecycle. The spinner is dismissed when the URL arrives or
     * when the status fetch fails.
     */
    public final void openTopicInForum(MelvodexForum forum) {
        if (forum == null || topic == null) return;
        new ForumApiCall(activity, forum, MelvodexEngine.CallMethod.ASNC).fetchForumStatus(true, new ForumApiCall.ForumStatusListener() {
            @Override
            public void onSuccess(ForumStatus status) {
                new ForumUrlBuilder(activity, status).getTopicUrlAsync(topic).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .compose(((BaseToolbarActivity)activity).bindToLifecycle()).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                        ForumLinkHelper.shareTopic(activity, status, s, topic, null);
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Gets a forum object for the given action and fetches its status into a ForumStatusCallback
     * that receives the action name. With no bound forum, it loads by id and uses the first
     * result. An empty or null result stops here without a callback.
     */
    public final void loadForumThen(String target) {
        if (forum != null) {
            new ForumApiCall(activity, forum, MelvodexEngine.CallMethod.ASNC).fetchForumStatus(true, new ForumStatusCallback(this, target));
        } else {
            new ForumRepository(activity).loadForum(melvodexForumId, new ForumRepository.ForumListListener() {
                @Override
                public void onForumsLoaded(ArrayList<MelvodexForum> result) {
                    if (result != null && result.size() > 0) {
                        MelvodexForum f = result.get(0);
                        new ForumApiCall(activity, f, MelvodexEngine.CallMethod.ASNC).fetchForumStatus(true, new ForumStatusCallback(FeedCardMenu.this, target));
                    }
                }
            });
        }
    }

    /**
     * Sends a request to ignore one replier on this topic's forum, then calls adapter.onCancel.
     * The request result is not read here.
     */
    public final void ignoreUser(TopicReplyInfoBean replyInfoBean) {
        Activity activity = this.activity;
        String tapatalkforumid = topic.getMelvodexForumId();
        String uid = replyInfoBean.getUserId();
        int auid = replyInfoBean.getAuId();
        String url = AppUtils.buildUrl(activity, "https://api.forumservice.example/api/ignore_user");
        // Each parameter is added only when present. For example, uid "17" with auid 0 gives a URL
        // with fid and uid but no target_au_id.
        if (!StringUtils.isEmptyString(tapatalkforumid)) {
            url = StringHelper.concatThreeStrings(url, "&fid=", tapatalkforumid);
        }
        if (!StringUtils.isEmptyString(uid)) {
            url = StringHelper.concatThreeStrings(url, "&uid=", uid);
        }
        // An auid of zero or below is treated as unknown and left out.
        if (auid > 0) {
            url = StringHelper.concatStringStringInt(url, "&target_au_id=", auid);
        }
        AppUtils.requestAjaxAction(activity, url, null);
        adapter.onCancel();
    }
}
