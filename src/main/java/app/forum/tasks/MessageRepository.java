/*
 * Looks up cached private messages for the current forum account and updates their read state.
 */
package app.forum.tasks;

import android.content.Context;

import com.melvodex.base.cache.dao.MessageDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Arrays;
import java.util.List;

import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.status.UserSession;

public class MessageRepository {
  public ForumStatus forumStatus;

  public MessageRepository(Context context, ForumStatus status) {
    forumStatus = status;
  }

  public Message findMessage(String pmId) {
    List idList = Arrays.asList(new String[]{pmId});
    QueryBuilder<Message> queryBuilder = TkForumDaoCore.getMessageDao().queryBuilder();
    // A match must have type 1, the session's forum id in its Tid column, this forum's id and user
    // id, and the given message id. The newest match by time stamp is returned, or null if there
    // is none.
    List<Message> messages = queryBuilder.where(queryBuilder.and(MessageDao.Properties.Tid.eq(UserSession.getInstance().getForumId()),
            MessageDao.Properties.Fid.eq(forumStatus.melvodexForum.getId()),
            MessageDao.Properties.Fuid.eq(forumStatus.melvodexForum.getUserId()),
            MessageDao.Properties.Msg_type.in(Integer.valueOf(1))), MessageDao.Properties.Msg_id.in(idList))
        .orderDesc(MessageDao.Properties.TimeStamp).list();
    if (AppUtils.isEmpty(messages)) {
      messages = null;
    }

    Message message;
    if (AppUtils.isEmpty(messages)) {
      message = null;
    } else {
      message = messages.get(0);
    }

    return message;
  }

  public void updatePmState(String pmId, boolean isRead) {
    Message message = findMessage(pmId);
    if (message != null) {
      // The stored state is 1 for read and 0 for unread, while the update event uses 2 for read
      // and 1 for unread. An id with no cached row changes nothing and sends no event.
      message.setPm_state(isRead ? 1 : 0);
      TkForumDaoCore.getMessageDao().insertOrReplace(message);
      ForumHelper.sendUpdateMessageList(message, isRead ? 2 : 1);
    }
  }
}
