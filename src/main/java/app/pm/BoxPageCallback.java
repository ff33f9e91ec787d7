/*
 * Parses a get_box reply into a PmMessageList for BoxPageAction's emitter. On success each entry
 * becomes a PrivateMessage tagged with the requested box id. For the inbox it also collects each
 * sender as a UserBean for the autocomplete store, updates the unread PM count and caches the page
 * in the message DAO. A failed reply is emitted as a list carrying the failure details; only a
 * reply that cannot be read at all ends in onError.
 */
package app.pm;

import android.util.Log;

import app.cache.autocomplete.AutoCompleteDbHelper;
import app.forum.follow.ForumHelper;
import app.network.request.AbstractEngineListener;
import app.util.ErrorLogger;
import app.util.MapPrefs;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;

public class BoxPageCallback extends AbstractEngineListener {
    public final Emitter<PmRequestContext.PmMessageList> emitter;
    /**
     * The action supplies the forum context, the box record and the inbox flag that decide how the
     * page is parsed.
     */
    public final BoxPageAction action;

    public BoxPageCallback(BoxPageAction action, Emitter<PmRequestContext.PmMessageList> emitter) {
        this.action = action;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        PmRequestContext.PmMessageList pmMessageList = new PmRequestContext.PmMessageList();

        if (response.isSuccess()) {
            PmRequestContext repository = action.repository;
            PmBoxId boxId = action.boxId;
            ArrayList<PrivateMessage> messages = null;
            // any failure keeps the messages parsed so far
            try {
                // The inner catch prints the first exception and stops parsing, and the outer
                // catch also swallows Errors, so nothing thrown while parsing leaves this method.
                try {
                    HashMap resp = (HashMap) response.getResponse();
                    MapPrefs respMap = new MapPrefs(resp);
                    Object[] pmList = (Object[]) resp.get("list");
                    ArrayList<UserBean> senders = new ArrayList<>();
                    // Once this line runs, an empty or partly parsed list is still emitted.
                    // messages stays null only when the reply could not be read as a map, which
                    // the check below turns into onError.
                    messages = new ArrayList<>();
                    // A missing "list" key is treated as an empty page, not as a failure.
                    if (pmList != null) {
                        for (Object item : pmList) {
                            HashMap map = (HashMap) item;
                            PrivateMessage message;
                            if (map == null) {
                                message = null;
                            } else {
                                message = PrivateMessage.createPMBean(map, repository.context,
                                        action.inbox ? boxId.getInboxId() : boxId.getSendBoxId(), action.inbox);
                            }
                            messages.add(message);
                            // Senders are gathered only for the inbox; for the sent box the list
                            // passed to saveUsers stays empty.
                            if (action.inbox) {
                                UserBean bean = new UserBean();
                                bean.setForumAvatarUrl(message.getIconUrl());
                                try {
                                    // A non-numeric sender id is logged and the bean keeps no
                                    // fuid, but the bean is still saved.
                                    bean.setFuid(Integer.parseInt(message.getMsgFromId()));
                                } catch (NumberFormatException e) {
                                    ErrorLogger.log(Log.WARN, PmRequestContext.TAG, e);
                                }
                                bean.setForumUsername(message.getMsgFrom());
                                bean.setForumUserDisplayName(message.getMsgFromDisplay());
                                senders.add(bean);
                            }
                        }
                    }
                    AutoCompleteDbHelper.getInstance(repository.context).saveUsers(repository.forumStatus.getForumId(), senders);
                    if (action.inbox) {
                        // The unread count comes from total_unread_count and falls back to
                        // MapPrefs.DEFAULT_INTEGER when that key is absent.
                        ForumHelper.updateUnreadPmCount(respMap.getInteger("total_unread_count", MapPrefs.DEFAULT_INTEGER));
                        // The whole response is converted again here, not the parsed messages, and
                        // written with insertOrReplaceInTx in a single transaction.
                        ArrayList<Message> localMessages = PrivateMessage.createMessageList(response,
                                repository.forumStatus.melvodexForum, MessageTask.BoxType.Inbox, boxId.getInboxId());
                        TkForumDaoCore.getMessageDao().insertOrReplaceInTx(localMessages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable ignored) {
            }

            if (messages == null) {
                emitter.onError(new TkRxException("error"));
                emitter.onCompleted();
                return;
            }

            // isInbox is set true on every successful page, whichever box was asked for, and the
            // failure branch sets it false, so here the flag follows success.
            pmMessageList.isInbox = true;
            pmMessageList.messages = messages;
        } else {
            pmMessageList.isInbox = false;
            // As in BoxInfoMapper, the failure reason, error message and result URL are carried in
            // unreadCount, title and subject.
            pmMessageList.unreadCount = response.getResultReason();
            pmMessageList.title = response.getErrorMessage();
            pmMessageList.subject = response.getResultUrl();
        }

        emitter.onNext(pmMessageList);
        emitter.onCompleted();
    }
}
