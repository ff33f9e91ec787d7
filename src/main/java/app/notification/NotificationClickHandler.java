/*
 * Turns taps and menu choices on notification list entries into navigation, dialogs and server
 * calls. onNotificationClick marks the entry read, lowers the stored badge count, then dispatches
 * on the notification type to open a topic, blog, private message, conversation, profile, subforum
 * or reward dialog. buildActionDialog offers unsubscribe or hide, and both paths end in
 * deleteNotification, which asks the server to drop the entry, posts a removal event and takes the
 * entry out of the adapter's list. Every method shares the host activity and the optional adapter;
 * when the adapter is null, list updates are skipped but navigation and server calls still run.
 */
package app.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.status.UserSession;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.account.HttpRequestHelper;
import app.account.SubforumSubscriber;
import app.util.ExtraBundle;
import app.util.ForumStatusCache2;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.follow.FollowRepository;
import app.toolbar.BaseToolbarActivity;
import app.forum.ui.EmailDialogs;
import app.forum.ui.MoreActionAdapter;
import app.feed.item.ModTopicActions;
import app.forum.tasks.NotificationRequest;
import app.pm.ConversationManager;
import app.pm.PmActionHelper;
import app.forum.follow.ForumHelper;
import app.ui.KinTaskDialog;
import app.notice.award.ForumIntentBuilder;
import app.kin.KinManager;
import app.post.data.Task;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.dialog.KinOpenFrom;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.base.util.UserAgent;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no state beyond the activity used for dialogs, strings, preferences and navigation, and an
 * adapter whose item list it edits in place.
 */
public class NotificationClickHandler {

    /**
     * Assigned by the caller after construction. When null, clicks still navigate, but nothing in
     * the list is redrawn or removed, and openTopic passes an empty feed type.
     */
    public NotificationAdapter adapter;

    public BaseToolbarActivity activity;

    /**
     * Only the activity is required; the adapter stays null until assigned.
     */
    public NotificationClickHandler(BaseToolbarActivity activity) {
        this.activity = activity;
    }

    /**
     * 删除 通知
     * @param notificationData
     */
    public void deleteNotification(final NotificationData notificationData) {
        String url = "https://apis.forumapp.example/api/notification/tabs/delete";
        // The feed id is joined with an ampersand rather than a question mark, so it extends
        // whatever query the built URL already carries. An empty feed id sends the request without
        // it.
        url = AppUtils.buildUrl(activity, url);
        String feedID = notificationData.getFeedId();
        if (!StringUtils.isEmptyString(feedID))
            url += "&feed_id=" + feedID;
        // The event is posted only from the success callback. It carries the same NotificationData
        // object, so listeners of that event can remove the matching entry.
        new OkTkAjaxAction(activity).getObject(url, new HttpRequestHelper.JsonCallback() {
            @Override
            public void onSuccess(Object result) {
                ExtraBundle bundle = new ExtraBundle("com.syledor.tapatalkpro.activity|remove_notificationdata");
                bundle.getExtras().put("notification_data", notificationData);
                AppUtils.postEvent(bundle);
            }
        });
        // The local list is edited immediately, without waiting for the server. The contains check
        // turns a second call for an already removed entry into a no-op here.
        if (adapter != null && adapter.getItems().contains(notificationData)) {
            adapter.getItems().remove(notificationData);
            // When this removal empties the list, the listener, if set, shows the empty state
            // before the redraw.
            if (adapter.getItems().size() == 0 && null != adapter.actionListener) {
                adapter.actionListener.showEmptyView();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the dialog but does not show it. With isDelete true it is a yes/no confirmation whose
     * yes unsubscribes. Otherwise it lists the adapter's actions and routes the chosen one to
     * unsubscribeNotification or processHide.
     */
    public AlertDialog buildActionDialog(final NotificationData notificationData, boolean isDelete) {
        // Only unsubscribe is added here. Any other entries come from the MoreActionAdapter
        // constructor, and the click handler below matches Hide case-insensitively.
        final MoreActionAdapter moreAdapter = new MoreActionAdapter(activity, 5, null, "channle_notificationtabsubscription");
        moreAdapter.actions.add("unsubscribe");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title;
        if (isDelete) {
            builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    unsubscribeNotification(notificationData);
                }
            });
            // The no button adds no behaviour of its own.
            builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            title = activity.getString(R.string.notificationtab_deletemessage);
        } else {
            builder.setAdapter(moreAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Actions other than unsubscribe and Hide do nothing.
                    String action = moreAdapter.getItem(which);
                    if (action.equalsIgnoreCase("unsubscribe")) {
                        unsubscribeNotification(notificationData);
                    } else if ("Hide".equalsIgnoreCase(action)) {
                        processHide(notificationData);
                    }
                }
            });

