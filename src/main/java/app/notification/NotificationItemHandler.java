/*
 * Opens what a notification points at. openItem marks the notification read and saves that through
 * NotificationRequest. It then opens the chosen display item as a topic for "newtopic"
 * notifications, and as a blog for every other type. openProfile skips types with no person behind
 * them and warns when the forum is missing. It takes the first listed user, or failing that the
 * first item's author, and launches a forum profile screen through a Uri built on the app's
 * package name. Topic opening uses the stored ForumStatus when the three-argument constructor
 * supplied one.
 */
package app.notification;

import android.content.Intent;
import android.net.Uri;

import app.forum.cache.AppUtils;
import app.forum.tasks.NotificationRequest;
import app.toolbar.BaseToolbarActivity;
import app.util.ValueConverter;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.util.OpenForumProfileBuilder.ProfileParams;
import com.melvodex.base.util.UserAgent;
import com.melvodex.postlib.model.Topic;

public class NotificationItemHandler {
	public BaseToolbarActivity activity;
	public ForumStatus forumStatus;
	public NotificationItemHandler(int melvodexForumId, BaseToolbarActivity activity, ForumStatus forumStatus){
		this.activity = activity;
		this.forumStatus = forumStatus;
	}
	public NotificationItemHandler(int melvodexForumId, BaseToolbarActivity activity){
		this.activity = activity;
		this.forumStatus = null;
	}
	
	/**
	 * itemIndex must be a valid position in the display item list. Otherwise get throws after the
	 * read state has already been saved.
	 */
	public void openItem(NotificationData data,int itemIndex){

        // set open item read
        data.setUnread(false);
        NotificationRequest notificationRequest = new NotificationRequest(activity);
        notificationRequest.updateNotificationData(data);

        SubforumDisplayItemBean mItem = data.getDisplayItemList().get(itemIndex);

        //open post or blog
        if ("newtopic".equalsIgnoreCase(data.getNotificationType())) {
            Topic topic = new Topic();
            topic.setId(mItem.getTopicId());
            topic.setTitle(mItem.getTopicTitle());
            topic.setMelvodexForumId(data.getForumId());
            // Without a ForumStatus the overload that takes none is used. Both overloads pass the
            // same source labels and 1.
            if(forumStatus==null)
            	UserAgent.openTopic(activity, topic, "notification_tab", "feed",1);
            else
            	UserAgent.openTopic(activity, topic, this.forumStatus, "notification_tab", "feed",1);
        } else {
            BlogListItem blogListItem = new BlogListItem();
            blogListItem.setMelvodexForumId(data.getForumId());
            blogListItem.setBlogId(mItem.getTopicId());
            blogListItem.setBlogTitle(mItem.getTopicTitle());
            // The blog avatar comes from the first user when the list has one; otherwise none is
            // set.
            if (data.getUserList() != null && data.getUserList().size() > 0)
                blogListItem.setAvatar(data.getUserList().get(0).getUserAvatarUrl());
            blogListItem.openBlog(activity, true);
        }
    }
   public void openProfile(NotificationData data){

			// Task-finish, tip and vip-award notifications have no profile to open, so nothing
			// happens.
			if ("task_finish".equalsIgnoreCase(data.getNotificationType())
					|| "tip".equalsIgnoreCase(data.getNotificationType())) {
				return;
			}
			if ("award".equalsIgnoreCase(data.getNotificationType())
					&& "vip_award".equalsIgnoreCase(data.getSubType())) {
				return;
			}
			NotificationClickHandler handler = new NotificationClickHandler(
					activity);
			// Only "follow" notifications may proceed without a forum object. Any other type shows
			// the missing-forum dialog and stops.
			if (data.getMelvodexForum() == null
					&& !"follow".equals(data.getNotificationType())) {
				handler.showForumMissingDialog(data);
				return;
			}
			UserInfo info;
			// With no user list, the author of the first display item becomes the profile user. If
			// there are no items either, it returns.
			if (AppUtils.isEmpty(data.getUserList())) {
				if (AppUtils.isEmpty(data.getDisplayItemList())) {
					return;
				}
				if (data.getDisplayItemList().size() > 0) {
					SubforumDisplayItemBean mItem = data.getDisplayItemList()
							.get(0);
					info = new UserInfo();
					info.initUserInfo(mItem.getAuthorName(),
							mItem.getAuthorId(), mItem.getAuthorAvatar());
				} else
					info = null;
			} else
				info = data.getUserList().get(0);
			if (info == null)
				return;
			// Award notifications stop when the user id converts to 0. For example an id of "0"
			// gives 0 and no profile opens.
			if ("award".equals(data.getNotificationType())
					&& AppUtils.toIntOrZero(info.getUserid()) == 0)
				return;
			MelvodexForum forum = data.getMelvodexForum();
			// The forum id defaults to the notification's converted id. The forum object's own id
			// replaces it when that object is present.
			int forumId = ValueConverter.toInteger(data.getForumId());
			if (forum != null) {
				forumId = forum.getId();
			}
			// launches the target
			ProfileParams params = new ProfileParams();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The target is the Uri formed from the package name plus
			// "://profile/view_forum_profile", and the forum id travels both as an extra and in
			// params.
			intent.setData(Uri.parse(activity.getApplicationContext().getPackageName()
					+ "://profile/view_forum_profile"));
			params.rank = forumId;
			intent.putExtra("melvodex_forum_id", forumId);
			params.userName = info.getUsername();
			params.avatarUrl = info.getUserid();
			params.isOnline = true;
			intent.putExtra("forum_profile", params);

			// postCount is not assigned in this method. A non-zero value opens the profile for a
			// result with it as the request code; zero opens it plainly.
			int requestCode = params.postCount;
			if (requestCode != 0 && activity != null) {
				activity.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivity(intent);
			}
    }
}
