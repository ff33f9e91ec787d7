/*
 * Opens the forum profile of the user stored in the clicked view's tag. It does this through a
 * VIEW intent on the app's own profile URI, carrying the host fragment's forum id and a
 * ProfileParams bundle.
 */
package app.pm.content;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.toolbar.BaseForumActivity;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;

public class ProfileClickListener implements View.OnClickListener
{
    public final PmContentFragment host;

    public ProfileClickListener(PmContentFragment host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View view)
    {
        // The view's tag must hold a UserBean, because any other tag fails this cast.
        UserBean user = (UserBean) view.getTag();
        BaseForumActivity activity = host.activity;
        int forumId = host.melvodexForum.getId();
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
        params.rank = forumId;
        intent.putExtra("melvodex_forum_id", forumId);
        params.avatarUrl = String.valueOf(user.getFuid());
        params.userName = user.getForumUsername();
        params.isOnline = false;
        intent.putExtra("forum_profile", params);
        // a non-zero request code means the profile is opened for a result
        int requestCode = params.postCount;
        if (requestCode != 0)
        {
            activity.startActivityForResult(intent, requestCode);
        }
        else
        {
            activity.startActivity(intent);
        }
    }
}
