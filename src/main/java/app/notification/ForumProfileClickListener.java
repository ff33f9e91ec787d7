/*
 * Opens the forum profile of the user behind a notification row when the row is clicked. A
 * notification with no forum that is not a follow notification gets the missing-forum dialog
 * instead. Otherwise the user is the first entry of the notification's user list, or one built
 * from the first display item's author. An ACTION_VIEW intent to the app's own profile URI then
 * carries the forum id and the filled profile params.
 */
package app.notification;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.ValueConverter;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.util.OpenForumProfileBuilder;

public class ForumProfileClickListener implements View.OnClickListener {

    public final NotificationHelper adapter;
    public final NotificationData data;
    public final int position;

    public ForumProfileClickListener(NotificationHelper adapter, NotificationData data, int position) {
        this.adapter = adapter;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        NotificationHelper adapter = this.adapter;
        NotificationData data = this.data;
        NotificationClickHandler clickHandler = new NotificationClickHandler(adapter.activity);
        // Follow notifications may go on without a resolved forum; every other type needs one.
        if (data.getMelvodexForum() == null && !"follow".equals(data.getNotificationType())) {
            clickHandler.showForumMissingDialog(data);
        } else {
            UserInfo info;
            // An empty user list falls back to the display items; if both are empty, the click
            // does nothing.
            if (AppUtils.isEmpty(data.getUserList())) {
                if (AppUtils.isEmpty(data.getDisplayItemList())) {
                    return;
                }
                if (data.getDisplayItemList().size() > 0) {
                    // Fall back to the author of the first displayed item
                    SubforumDisplayItemBean bean = data.getDisplayItemList().get(0);
                    // The user is built from the item's author name, id and avatar.
                    info = new UserInfo();
                    info.initUserInfo(bean.getAuthorName(), bean.getAuthorId(), bean.getAuthorAvatar());
                } else {
                    info = null;
                }
            } else {
                info = data.getUserList().get(0);
            }
            // Award notifications open a profile only when the user id converts to a non-zero
            // number. Any other type opens it whenever a user was found.
            if (info != null && (!"award".equals(data.getNotificationType()) || AppUtils.toIntOrZero(info.getUserid()) != 0)) {
                MelvodexForum melvodexForum = data.getMelvodexForum();
                // The id parsed from the notification's forum id string is used only when no forum
                // object is attached; a resolved forum's own id wins.
                int forumId = ValueConverter.parseInt(data.getForumId());
                if (melvodexForum != null) {
                    forumId = melvodexForum.getId();
                }
                BaseToolbarActivity activity = adapter.activity;
                OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
                Intent intent = StringHelper.createIntent(Intent.ACTION_VIEW);
                // The URI scheme is the application's package name, so the intent resolves to a
                // screen inside this app.
                intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
                params.rank = forumId;
                intent.putExtra("melvodex_forum_id", forumId);
                params.userName = info.getUsername();
                params.avatarUrl = info.getUserid();
                params.isOnline = true;
                intent.putExtra("forum_profile", params);
                // postCount serves as the request code. When it is zero, the profile opens with a
                // plain startActivity and no result is expected.
                int requestCode = params.postCount;
                if (requestCode != 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
            }
        }
    }
}
