/*
 * Reads the inbox and sent box ids from an engine answer and sets one of them on the private
 * message list of the PmBoxUpdater listener, then reloads its messages. Once both ids are known,
 * it stores them for the forum. The ids stay in fields, so a value found in an earlier answer is
 * kept when a later answer lacks it.
 */
package app.pm;

import android.content.Context;

import app.network.request.EngineListener;
import app.pm.content.PmBoxUpdater;
import app.util.StringUtils;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.Date;
import java.util.HashMap;

// fetch box id action
public class PmBoxIdFetcher implements EngineListener {
    public MelvodexEngine engine;
    public Context context;
    public interface PmBoxListener {
    }
    public PmBoxListener listener;
    public ForumStatus forumStatus;
    public String inboxId;
    public String sentId;

    public PmBoxIdFetcher(ForumStatus forumStatus, Context context) {
        this.context = context.getApplicationContext();
        // Answers from this engine come back to onEngineResponse.
        this.engine = new MelvodexEngine(this, forumStatus, this.context, null);
        this.forumStatus = forumStatus;
    }

    public boolean cancelled;
    @Override
    public void setRetryable(boolean retryable) {
        this.cancelled = retryable;
    }

    @Override
    public void onEngineResponse(EngineResponse message) {
        try {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) message.getResponse();
            Object[] list;
            // Boxes are read from "posts" when that key exists, and otherwise from "list".
            if (hashMap.containsKey("posts")) {
                list = (Object[]) hashMap.get("posts");
            } else {
                list = (Object[]) hashMap.get("list");
            }
            if (null != list) {
                for (Object aList : list) {
                    HashMap<String, Object> post = (HashMap<String, Object>) aList;
                    if (post.containsKey("box_type")) {
                        // When several entries share a box type, the last one wins.
                        if (post.get("box_type").equals("INBOX")) {
                            inboxId = (String) post.get("box_id");
                        } else if (post.get("box_type").equals("SENT")) {
                            sentId = (String) post.get("box_id");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A bad cast or missing value stops the scan but not the steps below, which use
            // whatever ids were found.
            e.printStackTrace();
        }
        PmBoxListener listener = this.listener;
        if (listener != null) {
            // The listener must be a PmBoxUpdater; any other type fails the cast here.
            PmBoxUpdater updater = (PmBoxUpdater) listener;
            // the shown box gets the inbox id unless it is the sent box or the "mypm" list
            if (!"mypm".equals(updater.owner.source) && updater.owner.privateMessage.isInbox()) {
                updater.owner.privateMessage.setBoxId(inboxId);
            } else {
                updater.owner.privateMessage.setBoxId(sentId);
            }
            updater.owner.reloadMessages();
        }
        // The row holds the forum id, the current time and both ids, and is written only when both
        // ids are non-empty.
        if (!StringUtils.isEmptyString(inboxId) && !StringUtils.isEmptyString(sentId)) {
            // fetched correctly
            TkForumDaoCore.getPmBoxIdDao().insertOrReplace(new PmBoxId(forumStatus.getForumId(), new Date(), inboxId, sentId));
        }
    }

    @Override
    public boolean isRetryable() {
        return cancelled;
    }
}
