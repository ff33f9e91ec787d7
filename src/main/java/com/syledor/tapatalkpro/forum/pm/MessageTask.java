/*
 * Runs on a task queue and does all its fetching synchronously inside one run call. It first makes
 * sure the forum is logged in, then issues one engine request for a range of messages, with
 * replies going to a MessageFetchCallback built on this task. Forums that support conversations
 * get a conversation list. Others need the inbox or sent-box id first, read from the local
 * database or requested from the server.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.Context;

import app.account.ForumLoginRequest;
import app.pm.PmBoxIdFetcher;
import app.pm.content.ForumStatusListener;
import app.pm.content.ForumStatusRetryListener;
import app.pm.content.MessageFetchCallback;
import app.task.queue.QueuedTask;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Queued fetch of one forum's messages into the local cache: a page of its conversations, or of
 * its inbox or sent box by the box ids stored for the forum (fetched first when none are stored).
 * A forum not logged in is logged in first; a failed login ends the task.
 */
public class MessageTask extends QueuedTask {
    public enum BoxType {Inbox, SendBox}

    public ForumStatus forumStatus;
    public Context context;
    public BoxType boxType;
    public int startIndex;
    public int count;
    public String inboxId;
    public String sentBoxId;
    public ArrayList<Message> messageList;
    /**
     * Volatile, so a clear made on another thread is seen by run.
     */
    public volatile boolean isRunning;

    public MessageTask(ForumStatus forumStatus, Context context, int startIndex, int count) {
        this(forumStatus, context, BoxType.Inbox, startIndex, count);
    }

    public MessageTask(ForumStatus forumStatus, Context context, BoxType boxType, int startIndex, int count) {
        this.forumStatus = forumStatus;
        // Only the application context is kept, so a queued task holds no screen alive.
        this.context = context.getApplicationContext();
        this.boxType = boxType;
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public void run() {
        isRunning = true;
        if (!forumStatus.isLogin()) {
            new ForumLoginRequest(context, forumStatus, MelvodexEngine.CallMethod.SNC).login(new ForumStatusListener(this));
        } else if (forumStatus.loginExpire) {
            new ForumLoginRequest(context, forumStatus, MelvodexEngine.CallMethod.SNC).login(new ForumStatusRetryListener(this));
        }
        // Nothing in run clears isRunning before this point, so a false value means the login
        // listeners given this task stopped it.
        if (!isRunning) return;
        MelvodexEngine engine = new MelvodexEngine(new MessageFetchCallback(this), forumStatus, context, null);
        // The range is inclusive: startIndex 20 with count 10 asks for 20 to 29.
        Object[] range = {startIndex, startIndex + count - 1};
        if (forumStatus.isSupportConversation()) {
            engine.callSyncList("get_conversations", new ArrayList<>(Arrays.asList(range)));
        } else {
            PmBoxId boxId = TkForumDaoCore.getPmBoxIdDao().load(forumStatus.getForumId());
            if (boxId != null) {
                inboxId = boxId.getInboxId();
                sentBoxId = boxId.getSendBoxId();
            } else {
                PmBoxIdFetcher fetcher = new PmBoxIdFetcher(forumStatus, context);
                // With no stored ids, the box info is requested synchronously, and its ids are
                // read off the fetcher once the call returns.
                fetcher.engine.callSyncList("get_box_info", new ArrayList());
                inboxId = fetcher.inboxId;
                sentBoxId = fetcher.sentId;
            }
            // The inbox is used unless the task was built for the sent box; the four-argument
            // constructor always asks for the inbox.
            String box = boxType == BoxType.Inbox ? inboxId : sentBoxId;
            engine.callSyncList("get_box", new ArrayList<>(Arrays.asList(box, range[0], range[1])));
        }
        isRunning = false;
    }
}
