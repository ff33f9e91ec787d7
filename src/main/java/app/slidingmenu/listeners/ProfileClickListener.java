/*
 * Avatar tap handler that opens the signed-in user's forum profile. It uses an implicit
 * ACTION_VIEW intent whose URI scheme is the app's package name. Guests get no action.
 */
package app.slidingmenu.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.text.StringHelper;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.util.OpenForumProfileBuilder;

public class ProfileClickListener implements View.OnClickListener {

    public final LeftMenuFragment menuFragment;

    public ProfileClickListener(LeftMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        if (!menuFragment.forumStatus.isLogin()) {
            return;
        }
        // The UserInfo is filled from the forum's display name, user id and icon URL; its username
        // and user id are then copied into the userName and avatarUrl fields of params.
        UserInfo u = new UserInfo();
        u.initUserInfo(
                menuFragment.forumStatus.melvodexForum.getDisplayNameOrUsername(),
                menuFragment.forumStatus.getUserId(),
                menuFragment.forumStatus.melvodexForum.getUserIconUrl());
        SlidingMenuActivity activity = menuFragment.activity;
        int forumId = menuFragment.forumStatus.melvodexForum.getId();
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
        Intent intent = StringHelper.createIntent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
        params.rank = forumId;
        intent.putExtra("melvodex_forum_id", forumId);
        params.userName = u.getUsername();
        params.avatarUrl = u.getUserid();
        params.isOnline = false;
        intent.putExtra("forum_profile", params);
        // params.postCount is not assigned in this method, so the request code is whatever
        // ProfileParams starts with. A nonzero code starts the profile for a result; zero uses
        // plain startActivity.
        int requestCode = params.postCount;
        if (requestCode != 0 && activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
