/*
 * Handles taps on the blog's "read more" link. The blog's site URL is derived from the adapter's
 * currentBlog: its title when that is non-empty, otherwise the forum's CMS URL followed by "?p="
 * and the blog's forumName. If that URL equals the blog's subtitle, ignoring case, the subtitle is
 * opened directly. Otherwise a cancelable spinner is shown while LinkResolver resolves the
 * subtitle on the io scheduler. The result arrives on the main thread, bound to the activity
 * lifecycle, and is handled by ForumLoadSubscriber, which also receives the dialog.
 */
package app.blog.list;

import android.app.ProgressDialog;
import android.widget.TextView;

import app.forum.cache.AppUtils;
import app.forum.nav.LinkResolver;
import app.gallery.model.UrlClickHandler;
import app.post.data.PostContent;
import app.util.ProgressHelper;
import app.util.StringUtils;
import app.util.SubforumUtils;

import com.melvodex.iap.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BlogLinkHandler extends UrlClickHandler {
    public final BlogDetailAdapter adapter;
    public final PostContent blog;

    public BlogLinkHandler(BlogDetailAdapter blogDetailAdapter, PostContent postTopic) {
        super();
        this.adapter = blogDetailAdapter;
        this.blog = postTopic;
    }

    @Override
    public void handleUrl(TextView widget, String url) {

        String postTopicSubTitle = blog.subtitle;
        BlogDetailAdapter adapter = this.adapter;
        String siteBlogUrl = "";
        PostContent postContent = adapter.currentBlog;
        // With no current blog the site URL stays null, so the comparison below fails and the link
        // is resolved instead of opened.
        if (postContent == null) {
            siteBlogUrl = null;
        } else {
            String title = postContent.title;
            if (StringUtils.isEmptyString(title)) {

                siteBlogUrl = adapter.forumStatus.getCmsUrl(adapter.activity);
                // Avoids a double slash. Example: "site/blog/" becomes "site/blog/?p=42", and
                // "site/blog" becomes "site/blog/?p=42" too.
                if (siteBlogUrl.endsWith("/")) {
                    siteBlogUrl = siteBlogUrl + "?p=";
                } else {
                    siteBlogUrl = siteBlogUrl + "/?p=";
                }
                siteBlogUrl = siteBlogUrl + postContent.forumName;

            } else {
                siteBlogUrl = postContent.title;
            }
        }
        if (!StringUtils.isEmptyString(siteBlogUrl) && siteBlogUrl.equalsIgnoreCase(postTopicSubTitle)) {
            SubforumUtils.openUrl(adapter.activity, postTopicSubTitle);
        } else {
            String currentProgressBarText = adapter.activity.getResources().getString(R.string.loading);
            ProgressDialog pb = ProgressHelper.createDialog(adapter.activity, currentProgressBarText, ProgressDialog.STYLE_SPINNER);
            pb.setCancelable(true);
            pb.setIndeterminate(true);
            pb.show();
            LinkResolver.resolveDefault(adapter.activity, postTopicSubTitle, AppUtils.toIntOrZero(adapter.forumStatus.getForumId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(adapter.activity.bindToLifecycle())
                    .subscribe(new ForumLoadSubscriber(adapter, pb));
        }
    }
}
