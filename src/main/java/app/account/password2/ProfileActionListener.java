/*
 * Handles taps on a profile's following count and post count for a ProfileFragment. Following
 * opens the forum follow list for this user through an activity started for a result, and posts
 * swaps a ProfilePostsFragment into the hosting ProfilesActivity. Both read the fragment's loaded
 * user data and do nothing while it is missing.
 */
package app.account.password2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.melvodex.base.model.MelvodexForum;

import app.forum.cache.AppUtils;
import app.toolbar.BaseToolbarActivity;

public class ProfileActionListener implements UserInfoAdapter.ProfileActionListener {
    public final ProfileFragment profileFragment;

    public ProfileActionListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    public void onFollowingClick(View view) {
        // The following count comes from user, so the list cannot open before the follow data has
        // arrived.
        if (profileFragment.user == null) return;
        BaseToolbarActivity activity = profileFragment.activity;
        MelvodexForum melvodexForum = profileFragment.forumStatus.melvodexForum;
        int toInt = AppUtils.toIntOrZero(profileFragment.userId);
        int followingCount = profileFragment.user.getFollowingCount();
        Intent intent = new Intent().setClassName(activity, "com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity");
        intent.putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWING);
        intent.putExtra("melvodex_forum_id", melvodexForum.getId());
        intent.putExtra("follow_list_uid", toInt);
        intent.putExtra("follow_list_item_count", followingCount);
        // Request code 100 is the same one the followers list uses in ViewHolderProfile.
        activity.startActivityForResult(intent, 100);
    }

    public void onPostsClick(View view) {
        // Only opens the posts list when the user has at least one post; a count of 0 leaves the
        // tap without effect.
        if (profileFragment.forumUser != null && profileFragment.forumUser.getPostCount() > 0) {
            int forumId = profileFragment.forumId;
            String name = profileFragment.userId;
            String postUsername = profileFragment.username;
            ProfilePostsFragment postsFragment = new ProfilePostsFragment();
            Bundle extras = new Bundle();
            extras.putInt("melvodex_forum_id", forumId);
            extras.putSerializable("tag_string_userid", name);
            extras.putSerializable("tag_string_username", postUsername);
            postsFragment.setArguments(extras);
            // The fragment must be hosted by ProfilesActivity; any other host makes this cast
            // throw ClassCastException.
            ProfilesActivity activity = (ProfilesActivity) profileFragment.activity;
            activity.showFragment(postsFragment);
        }
    }
}
