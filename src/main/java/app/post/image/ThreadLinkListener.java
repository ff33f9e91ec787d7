package app.post.image;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.post.model.SortableItem;
import app.text.StringHelper;
import app.util.ErrorLogger;
import app.util.ForumStatusCache2;
import app.util.SubforumUtils;

import i.s.b.q_2;

import java.net.URLEncoder;
import java.util.HashMap;

import kotlin.text.Regex;

/**
 * Dialog button handler that opens the link behind an image in a thread, either directly or
 * through the redirect service.
 */
public final class ThreadLinkListener implements DialogInterface.OnClickListener {
    public final PostImageView postImageView;

    public ThreadLinkListener(PostImageView postImageView) {
        this.postImageView = postImageView;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        PostImageView postImageView = this.postImageView;
        q_2.e(postImageView, "this$0");
        // Nothing happens when no status is cached for this view's forumId.
        if (ForumStatusCache2.SingletonHolder.INSTANCE.get(postImageView.forumId) != null) {
            SortableItem sortableItem = postImageView.imageInThread;
            // imageInThread must be set before this dialog button can be pressed; otherwise this
            // path throws.
            if (sortableItem == null) {
                q_2.n("imageInThread");
                throw null;
            }
            String originalUrl = sortableItem.text;
            q_2.d(originalUrl, "url");
            // URLs already containing "/redirect.php?" go to SubforumUtils.openUrl unchanged; only
            // other URLs are cleaned and rewritten.
            if (!originalUrl.contains("/redirect.php?")) {
                q_2.d(originalUrl, "url");
                // Removes every double quote, then one leading '='; for example ="x.com/a" becomes
                // x.com/a.
                String withoutQuotes = new Regex("\"").replace(originalUrl, "");
                q_2.d(withoutQuotes, "url");
                String withoutEquals = new Regex("^=").replace(withoutQuotes, "");
                q_2.d(withoutEquals, "url");
                // trim leading and trailing whitespace
                int end = withoutEquals.length() - 1;
                int start = 0;
                boolean startFound = false;
                // Advances start past leading blanks, then moves end back past trailing blanks; an
                // all-blank string ends with start past end, giving an empty url.
                while (start <= end) {
                    boolean isSpace = q_2.g(withoutEquals.charAt(!startFound ? start : end), 32) <= 0;
                    if (!startFound) {
                        if (!isSpace) {
                            startFound = true;
                        } else {
                            start++;
                        }
                    } else if (!isSpace) {
                        break;
                    } else {
                        end--;
                    }
                }
                String url = withoutEquals.subSequence(start, end + 1).toString();
                q_2.d(url, "url");
                if (!url.startsWith("http://")) {
                    q_2.d(url, "url");
                    if (!url.startsWith("https://")) {
                        url = q_2.l("http://", url);
                    }
                }
                q_2.d(url, "url");
                HashMap<String, String> params = AppUtils.parseUrlIds(url);
                Intent intent;
                if (!params.containsKey("tid") && !params.containsKey("pid")) {
                    // links to neither a thread nor a post go through the redirect service
                    Uri uri = Uri.parse(StringHelper.newBuilderOfTwo(StringHelper.newBuilderOfTwo(StringHelper.newBuilderOfTwo("http://links.example/redirect.php",
                            "?app_id=").append((Object) MelvodexApp.instance.getAppId()).toString(), "&fid=").append(postImageView.forumId).toString(),
                            "&url=").append((Object) URLEncoder.encode(url)).toString());
                    // The cleaned URL is URL-encoded into the url parameter, after the app id and
                    // forum id.
                    intent = new Intent("android.intent.action.VIEW", uri);
                } else {
                    Uri uri = Uri.parse(url);
                    intent = new Intent("android.intent.action.VIEW", uri);
                    // Thread and post links open directly, with an extra marking the intent as
                    // coming from this app.
                    intent.putExtra("isfromourapp", true);
                }
                // A failure to start the activity, such as no app handling the intent, is logged
                // and swallowed.
                try {
                    postImageView.getContext().startActivity(intent);
                    return;
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    return;
                }
            }
            SubforumUtils.openUrl(postImageView.getContext(), originalUrl);
        }
    }
}
