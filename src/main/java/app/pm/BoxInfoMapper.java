/*
 * Turns a get_box_info response into a PmBoxInfo. On failure it copies the response's failure
 * details into the info. On success it reads the list of boxes, picks out the inbox and sent box
 * ids, stamps them with the forum id and the current time, and persists them through the PmBoxId
 * DAO. The record is then handed on as info.boxId, which BoxPageAction needs to fetch a page.
 */
package app.pm;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.Date;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

public class BoxInfoMapper implements Func1<EngineResponse, Observable<PmRequestContext.PmBoxInfo>> {

    public final PmRequestContext repository;

    public BoxInfoMapper(PmRequestContext repository) {
        this.repository = repository;
    }

    @Override
    public Observable<PmRequestContext.PmBoxInfo> call(EngineResponse response) {
        PmRequestContext.PmBoxInfo info = new PmRequestContext.PmBoxInfo();

        // In the failure branch isInbox ends up false because it copies isSuccess(), and the
        // reason, error message and result URL are carried in unreadCount, title and subject.
        if (!response.isSuccess()) {
            info.unreadCount = response.getResultReason();
            info.title = response.getErrorMessage();
            info.isInbox = response.isSuccess();
            info.subject = response.getResultUrl();
            return Observable.just(info);
        } else {
            PmBoxId threadId = null;
            if (response.getResponse() instanceof HashMap) {
                try {
                    HashMap<String, Object> resp = (HashMap) response.getResponse();
                    Object[] pmList;
                    // Replies may carry the boxes under "posts" or under "list"; "posts" is used
                    // when both keys exist.
                    if (resp.containsKey("posts")) {
                        pmList = (Object[]) resp.get("posts");
                    } else {
                        pmList = (Object[]) resp.get("list");
                    }
                    // With no box list there is nothing to save, so the info goes out with a null
                    // boxId, which BoxPageAction rejects with an error.
                    if (pmList == null) {
                        info.boxId = null;
                        return Observable.just(info);
                    }

                    threadId = new PmBoxId();
                    threadId.setFid(repository.forumStatus.getForumId());
                    threadId.setLastSavedTime(new Date(System.currentTimeMillis()));
                    // "INBOX" and "SENT" entries fill the two ids. Other types and entries without
                    // box_type are skipped, and a later entry of the same type overwrites an
                    // earlier one.
                    for (Object onemsg : pmList) {
                        HashMap<String, Object> temp = (HashMap<String, Object>) onemsg;
                        if (temp.containsKey("box_type")) {
                            if (temp.get("box_type").equals("INBOX")) {
                                threadId.setInboxId((String) temp.get("box_id"));
                            } else if (temp.get("box_type").equals("SENT")) {
                                threadId.setSendBoxId((String) temp.get("box_id"));
                            }
                        }
                    }

                    // insertOrReplace replaces any stored row with the same key instead of adding
                    // another.
                    TkForumDaoCore.getPmBoxIdDao().insertOrReplace(threadId);
                } catch (Exception ignored) {
                }
            }
            // If a cast failed before the record was created, threadId is null here; if it failed
            // inside the loop, it is a partly filled record that was not saved. A response that is
            // not a HashMap also leaves it null.
            info.boxId = threadId;
            return Observable.just(info);
        }
    }
}
