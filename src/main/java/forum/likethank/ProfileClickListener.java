/*
 * Opens a forum profile screen for the tapped user in the like/thank list, but only while the
 * forum session is logged in. The clicked position indexes the activity's userList. That entry's
 * userid and username go into a UserInfo and then into profile params, which travel with the forum
 * id on an ACTION_VIEW intent whose URI scheme is the app's own package name.
 */
package forum.likethank;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import app.util.MapPrefs;

import com.syledor.tapatalkpro.forum.likeOrThank.LikeAndThankActivity;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.util.OpenForumProfileBuilder;

public class ProfileClickListener implements AdapterView.OnItemClickListener {

    /**
     * Supplies the login state, the forum id, the user list and the context used to start the
     * profile screen.
     */
    public final LikeAndThankActivity activity;

    public ProfileClickListener(LikeAndThankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Taps made while not logged in are ignored entirely.
            if (!activity.forumStatus.isLogin())
                return;
            // The position is used directly as an index into userList, so it must match the
            // adapter's row order.
            MapPrefs p = new MapPrefs(activity.userList.get(i));
            UserInfo userInfo = new UserInfo();
            userInfo.setUserid(p.getString("userid", ""));
            userInfo.setUsername(p.getString("username", ""));
            LikeAndThankActivity context = activity.thisActivity;
            int forumId = activity.forumStatus.melvodexForum.getId();
            OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(context.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
            params.rank = forumId;
            intent.putExtra("melvodex_forum_id", forumId);
            params.userName = userInfo.getUsername();
            params.avatarUrl = userInfo.getUserid();
            params.isOnline = false;
            intent.putExtra("forum_profile", params);
            // A non-zero request code means the profile is opened for a result
            int requestCode = params.postCount;
            if (requestCode != 0) {
                context.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception ignored) {

        }
    }
}
