/*
 * Opens a blog author's forum profile when the avatar is tapped; on RSS-backed forums the tap does
 * nothing. goProfile builds a VIEW intent on the app's own profile URI and attaches the forum id
 * and a ProfileParams extra.
 */
package app.blog.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.toolbar.BaseForumActivity;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.base.util.OpenForumProfileBuilder;

public class ProfileClickListener implements View.OnClickListener {

    private final BlogListAdapter adapter;
    private final BlogListItem blog;

    public ProfileClickListener(BlogListAdapter adapter, BlogListItem blogListItem) {
        this.adapter = adapter;
        this.blog = blogListItem;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.isRssForum) {
            goProfile(adapter.host, adapter.forumStatus.melvodexForum.getId(), blog.getUserName(),
                    blog.getUserId(), blog.getAvatar(), false);
        }
    }

    /**
     * The URI scheme is the app's package name, so the intent targets an activity that declares
     * that scheme.
     */
    private void goProfile(BaseForumActivity activity, int forumId, String userName, String userId, String avatarUrl, boolean isCurrentUser) {
        OpenForumProfileBuilder.ProfileParams profileParams = new OpenForumProfileBuilder.ProfileParams();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getApplicationContext()
                .getPackageName() + "://profile/view_forum_profile"));
        profileParams.rank = forumId;
        intent.putExtra("melvodex_forum_id", forumId);
        profileParams.userName = userName;
        profileParams.avatarUrl = userId;
        profileParams.signature = avatarUrl;
        profileParams.isOnline = isCurrentUser;
        intent.putExtra("forum_profile", profileParams);

        // A non-zero postCount in the params switches to startActivityForResult with that value as
        // the request code; zero gives a plain start.
        int requestCode = profileParams.postCount;
        if (requestCode != 0 && activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

}
