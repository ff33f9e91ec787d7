/*
 * Click handler that opens a user's forum profile through a VIEW intent on a profile URI whose
 * scheme is the app's package name. It packs the forum id and a profile parameter object as
 * extras, and it does nothing when running as an instant app.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.text.StringHelper;

import com.google.android.gms.common.wrappers.InstantApps;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.OpenForumProfileBuilder;

public final class ProfileOpenListener implements View.OnClickListener {
    public final Activity activity;
    public final ForumStatus forumStatus;
    public final String userName;
    public final String userId;

    public ProfileOpenListener(Activity activity, ForumStatus forumStatus, String userName, String userId) {
        super();
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.userName = userName;
        this.userId = userId;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        ForumStatus forumStatus = this.forumStatus;
        String userName = this.userName;
        String userId = this.userId;
        if (InstantApps.isInstantApp(activity)) return;
        int forumId = forumStatus.melvodexForum.getId();
        OpenForumProfileBuilder.ProfileParams profileParams = new OpenForumProfileBuilder.ProfileParams();

        Intent intent = StringHelper.createIntent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));

        // The forum id goes both into the params' rank field and into the melvodex_forum_id extra.
        profileParams.rank = forumId;
        intent.putExtra("melvodex_forum_id", forumId);

        profileParams.userName = userName;
        // The user id is stored in the avatarUrl field as it stands, and the user is always marked
        // offline.
        profileParams.avatarUrl = userId;
        profileParams.isOnline = false;

        intent.putExtra("forum_profile", profileParams);

        // A nonzero postCount makes this a startActivityForResult call with postCount as the
        // request code; zero gives a plain start.
        int requestCode = profileParams.postCount;
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else activity.startActivity(intent);
    }
}
