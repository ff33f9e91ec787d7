/*
 * Shares a File emitted by an RxJava stream; a null file does nothing. For a real file it wraps
 * the file in a FileProvider content URI, sets the MIME type detected from the file's contents or
 * name, and opens a chooser for ACTION_SEND. When the activity's reportShare flag is set and a
 * ForumStatus is cached for its forumId, it also sends a request to a share URL. That URL is built
 * from the forum id, user id and URL-encoded user name.
 */
package app.account.password2;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.io.File;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.network.request.BlogUrlBuilder;
import app.util.ForumStatusCache2;
import app.util.StringUtils;
import rx.functions.Action1;

public final class ShareAvatarAction implements Action1 {
    public final AvatarPreviewActivity activity;

    @Override
    public final void call(Object o) {
        AvatarPreviewActivity activity = this.activity;
        File file = (File) o;
        if (file != null) {
            // The authority string must match a FileProvider declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(MelvodexApp.instance.getApplicationContext(), "com.socialknowledge.earlyretirement.fileProvider", file);
            String mimeType = AppUtils.detectImageMimeType(file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mimeType);
            // EXTRA_STREAM carries the content URI that the receiving app reads the image from.
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            ForumStatus forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(activity.forumId);
            if (forumStatus != null) {
                activity.getApplicationContext();
                forumStatus.getForumId();
                forumStatus.melvodexForum.getUserId();
                if (forumStatus.isLogin()) {
                    forumStatus.melvodexForum.getUserNameOrDisplayName();
                }
            }

            if (activity.reportShare) {
                // The status is looked up in the cache again here; with no cached status for this
                // forumId the share request is skipped, but the chooser still opens.
                forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(activity.forumId);
                if (forumStatus != null) {
                    String userName;
                    // A blank user name becomes an empty string so the URL can still be built; a
                    // non-empty name is URL-encoded so characters such as spaces can sit in the
                    // query.
                    if (!StringUtils.isEmptyString(forumStatus.melvodexForum.getUserNameOrDisplayName())) {
                        userName = StringUtils.urlEncode(forumStatus.melvodexForum.getUserNameOrDisplayName());
                    } else {
                        userName = "";
                    }

                    String url = BlogUrlBuilder.buildShareUrl(activity, forumStatus.getForumId(), forumStatus.melvodexForum.getUserId(), userName);
                    (new OkTkAjaxAction(activity)).getObject(url, null);
                }
            }

            // The chooser title is a fixed English string rather than a string resource.
            activity.startActivity(Intent.createChooser(intent, (CharSequence) "Share Image"));
        }

    }

    public ShareAvatarAction(AvatarPreviewActivity activity) {
        this.activity = activity;
    }
}
