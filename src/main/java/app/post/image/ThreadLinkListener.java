/*
 * Dialog click handler that opens the link stored in a PostImageView's imageInThread item. Nothing
 * happens unless ForumStatusCache2 holds an entry for the view's forumId. Links containing
 * /redirect.php? go straight to SubforumUtils.openUrl. Other links are cleaned and given a scheme,
 * and then their tid or pid ids decide between viewing them directly and routing them through a
 * redirect service.
 */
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

import kotlin.jvm.internal.Intrinsics;

import java.net.URLEncoder;
import java.util.HashMap;

import kotlin.text.Regex;

public final class ThreadLinkListener implements DialogInterface.OnClickListener {
    public final PostImageView postImageView;

    public ThreadLinkListener(PostImageView postImageView) {
        this.postImageView = postImageView;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        PostImageView postImageView = this.postImageView;
        Intrinsics.checkNotNullParameter(postImageView, "this$0");
        if (ForumStatusCache2.SingletonHolder.INSTANCE.get(postImageView.forumId) != null) {
            SortableItem sortableItem = postImageView.imageInThread;
            // imageInThread behaves as a late-initialised property: reading it before it is set
            // throws UninitializedPropertyAccessException.
            if (sortableItem == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageInThread");
                throw null;
            }
            String originalUrl = sortableItem.text;
            Intrinsics.checkNotNullExpressionValue(originalUrl, "url");
            if (!originalUrl.contains("/redirect.php?")) {
                Intrinsics.checkNotNullExpressionValue(originalUrl, "url");
                // Cleanup removes every double quote, then one leading equals sign; for example,
                // ="a/b?tid=5" becomes a/b?tid=5.
                String withoutQuotes = new Regex("\"").replace(originalUrl, "");
                Intrinsics.checkNotNullExpressionValue(withoutQuotes, "url");
                String withoutEquals = new Regex("^=").replace(withoutQuotes, "");
                Intrinsics.checkNotNullExpressionValue(withoutEquals, "url");
                // trim leading and trailing whitespace
                int end = withoutEquals.length() - 1;
                int start = 0;
                boolean startFound = false;
                while (start <= end) {
                    boolean isSpace = Intrinsics.compare(withoutEquals.charAt(!startFound ? start : end), 32) <= 0;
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
                Intrinsics.checkNotNullExpressionValue(url, "url");
                if (!url.startsWith("http://")) {
                    Intrinsics.checkNotNullExpressionValue(url, "url");
                    if (!url.startsWith("https://")) {
                        url = Intrinsics.stringPlus("http://", url);
                    }
                }
                Intrinsics.checkNotNullExpressionValue(url, "url");
                HashMap<String, String> params = AppUtils.parseUrlIds(url);
                Intent intent;
                // AppUtils.parseUrlIds decides the route: without a tid or pid key, the cleaned
                // link is URL-encoded into a redirect-service query together with the app id and
                // forum id.
                if (!params.containsKey("tid") && !params.containsKey("pid")) {
                    // links to neither a thread nor a post go through the redirect service
                    Uri uri = Uri.parse(StringHelper.newBuilderOfTwo(StringHelper.newBuilderOfTwo(StringHelper.newBuilderOfTwo("http://links.example/redirect.php",
                            "?app_id=").append((Object) MelvodexApp.instance.getAppId()).toString(), "&fid=").append(postImageView.forumId).toString(),
                            "&url=").append((Object) URLEncoder.encode(url)).toString());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                } else {
                    Uri uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Thread and post links open as a plain view intent carrying the isfromourapp
                    // flag.
                    intent.putExtra("isfromourapp", true);
                }
                // A failing startActivity, such as when no activity handles the intent, is logged
                // rather than thrown.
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
