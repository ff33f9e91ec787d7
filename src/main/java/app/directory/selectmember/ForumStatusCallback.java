package app.directory.selectmember;

import com.melvodex.base.cache.dao.PmBoxIdDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.forum.ForumStatus;

import app.forum.cache.AppUtils;
import app.pm.ConversationManager;
import app.pm.PmActionHelper;
import app.util.ForumApiCall;
import app.util.ForumStatusCache2;

import java.util.List;

/**
 * After a local delete, waits for the forum status and then deletes the message on the server.
 * Nothing is done when loading the status fails.
 */
public class ForumStatusCallback implements ForumApiCall.ForumStatusListener {
    public final MessageInboxFragment fragment;
    public final Message message;

    public ForumStatusCallback(MessageInboxFragment messageInboxFragment, Message message2) {
        this.fragment = messageInboxFragment;
        this.message = message2;
    }

    @Override // app.util.ForumApiCall.ForumStatusListener
    public void onError(int errorCode, String errorMessage) {
    }

    @Override // app.util.ForumApiCall.ForumStatusListener
    public void onSuccess(ForumStatus forumStatus) {
        int i3 = MessageInboxFragment.ZERO_PAGE;
        this.fragment.showEmptyPlaceholder();
        // The loaded status is cached under its forum id for later use.
        ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.put(forumStatus.getId(), forumStatus);
        if (this.message.getMsg_type().intValue() == 1) {
            List<PmBoxId> list = TkForumDaoCore.getPmBoxIdDao().queryBuilder().where(PmBoxIdDao.Properties.Fid.eq(this.message.getFid())).list();
            // PMs need the inbox box id; an empty string is sent when no box id is stored for the
            // forum.
            new PmActionHelper(this.fragment.activity, forumStatus).deleteMessage(this.message.getMsg_id(), AppUtils.isEmpty(list) ? "" : list.get(0).getInboxId(), null);
            return;
        }
        new ConversationManager(forumStatus, this.fragment.activity).deleteConversation(this.message.getMsg_id(), false, null);
    }
}
