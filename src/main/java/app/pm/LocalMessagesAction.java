/*
 * Loads the cached messages for the current forum user from the local message DAO and emits them
 * once as a successful PmMessageList, with no network call. Rows are filtered by the session's
 * tid, the forum id, the forum user id and a msg_type of 1, sorted newest first, and each is
 * converted to a PrivateMessage.
 */
package app.pm;

import app.forum.cache.AppUtils;
import app.status.UserSession;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.melvodex.base.cache.dao.MessageDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class LocalMessagesAction implements Action1<Emitter<PmRequestContext.PmMessageList>> {

    public final PmRequestContext repository;

    public LocalMessagesAction(PmRequestContext repository) {
        this.repository = repository;
    }

    @Override
    public void call(Emitter<PmRequestContext.PmMessageList> emitter) {
        QueryBuilder<Message> queryBuilder = TkForumDaoCore.getMessageDao().queryBuilder();
        // All four conditions must hold; the in() list has a single value, so it works as an
        // equality test.
        List<Message> messageList = queryBuilder.where(queryBuilder.and(
                MessageDao.Properties.Tid.eq(UserSession.getInstance().getTid()),
                MessageDao.Properties.Fid.eq(repository.forumStatus.melvodexForum.getId()),
                MessageDao.Properties.Fuid.eq(repository.forumStatus.melvodexForum.getUserId()),
                MessageDao.Properties.Msg_type.in(1))).orderDesc(MessageDao.Properties.TimeStamp).list();

        ArrayList<PrivateMessage> messages = new ArrayList<>();
        // A null or empty result yields an empty list, not an error.
        if (AppUtils.isCollectionNotEmpty(messageList)) {
            for (Message item : messageList) {
                messages.add(PrivateMessage.convertMessageToPM(repository.context, item));
            }
        }

        PmRequestContext.PmMessageList pmMessageList = new PmRequestContext.PmMessageList();
        // success is true even when nothing is cached, so an empty list here means an empty cache,
        // not a failure.
        pmMessageList.success = true;
        pmMessageList.isInbox = true;
        pmMessageList.messages = messages;
        emitter.onNext(pmMessageList);
        emitter.onCompleted();
    }
}
