/*
 * Handles a click on one displayed item inside a notification row. It first clears the
 * notification's new-item flag and redraws the list. A "newtopic" notification then opens the item
 * as a topic. Any other type opens it as a blog entry. Either target is built from the item's
 * topic id and title plus the notification's forum id.
 */
package app.notification;

import android.view.View;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.util.UserAgent;
import com.melvodex.postlib.model.Topic;

public class SubforumItemClickListener implements View.OnClickListener {

    public final NotificationHelper adapter;
    public final NotificationData data;
    public final SubforumDisplayItemBean bean;

    public SubforumItemClickListener(NotificationHelper adapter, NotificationData data, SubforumDisplayItemBean bean) {
        this.adapter = adapter;
        this.data = data;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // The redraw happens only when the flag actually changed. It is skipped when the helper
        // holds no adapter.
        if (data.isNewItem()) {
            data.setIsNewItem(false);
            if (adapter.adapter != null) {
                adapter.adapter.notifyDataSetChanged();
            }
        }

        if ("newtopic".equals(data.getNotificationType())) {
            Topic topic = new Topic();
            topic.setId(bean.getTopicId());
            topic.setTitle(bean.getTopicTitle());
            topic.setMelvodexForumId(data.getForumId());
            UserAgent.openTopic(adapter.activity, topic, "notification_tab", "feed", 1);
        } else {
            BlogListItem item = new BlogListItem();
            item.setMelvodexForumId(data.getForumId());
            item.setBlogId(bean.getTopicId());
            item.setBlogTitle(bean.getTopicTitle());
            // The blog avatar comes from the notification's first user; with no users it stays
            // unset.
            if (data.getUserList() != null && data.getUserList().size() > 0) {
                item.setAvatar(data.getUserList().get(0).getUserAvatarUrl());
            }
            item.openBlog(adapter.activity, true);
        }
    }
}
