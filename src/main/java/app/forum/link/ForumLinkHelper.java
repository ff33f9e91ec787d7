/*
 * Static helpers that turn links, shares and push redirects into Android intents. They also keep a
 * few small values in an onboarding SharedPreferences file. parseLinkTarget sorts an incoming link
 * string into a URL configurer. The share methods build ACTION_SEND chooser intents for forum
 * invites, topics, blogs and subforums. handleNotificationAction maps a redirect bean's open mode
 * to a screen launch. The class holds no instance state: its shared state is the default
 * preferences, the onboarding preferences file and the local-forum cache file read and written
 * through ForumCookieStore. That file is read by loadLocalCreatedForums, which feeds both
 * removeLocalCreatedForum and getLocalCreatedForumList, and the removal writes the edited list
 * back. Asynchronous work runs on the io scheduler and delivers on the Android main thread.
 */
package app.forum.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.util.ErrorLogger;
import app.util.ExtraBundle;
import app.util.StringUtils;
import app.util.SubforumUtils;
import app.util.ToastUtils;

import app.cache.dir.ForumCookieStore;
import app.cache2.PrefsUtil;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.follow.FollowController;
import app.forum.follow.LeaveForumOnSubscribe;
import app.forum.nav.DefaultUrlConfigurer;
import app.forum.nav.ForumUrlBuilder;
import app.forum.nav.PlainUrlConfigurer;
import app.forum.nav.SubforumUrlFunc;
import app.forum.nav.UrlConfigurer;
import app.forum.nav.UrlParamsConfigurer;
import app.model.LinkOpenModeBean;
import app.model.RedirectBean;
import app.push.notification.PushNotifier;
import app.status.UserSession;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.tracking.InstallEventAction;
import app.tracking.PiwikTracker;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.cache.LocalCreateForumCache;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.link.MelvodexUrlRegular;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.cache.file.BaseCacheObject;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.base.util.UserAgent;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForumLinkHelper {
    /**
     * Only a logged-in user gets any effect; otherwise the method returns without touching the
     * forum or the UI. For a forum not yet followed, the follow state is shown at once and the
     * follow and feed-refresh events are posted synchronously, with a one-item stream as the
     * result. For a followed forum, the leave work is wrapped in LeaveForumOnSubscribe and runs
     * only when subscribed below.
     */
    public static void setForumFavorite(MelvodexForum forum, BaseToolbarActivity activity) {
        Observable<Boolean> result;
        FollowController transaction = new FollowController(activity);
        if (UserSession.getInstance().isLoggedIn()) {
            transaction.forum = forum;
            if (!forum.isFavorite()) {
                transaction.showFollowState(true, false);
                result = Observable.just(true);
                String forumId = String.valueOf(forum.getId());
                // The events are posted only when the FollowController kept a non-null activity;
                // the follow state shown above is applied either way.
                if (transaction.activity != null) {
                    AppUtils.postFollowForumEvent(forumId, true);
                    // Ask the feed list to refresh
                    AppUtils.postAction("com.syledor.tapatalkpro.activity|refresh_feedlist");
                }
            } else {
                // Leaving is deferred: nothing happens until the subscription below, which runs it
                // on the io scheduler.
                result = Observable.create(new LeaveForumOnSubscribe(transaction, forum));
            }
            // Binding to the activity lifecycle drops the subscription when the activity ends; the
            // subscriber ignores every emission and error, so a failed leave gives no feedback
            // here.
            result.compose(activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }
    /**
     * Sorts a link into one of four configurers. Null or undecodable input yields the default
     * configurer for the site root, and links on the short redirect host yield PlainUrlConfigurer.
     * Topic, forum and user links on the site, or the bare site root, yield MelvodexUrlRegular,
     * and everything else yields UrlParamsConfigurer. The configurers receive the decoded, trimmed
     * string, while the host and prefix checks read the raw input.
     */
    public static UrlConfigurer parseLinkTarget(String url) {
        final String defaultUrl = "https://www.forumapp.example";
        if (null == url) {
            return new DefaultUrlConfigurer(defaultUrl);
        }
        String uri = null;
        try {
            // URLDecoder turns plus signs into spaces and throws on a malformed percent escape,
            // which the catch maps to the default configurer.
            uri = URLDecoder.decode(url, "utf-8").trim();
        } catch (Exception decodeError) {
            return new DefaultUrlConfigurer(defaultUrl);
        }

        final String channel = "channel";
        // The check reads the raw url but the removal edits the decoded copy, and the regex is
        // case-sensitive while the check is not. Example: a decoded link ending in
        // topic/5?channel=push loses channel=push and keeps a trailing question mark, which the
        // next step strips. Only the key and its word-character value go; a neighbouring ampersand
        // stays.
        if (url.toLowerCase(Locale.US).contains(channel)) {
            uri = uri.replaceAll("channel=(\\w+)", "");
            // When the removed parameter was the only one, the string ends in a question mark;
            // replaceAll then deletes every question mark in the string, not just the last one.
            if (uri.endsWith("?")) {
                uri = uri.replaceAll("\\?", "");
            }
        }
        
        // Checked first, and as a substring anywhere in the input, so a redirect-host link, even
        // one nested inside a query, goes to PlainUrlConfigurer.
        if (url.toLowerCase().contains("r.forumapp.example")) {
            return new PlainUrlConfigurer(uri);
        }
        // Prefixes cover both schemes, with and without the www host, for the topic, forum and
        // user paths. Matching is case-sensitive and runs against the undecoded input, so a
        // percent-encoded or upper-case link falls through to UrlParamsConfigurer.
        String[] prefixTags = {
                "http://forumapp.example/topic",
                "https://forumapp.example/topic",
                "http://www.forumapp.example/topic",
                "https://www.forumapp.example/topic",
                "http://forumapp.example/forum",
                "https://forumapp.example/forum",
                "http://www.forumapp.example/forum",
                "https://www.forumapp.example/forum",
                "http://forumapp.example/user",
                "https://forumapp.example/user",
                "http://www.forumapp.example/user",
                "https://www.forumapp.example/user",
        };

        boolean melvodexLink = false;
        for (String prefixTag : prefixTags) {
            if (url.startsWith(prefixTag)) {
                melvodexLink = true;
                break;
            }
        }

        // The site root counts as a site link only as an exact match of the raw input; with a
        // trailing slash it matches none of these tests and goes to UrlParamsConfigurer.
        if (melvodexLink || defaultUrl.equals(url) || "http://www.forumapp.example".equals(url)) {
            return new MelvodexUrlRegular(uri);
        }
        return new UrlParamsConfigurer(uri);
    }
    /**
     * Shares an invitation to the forum through the system chooser. It then records that the share
     * sheet was shown, both in preferences and through an app event. Both happen right after the
     * chooser starts, whether or not the user picks a target.
     */
    public static void shareForumInvite(final Context context, ForumStatus forumStatus) {
        String forumName = forumStatus.melvodexForum.getName();
        String forumUrl = forumStatus.melvodexForum.getUrl();
        if (!forumUrl.startsWith("http://") && !forumUrl.startsWith("https://")) {
            forumUrl = StringHelper.concatTwoStrings("http://", forumUrl);
        }
        // The platform line separator, with a newline fallback, separates the invitation sentence
        // from the URL in the body.
        String newLine = System.getProperty("line.separator", "\n");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, forumStatus.getCurrentUserName() + " invites you to join " + forumName);
        shareIntent.putExtra(Intent.EXTRA_TEXT, StringHelper.appendToString(new StringBuilder().append("Click the following link to join ").append(forumName), ":", newLine, newLine, forumUrl));
        // EXTRA_INITIAL_INTENTS places a view intent for the forum URL at the front of the
        // chooser, next to the send targets, so the link can also be opened directly.
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(forumUrl));
        Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{appIntent});
        context.startActivity(chooser);
		// Two different ids are used: the string forum id keys the already-shared flag, while the
		// integer id goes into the share_to_contacts event.
		final String forumId = forumStatus.getForumId();
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The flag is per forum because the id is appended to the key; apply writes it
        // asynchronously.
        preferencesEditor.putBoolean("already_share_contacts" + forumId, true).apply();
        int forumIId = forumStatus.getId();
        ExtraBundle event = new ExtraBundle("share_to_contacts");
        event.getExtras().put("forumid", forumIId);
        AppUtils.postEvent(event);
    }
    /**
     * Shares a topic as its URL, a carriage return and two newlines, then either the given post's
     * content or, when mPostData is null, the topic title. The subject is set from the topic title
     * unconditionally, so topic must be non-null, while forumStatus may be null.
     */
    public static void shareTopic(Context context, ForumStatus forumStatus, String url, Topic topic, PostData mPostData) {
        if (forumStatus != null) {
            forumStatus.getForumId();
            forumStatus.melvodexForum.getUserId();
            if (forumStatus.isLogin()) {
                forumStatus.melvodexForum.getUserNameOrDisplayName();
            }
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, topic.getTitle());
        if (mPostData != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, StringHelper.newBuilderOfTwo(url, "\r\n\n").append(mPostData.content).toString());
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, StringHelper.newBuilderOfTwo(url, "\r\n\n").append(topic.getTitle()).toString());
        }
        // As in the invite share, the URL is also offered as a view intent at the top of the
        // chooser.
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{appIntent});
        context.startActivity(chooser);
    }
    /**
     * Builds the shared blog link in one of two shapes. With shareWithoutLink, the body is a
     * direct link followed by the title. Otherwise the direct link is percent-encoded into the url
     * parameter of the redirect host's shareLink endpoint, followed by share_tid, share_fid and
     * share_type=b, then the title.
     */
    public static void shareBlog(Context context, BlogListItem blog, String forumId, String forumUrl, boolean shareWithoutLink) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, blog.getBlogTitle());
        String shareUrl;
        // Prefers the blog's own shared link; only when it is empty is a query link built from
        // forumUrl, which must then be non-null.
        if (shareWithoutLink) {
            if (!StringUtils.isEmpty(blog.getSharedLink())) {
                shareUrl = blog.getSharedLink();
            }else{
                StringBuilder queryLinkBuilder = StringHelper.newBuilderFromString(forumUrl);
                // Avoids a doubled or missing slash: for blog id 42, base site/ and base site both
                // yield site/?p=42.
                if (forumUrl.endsWith("/")){
                    queryLinkBuilder.append("?p=");
                }else {
                    queryLinkBuilder.append("/?p=");
                }
                queryLinkBuilder.append(blog.getBlogId());
                shareUrl = queryLinkBuilder.toString().trim();
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, StringHelper.newBuilderOfTwo(shareUrl, "\r\n").append(blog.getBlogTitle()).toString());
        } else {
            if (StringUtils.isEmpty(blog.getSharedLink())) {
                StringBuilder tempBuilder = new StringBuilder();
                String shareLink = "";
                // The CMS URL, when present, replaces forumUrl as the base of the built link.
                if (!StringUtils.isEmpty(blog.getCmsUrl())) {
                    shareLink = blog.getCmsUrl();
                }else{
                    shareLink = forumUrl;
                }
                StringBuilder queryLinkBuilder = StringHelper.newBuilderFromString(shareLink);
                if (shareLink.endsWith("/")){
                    queryLinkBuilder.append("?p=");
                }else {
                    queryLinkBuilder.append("/?p=");
                }
                queryLinkBuilder.append(blog.getBlogId());
                // The inner link is fully encoded, dots included, so its own slashes, question
                // mark and equals signs stay inside the url parameter. The ampersands appended
                // after it therefore start new parameters of the outer query rather than of the
                // inner link.
                tempBuilder.append(encodeShareUrl(queryLinkBuilder.toString()))
                        .append("&share_tid=" + blog.getBlogId())
                        .append("&share_fid=" + forumId)
                        .append("&share_type=b");
                shareUrl = tempBuilder.toString().trim();
            } else {
                StringBuilder tempBuilder = new StringBuilder();
                // Same share_ suffix as the branch above, applied to the encoded shared link.
                tempBuilder.append(encodeShareUrl(blog.getSharedLink())).append("&share_tid=" + blog.getBlogId()).append("&share_fid=" + forumId).append("&share_type=b");
                shareUrl = tempBuilder.toString();
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, StringHelper.newBuilderOfThree("https://r.forumapp.example/shareLink?url=", shareUrl, "\r\n").append(blog.getBlogTitle()).toString());
        }
        // No initial view intent is added here, so the chooser lists only send targets.
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }
    /**
     * An absent key and a stored empty string both give an empty string, since the getString
     * default is also empty.
     */
    public static String getSelectedTags() {
        SharedPreferences sp = getOnboardingPrefs();
        if (!sp.contains("selected_tags")) {
            return "";
        } else {
            return sp.getString("selected_tags", "");
        }
    }
    /**
     * All onboarding values share one private preferences file reached through the application
     * singleton, so MelvodexApp.instance must be set before any helper that calls this runs.
     */
    public static SharedPreferences getOnboardingPrefs() {
        return MelvodexApp.instance.getSharedPreferences("com.syledor.newonboarding.obhelper", Context.MODE_PRIVATE);
    }
    /**
     * Opens a topic by id through an implicit view intent. Its data URI uses the package name as
     * the scheme, with host thread and path view_topic, and the receiving activity gets the
     * parameters in the forum_thread_params extra.
     */
    public static void openTopic(Activity activity, ForumStatus forum, String thread) {
        // Thread intent
        Topic t = new Topic();
        t.setId(thread);
        int forumId = forum.getId();
        OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
        new Intent();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getApplication().getPackageName() + "://thread/view_topic"));
        params.forumId = forumId;
        // Source type 6, forceLogin true and the loginforceview origin are fixed for this entry
        // point.
        params.sourceType = 6;
        intent.putExtra("melvodex_forum_id", forumId);
        params.forceLogin = true;
        params.topic = t;
        params.origin = UserAgent.buildOrigin(false, "loginforceview");
        intent.putExtra("forum_thread_params", params);
        // requestCode is not assigned in this method, so the ThreadParams default decides: a
        // non-zero value starts the topic for a result with that code, and zero starts it plainly.
        int requestCode = params.requestCode;
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
    /**
     * Form-encodes the whole URL in UTF-8 and also escapes dots, which URLEncoder leaves alone.
     * Example: a.b/?p=5 becomes a%2Eb%2F%3Fp%3D5. On an encoding exception the stack trace is
     * printed and an empty string is returned.
     */
    public static String encodeShareUrl(String shareUrl) {
        String encodedUrl = "";
        try {
            encodedUrl = URLEncoder.encode(shareUrl, "UTF-8").replace(".", "%2E");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedUrl;
    }

    /**
     * Removes the first cached forum whose URL equals forumUrl, then rewrites the whole cache
     * file. An empty URL or an empty cache returns without writing, while a URL with no match
     * still rewrites the file with the unchanged list.
     */
    public static void removeLocalCreatedForum(Context context, String forumUrl){
        if (StringUtils.isEmpty(forumUrl)){
            return;
        }
        ArrayList<CreateForumHelper.CreateForum> localCreatedForumList = loadLocalCreatedForums(context);
        if (AppUtils.isEmpty(localCreatedForumList)) {
            return;
        }
        // The loop stops after the first match, so a URL stored twice keeps its second entry.
        for (int i = 0; i < localCreatedForumList.size(); i++) {
            if (forumUrl.equals(localCreatedForumList.get(i).url)) {
                localCreatedForumList.remove(i);
                break;
            }
        }
        LocalCreateForumCache cache = new LocalCreateForumCache();
        cache.forumList = localCreatedForumList;
        ForumCookieStore.writeCache(ForumCookieStore.getLocalForumCacheFile(context), cache);
    }

    /**
     * Opens the screen chosen by linkOpenMode.openMode. A null bean or a null open mode does
     * nothing, and so does any openType without a case below.
     */
    public static void handleNotificationAction(Activity context, RedirectBean redirectBean){
        if (redirectBean == null || redirectBean.linkOpenMode == null) {
            return;
        }
        final LinkOpenModeBean linkOpenMode = redirectBean.linkOpenMode;
        final Context fnContext = context;
        // Install tracking for a smart-banner link needs a campaign id in extraParam, no logged-in
        // user, and neither the install_tracked nor the app_started flag set. It runs alongside
        // the navigation below and never holds it up.
        if (!StringUtils.isEmpty(linkOpenMode.extraParam) &&
                "smartbanner".equals(linkOpenMode.channel) &&
                !UserSession.getInstance().isLoggedIn() &&
                !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("install_tracked", false)&&
                !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_started", false)){
            try {
                PiwikTracker tracker = PiwikTracker.getInstance();
                // A non-numeric extraParam throws here; the empty catch swallows it, so tracking
                // is skipped and the switch still runs.
                int campaignId = Integer.valueOf(linkOpenMode.extraParam);
                Observable.create(new InstallEventAction(tracker, context, campaignId), Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                // Setting install_tracked on the first emission closes the gate
                                // above, so later links do not report the install again.
                                PreferenceManager.getDefaultSharedPreferences(fnContext).edit().putBoolean("install_tracked", true).apply();
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
            } catch (Exception e) {
            }
        }
        // Cases 1 to 7, and case 9 for a VIP user, restart the account entry screen on a given tab
        // and save that tab as last visited. The forum cases start their screen without clearing
        // the task. Every case from 17 to 263 reads redirectBean.forum, which must therefore be
        // non-null for those modes.
        switch (linkOpenMode.openMode) {
            case 1: {
                Intent intent = new Intent(context, AccountEntryActivity.class);
                intent.putExtra("location_tag", "feed");
                PrefsUtil.saveLastVisitTab(context, "tab_feed");
                // NEW_TASK with CLEAR_TASK removes the existing activities of the task before the
                // account entry screen starts, so back does not return to the previous screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(context, AccountEntryActivity.class);
                intent.putExtra("location_tag", "inbox");
                PrefsUtil.saveLastVisitTab(context, "tab_inbox");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            }
            case 3: {
                // Cases 3 and 4 differ only in the notification_lastvisit value they store: 1 here
                // and 0 in case 4.
                PrefsUtil.saveLastVisitTab(context, "tab_notification");
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putInt("notification_lastvisit", 1);
                editor.apply();
                Intent intent = new Intent(context, AccountEntryActivity.class);
                intent.putExtra("location_tag", "notification");
                PrefsUtil.saveLastVisitTab(context, "tab_notification");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            }
            case 4: {
                PrefsUtil.saveLastVisitTab(context, "tab_notification");
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putInt("notification_lastvisit", 0);
                editor.apply();
                Intent intent = new Intent(context, AccountEntryActivity.class);
                intent.putExtra("location_tag", "notification");
                PrefsUtil.saveLastVisitTab(context, "tab_notification");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            }
            case 6: {
                Intent intent = new Intent(context, AccountEntryActivity.class);
                intent.putExtra("location_tag", "me");
                PrefsUtil.saveLastVisitTab(context, "tab_me");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            }
            case 7: {
                Intent intent = new Intent(context, AccountEntryActivity.class);
                intent.putExtra("location_tag", "home");
                PrefsUtil.saveLastVisitTab(context, "tab_home");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            }
            case 9: {
                // Either VIP tier sends the user home with a toast; anyone else goes to the
                // purchase screen, and the EmailWinBack event is logged only for a user who has
                // never purchased.
                if (UserSession.getInstance().isVip() || UserSession.getInstance().isVipPlus()) {
                    Intent intent = new Intent(context, AccountEntryActivity.class);
                    intent.putExtra("location_tag", "home");
                    PrefsUtil.saveLastVisitTab(context, "tab_home");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    ToastUtils.showToast("Congratulation, You're vip now!");
                } else {
                    if (!UserSession.getInstance().isVipPurchased()) {
                        MelvodexTracker.getInstance().logEvent2("EmailWinBack");
                    }
                    VipPurchaseActivity.start(context, "EmailWinBack");
                }
                break;
            }
            case 17: {
                // Opens the topic by id within the forum, with the link's backTo value and
                // intent_from 1; an external link also sets openMode to the string 1.
                Intent intent = new Intent(context, ThreadActivity.class);
                intent.putExtra("topic_id", linkOpenMode.topicId);
                intent.putExtra("forumid", linkOpenMode.forumId);
                intent.putExtra("need_get_config", true);
                intent.putExtra("melvodex_forum_id", redirectBean.forum.getId());
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkOpenMode.backTo);
                intent.putExtra("origin", UserAgent.buildOrigin(true, "link"));
                if (linkOpenMode.isExternal) {
                    intent.putExtra("openMode", "1");
                }
                context.startActivity(intent);
                break;
            }
            case 18: {
                // Case 18 and case 256 start the forum home with identical extras.
                Intent intent = new Intent(context, SlidingMenuActivity.class);
                intent.putExtra("melvodex_forum_id", redirectBean.forum.getId());
                intent.putExtra("need_get_config", true);
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkOpenMode.backTo);
                context.startActivity(intent);
                break;
            }
            case 19: {
                // Cases 19 and 262 build the same blog intent.
                Intent intent = new Intent(context, BlogActivity.class);
                intent.putExtra("need_get_config", true);
                intent.putExtra("origin", UserAgent.buildOrigin(true, "link"));
                intent.putExtra("blogId", linkOpenMode.blogid);
                intent.putExtra("melvodex_forum_id", redirectBean.forum.getId());
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkOpenMode.backTo);
                context.startActivity(intent);
                break;
            }
            case 256: {
                Intent intent = new Intent(context, SlidingMenuActivity.class);
                intent.putExtra("melvodex_forum_id", redirectBean.forum.getId());
                intent.putExtra("need_get_config", true);
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkOpenMode.backTo);
                context.startActivity(intent);
                break;
            }
            case 257: {
                // A lite-mode forum opens its home screen instead of the subforum list. Otherwise
                // the subforum screen gets the link's subforum id and a fixed backto of 16 in
                // place of the link's value, and the pending transition is overridden after the
                // start.
                if (redirectBean.forum.isLiteMode()) {
                    Intent intent = new Intent(context, SlidingMenuActivity.class);
                    intent.putExtra("melvodex_forum_id", redirectBean.forum.getId());
                    intent.putExtra("need_get_config", true);
                    intent.putExtra("intent_from", 1);
                    intent.putExtra("intent_backto", linkOpenMode.backTo);
                    context.startActivity(intent);
                } else {
                    MelvodexForum forum = redirectBean.forum;
                    String subforumId = redirectBean.linkOpenMode.subforumId;
                    Intent intent = new Intent(context, SubForumActivity.class);
                    intent.putExtra("melvodex_forum_id", forum.getId());
                    intent.putExtra("subforum_id", subforumId);
                    intent.putExtra("subforum_id", subforumId);
                    intent.putExtra("intent_backto", 16);
                    context.startActivity(intent);
                    AppUtils.overridePendingAnimation(context);
                }
                break;
            }
            case 258: {
                // Same as case 17 plus page and perpage, so the topic opens at the linked page.
                Intent intent = new Intent(context, ThreadActivity.class);
                intent.putExtra("topic_id", linkOpenMode.topicId);
                intent.putExtra("forumid", linkOpenMode.forumId);
                intent.putExtra("page", linkOpenMode.page);
                intent.putExtra("perpage", linkOpenMode.perPage);
                intent.putExtra("need_get_config", true);
                intent.putExtra("melvodex_forum_id", redirectBean.forum.getId());
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkOpenMode.backTo);
                intent.putExtra("origin", UserAgent.buildOrigin(true, "link"));
                if (linkOpenMode.isExternal) {
                    intent.putExtra("openMode", "1");
                }
                context.startActivity(intent);
                break;
            }
            case 259: {
                // Targets a single post: post_id together with getPost true, with no openMode
                // extra even for external links.
                Intent intent = new Intent(context, ThreadActivity.class);
                intent.putExtra("topic_id", linkOpenMode.topicId);
                intent.putExtra("forumid", linkOpenMode.forumId);
                intent.putExtra("melvodex_forum_id", redirectBean.forum.getId());
                intent.putExtra("need_get_config", true);
                intent.putExtra("post_id", linkOpenMode.postId);
                intent.putExtra("getPost", true);
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkOpenMode.backTo);
                intent.putExtra("origin", UserAgent.buildOrigin(true, "link"));
                context.startActivity(intent);
                break;
            }
            case 260: {
                Intent intent = new Intent(context, PMContentActivity.class);
                // The message screen receives a message object with only its id set and marked as
                // inbox, not a loaded message.
                PrivateMessage pm = new PrivateMessage();
                pm.setMsgid(linkOpenMode.pmId);
                pm.setInbox(true);
                intent.putExtra("PrivateMessage", pm);
                intent.putExtra("need_get_config", true);
                intent.putExtra("melvodex_forum_id", redirectBean.forum.getId());
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkOpenMode.backTo);
                context.startActivity(intent);
                break;
            }
            case 261: {
                Intent intent = new Intent(context, TkConversationActivity.class);
                intent.putExtra("conv_id", linkOpenMode.cid);
                intent.putExtra("melvodex_forum_id", redirectBean.forum.getId());
                intent.putExtra("need_get_config", true);
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkOpenMode.backTo);
                context.startActivity(intent);
                break;
            }
            case 262: {
                Intent intent = new Intent(context, BlogActivity.class);
                intent.putExtra("need_get_config", true);
                intent.putExtra("origin", UserAgent.buildOrigin(true, "link"));
                intent.putExtra("blogId", linkOpenMode.blogid);
                intent.putExtra("melvodex_forum_id", redirectBean.forum.getId());
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkOpenMode.backTo);
                context.startActivity(intent);
                break;
            }
            case 263: {
                // The profile opens like openTopic, through an implicit view intent on the
                // package-name scheme with host profile and path view_forum_profile. ProfileParams
                // gets rank from the forum id, avatarUrl from the link's forum user id and
                // userName from the link.
                int forumId = redirectBean.forum.getId();
                OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
                Intent intent = StringHelper.createIntent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(context.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
                params.rank = forumId;
                intent.putExtra("melvodex_forum_id", forumId);
                params.avatarUrl = String.valueOf(linkOpenMode.forumUserId);
                params.userName = linkOpenMode.userName;
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkOpenMode.backTo);
                intent.putExtra("forum_profile", params);
                // The field read as the request code is not set above, so the ProfileParams
                // default decides between a result-returning start and a plain one.
                int requestCode = params.postCount;
                if (requestCode != 0) {
                    context.startActivityForResult(intent, requestCode);
                    break;
                }
                context.startActivity(intent);
                break;
            }
            case 65536: {
                // A URL resolved from the bean wins; the link's original comingUrl is used when
                // resolution gives null.
                String url = redirectBean.resolveUrl();
                if (url != null) {
                    SubforumUtils.openUrl(context, url);
                } else {
                    SubforumUtils.openUrl(context, linkOpenMode.comingUrl);
                }
                break;
            }
        }
    }
    /**
     * Converts each locally created forum into a MelvodexForum flagged as local, using its
     * creation time for both the last-visit time and the list order. An empty cache gives a new
     * empty list.
     */
    public static ArrayList<MelvodexForum> getLocalCreatedForumList(Context context){
        ArrayList<CreateForumHelper.CreateForum> localCreatedForumList = ForumLinkHelper.loadLocalCreatedForums(context);
        if (AppUtils.isEmpty(localCreatedForumList)) {
            return new ArrayList<>();
        }
        ArrayList<MelvodexForum> newList = new ArrayList<>(localCreatedForumList.size());
        for (CreateForumHelper.CreateForum createForum : localCreatedForumList) {
            MelvodexForum forum = new MelvodexForum();
            // The id is the URL's hash code, so it is the same on every call for a given URL, and
            // two entries with the same URL get the same id.
            forum.setId(createForum.url.hashCode());
            forum.setName(createForum.name);
            forum.setUrl(createForum.url);
            forum.setLastVisitTimestamp(createForum.createTimestamp);
            forum.setListOrder(createForum.createTimestamp);
            forum.setLocalCreatedForum(true);
            newList.add(forum);
        }
        return newList;
    }
    /**
     * Returns the list held by the local-forum cache file. If readCache returns anything other
     * than a LocalCreateForumCache, including null, a new empty list is returned. The returned
     * list is the cache object's own list, and removeLocalCreatedForum edits it before writing it
     * back.
     */
    public static ArrayList<CreateForumHelper.CreateForum> loadLocalCreatedForums(Context mContext) {
        ArrayList<CreateForumHelper.CreateForum> localCreatedForumList = new ArrayList<>();
        BaseCacheObject b = ForumCookieStore.readCache(ForumCookieStore.getLocalForumCacheFile(mContext), true);
        if (b instanceof LocalCreateForumCache) {
            LocalCreateForumCache listCache = (LocalCreateForumCache) b;
            localCreatedForumList = listCache.forumList;
        }
        return localCreatedForumList;
    }
    /**
     * An empty list removes the key rather than storing an empty string; getFollowedFidList reads
     * both the absent key and an empty value as an empty string.
     */
    public static void setFollowedFidList(String fids) {
        SharedPreferences sp = getOnboardingPrefs();
        if (StringUtils.isEmpty(fids)) {
            StringHelper.removeKey(sp, "followed_fid_list");
        } else {
            sp.edit().putString("followed_fid_list", fids).apply();
        }
    }
    public static String getFollowedFidList() {
        SharedPreferences sp = getOnboardingPrefs();
        if (!sp.contains("followed_fid_list")) {
            return "";
        } else {
            return sp.getString("followed_fid_list", "");
        }
    }
    /**
     * Looks up the subforum's URL by id, maps it through SubforumUrlFunc, and shares the resulting
     * string both as text and as a view intent at the top of the chooser. context must be a
     * BaseToolbarActivity, since it is cast to one for lifecycle binding. A lookup error is
     * ignored, so the user sees nothing.
     */
    public static void shareSubforum(final Context context, final ForumStatus mForumStatus, final Subforum subforum) {
        ForumUrlBuilder generator = new ForumUrlBuilder(context, mForumStatus);
        Observable<String> shareObj = generator.fetchUrlById("forum", subforum.getSubforumId())
                .map(new SubforumUrlFunc(generator, subforum))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseToolbarActivity) context).bindToLifecycle());
        // The lifecycle binding sits after observeOn, so a result that arrives after the activity
        // ends is dropped instead of starting a chooser from a finished activity.
        shareObj.subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String result) {
                // Share it.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                final CharSequence text = result;
                shareIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
                Uri uri = Uri.parse(text.toString());
                Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
                Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share));
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{appIntent});
                context.startActivity(chooser);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

        });
    }
    /**
     * Hands an intent that carries extras to PushNotifier; an intent without extras is ignored,
     * and any exception from building or handling the notification is logged and not rethrown.
     */
    public static void processIntentExtras(Context mContext, Intent intent) {
        if (intent.getExtras() != null) {
            try {
                PushNotifier notifier = new PushNotifier(mContext, intent);
                notifier.handlePushIntent();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