            title = getActionTitle(notificationData);
        }
        builder.setTitle(title);
        return builder.create();
    }

    /**
     * Chooses the title by type: the subforum name for newtopic, the entry title for sub, the
     * forum name for blog, and the first user's name for follows_topic (an empty string when there
     * are no users). Any other type gets the generic action string.
     */
    private String getActionTitle(NotificationData notificationData) {
        String title;
        if ("newtopic".equals(notificationData.getNotificationType())) {
            title = notificationData.getSubForumName();
        } else if ("sub".equals(notificationData.getNotificationType())) {
            title = notificationData.getTitle();
        } else if ("blog".equals(notificationData.getNotificationType())) {
            title = notificationData.getForumName();
        } else if ("follows_topic".equals(notificationData.getNotificationType())) {
            title = notificationData.getUserList() != null && notificationData.getUserList().size() > 0 ? notificationData.getUserList().get(0).getUsername() : "";
        } else {
            title = activity.getString(R.string.notification_action);
        }
        return title;
    }

    /**
     * Switches off blog and forum push for the entry's forum, on the server and in two preference
     * stores, then deletes the notification. If ForumCache has no forum for the id, nothing is
     * switched off, but the deletion still runs.
     */
    private void processHide(NotificationData notificationData) {
        MelvodexForum melvodexForum = ForumCache.InstanceHolder.INSTANCE.getForumByIdString(notificationData.getForumId());
        if (melvodexForum != null) {
            String userId = melvodexForum.getUserId();
            Context context = activity;
            final int forumId = melvodexForum.getId();
            Context applicationContext = context.getApplicationContext();
            // The numeric forum id as text, used in the fid query parameter of both server calls.
            String forumIdString = forumId + "";

            // turn off the blog subscription push on the server
            String blogUrl;
            if (applicationContext != null && forumIdString != null) {
                // Asks the server to set blog_sub to 0 for this forum and user. No callback is
                // passed, so the result is not read.
                blogUrl = AppUtils.buildUrl(applicationContext, "https://apis.forumapp.example/api/user/push_settings/update")
                        + "&fid=" + forumIdString + "&uid=" + userId + "&" + "blog_sub" + "=" + "0";
            } else {
                blogUrl = "";
            }
            OkTkAjaxAction blogAction = new OkTkAjaxAction(applicationContext);
            if (!StringUtils.isEmptyString(blogUrl)) {
                blogAction.getObject(blogUrl, null);
            }
            // The key is the forum id followed by a fixed suffix; for example, forum 42 gives
            // 42pushsetting_sub_blog.
            context.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(forumId + "pushsetting_sub_blog", true).apply();

            // turn off the forum or blog push, depending on the site type
            int siteType = melvodexForum.getSiteType();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Site type 3 clears the forum flag; any other site type clears the blog flag. The
            // same flag is cleared again below in the push settings file, so both stores end up
            // with the same value.
            if (siteType == 3) {
                editor.putBoolean(forumId + "pushsetting_forum", false);
            } else {
                editor.putBoolean(forumId + "pushsetting_blog", false);
            }
            editor.apply();
            String pushType;
            // The site type also picks the server push type: all for type 3 and blog otherwise.
            if (siteType != 3) {
                context.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).edit()
                        .putBoolean(forumId + "pushsetting_blog", false).apply();
                pushType = "blog";
            } else {
                context.getSharedPreferences(ForumHelper.PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE).edit()
                        .putBoolean(forumId + "pushsetting_forum", false).apply();
                pushType = "all";
            }
            // The second server call sets the chosen push type to 0. For site type 3 and forum 42,
            // the query ends in fid=42, the user id, then all=0.
            String pushUrl = "";
            if (applicationContext != null && forumIdString != null) {
                pushUrl = AppUtils.buildUrl(applicationContext, "https://apis.forumapp.example/api/user/push_settings/update")
                        + "&fid=" + forumIdString + "&uid=" + userId + "&" + pushType + "=" + "0";
            }
            OkTkAjaxAction pushAction = new OkTkAjaxAction(applicationContext);
            if (!StringUtils.isEmptyString(pushUrl)) {
                pushAction.getObject(pushUrl, null);
            }
        }
        // Runs whether or not the forum was found, so the entry always leaves the list.
        deleteNotification(notificationData);
    }



    /**
     * Handles a tap on an entry. Activation entries only show an email dialog. All other entries
     * are marked read locally and on the server, then routed by type. Followed topics open before
     * the forum check. Every other type except follow and task_finish needs a resolved forum, or
     * the forum-missing dialog is shown instead.
     */
    public void onNotificationClick(final NotificationData notificationData) {
        if ("activation".equals(notificationData.getNotificationType())) {
            if (!UserSession.getInstance().isEmailConfirmed()) {
                EmailDialogs.showConfirmEmailDialog(activity, null);
            } else {
                EmailDialogs.createActivationDialog(activity).show();
            }
            return;
        }

        // Captured before the flags are cleared below, because openTopic uses it to choose the
        // open mode. Reading isUnread afterwards would always give false.
        final boolean wasUnread = notificationData.isUnread();
        // Must run before setUnread(false), since decrementBadge returns early for entries that
        // are already read.
        decrementBadge(notificationData);
        if (notificationData.isUnread()) {
            notificationData.setShowBadgeNumber(false);
            notificationData.setUnread(false);
            notificationData.setIsNewItem(false);
            if (this.adapter != null)
                adapter.notifyDataSetChanged();

            // The read state is sent to the server only for entries that were unread.
            new NotificationRequest(activity).updateNotificationData(notificationData);
        }
        // An entry can be new without being unread; this clears that flag as well.
        if (notificationData.isNewItem()) {
            notificationData.setIsNewItem(false);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        // Opens in mode 1 with no post id. Because this runs before the forum check, it works even
        // when the forum is not resolved.
        if ("follows_topic".equals(notificationData.getNotificationType())) {
            Topic topic = new Topic();
            topic.setMelvodexForumId(notificationData.getForumId());
            topic.setId(notificationData.getId());
            UserAgent.openTopic(activity, topic, "notification_tab", "feed", 1);
            return;
        }

        if (notificationData.getMelvodexForum() == null && !"follow".equals(notificationData.getNotificationType()) && !"task_finish".equals(notificationData.getNotificationType())) {
            showForumMissingDialog(notificationData);
            return;
        }

        switch (notificationData.getNotificationType()) {
            case "newtopic":
                if (notificationData.getGroup() > 1) {
                    // With a group above 1, the subforum is opened instead of a topic, but only if
                    // the local subforum table has it. Otherwise the tap opens nothing.
                    Subforum subForum = TkForumDaoCore.getSubforumDao().fetchSubforum(notificationData.getMelvodexForum().getId(), notificationData.getSubForumId());
                    if (subForum != null)
                        SubForumActivity.openSubForum(activity, notificationData.getMelvodexForum(), notificationData.getSubForumId());
                } else {
                    openTopic(notificationData, wasUnread);
                }
                break;
            case "blog":
                if (null == notificationData.getMelvodexForum()) {
                    showForumMissingDialog(notificationData);
                    return;
                }
                // A single display item opens that blog post directly, using the first user's
                // avatar when one exists. Zero or several items open the whole forum instead.
                if ((notificationData.getDisplayItemList().size() == 1)) {
                    SubforumDisplayItemBean displayItemBean = notificationData.getDisplayItemList().get(0);
                    BlogListItem blogListItem = new BlogListItem();
                    blogListItem.setMelvodexForumId(notificationData.getForumId());
                    blogListItem.setBlogId(displayItemBean.getTopicId());
                    blogListItem.setBlogTitle(displayItemBean.getTopicTitle());
                    if (notificationData.getUserList() != null && notificationData.getUserList().size() > 0) {
                        blogListItem.setAvatar(notificationData.getUserList().get(0).getUserAvatarUrl());
                    }
                    blogListItem.openBlog(activity, true);
                } else {
                    new ForumIntentBuilder(activity, notificationData.getMelvodexForum()).start();
                }
                break;
            case "pm":
            case "mypm":
                // A group above 1 opens the sliding menu activity with notification flags and the
                // forum id as a string. A single message opens the message screen directly.
                if (notificationData.getGroup() > 1) {
                    Intent intent = new Intent();
                    intent.putExtra("fromNotificationMsg", true);
                    intent.putExtra("forumId", "" + notificationData.getForumId());
                    intent.putExtra("fromNotificationGroup", true);
                    intent.setClass(activity, SlidingMenuActivity.class);
                    activity.startActivity(intent);
                } else {
                    // The message is built only from the notification's id and title, marked as
                    // inbox with state 0. The server config is requested through need_get_config.
                    PrivateMessage mpMsg = new PrivateMessage();
                    mpMsg.setMsgid("" + notificationData.getId());
                    mpMsg.setMsgState(0);
                    mpMsg.setInbox(true);
                    mpMsg.setMsgSubject(notificationData.getTitle());
                    Intent intent = new Intent();
                    intent.setClass(activity, PMContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pm", mpMsg);
                    // Uses the resolved forum's id when present. Otherwise it falls back to
                    // AppUtils.toIntOrZero of the string forum id.
                    if (null != notificationData.getMelvodexForum())
                        intent.putExtra("melvodex_forum_id", notificationData.getMelvodexForum().getId());
                    else
                        intent.putExtra("melvodex_forum_id", AppUtils.toIntOrZero(notificationData.getForumId()));
                    intent.putExtra("need_get_config", true);
                    intent.putExtra("PrivateMessage", mpMsg);
                    // The same message object travels twice: as the PrivateMessage extra and as pm
                    // inside the bundle.
                    intent.putExtras(bundle);
                    intent.putExtra("notificationType", notificationData.getNotificationType());
                    activity.startActivity(intent);
                }
                break;
            case "follow":
            case "pending_user":
            case "new_user":
                // Only the first user in the list is opened; with no users, the tap does nothing.
                if (!"award".equalsIgnoreCase(notificationData.getNotificationType()) && (notificationData.getUserList() != null && notificationData.getUserList().size() > 0)) {
                    UserInfo userInfo = notificationData.getUserList().get(0);
                    int forumId;
                    if (null != notificationData.getMelvodexForum()) {
                        forumId = notificationData.getMelvodexForum().getId();
                    } else {
                        forumId = AppUtils.toIntOrZero(notificationData.getForumId());
                    }
                    OpenForumProfileBuilder.ProfileParams profileActionParam = new OpenForumProfileBuilder.ProfileParams();
                    Intent profileIntent = new Intent(Intent.ACTION_VIEW);
                    final Context context = activity.getApplicationContext();
                    // The profile screen is reached through an ACTION_VIEW intent whose URI scheme
                    // is the app's package name. It therefore resolves to whichever activity
                    // declares that scheme and path.
                    profileIntent.setData(Uri.parse(context.getPackageName() + "://profile/view_forum_profile"));
                    profileActionParam.rank = forumId;
                    profileIntent.putExtra("melvodex_forum_id", forumId);
                    profileActionParam.userName = userInfo.getUsername();
                    profileActionParam.avatarUrl = userInfo.getUserid();
                    profileActionParam.isOnline = true;
                    profileIntent.putExtra("forum_profile", profileActionParam);
                    // postCount is not set here, so its value comes from the ProfileParams
                    // default. A non-zero value launches the screen for a result, using that value
                    // as the request code.
                    int requestCode = profileActionParam.postCount;
                    if (requestCode != 0) {
                        activity.startActivityForResult(profileIntent, requestCode);
                    } else {
                        activity.startActivity(profileIntent);
                    }
                }

                break;
            case "conv":
            case "conv_invite":
                // The conversation is shown with new_post false. Its details travel inside a
                // HashMap extra under the key hashmap, which putExtra accepts as a Serializable.
                Conversation conversation = new Conversation();
                conversation.setConv_id("" + notificationData.getId());
                conversation.setNew_post(false);
                conversation.setConv_subject(notificationData.getTitle());
                Intent conIntent = new Intent();
                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("conversation", conversation);
                paramsMap.put("conv_id", conversation.getConv_id());
                paramsMap.put("conv_title", notificationData.getTitle());
                paramsMap.put("need_get_config", true);
                conIntent.putExtra("hashmap", paramsMap);
                conIntent.putExtra("viewConvos", true);
                // The forum id uses the same fallback as the message branch: the resolved forum
                // first, then toIntOrZero of the string id.
                if (null != notificationData.getMelvodexForum()) {
                    conIntent.putExtra("melvodex_forum_id", notificationData.getMelvodexForum().getId());
                } else {
                    conIntent.putExtra("melvodex_forum_id", AppUtils.toIntOrZero(notificationData.getForumId()));
                }
                conIntent.setClass(activity, TkConversationActivity.class);
                activity.startActivity(conIntent);
                break;
            case "award":
                // Generic awards open the forum; all other award subtypes open the topic, as the
                // default case does.
                if ("generic_award".equals(notificationData.getSubType())) {
                    new ForumIntentBuilder(activity, notificationData.getMelvodexForum()).start();
                } else {
                    openTopic(notificationData, wasUnread);
                }
                break;
            case "task_finish":
                // Looks up the offer by task id. If the offer is gone, a toast says the reward is
                // on its way (using the notification's token count) or was already claimed. If the
                // offer exists but is still being claimed, the toast uses the task's reward count.
                // Otherwise the task dialog opens.
                Task task = KinManager.INSTANCE.offers.get(notificationData.getTaskId());
                if (task == null) {
                    if (KinManager.INSTANCE.isClaiming(notificationData.getTaskId())) {
                        ToastUtils.showToastSafe(activity, activity.getString(R.string.common_kin_on_the_way, notificationData.getTokenCount() + " Kin"));
                    } else {
                        ToastUtils.showToastSafe(activity, activity.getString(R.string.common_notification_already_claim_reward));
                    }
                    return;
                } else {
                    if (KinManager.INSTANCE.isClaiming(task.getTaskId())) {
                        ToastUtils.showToastSafe(activity, activity.getString(R.string.common_kin_on_the_way, task.getRewardCount() + " Kin"));
                        return;
                    } else {
                        KinTaskDialog dialog = new KinTaskDialog(activity, task, KinOpenFrom.OPEN_FROM_NOTIFICATION);
                        dialog.show();
                    }
                }
                break;
            default:
                // Any type not listed above goes to openTopic with the unread state captured
                // before it was cleared.
                openTopic(notificationData, wasUnread);
                break;
        }
    }

    /**
     * Removes the entry from the list, lowers the badge and deletes it on the server. Once the
     * forum's logged-in status loads, it undoes the subscription behind the entry: the subforum
     * for newtopic, the topic for sub, the user follow for follows_topic, the message for pm, or
     * the conversation for conv.
     */
    public void unsubscribeNotification(final NotificationData notificationData) {
        if (adapter != null) {
            // Removed without the contains check or the empty-view callback used by
            // deleteNotification. deleteNotification then finds the entry gone and skips its own
            // list update.
            adapter.getItems().remove(notificationData);
            adapter.notifyDataSetChanged();
        }
        // Fills in the forum from ForumCache when the entry has none. The string id must parse as
        // an int here, because Integer.parseInt is used before the lookup.
        if (null == notificationData.getMelvodexForum() && !StringUtils.isEmptyString(notificationData.getForumId()) && ForumCache.InstanceHolder.INSTANCE.containsForum(Integer.parseInt(notificationData.getForumId()))) {
            notificationData.setMelvodexForum(ForumCache.InstanceHolder.INSTANCE.getForumByIdString(notificationData.getForumId()));
        }
        // Lowers the badge only if the entry is still unread.
        decrementBadge(notificationData);
        deleteNotification(notificationData);
        // A second lookup without the containsForum check. If the forum stays null, only the list
        // removal and server deletion take effect.
        if (null == notificationData.getMelvodexForum()) {
            notificationData.setMelvodexForum(ForumCache.InstanceHolder.INSTANCE.getForumByIdString(notificationData.getForumId()));
        }
        if (null != notificationData.getMelvodexForum()) {
            // The status loads on an io thread and is delivered on the main thread.
            // bindToLifecycle ties the subscription to the activity, so the remote unsubscribe is
            // dropped if the screen ends first. Errors are ignored.
            ForumStatusCache2.SingletonHolder.INSTANCE.loadLoggedInStatus(this.activity, notificationData.getMelvodexForum())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.activity.bindToLifecycle())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            ForumStatus forumStatus = (ForumStatus) o;
                            if (null == forumStatus) {
                                return;
                            }
                            if ("newtopic".equals(notificationData.getNotificationType())) {

                                // If the subforum is not stored locally, a bare one carrying only
                                // the subforum id is used for both the remote and the local
                                // unsubscribe.
                                Subforum subforum = TkForumDaoCore.getSubforumDao().fetchSubforum(forumStatus.getForumId(), notificationData.getSubForumId());
                                if (null == subforum) {
                                    subforum = new Subforum();
                                    subforum.setSubforumId(notificationData.getSubForumId());
                                }
                                final SubforumSubscriber subforumUtil = new SubforumSubscriber(NotificationClickHandler.this.activity);
                                subforumUtil.unsubscribeRemote(forumStatus, subforum);
                                subforumUtil.unsubscribe(notificationData.getMelvodexForum(), subforum);
                                ForumHelper.sendUpdateForumList();
                            } else if ("sub".equals(notificationData.getNotificationType())) {
                                // Unsubscribes on the server through ModTopicActions, then removes
                                // the topic id from the forum's local subscription record after
                                // the session has been loaded.
                                ModTopicActions modTopicActions = new ModTopicActions(forumStatus, NotificationClickHandler.this.activity);
                                Topic topic = new Topic();
                                topic.setId(notificationData.getId());
                                modTopicActions.unsubscribeTopic(topic);
                                UserSession.getInstance().ensureLoaded();
                                forumStatus.melvodexForum.unSubscribeTopic(topic.getId());
                            } else if ("follows_topic".equals(notificationData.getNotificationType())) {
                                if (notificationData.getUserList() != null && notificationData.getUserList().size() > 0) {
                                    // Unfollows the first listed user, whose id goes through
                                    // toIntOrZero. The result is handled by ResultSubscriber,
                                    // which is given this status subscriber.
                                    new FollowRepository(activity, forumStatus.melvodexForum)
                                            .unfollowUser(AppUtils.toIntOrZero(notificationData.getUserList().get(0).getUserid()))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ResultSubscriber(this));
                                }
                            } else {
                                // Only pm and conv get a server-side delete here. mypm,
                                // conv_invite and the other types get nothing beyond the
                                // notification deletion already sent.
                                if ("pm".equals(notificationData.getNotificationType())) {
                                    PmActionHelper pmActionHelper = new PmActionHelper(activity, forumStatus);
                                    pmActionHelper.deleteMessage(notificationData.getId(), "", null);
                                } else if ("conv".equals(notificationData.getNotificationType())) {
                                    new ConversationManager(forumStatus, activity).deleteConversation(notificationData.getId(), false, null);
                                }
                            }
                        }
                    }

                   );
        }
    }



    /**
     * Picks the message by type: pm, conv and newtopic have their own strings, and every other
     * type, including mypm and conv_invite, gets the thread message. The dialog has a single
     * positive button.
     */
    public void showForumMissingDialog(NotificationData notificationData) {
        String dialogMessage;
        final String notificationType = notificationData.getNotificationType();
        if ("pm".equals(notificationType)) {
            dialogMessage = activity.getString(R.string.notificationtab_pmdialogmessage);
        } else if ("conv".equals(notificationType)) {
            dialogMessage = activity.getString(R.string.notificationtab_convdialogmessage);
        } else if ("newtopic".equals(notificationType)) {
            dialogMessage = activity.getString(R.string.notificationtab_subforumdialogmessage);
        } else {
            dialogMessage = activity.getString(R.string.notificationtab_threaddialogmessage);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(activity.getString(R.string.dlg_positive_button), new EmptyOnClickListener(this));
        builder.create().show();
    }

    /**
     * The public entry point uses the entry's current unread flag, unlike the click path, which
     * passes the value captured before clearing it.
     */
    public void openTopic(NotificationData notificationData) {
        openTopic(notificationData, notificationData.isUnread());
    }

    /**
     * Builds a topic from the notification. A read entry outside the notification_you feed opens
     * in mode 2. Everything else opens in mode 4 with the post id set. Example: an unread like on
     * the forum_notification tab maps to notification_you and opens in mode 4; a read sub entry
     * maps to notification_subscription and opens in mode 2.
     */
    private void openTopic(NotificationData notificationData, boolean unread) {
        Topic topic = new Topic();
        topic.setId(notificationData.getId());
        topic.setTitle(notificationData.getTitle());
        topic.setMelvodexForumId(notificationData.getForumId());
        String feedType;
        if (adapter != null) {
            // Any tab other than forum_notification passes its own name through as the feed type
            // unchanged.
            feedType = adapter.tabName;
            // on the forum notification tab the feed type follows the notification type
            if ("forum_notification".equalsIgnoreCase(feedType)) {
                switch (notificationData.getNotificationType()) {
                    case "follow":
                    case "tag":
                    case "like":
                    case "quote":
                    case "thank":
                    case "pending_post":
                    case "pending_user":
                    case "pending_topic":
                    case "new_user":
                    case "activation":
                        feedType = "notification_you";
                        break;
                    case "pm":
                    case "conv":
                        feedType = "notification_message";
                        break;
                    default:
                        feedType = "notification_subscription";
                        break;
                }
            }
        } else {
            // With no adapter, the feed type is empty, so only the unread flag decides the mode.
            feedType = "";
        }
        if (!unread && !"notification_you".equals(feedType)) {
            UserAgent.openTopic(activity, topic, "notification_tab", "feed", 2);
        } else {
            topic.setPostId(notificationData.getPostId());
            UserAgent.openTopic(activity, topic, "notification_tab", "feed", 4);
        }
    }

    /**
     * Lowers the stored badge count by one for an unread entry and posts the badge update action.
     * The count never drops below zero here: a stored 3 becomes 2 with an event posted, while a
     * stored 0 is left alone and no event is posted.
     */
    public final void decrementBadge(NotificationData item) {
        if (!item.isUnread())
            return;
        int badgeNumber = PreferenceManager.getDefaultSharedPreferences(activity).getInt(
                "notification_badgenumber", 0);
        if (badgeNumber > 0) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit();
            editor.putInt("notification_badgenumber", --badgeNumber).apply();
            AppUtils.postAction("com.syledor.tapatalkpro.activity|notificationtab_update_badge");
        }
    }


    /**
     * Adjusts the stored badge for a push intent; nothing happens unless needRequest is true and
     * the intent is present. A read update lowers the count by one and an unread update raises it
     * by one.
     */
    public void updateBadgeCount(Context context,
                                 Intent intent, boolean isRead, boolean needRequest) {
        if (needRequest && intent != null) {
            String type = intent.getStringExtra("type");
            String feedId = intent.getStringExtra("feed_id");
            int badgeNumber = PreferenceManager.getDefaultSharedPreferences(
                    context).getInt("notification_badgenumber", 0);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                    .edit();
            if (isRead) {
                editor.putInt("notification_badgenumber", --badgeNumber);
            } else {
                editor.putInt("notification_badgenumber", ++badgeNumber);
            }
            // Types other than pm and conv also set a refresh flag. sub and newtopic use the
            // subscription tab's flag, and every other type uses the you tab's flag. Each flag is
            // set when the entry is unread and cleared when it is read.
            if (!"pm".equals(type) && !"conv".equals(type)) {
                if (!"sub".equals(type) && !"newtopic".equals(type)) {
                    editor.putBoolean("notificationtab_you_needrefresh", !isRead);
                } else {
                    editor.putBoolean("notificationtab_sub_needrefresh", !isRead);
                }
            }
            editor.apply();
            AppUtils.postAction("com.syledor.tapatalkpro.activity|notificationtab_update_badge");
            // The feed request with the intent's feed id is sent only for read updates, after the
            // badge action has been posted.
            if (isRead) {
                NotificationRequest request = new NotificationRequest(context);
                request.sendFeedRequest(feedId);
            }
        }
    }
}
