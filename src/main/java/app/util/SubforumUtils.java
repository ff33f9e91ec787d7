package app.util;

import android.text.TextUtils;
import android.net.Uri;
import android.content.Intent;
import android.content.Context;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.ArrayList;

/** The subforums of a forum that the user follows, as the local database keeps them. */
public class SubforumUtils {

    public static ArrayList<Subforum> getSubscribedSubforums(int forumId) {
        return TkForumDaoCore.getSubforumDao().getSubscribeSubforums(forumId);
    }

    public static boolean isSubscribed(int forumId, String subforumId) {
        Subforum subforum = TkForumDaoCore.getSubforumDao().fetchSubforum(forumId, subforumId);
        // A subforum the database doesn't hold counts as not followed.
        return subforum != null && subforum.isSubscribe();
    }

    /** Offers the link to the apps that share text, in a chooser. */
    public static void share(Context context, String url) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        // Going through a chooser means the app picker is shown each time, even when the user has
        // set a default app for sharing text.
        context.startActivity(Intent.createChooser(send, context.getString(com.melvodex.iap.R.string.share)));
    }

    /** Opens the link in the app that views it, usually the browser; an empty link opens nothing. */
    public static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // startActivity throws ActivityNotFoundException when no app views the link. It is not
            // caught here.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
