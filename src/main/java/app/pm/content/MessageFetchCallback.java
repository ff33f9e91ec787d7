/*
 * Handles the engine response of a message fetch for a MessageTask. It parses the response into
 * the task's messageList and, when the fetch counts as successful, writes that list to the local
 * message cache. Forums that support conversations are parsed as conversations; others are parsed
 * as private messages of the task's inbox or sent box. The task's forumStatus must already be set,
 * since every path reads it.
 */
package app.pm.content;

import android.util.Log;

import androidx.transition.ViewGroupUtilsApi14;

import app.forum.cache.AppUtils;
import app.network.request.AbstractEngineListener;
import app.status.UserSession;
import app.util.ErrorLogger;
import app.util.MapPrefs;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.melvodex.base.cache.dao.MessageDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.network.engine.EngineResponse;

import de.greenrobot.dao.AbstractDao;

import java.util.HashMap;

public class MessageFetchCallback extends AbstractEngineListener
{
    public final MessageTask task;

    public MessageFetchCallback(MessageTask task)
    {
        this.task = task;
    }

    @Override
    public void onResponse(EngineResponse response)
    {
        ErrorLogger.log(Log.VERBOSE,  "fetch message" + task.forumStatus.melvodexForum.getName(), "finish fetch msg");
        if (task.forumStatus.isSupportConversation())
        {
            task.messageList = ViewGroupUtilsApi14.parseConversationMessages(response, task.forumStatus.melvodexForum);
        }
        else
        {
            // Any box type other than Inbox is read as the sent box, using sentBoxId.
            if (MessageTask.BoxType.Inbox == task.boxType)
            {
                task.messageList = PrivateMessage.createMessageList(response,
                        task.forumStatus.melvodexForum, MessageTask.BoxType.Inbox, task.inboxId);
            }
            else
            {
                task.messageList = PrivateMessage.createMessageList(response,
                        task.forumStatus.melvodexForum, MessageTask.BoxType.SendBox, task.sentBoxId);
            }
        }

        // The response is read as a map, and a missing result key counts as false.
        Boolean result = new MapPrefs((HashMap<String, Object>) response.getResponse())
                .getBooleanOrDefault("result", Boolean.FALSE);
        // The cache is written when the server reports success or when parsing still produced
        // messages. For example, result false with three parsed messages still stores those three.
        if (result || AppUtils.isCollectionNotEmpty(task.messageList))
        {
            AbstractDao messageDao = TkForumDaoCore.getMessageDao();
            // the first page replaces the cached messages of this user and forum
            if (task.startIndex == 0)
            {
                // The delete is limited to the current Melvodex id, forum id and forum user id, so
                // other accounts' caches stay intact.
                messageDao.queryBuilder()
                        .where(MessageDao.Properties.Tid.eq(String.valueOf(UserSession.getInstance().getMelvodexId())),
                                MessageDao.Properties.Fid.eq(task.forumStatus.getForumId()),
                                MessageDao.Properties.Fuid.eq(task.forumStatus.melvodexForum.getUserId()))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
            // For later pages (startIndex above zero), nothing is deleted first; rows are added,
            // or replaced when they share a key with cached ones.
            messageDao.insertOrReplaceInTx(task.messageList);
        }
    }
}
